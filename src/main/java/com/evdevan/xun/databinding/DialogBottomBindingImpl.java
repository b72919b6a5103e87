/*
 * Implements the bottom selector dialog binding. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind; executeBindings later pushes only the changed values into the
 * views. The title text drives both the title view and whether the container around it is shown,
 * the type decides whether the list is shown, and one Float sizes both buttons. The 0x100 bit set
 * by invalidateAll is part of every mask, so a full invalidation reruns every block.
 */
package com.evdevan.xun.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;

/**
 * Both buttons click through _internalCallbackOnClick, keyed by source id, and end at mListener.
 */
public class DialogBottomBindingImpl extends DialogBottomBinding implements BindingClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the divider and the header title are looked up by id, in slots 7 and 8. Slots 0 to 6
     * are found by mapBindings from the layout's binding tags, giving nine slots in all.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Container whose visibility follows whether the title is empty. It has no public field, so
     * only executeBindings touches it.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Callback id 1 is installed on firstButton and id 2 on secondButton. The id is the sourceId
     * later passed to _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback1;

    public DialogBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches the superclass parameters: 4 is the root layout, 2 the title, 3 the
        // list, 5 and 6 the buttons, 8 the header title and 7 the divider.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // The tags are cleared once mapBindings has used them to find the views.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.listView.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.welderex.wear.BindingClickListener(this, 2);
        mCallback1 = new com.welderex.wear.BindingClickListener(this, 1);
        // This must run after the callbacks exist, because the first binding pass attaches them to
        // the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x100 bit is needed. Every mask in executeBindings includes it, so all
                // blocks run, including the one-time click listener setup.
                mDirtyFlags = 0x100L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids map to setters one to one, and each setter passes the same id to
        // notifyPropertyChanged. An unknown id returns false and changes nothing; a value of the
        // wrong type fails the cast with ClassCastException.
        if (20 == variableId) {
            setFirstButtonText((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (35 == variableId) {
            setTextSize((java.lang.Float) variable);
        }
        else if (32 == variableId) {
            setSecondButtonText((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setTitleCentered((java.lang.Boolean) variable);
        }
        else if (21 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (33 == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else if (39 == variableId) {
            setType((com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog.TYPE) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(java.lang.String Title) {
        // The field is written before the flag, so the next executeBindings, which reads the
        // fields after taking the flags, sees the new title.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setSecondButtonText(java.lang.String SecondButtonText) {
        this.mSecondButtonText = SecondButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setTextSize(java.lang.Float TextSize) {
        this.mTextSize = TextSize;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setFirstButtonText(java.lang.String FirstButtonText) {
        this.mFirstButtonText = FirstButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setTitleCentered(java.lang.Boolean TitleCentered) {
        this.mTitleCentered = TitleCentered;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setVisible(java.lang.Boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // The 0x20 bit is set, but no block in executeBindings tests it. Clicks read mListener
        // directly, so a new listener takes effect without any rebind.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setType(com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog.TYPE Type) {
        // Only TYPE_SEL makes the list visible; the rebind after this call shows or hides
        // listView.
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared in one locked step. A setter that runs during this pass
        // sets fresh bits and triggers another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String FirstButtonText = mFirstButtonText;
        java.lang.String Title = mTitle;
        java.lang.Float TextSize = mTextSize;
        java.lang.String SecondButtonText = mSecondButtonText;
        java.lang.Boolean TitleCentered = mTitleCentered;
        java.lang.Boolean Visible = mVisible;
        com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog.TYPE Type = mType;
        // These defaults are read only inside blocks guarded by the same mask that computed them,
        // so a false here is never applied to a view.
        boolean titleNotEmpty = false;
        boolean titleCenteredValue = false;
        boolean visibleValue = false;
        boolean isSelectType = false;

        // Mask 0x102 is the title bit plus the full-rebind bit. Example: after setTitle alone the
        // flags are 0x2, so this block and the one that sets the text run, while 0x110 and the
        // others skip.
        if ((dirtyFlags & 0x102L) != 0) {
            titleNotEmpty = !TextUtils.isEmpty(Title);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset titleCentered binds as not
            // centered.
            titleCenteredValue = ViewDataBinding.safeUnbox(TitleCentered);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // A null or false visible hides rootLayout through visibleGone.
            visibleValue = ViewDataBinding.safeUnbox(Visible);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            isSelectType = Type == BottomSelectorDialog.TYPE.TYPE_SEL;
        }

        if ((dirtyFlags & 0x110L) != 0) {
            com.evdevan.xun.base.adapter.ViewBindingAdapters.gravity(this.titleView, titleCenteredValue);
        }
        // Runs only on a full invalidation and attaches the two click callbacks once.
        if ((dirtyFlags & 0x100L) != 0) {
            this.firstButton.setOnClickListener(mCallback1);
            this.secondButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, Title);
            // A null or empty title leaves the title view empty and also hides mboundView1.
            com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.mboundView1, titleNotEmpty);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.rootLayout, visibleValue);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.listView, isSelectType);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            // One text size applies to both buttons; a null Float is passed straight to the
            // adapter.
            com.evdevan.xun.base.adapter.ViewBindingAdapters.textSize(this.firstButton, TextSize);
            com.evdevan.xun.base.adapter.ViewBindingAdapters.textSize(this.secondButton, TextSize);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstButton, FirstButtonText);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondButton, SecondButtonText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Both sources forward to the same listener, which must tell the buttons apart by the View
        // argument.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                android.view.View.OnClickListener listener = mListener;
                // listener != null
                boolean listenerListenerJavaLangObjectNull = false;
                listenerListenerJavaLangObjectNull = (listener) != (null);
                if (listenerListenerJavaLangObjectNull) {
                    // With no listener set, a click does nothing.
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
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firstButtonText
        flag 1 (0x2L): title
        flag 2 (0x4L): textSize
        flag 3 (0x8L): secondButtonText
        flag 4 (0x10L): titleCentered
        flag 5 (0x20L): listener
        flag 6 (0x40L): visible
        flag 7 (0x80L): type
        flag 8 (0x100L): null
    flag mapping end*/
}
