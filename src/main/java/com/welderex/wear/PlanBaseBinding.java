/*
 * Abstract binding base that exposes two text views and holds title and word fields for
 * subclasses' setTitle and setWord.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlanBaseBinding extends ViewDataBinding {

    protected PlanBaseBinding(Object _bindingComponent, View _root, TextView smView,  TextView tvView) {
        // Zero tells the binding base there are no observable local fields to track.
        super(_bindingComponent, _root, 0);
        this.sizeView = smView;
        this.deadlineView = tvView;
    }

    public abstract void setTitle(String titleVal);

    public abstract void setWord(String wordVal);

    public final TextView sizeView;
    public final TextView deadlineView;
    protected String titleValue;
    protected String wordValue;
}
