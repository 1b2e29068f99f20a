/*
 * Hands the result of a link extraction back to HomeFragment. In both outcomes it hides the
 * progress indicator and calls playOrDownload with the stored action, passing null as the link
 * when extraction failed.
 */
package app.home;

import app.billing.CodeListener;
import app.media.action.MediaAction;

public class ExtractedLinkCallback implements CodeListener {
    public final HomeFragment host;
    public final MediaAction mode;

    public ExtractedLinkCallback(HomeFragment host, MediaAction mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onCodeReceived(String link) {
        HomeFragment.setProgressVisible(host, false);
        host.playOrDownload(link, mode, false);
    }

    @Override
    public void onCodeFailed() {
        HomeFragment.setProgressVisible(host, false);
        host.playOrDownload(null, mode, false);
    }
}
