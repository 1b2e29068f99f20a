package app.player.android.core.gestures;

import android.view.ScaleGestureDetector;

import app.player.android.core.interfaces.ZoomCallback;

/**
 * Multiplies the scale factors of one pinch; at its end a total below 1 is a zoom in, above 1 a
 * zoom out.
 */
public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomCallback callback;
    public float scale = 1f;

    public ZoomGestureListener(ZoomCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reset at the start of each pinch so one gesture's factors never carry into the next.
        scale = 1f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Factors multiply: 0.9 then 0.8 gives 0.72, a zoom in.
        scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // A total of exactly 1 calls neither.
        if (scale < 1f) callback.onZoomIn();
        else if (scale > 1f) callback.onZoomOut();
    }
}
