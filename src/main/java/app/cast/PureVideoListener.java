/*
 * Fits the Pure screen to each reported video size. A portrait frame switches to a portrait
 * fullscreen layout with the side controls and banner hidden. Any other frame switches to sensor
 * landscape with crop-to-fit scaling. Any exception in that work falls back to the landscape
 * setup.
 */
package app.cast;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.alsavel.pvp.android.activities.Pure;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoListener;

public class PureVideoListener implements VideoListener {
    public final Pure activity;

    public PureVideoListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        try {
            // A frame taller than wide, such as 1080x1920, locks portrait fullscreen with the zoom
            // resize mode and hides the ad and side controls. A square or wide frame goes landscape.
            if (height > width) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                activity.bannerAd.setVisibility(View.GONE);
                activity.brightnessIcon.setVisibility(View.GONE);
                activity.brightnessSeekBar.setVisibility(View.GONE);
                activity.volumeIcon.setVisibility(View.GONE);
                activity.volumeSeekBar.setVisibility(View.GONE);
                activity.lockButton.setVisibility(View.GONE);
            } else {
                // This branch only sets scaling and orientation. Views hidden and the fullscreen
                // flag set by an earlier portrait frame stay as they are.
                activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            // An exception partway through the portrait branch leaves the views already hidden in
            // place and then applies landscape. For example, if hiding lockButton throws, both
            // seek bars stay hidden.
            activity.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
