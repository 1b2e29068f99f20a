/*
 * Receives the outcome of extracting a download link for the host's current item. On success it
 * builds the download title and starts a download. On failure it drops the failing link and
 * retries with the remaining links.
 */
package app.home;

import android.widget.Toast;

import app.billing.CodeListener;
import app.media.action.MediaAction;

import com.alsavel.pvp.android.R;

public class LinkExtractCallback implements CodeListener {
    public final HomeFragment host;
    public final String name;

    public LinkExtractCallback(HomeFragment host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public void onCodeReceived(String link) {
        HomeFragment.setProgressVisible(host, false);
        host.progressDialog.setTitleText(host.context.getString(R.string.m_load));
        // For example, season "2", episode "5" and title "Pilot" give "2x05.- Pilot", while
        // episode "12" stays as it is and season "0" uses the title alone. parseInt throws when
        // the episode is not numeric.
        host.downloadTitle = host.season.equals("0") ? host.title : String.format("%sx%s.- %s", host.season, Integer.parseInt(host.episode) > 9 ? host.episode : "0" + host.episode, host.title);
        host.currentUrl = name;
        host.playOrDownload(link, MediaAction.DOWNLOAD, false);
    }

    @Override
    public void onCodeFailed() {
        host.currentEpisodeNumber++;
        boolean success = false;
        if (host.linkList.size() > 0) {
            // The link at selectedIndex is taken as the one that failed and is removed before the
            // retry.
            host.linkList.remove(host.selectedIndex);
            if (host.linkList.size() > 0) {
                success = true;
            }
        }

        // Try the next remaining link, otherwise report the failure.
        if (success) {
            host.extractBestLink(host.linkList);
        } else {
            HomeFragment.setProgressVisible(host, false);
            host.progressDialog.setTitleText(host.context.getString(R.string.m_load));
            Toast.makeText(host.context, host.context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
        }
    }
}
