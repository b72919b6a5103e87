/** Stand-in for the Baidu map SDK's MarkerOptions (not served by any registry): describes a marker. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private boolean flat;
    private int zIndex;
    private Bundle extraInfo;
    private ArrayList<BitmapDescriptor> icons;
    private InfoWindow infoWindow;
    private String title;
    private boolean perspective;
    private android.graphics.Point fixedScreenPosition;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Images the marker cycles through. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /** An info window shown with the marker. */
    public MarkerOptions infoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    /** Keeps the marker at this screen point (pixels) instead of at its position. */
    public MarkerOptions fixedScreenPosition(android.graphics.Point point) {
        this.fixedScreenPosition = point;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    Overlay newOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        m.zIndex = zIndex;
        m.extraInfo = extraInfo;
        m.icons = icons;
        m.infoWindow = infoWindow;
        m.title = title;
        return m;
    }
}
