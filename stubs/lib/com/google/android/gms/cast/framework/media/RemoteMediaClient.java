// Stand-in for the Cast SDK session side (the served framework needs Google Play services): no receiver
// until a test or the start command connects one; a queue load is recorded and its status follows.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private List<MediaQueueItem> queue = new ArrayList<>();
    private int currentIndex;
    private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** The receiver takes the queue and plays the item at startIndex. */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        queue = new ArrayList<>(Arrays.asList(items));
        currentIndex = startIndex;
        setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    /** For tests and the start command: the receiver reaches the end of the current item. */
    public void finishCurrentItem() {
        setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
    }

    public void play() {
        setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause() {
        setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public List<MediaQueueItem> getQueue() {
        return queue;
    }

    public MediaQueueItem getCurrentItem() {
        return queue.isEmpty() ? null : queue.get(currentIndex);
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    private void setState(int state, int reason) {
        playerState = state;
        idleReason = reason;
        for (Callback c : new ArrayList<>(callbacks)) c.onStatusUpdated();
    }
}
