// Stand-in for ExoPlayer's extension-mediasession (served only at 2.19.1, which does not fit 2.14.2):
// the session's play and pause commands go to the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public class MediaSessionConnector {
    private Player player;

    public MediaSessionConnector(MediaSessionCompat session) {
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) player.setPlayWhenReady(true);
            }

            @Override
            public void onPause() {
                if (player != null) player.setPlayWhenReady(false);
            }
        });
    }

    /**
     * Sends the session no playback state, unlike ExoPlayer.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }
}
