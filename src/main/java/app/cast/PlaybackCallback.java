package app.cast;

import android.widget.Toast;

import app.billing.CodeListener;

import com.alsavel.pvp.android.R;
import com.alsavel.pvp.android.activities.EpisodesCast;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Plays an episode's extracted link on the receiver and follows it: when the receiver finishes the
 * item, EpisodesCast moves on. A replay (isEnded false) starts at the position the caller gave.
 */
public class PlaybackCallback extends RemoteMediaClient.Callback implements CodeListener {
    public final EpisodesCast activity;
    public final boolean isEnded;

    public PlaybackCallback(EpisodesCast activity, boolean isEnded) {
        this.activity = activity;
        this.isEnded = isEnded;
    }

    @Override
    public void onCodeReceived(String link) {
        activity.loadingDialog.dismiss();
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, activity.title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, activity.currentEpisode.seasonNumber + "x" + activity.currentEpisode.episodeNumber
                + " " + activity.currentEpisode.name);
        MediaInfo info = new MediaInfo.Builder(link).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN).setMetadata(metadata).build();
        // The start time is in seconds and currentTime in milliseconds, so 90500 becomes 90.5. A
        // finished episode starts again from 0.
        MediaQueueItem item = new MediaQueueItem.Builder(info).setAutoplay(true)
                .setStartTime(isEnded ? 0 : activity.currentTime / 1000.0).build();
        // Only one callback stays registered, so the previous episode's callback cannot react when
        // the new item ends.
        if (activity.remoteCallback != null) activity.remoteMediaClient.unregisterCallback(activity.remoteCallback);
        activity.remoteCallback = this;
        activity.remoteMediaClient.registerCallback(this);
        // Start index 0 of a one-item queue; with repeat off the item ends as FINISHED instead of
        // looping.
        activity.remoteMediaClient.queueLoad(new MediaQueueItem[]{item}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
    }

    @Override
    public void onCodeFailed() {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, activity.getString(R.string.extraction_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusUpdated() {
        RemoteMediaClient client = activity.remoteMediaClient;
        // The remoteCallback check ignores a replaced callback that still gets a pending update;
        // only IDLE with reason FINISHED moves on, not a stop or an error.
        if (activity.remoteCallback == this && client.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                && client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
            activity.onEpisodeEnded(true);
        }
    }
}
