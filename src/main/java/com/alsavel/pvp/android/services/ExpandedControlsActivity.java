package com.alsavel.pvp.android.services;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsavel.pvp.android.R;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Controls of the item playing on the cast receiver: its title and a play/pause button.
 */
public class ExpandedControlsActivity extends AppCompatActivity {
    public TextView titleText;
    public Button playPauseButton;
    public RemoteMediaClient remoteMediaClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code, so the fields below are the only views.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleText = new TextView(this);
        playPauseButton = new Button(this);
        root.addView(titleText);
        root.addView(playPauseButton);
        setContentView(root);

        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
        // Without a session there is nothing to control. Returning here keeps the click listener
        // and updateButton from ever seeing a null client.
        if (remoteMediaClient == null) {
            finish();
            return;
        }
        MediaQueueItem item = remoteMediaClient.getCurrentItem();
        // Nothing may be loaded on the receiver yet; the title is then empty.
        titleText.setText(item != null ? item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE) : "");
        playPauseButton.setOnClickListener(v -> {
            if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) remoteMediaClient.pause();
            else remoteMediaClient.play();
            // The label follows the state the client reports right after pause() or play().
            updateButton();
        });
        updateButton();
    }

    /**
     * The label names the action a tap performs: Pause while playing, Play in any other state,
     * paused or idle alike.
     */
    public void updateButton() {
        playPauseButton.setText(remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ? getString(R.string.pause) : getString(R.string.play));
    }
}
