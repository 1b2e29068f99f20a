/*
 * Seek-bar listener that passes every progress value to Pure.setVolume and updateVolumeIcon.
 * fromUser is not checked, so programmatic changes count too; touch start and stop do nothing.
 */
package app.cast;

import android.widget.SeekBar;

import com.alsavel.pvp.android.activities.Pure;

public class PureSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Pure activity;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    public PureSeekListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Pure.setVolume(activity, progress);
        activity.updateVolumeIcon(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
