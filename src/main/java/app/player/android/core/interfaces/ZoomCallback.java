package app.player.android.core.interfaces;

/**
 * A finished pinch: fingers closed (zoom in) or spread (zoom out).
 */
public interface ZoomCallback {
    /**
     * Called once, at the end of a pinch, never during it.
     */
    void onZoomIn();

    void onZoomOut();
}
