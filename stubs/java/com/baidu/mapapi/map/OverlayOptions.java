/** Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): the description an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
