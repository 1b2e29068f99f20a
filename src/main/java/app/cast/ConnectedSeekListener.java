/*
 * Seek-bar listener that passes every progress value to Connected.setBrightness and
 * updateBrightnessIcon. fromUser is not checked, so programmatic setProgress calls change
 * brightness too; touch start and stop do nothing.
 */
package app.cast;

import android.widget.SeekBar;

import com.alsavel.pvp.android.activities.Connected;

public class ConnectedSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Connected activity;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    public ConnectedSeekListener(Connected activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Connected.setBrightness(activity, progress);
        activity.updateBrightnessIcon(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
