/*
 * Implements the input-box bottom dialog binding and keeps the EditText and an ObservableField in
 * sync in both directions. Plain values are handled by setters that flag a bit and request a
 * rebind. The two ObservableField values are registered, so a later set() on them also flags a bit
 * through onFieldChange. executeBindings pushes changed values into the views and into an included
 * item binding, then runs that binding's own pass. Typed text flows back into the input field, and
 * clicks on the image and both buttons go to the current listener.
 */
package com.evdevan.xun.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.base.adapter.ViewBindingAdapters;

public class DialogEditBottom2BindingImpl extends DialogEditBottom2Binding implements BindingClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots in all. The view in slot 1 includes the item_bottom_text layout, whose
        // binding fills slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"item_bottom_text"},
            new int[] {6},
            new int[] {R.layout.item_bottom_text});
        sViewsWithIds = new android.util.SparseIntArray();
        // The title and the root layout are found by id in slots 7 and 8; slots 0 to 5 come from
        // the layout's binding tags.
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.bottom_cl, 8);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Binding of the included item layout. It has its own dirty state, so invalidateAll,
     * hasPendingBindings, setLifecycleOwner and executeBindings all pass through to it.
     */
    private final ItemBottomTextBinding mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Callback id 1 goes on imageView, id 2 on cancelButton and id 3 on confirmButton; the field
     * names do not follow the ids.
     */
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener inputEdittextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of inputField.get()
            //         is inputField.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEditText);
            // localize variables for thread safety
            androidx.databinding.ObservableField inputField = mInputField;
            // inputField != null
            boolean inputFieldJavaLangObjectNull = false;
            inputFieldJavaLangObjectNull = (inputField) != (null);
            // With no input field set, typed text stays only in the view.
            if (inputFieldJavaLangObjectNull) {
                inputField.set(((String) (callbackArg_0)));
            }
        }
    };

    public DialogEditBottom2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogEditBottom2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves registration slot 0 for imageVisibleField and slot 1 for
        // inputField, matching onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.buttonContainer.setTag(null);
        this.inputEditText.setTag(null);
        this.imageView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ItemBottomTextBinding) bindings[6];
        // Registers the included binding as a child, so the base class treats it as part of this
        // one.
        setContainedBinding(this.mboundView1);
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.welderex.wear.BindingClickListener(this, 3);
        mCallback2 = new com.welderex.wear.BindingClickListener(this, 1);
        mCallback3 = new com.welderex.wear.BindingClickListener(this, 2);
        // Runs after the callbacks and the inverse listener exist, since the first pass attaches
        // all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is in every mask, so this reruns every block, including the one-time
                // watcher and listener setup. The included binding is invalidated too.
                mDirtyFlags = 0x1000L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the child also counts, even when this binding's own flags are clear.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids map one to one onto setters, and each setter passes the same id to
        // notifyPropertyChanged; unknown ids return false. Id 39 stores the type without
        // requesting a rebind.
        if (20 == variableId) {
            setCancelText((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setItemText((java.lang.String) variable);
        }
        else if (31 == variableId) {
            setBackground((android.graphics.drawable.Drawable) variable);
        }
        else if (35 == variableId) {
            setTextSize((java.lang.Float) variable);
        }
        else if (32 == variableId) {
            setConfirmText((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setItemEnabled((java.lang.Boolean) variable);
        }
        else if (21 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (33 == variableId) {
            setImageVisibleField((androidx.databinding.ObservableField) variable);
        }
        else if (26 == variableId) {
            setSecondButtonHidden((java.lang.Boolean) variable);
        }
        else if (22 == variableId) {
            setInputField((androidx.databinding.ObservableField) variable);
        }
        else if (39 == variableId) {
            setType((com.evdevan.xun.miCustomViews.dialog.BottomEditDialog2.TYPE) variable);
        }
        else if (38 == variableId) {
            setHint((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCancelText(java.lang.String CancelText) {
        this.mCancelText = CancelText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setItemText(java.lang.String ItemText) {
        this.mItemText = ItemText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setBackground(android.graphics.drawable.Drawable Background) {
        this.mBackground = Background;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setTextSize(java.lang.Float TextSize) {
        this.mTextSize = TextSize;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setConfirmText(java.lang.String ConfirmText) {
        this.mConfirmText = ConfirmText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setItemEnabled(java.lang.Boolean ItemEnabled) {
        this.mItemEnabled = ItemEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setImageVisibleField(androidx.databinding.ObservableField ImageVisibleField) {
        // updateRegistration drops the listener on the previous field and listens on this one as
        // local field 0, so later set() calls on it reach onFieldChange.
        updateRegistration(0, ImageVisibleField);
        this.mImageVisibleField = ImageVisibleField;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setSecondButtonHidden(java.lang.Boolean SecondButtonHidden) {
        this.mSecondButtonHidden = SecondButtonHidden;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setInputField(androidx.databinding.ObservableField InputField) {
        // Registered as local field 1; the inverse listener writes through this same reference.
        updateRegistration(1, InputField);
        this.mInputField = InputField;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setType(com.evdevan.xun.miCustomViews.dialog.BottomEditDialog2.TYPE Type) {
        // Only stores the value. No dirty bit is set, and executeBindings never reads mType.
        this.mType = Type;
    }
    @Override
    public void setHint(java.lang.String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true asks the base class
        // to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeImageVisibleField((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeInputField((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImageVisibleField(androidx.databinding.ObservableField ImageVisibleField, int fieldId) {
        // ObservableField.set reports a change with fieldId 0; other ids are ignored and return
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputField(androidx.databinding.ObservableField InputField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so it follows the same lifecycle.
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step lets changes made during this pass
        // schedule the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String CancelText = mCancelText;
        java.lang.String ItemText = mItemText;
        android.graphics.drawable.Drawable Background = mBackground;
        java.lang.Float TextSize = mTextSize;
        java.lang.String ConfirmText = mConfirmText;
        java.lang.Boolean ItemEnabled = mItemEnabled;
        androidx.databinding.ObservableField ImageVisibleField = mImageVisibleField;
        java.lang.Boolean SecondButtonHidden = mSecondButtonHidden;
        androidx.databinding.ObservableField InputField = mInputField;
        java.lang.String Hint = mHint;
        java.lang.String inputFieldGet = null;
        boolean itemTextNotEmpty = false;
        boolean imageVisible = false;
        boolean cancelButtonVisible = false;

        if ((dirtyFlags & 0x1008L) != 0) {
            itemTextNotEmpty = !TextUtils.isEmpty(ItemText);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            // A null field, or a null value in it, becomes false through safeUnbox, so the image
            // is hidden.
            imageVisible = ViewDataBinding.safeUnbox(ImageVisibleField != null ? (java.lang.Boolean) ImageVisibleField.get() : null);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            // The cancel button is shown unless secondButtonHidden is true; null counts as not
            // hidden.
            cancelButtonVisible = !ViewDataBinding.safeUnbox(SecondButtonHidden);
        }
        // Example: the user types "ab", the inverse listener sets the field, and its change sets
        // 0x2. This pass then reads "ab" and writes it to the EditText. If no field is set,
        // inputFieldGet stays null and the text is cleared.
        if ((dirtyFlags & 0x1002L) != 0 && InputField != null) {
            inputFieldGet = (java.lang.String) InputField.get();
        }

        if ((dirtyFlags & 0x1002L) != 0) {
            TextViewBindingAdapter.setText(this.inputEditText, inputFieldGet);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.inputEditText.setHint(Hint);
        }
        // Runs only on a full invalidation, so the text watcher and the three click callbacks are
        // attached once.
        if ((dirtyFlags & 0x1000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputEditText, null, null, null, inputEdittextandroidTextAttrChanged);
            this.imageView.setOnClickListener(mCallback2);
            this.cancelButton.setOnClickListener(mCallback3);
            this.confirmButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            ViewBindingAdapter.setBackground(this.imageView, Background);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            ViewBindingAdapters.visibleGone(this.imageView, imageVisible);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            // Item text goes to the included binding, and its root is hidden when the text is null
            // or empty.
            this.mboundView1.setText(ItemText);
            ViewBindingAdapters.visibleGone(this.mboundView1.getRoot(), itemTextNotEmpty);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            // itemEnabled is passed on as the included binding's centered value.
            this.mboundView1.setCentered(ItemEnabled);
        }
        if ((dirtyFlags & 0x1004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, CancelText);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            // One text size applies to both buttons.
            com.evdevan.xun.base.adapter.ViewBindingAdapters.textSize(this.cancelButton, TextSize);
            com.evdevan.xun.base.adapter.ViewBindingAdapters.textSize(this.confirmButton, TextSize);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            ViewBindingAdapters.visibleGone(this.cancelButton, cancelButtonVisible);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, ConfirmText);
        }
        // Runs the included binding's pass after its values were set above, so it binds the new
        // text in this same pass.
        executeBindingsOn(mboundView1);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // All three sources forward to the same listener, which tells the image and buttons apart
        // by the View passed in. With no listener set, a click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                android.view.View.OnClickListener listener = mListener;
                // listener != null
                boolean listenerListenerJavaLangObjectNull = false;
                listenerListenerJavaLangObjectNull = (listener) != (null);
                if (listenerListenerJavaLangObjectNull) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                android.view.View.OnClickListener listener = mListener;
                // listener != null
                boolean listenerListenerJavaLangObjectNull = false;
                listenerListenerJavaLangObjectNull = (listener) != (null);
                if (listenerListenerJavaLangObjectNull) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                android.view.View.OnClickListener listener = mListener;
                // listener != null
                boolean listenerListenerJavaLangObjectNull = false;
                listenerListenerJavaLangObjectNull = (listener) != (null);
                if (listenerListenerJavaLangObjectNull) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageVisibleField
        flag 1 (0x2L): inputField
        flag 2 (0x4L): cancelText
        flag 3 (0x8L): itemText
        flag 4 (0x10L): background
        flag 5 (0x20L): textSize
        flag 6 (0x40L): confirmText
        flag 7 (0x80L): itemEnabled
        flag 8 (0x100L): listener
        flag 9 (0x200L): secondButtonHidden
        flag 11 (0x800L): hint
        flag 12 (0x1000L): null
    flag mapping end*/
}
