package com.welderex.wear;

/**
 * A callback for notifying when touch events occur in a view.
 */
public interface GestureListener {

    /**
     * Called when the user starts a drag
     */
    void onDrag(float dx, float dy);

    /**
     * Called when the user starts a fling
     * @param vX X-velocity
     * @param vY Y-velocity
     */
    void onFling(float x1, float y1, float vX, float vY);

    /**
     * Called when the user performs a scale gesture
     * @param sX x-scale
     * @param sY y-scale
     */
    void onScale(float sX, float sY, float scale);
}
