package com.welderex.wear;

import android.content.Context;

import java.util.List;

/**
 * An area the map controllers draw as a polygon. Setters return this for chaining; polygon holds
 * the map's own Polygon once setOverlayData has drawn it.
 */
public class PolygonData {
    private Context context;
    public List<GeoPoint> points;
    public int strokeWidth;
    public int strokeColor;
    public int fillColor;
    public Object polygon;

    public PolygonData(Context context) {
        this.context = context;
    }

    public PolygonData setPoints(List<GeoPoint> points) {
        this.points = points;
        return this;
    }

    public PolygonData setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolygonData setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonData setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }
}
