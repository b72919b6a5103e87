/*
 * Holds a float value together with an optional tag object and an icon, for subclasses to extend.
 */
package com.welderex.wear;

import android.graphics.drawable.Drawable;

public abstract class TaggedIconValue {
    private Object tag;
    private Drawable icon;
    private float value;

    public Object getTag() {
        return tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getValue() {
        return value;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Each constructor leaves the icon null. This one sets only the value and leaves the tag null.
     */
    public TaggedIconValue(float value) {
        tag = null;
        icon = null;
        this.value = value;
    }

    /**
     * Starts the value at 0 and the tag at null.
     */
    public TaggedIconValue() {
        tag = null;
        icon = null;
        value = 0.0f;
    }

    /**
     * Chains to the value constructor, then replaces its null tag with the given one.
     */
    public TaggedIconValue(float value, Object tag) {
        this(value);
        this.tag = tag;
    }
}
