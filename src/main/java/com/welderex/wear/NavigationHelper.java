package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

/**
 * Ties the phone user's own marker ("mine") to the location screen's map while location tracking
 * runs: the presenter starts it with tracking, binds the map and the marker once the marker is on the
 * map, and unbinds and stops it when tracking ends. Its caller passes no heading or route, so it
 * keeps only that binding.
 */
public class NavigationHelper {

    private final BralalorApp app;
    private MapController mapController;
    private ImageLoadBuilder marker;
    private boolean running;

    public NavigationHelper(BralalorApp app) {
        this.app = app;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** null, null unbinds. */
    public void bind(MapController mapController, ImageLoadBuilder marker) {
        this.mapController = mapController;
        this.marker = marker;
    }
}
