/*
 * Abstract binding around a single TextView, exposed as the public textView field. setText is left
 * to subclasses, and stringValue holds the value they bind.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WordTextBinding extends ViewDataBinding {

    public final TextView textView;

    protected String stringValue;

    protected WordTextBinding(Object bindingComponent, View root, TextView textView) {
        super(bindingComponent, root, 0);
        this.textView = textView;
    }

    public abstract void setText(String text);
}
