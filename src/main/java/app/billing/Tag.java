package app.billing;

import app.media.NamePair;

/**
 * Receives a renderer's position: key is the track duration, value the current position.
 */
public interface Tag {
    /**
     * Both values are the renderer's strings; parse them before doing arithmetic.
     */
    void onPosition(NamePair position);
}
