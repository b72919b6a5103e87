package com.github.mikephil.newcharting.data;

/**
 * Stand-in for the chart library's data point (MPAndroidChart's Entry, in this renamed and partly obfuscated copy):
 * an x, a y and an optional attached object. Obfuscated getters: f() = x, c() = y, a() = the attached data.
 */
public class Entry {
    private float x;
    private float y;
    private Object data;
    private android.graphics.drawable.Drawable icon;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** getX */
    public float f() {
        return x;
    }

    /** getY */
    public float c() {
        return y;
    }

    /** getData */
    public Object a() {
        return data;
    }

    public void setIcon(android.graphics.drawable.Drawable icon) {
        this.icon = icon;
    }

    /** getIcon */
    public android.graphics.drawable.Drawable b() {
        return icon;
    }
}
