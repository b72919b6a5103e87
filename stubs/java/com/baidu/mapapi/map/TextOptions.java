/** Stand-in for the Baidu map SDK's TextOptions (not served by any registry): describes a text on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private int fontSize = 12;
    private LatLng position;
    private int fontColor = 0xFF000000;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Text t = new Text();
        t.text = text;
        t.fontSize = fontSize;
        t.position = position;
        t.fontColor = fontColor;
        return t;
    }
}
