/*
 * Abstract data binding that exposes a layout's CardView; passing 0 to the superclass means it
 * observes no local fields.
 */
package com.welderex.wear;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardViewBinding extends ViewDataBinding {
    public final CardView cardView;

    protected CardViewBinding(Object obj, View view, CardView cardView2) {
        super(obj, view, 0);
        this.cardView = cardView2;
    }
}
