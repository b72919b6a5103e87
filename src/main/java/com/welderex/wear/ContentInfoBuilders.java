package com.welderex.wear;

import android.view.ContentInfo;

/**
 * Utility class for {@link ContentInfo.Builder}.
 */
public abstract class ContentInfoBuilders {
  /**
   * Starts building a new {@link ContentInfo} as a copy of the given one.
   * @param clipData The {@link ContentInfo} to copy.
   * @return The new {@link ContentInfo.Builder} object.
   */
  public static ContentInfo.Builder newBuilder(ContentInfo clipData) {
    // The builder starts from every field of the given ContentInfo; later setters override them.
    return new ContentInfo.Builder(clipData);
  }
}
