/*
 * Holds size, padding, duration, a tag and a GeoPoint callback as public fields. Chained setters
 * for height, width and callback each return this same builder. The constructor only keeps the
 * context.
 */
package com.welderex.wear;

import android.content.Context;

public class ConfigBuilder {
    private Context context;
    public GeoPoint callback;
    public int duration;
    public int height;
    public int padding;
    public Object tag;
    public int width;

    public ConfigBuilder(Context context) {
        this.context = context;
    }

    public ConfigBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ConfigBuilder setCallback(GeoPoint geoPoint) {
        this.callback = geoPoint;
        return this;
    }

    public ConfigBuilder setWidth(int width) {
        this.width = width;
        return this;
    }
}
