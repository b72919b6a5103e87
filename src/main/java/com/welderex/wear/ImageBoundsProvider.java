package com.welderex.wear;

import android.graphics.Rect;

/**
 * A view that knows the rectangle the picture is cropped to (the crop overlay).
 */
public interface ImageBoundsProvider {
    Rect getImageBounds();
}
