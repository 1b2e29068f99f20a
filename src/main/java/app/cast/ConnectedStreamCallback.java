/*
 * Result callback for resolving a stream link on the Connected screen. A code hides the dialog,
 * stores url as referer and opens the code with openUrl. A failure advances fastCheckStep and
 * drops the head of fastLinks. checkFastLinks runs again while links remain; otherwise an
 * extraction error toast shows and the activity finishes.
 */
package app.cast;

import android.widget.Toast;

import app.billing.CodeListener;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Connected;

public class ConnectedStreamCallback implements CodeListener {
    public final Connected activity;
    public final String url;

    public ConnectedStreamCallback(Connected activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCodeReceived(String code) {
        Connected.setDialogVisible(activity, false);
        Connected.setLoadingTitle(activity);
        activity.referer = url;
        activity.openUrl(code);
    }

    @Override
    public void onCodeFailed() {
        activity.fastCheckStep++;
        boolean hasFastLinks = false;

        // Only the failed head is removed, so a list of 1 or 0 links leads to the error path.
        if (activity.fastLinks.size() > 0) {
            activity.fastLinks.remove(0);

            if (activity.fastLinks.size() > 0) {
                hasFastLinks = true;
            }
        }

        if (hasFastLinks) {
            activity.checkFastLinks();
        } else {
            Connected.setDialogVisible(activity, false);
            Connected.setLoadingTitle(activity);
            Toast.makeText(activity.context, activity.context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
