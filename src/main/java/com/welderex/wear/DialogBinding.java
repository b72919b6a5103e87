/*
 * Abstract data binding exposing a dialog layout's title, message, positive and negative text
 * views.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBinding extends ViewDataBinding {
    public final TextView negativeText;
    public final TextView messageText;
    public final TextView positiveText;
    public final TextView titleText;

    /**
     * Arguments arrive as title, message, positive, negative, which differs from the field
     * declaration order.
     */
    protected DialogBinding(Object obj, View view, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, 0);
        this.titleText = textView;
        this.messageText = textView2;
        this.positiveText = textView3;
        this.negativeText = textView4;
    }
}
