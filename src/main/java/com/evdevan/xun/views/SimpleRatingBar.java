package com.evdevan.xun.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/** The stars of the app store scores; setIndicator(true) shows them without letting them change. */
public class SimpleRatingBar extends AppCompatRatingBar {

    /** Told the new rating (fromUser: the user moved it). */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar bar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context) {
        super(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(boolean indicator) {
        setIsIndicator(indicator);
    }

    public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
        super.setOnRatingBarChangeListener(listener == null ? null
                : (bar, rating, fromUser) -> listener.onRatingChanged(SimpleRatingBar.this, rating, fromUser));
    }
}
