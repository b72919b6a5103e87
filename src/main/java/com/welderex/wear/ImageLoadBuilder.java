/*
 * Mutable bundle of display options for an image placed at a GeoPoint, filled by chained setters
 * that each return this and read straight from the public fields. Fields without a setter, such as
 * markerId, payload and extra, are assigned directly; unset fields keep Java defaults (null, 0,
 * false).
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLoadBuilder {

    public String label;
    public Bitmap image;
    public Bitmap[] images;
    public String markerId;
    private Context context;
    public GeoPoint position;
    public float rotation;
    public float zIndex;
    public boolean flat;
    public int duration;
    /**
     * The anchor defaults to 0.5 and 1.0 and keeps those values unless setAnchor replaces both
     * together.
     */
    public float anchorX = 0.5f;
    public float anchorY = 1.0f;
    public Object payload;
    public Object extra;


    public ImageLoadBuilder(Context ctx){
        context = ctx;

    }
    public ImageLoadBuilder setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return  this;
    }


    public ImageLoadBuilder setImage(Bitmap image) {
        this.image = image;
        return  this;
    }

    /**
     * The array is stored as given, so later changes the caller makes to its elements show through
     * here.
     */
    public ImageLoadBuilder setImages(Bitmap[] images) {
        this.images = images;
        return  this;
    }

    public ImageLoadBuilder setFlat(boolean flat) {
        this.flat = flat;
        return  this;
    }

    public ImageLoadBuilder setDuration(int duration) {
        this.duration = duration;
        return  this;
    }

    public ImageLoadBuilder setRotation(float rotation) {
        this.rotation = rotation;
        return  this;
    }

    public ImageLoadBuilder setLabel(String text) {
        this.label = text;
        return  this;
    }

    public ImageLoadBuilder setPosition(GeoPoint position) {
        this.position = position;
        return  this;
    }
    public ImageLoadBuilder setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return  this;
    }

}
