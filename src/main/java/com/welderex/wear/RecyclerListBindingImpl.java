/*
 * Feeds the view model's books list into the RecyclerView through the bound adapter. The dirty
 * bits are 0x1 for a books LiveData change, 0x2 for the view model, 0x4 for the adapter and 0x8
 * for a full rebind. Any of them makes executeBindings read getBooks() and register it as local
 * field 0, so later changes come back through onFieldChange. It then passes the current value, the
 * adapter and the view to refreshAdapterList.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RecyclerListBindingImpl extends RecyclerListBinding  {

    public RecyclerListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A null id map: both views come from their tags, with the root LinearLayout in slot 0 and
        // the RecyclerView in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private RecyclerListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 24 selects the view model and 1 the adapter; any other id returns false, so the caller
        // sees the variable was not taken.
        if (24 == variableId) {
            setViewModel((com.welderex.wear.BookSelectionViewModel) variable);
        }
        else if (1 == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welderex.wear.BookSelectionViewModel Value) {
        this.viewModel = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter Value) {
        this.adapter = Value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the books LiveData registered in executeBindings, so updates
                // from it arrive here.
                return onChangeViewModelBooks((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBooks(androidx.lifecycle.MutableLiveData ViewModelBooks
, int fieldId) {
        // Field id 0 is what a LiveData update reports. The books bit is set, and returning true
        // tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter called mid-pass sets new bits
        // and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List viewModelBooksGetValue = null;
        com.welderex.wear.BookSelectionViewModel viewModel = this.viewModel;
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = this.adapter;
        androidx.lifecycle.LiveData viewModelBooks = null;

        if ((dirtyFlags & 0xfL) != 0) {



                if (viewModel != null) {
                    // read viewModel.books
                    viewModelBooks = viewModel.getBooks();
                }
                // This runs even when the view model or its books is null. It drops any earlier
                // observer, so a replaced view model's old LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelBooks);


                // If the view model is null, or its LiveData holds no value yet,
                // refreshAdapterList receives a null list together with the current adapter.
                if (viewModelBooks != null) {
                    // read viewModel.books.getValue()
                    viewModelBooksGetValue = (java.util.List) viewModelBooks.getValue();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            com.welderex.wear.base.binding.RecyclerViewBindingAdapter.refreshAdapterList(this.recyclerView, viewModelBooksGetValue, adapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.books
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): adapter
        flag 3 (0x8L): null
    flag mapping end*/
}
