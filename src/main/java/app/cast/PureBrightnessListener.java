/*
 * Seek-bar listener that passes every progress value to Pure.changeBrightness and
 * updateBrightnessIcon. fromUser is not checked, so programmatic changes count too; touch start
 * and stop do nothing.
 */
package app.cast;

import android.widget.SeekBar;

import com.alsavel.pvp.android.activities.Pure;

public class PureBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    public final Pure activity;

    public PureBrightnessListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Pure.changeBrightness(activity, progress);
        activity.updateBrightnessIcon(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
