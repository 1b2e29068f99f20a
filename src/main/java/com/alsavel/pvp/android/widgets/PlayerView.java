package com.alsavel.pvp.android.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ExoPlayer's PlayerView that also hands its touches to a pinch detector.
 */
public class PlayerView extends com.google.android.exoplayer2.ui.PlayerView {
    private ScaleGestureDetector gestureDetector;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(ScaleGestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first and its result is ignored, so taps still reach the
        // player's own controls. It stays null until setGestureDetector is called.
        if (gestureDetector != null) gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
