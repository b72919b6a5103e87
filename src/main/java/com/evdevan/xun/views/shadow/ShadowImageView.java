/*
 * An image view that wraps every drawable passed to setBackground in a ShadowDrawable built with
 * fixed float arguments, so that the wrapper is what the view actually shows.
 */
package com.evdevan.xun.views.shadow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welderex.wear.ShadowDrawable;

public class ShadowImageView extends AppCompatImageView {
    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackground(Drawable background) {
        Context context=getContext();
        // setBackgroundDrawable is called instead of setBackground because calling setBackground
        // here would re-enter this override and recurse forever.
        setBackgroundDrawable(new ShadowDrawable(context,background, 10.0F, 6.0F, 6.0F));

    }
}
