/*
 * Declares a text row. The text and a nullable centered flag are stored by the implementation
 * subclass and applied to textView.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBottomTextBinding extends ViewDataBinding{

    // views
    public final androidx.appcompat.widget.AppCompatTextView textView;
    // holder fields
    protected java.lang.String mText;
    /**
     * The value is nullable. The implementation unboxes null as false when setting gravity.
     */
    protected java.lang.Boolean mCentered;

    protected ItemBottomTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatTextView textView
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
    public abstract void setText(@Nullable java.lang.String Text);

    public abstract void setCentered(@Nullable java.lang.Boolean Centered);

}
