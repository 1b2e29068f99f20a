/*
 * Result callback for resolving one cast link on the Connected screen. A code hides the dialog,
 * stores url as referer and code as videoUrl, and starts loadCastMedia. A failure advances
 * fastCheckStep and drops the head of fastLinks. checkFastLinksForCast runs again while links
 * remain; otherwise an extraction error toast shows and the activity finishes.
 */
package app.cast;

import android.widget.Toast;

import app.billing.CodeListener;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Connected;

public class ConnectedFileCallback implements CodeListener {
    public final Connected activity;
    public final String url;

    public ConnectedFileCallback(Connected activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onCodeReceived(String code) {
        Connected.setDialogVisible(activity, false);
        Connected.setLoadingTitle(activity);
        activity.referer = url;
        activity.videoUrl = code;
        activity.loadCastMedia();
    }

    @Override
    public void onCodeFailed() {
        activity.fastCheckStep++;
        boolean hasFastLinks = false;

        // An empty list, or one holding only the failed link, ends in the error path.
        if (activity.fastLinks.size() > 0) {
            activity.fastLinks.remove(0);

            if (activity.fastLinks.size() > 0) {
                hasFastLinks = true;
            }
        }

        if (hasFastLinks) {
            activity.checkFastLinksForCast();
        } else {
            Connected.setDialogVisible(activity, false);
            Connected.setLoadingTitle(activity);
            Toast.makeText(activity.context, activity.context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
