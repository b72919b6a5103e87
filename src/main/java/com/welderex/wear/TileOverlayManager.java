/*
 * Shows or hides two tile overlays on an AMap map delegate. The primary overlay follows whether
 * the map language is "en", and the secondary follows whether the world grid map is loaded. Both
 * overlays are created lazily and together, from the same options and MapTileProvider, the first
 * time either flag is true. update runs the primary check before the secondary one, and each
 * overlay's setVisible is called only when its flag changes.
 */
package com.welderex.wear;

import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

public final class TileOverlayManager {
    private final IAMapDelegate mapDelegate;

    private TileOverlay primaryOverlay;
    private boolean primaryVisible = false;
    private TileOverlay secondaryOverlay;
    private boolean secondaryVisible = false;

    public TileOverlayManager(IAMapDelegate mapDelegate) {
        this.mapDelegate = mapDelegate;
    }



    /**
     * Both overlays start with whatever primaryVisible holds at creation. For example, when update
     * first finds the language "en", this runs while primaryVisible is still false, so both start
     * hidden and updatePrimaryOverlay then shows the primary one.
     */
    private void createOverlays() {
        if (primaryOverlay != null) return;
        MapTileProvider tileProvider = new MapTileProvider(mapDelegate.getMapConfig());
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(tileProvider);
        options.memCacheSize(10 * 1024 * 1024);
        options.diskCacheSize(20 * 1024);
        options.visible(primaryVisible);
        try {
            primaryOverlay = mapDelegate.addTileOverlay(options);
            secondaryOverlay = mapDelegate.addTileOverlay(options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updatePrimaryOverlay() {
        boolean visible = isEnglishMap();
        if (visible) createOverlays();
        if (primaryVisible != visible) {
            this.primaryVisible = visible;
            if (primaryOverlay != null) {
                primaryOverlay.setVisible(visible);
            }
        }
    }

    private void updateSecondaryOverlay() {
        boolean visible = isWorldGridMap();
        if (visible) createOverlays();
        if (secondaryVisible != visible) {
            this.secondaryVisible = visible;
            if (secondaryOverlay != null) {
                secondaryOverlay.setVisible(visible);
            }
        }
    }

    private boolean isEnglishMap() {
        if (mapDelegate == null) return false;
        return mapDelegate.getMapConfig().getMapLanguage().equals("en");
    }

    private static boolean isWorldGridMap() {
        return MapsInitializer.isLoadWorldGridMap();
    }

    public final void update() {
        updatePrimaryOverlay();
        updateSecondaryOverlay();
    }
}
