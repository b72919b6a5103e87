package com.github.mikephil.newcharting.components;

import com.welderex.wear.ff;

/**
 * Stand-in for the chart library's x axis (MPAndroidChart's XAxis in this renamed and partly obfuscated copy):
 * position and label settings on top of the axis base; the stand-in charts draw no axes.
 */
public class XAxis extends ff {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** setPosition */
    public void c0(XAxisPosition position) {
        this.position = position;
    }

    /** setAvoidFirstLastClipping */
    public void b0(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
