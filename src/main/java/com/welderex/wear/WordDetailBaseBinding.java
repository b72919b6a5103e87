package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the word details dialog binding (dialog_report_words_details): the close button and
 * the list of words.
 */
public abstract class WordDetailBaseBinding extends ViewDataBinding {
    public final ImageView ivClose;
    public final RecyclerView recyclerView;

    protected WordDetailBaseBinding(Object bindingComponent, View root, ImageView ivClose, RecyclerView recyclerView) {
        super(bindingComponent, root, 0);
        this.ivClose = ivClose;
        this.recyclerView = recyclerView;
    }
}
