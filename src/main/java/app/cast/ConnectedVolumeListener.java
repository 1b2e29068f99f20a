/*
 * Seek-bar listener that passes every progress value to Connected.setVolume and updateVolumeIcon.
 * fromUser is not checked, so programmatic setProgress calls change volume too; touch start and
 * stop do nothing.
 */
package app.cast;

import android.widget.SeekBar;

import com.alsavel.pvp.android.activities.Connected;

public class ConnectedVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final Connected activity;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    public ConnectedVolumeListener(Connected activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Connected.setVolume(activity, progress);
        activity.updateVolumeIcon(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
