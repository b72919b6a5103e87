package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLoadBuilder {

    public String label;
    public Bitmap image;
    public Bitmap[] images;
    public String text;
    private Context context;
    public GeoPoint listener;
    public float cornerRadius;
    public float aspectRatio;
    public boolean autoPlay;
    public int duration;
    public float minScale = 0.5f;
    public float maxScale = 1.0f;
    public Object payload;
    public Object extra;


    public ImageLoadBuilder(Context ctx){
        context = ctx;

    }
    public ImageLoadBuilder setScale(float min, float max) {
        minScale = min;
        maxScale = max;
        return  this;
    }


    public ImageLoadBuilder setImage(Bitmap image) {
        this.image = image;
        return  this;
    }

    public ImageLoadBuilder setImages(Bitmap[] images) {
        this.images = images;
        return  this;
    }

    public ImageLoadBuilder setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return  this;
    }

    public ImageLoadBuilder setDuration(int duration) {
        this.duration = duration;
        return  this;
    }

    public ImageLoadBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return  this;
    }

    public ImageLoadBuilder setLabel(String text) {
        this.label = text;
        return  this;
    }

    public ImageLoadBuilder setListener(GeoPoint listener) {
        this.listener = listener;
        return  this;
    }
    public ImageLoadBuilder setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return  this;
    }

}
