/*
 * Result callback for resolving episode links one episode at a time before they are queued for
 * cast on the Connected screen. episodeCheckIndex names the episode in progress, and episodeLinks
 * is consumed from its head. A resolved code is stored in that episode's b field, and the walk
 * moves to the next index. A failure drops the head link and either stays on this episode or gives
 * it up with a toast.
 */
package app.cast;

import android.widget.Toast;

import app.billing.CodeListener;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.Connected;

public class ConnectedQueueCallback implements CodeListener {
    public final Connected activity;

    public ConnectedQueueCallback(Connected activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeReceived(String code) {
        activity.interstitialShown = true;
        int idx = activity.episodeCheckIndex;
        activity.episodes.get(idx).b = code;
        int nextIdx = idx + 1;
        // After the last episode the whole list is queued. For example, with 3 episodes, a code
        // for index 2 gives nextIdx 3 and queues all three.
        if (nextIdx >= activity.episodes.size()) {
            activity.setLoadingVisible(false);
            activity.queueCastItems(activity.episodes);
        } else {
            activity.tryEpisodeLinks(nextIdx);
        }
    }

    @Override
    public void onCodeFailed() {
        activity.interstitialShown = false;
        activity.checkingIndex++;
        boolean hasRemaining = false;

        if (activity.episodeLinks.size() > 0) {
            activity.episodeLinks.remove(0);
            if (activity.episodeLinks.size() > 0) {
                hasRemaining = true;
            }
        }

        if (hasRemaining) {
            if (activity.interstitialShown) {
                activity.tryEpisodeLinks(activity.episodeCheckIndex + 1);
            } else {
                activity.checkLinkAt(activity.episodeCheckIndex);
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.extraction_error), Toast.LENGTH_SHORT).show();
            // Only the last episode sends the queue. An earlier episode whose links ran out moves
            // on to the next episode, as a resolved one does.
            if (activity.episodeCheckIndex + 1 >= activity.episodes.size()) {
                Connected.setDialogVisible(activity, false);
                Connected.setLoadingTitle(activity);
                activity.queueCastItems(activity.episodes);
            } else {
                activity.tryEpisodeLinks(activity.episodeCheckIndex + 1);
            }
        }
    }
}
