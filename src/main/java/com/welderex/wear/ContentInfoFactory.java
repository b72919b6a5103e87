/*
 * Thin wrapper creating a ContentInfo.Builder from a clip and source value; ContentInfo exists
 * only on Android API 31 and later.
 */
package com.welderex.wear;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoFactory {

    public static ContentInfo.Builder createContentBuilder(ClipData clipData, int type) {
        return new ContentInfo.Builder(clipData,type);
    }
}
