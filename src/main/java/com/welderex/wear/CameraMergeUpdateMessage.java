/*
 * Camera update message whose merge copies onto another message only the values it actually
 * carries, treating a null geoPoint or a NaN zoom, bearing or tilt as unset, and whose run step
 * hands the map state to the inherited normalChange.
 */
package com.welderex.wear;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

public final class CameraMergeUpdateMessage extends AbstractCameraUpdateMessage {

    @Override
    public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage abstractCameraUpdateMessage) {
        abstractCameraUpdateMessage.geoPoint = this.geoPoint != null ? this.geoPoint : abstractCameraUpdateMessage.geoPoint;
        // Example: with this.zoom NaN and a target zoom of 15, the target keeps 15; with this.zoom
        // 12, the target's zoom becomes 12.
        abstractCameraUpdateMessage.zoom = Float.isNaN(this.zoom) ? abstractCameraUpdateMessage.zoom : this.zoom;
        abstractCameraUpdateMessage.bearing = Float.isNaN(this.bearing) ? abstractCameraUpdateMessage.bearing : this.bearing;
        abstractCameraUpdateMessage.tilt = Float.isNaN(this.tilt) ? abstractCameraUpdateMessage.tilt : this.tilt;
    }

    @Override
    public final void runCameraUpdate(IGLMapState iGLMapState) {
        normalChange(iGLMapState);
    }
}
