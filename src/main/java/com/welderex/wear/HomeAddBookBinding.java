package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_item_add_book, shown while no book is chosen: addBook opens the book choice.
 */
public abstract class HomeAddBookBinding extends ViewDataBinding {
    public final View addBook;

    protected HomeAddBookBinding(Object bindingComponent, View root, View addBook) {
        super(bindingComponent, root, 0);
        this.addBook = addBook;
    }
}
