/*
 * Abstract binding that holds the ReviewWord shown by a layout and leaves setReviewWord to
 * subclasses, which store it in reviewWord and schedule a rebind.
 */
package com.welderex.wear;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welderex.wear.pojo.ReviewWord;

public abstract class ReviewWordBinding extends ViewDataBinding {


    protected ReviewWord reviewWord;

    protected ReviewWordBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public abstract void setReviewWord(ReviewWord reviewWord);
}
