/*
 * Receives the result of resolving connected.currentLink. On success, the returned code becomes
 * the video URL, the title and episode count are copied from the link, and the player is prepared.
 * On failure, the head of checkLinks is dropped and the next link is tried. When no links remain,
 * Connected closes with an error toast.
 */
package app.cast;

import android.widget.Toast;

import app.billing.CodeListener;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Connected;

public class ExtractionCallback implements CodeListener {
    public final Connected connected;

    public ExtractionCallback(Connected connected) {
        this.connected = connected;
    }

    @Override
    public void onCodeReceived(String code) {
        Connected.setDialogVisible(connected, false);
        Connected.setLoadingTitle(connected);
        this.connected.videoUrl = code;
        // Title example: link number 3 named "Intro" gives "3.- Intro".
        this.connected.title = this.connected.currentLink.number + ".- " + this.connected.currentLink.name;
        this.connected.totalEpisodes = this.connected.currentLink.totalEpisodes;
        try {
            // If preparePlayer(true) throws, only a short error toast is shown, and Connected
            // stays open.
            this.connected.preparePlayer(true);
        } catch (Exception e) {
            Toast.makeText(this.connected.context, this.connected.getString(R.string.error_ocurr), 0).show();
        }
    }

    @Override
    public void onCodeFailed() {
        // langCheckStep is raised on every failure, before the list is checked.
        this.connected.langCheckStep++;

        // Drop the failed link and try the next one, if any
        boolean haveList = this.connected.checkLinks.size() > 0;
        if (haveList) {
            this.connected.checkLinks.remove(0);
        }
        boolean haveList2 = this.connected.checkLinks.size() > 0;
        if (haveList2) {
            this.connected.checkFirstLink();
        } else {
            Connected.setDialogVisible(connected, false);
            Connected.setLoadingTitle(connected);
            Toast.makeText(this.connected.context, this.connected.context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
            this.connected.finish();
        }
    }
}
