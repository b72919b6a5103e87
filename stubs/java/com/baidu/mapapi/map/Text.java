/** Stand-in for the Baidu map SDK's Text (not served by any registry): a text at a point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    String text;
    int fontSize;
    LatLng position;
    int fontColor;
}
