/*
 * Static factory that starts a PrecomputedText.Params.Builder from the given TextPaint and leaves
 * the other params for the caller to set.
 */
package com.welderex.wear;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextBuilders {

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
