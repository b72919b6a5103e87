/*
 * Binds the bottom edit dialog layout to its variables: each setter records its change as a bit in
 * mDirtyFlags and requests a rebind, and executeBindings later runs only the view updates whose
 * mask matches those bits. The observable fields imageVisible and inputText are watched through
 * registration slots 0 and 1, so changes made inside them also set dirty bits, via onFieldChange.
 * Text typed into editText flows back into inputText through textWatcher. Clicks on the close icon
 * and on both buttons all reach the single listener variable through _internalCallbackOnClick. An
 * included title item binding is invalidated, given the lifecycle owner and executed together with
 * this one.
 */
package com.evdevan.xun.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.base.adapter.ViewBindingAdapters;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;

/**
 * Implements ClickCallback so the three BindingClickListeners route their clicks into _internalCallbackOnClick
 * with a source id.
 */
public class DialogEditBottomBindingImpl extends DialogEditBottomBinding implements BindingClickListener.ClickCallback {

    /**
     * Index 6 of the bindings array is the included item_bottom_text layout, placed inside the
     * view at index 1 (bottomBar); 9 is the total number of binding slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1,
            new String[] {"item_bottom_text"},
            new int[] {6},
            new int[] {R.layout.item_bottom_text});
        // Maps the two views that are found only by id to their slots: tv_title at 7 (titleText)
        // and bottom_cl at 8 (rootLayout).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.bottom_cl, 8);
    }
    // views
    private final ConstraintLayout mboundView0;
    // click listeners
    private final View.OnClickListener mCallback2;
    /**
     * Each callback carries a fixed source id (1 close icon, 2 left button, 3 right button) that
     * _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    /**
     * The included title item; title drives its text and visibility, and showBottomItem drives its
     * centering.
     */
    private final ItemBottomTextBinding mboundView6;
    // Inverse Binding Event Handlers
    private InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into inputText
            String callbackArg_0 = TextViewBindingAdapter.getTextString(editText);
            // localize variables for thread safety
            ObservableField inputText = DialogEditBottomBindingImpl.this.mInputText;
            // With no inputText bound, the typed text is simply not stored anywhere.
            boolean inputTextJavaLangObjectNull = false;
            inputTextJavaLangObjectNull = (inputText) != (null);
            if (inputTextJavaLangObjectNull) {
                inputText.set(((Object) (callbackArg_0)));
            }
        }
    };

    /**
     * One bit per variable (0x1 imageVisible, 0x2 inputText, 0x4 confirmText, 0x8 title, 0x10
     * iconBackground, 0x20 textSize, 0x40 rightText, 0x80 showBottomItem, 0x100 listener, 0x200
     * leftButtonHidden, 0x800 hint), plus 0x1000 for a full rebind. The field starts with all bits
     * set until the constructor's invalidateAll replaces that with 0x1000.
     */
    private long mDirtyFlags = -1L;

    public DialogEditBottomBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated root and fills a 9-slot array with views and the included
        // binding, indexed as set up in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogEditBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[8]
            , (LinearLayout) bindings[1]
            , (AppCompatEditText) bindings[2]
            , (AppCompatImageView) bindings[3]
            , (AppCompatButton) bindings[4]
            , (AppCompatButton) bindings[5]
            , (AppCompatTextView) bindings[7]
            );
        // Clears the layout tags on the mapped views now that they are held in fields.
        this.bottomBar.setTag(null);
        this.editText.setTag(null);
        this.closeIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (ItemBottomTextBinding) bindings[6];
        // Registers the include as a child so that this binding drives its rebinds.
        setContainedBinding(this.mboundView6);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new BindingClickListener(this, 2);
        mCallback3 = new BindingClickListener(this, 3);
        mCallback1 = new BindingClickListener(this, 1);
        // Schedules the first full bind, so every view gets its initial value and the click and
        // text listeners are attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x1000 on its own matches every mask in
                // executeBindings, so this single bit stands in for all the others.
                mDirtyFlags = 0x1000L;
        }
        // The included binding keeps its own dirty state, so it has to be invalidated separately.
        mboundView6.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, because executeBindings runs it at the end.
        if (mboundView6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes a variable id to its typed setter. A value of the wrong type throws
        // ClassCastException at the cast, and an unknown id changes nothing and returns false.
        if (20 == variableId) {
            setConfirmText((String) variable);
        }
        else if (4 == variableId) {
            setTitle((String) variable);
        }
        else if (31 == variableId) {
            setIconBackground((Drawable) variable);
        }
        else if (35 == variableId) {
            setTextSize((Float) variable);
        }
        else if (32 == variableId) {
            setRightText((String) variable);
        }
        else if (14 == variableId) {
            setShowBottomItem((Boolean) variable);
        }
        else if (21 == variableId) {
            setListener((View.OnClickListener) variable);
        }
        else if (33 == variableId) {
            setImageVisible((ObservableField) variable);
        }
        else if (26 == variableId) {
            setLeftButtonHidden((Boolean) variable);
        }
        else if (22 == variableId) {
            setInputText((ObservableField) variable);
        }
        else if (39 == variableId) {
            setType((BottomEditDialog.TYPE) variable);
        }
        else if (38 == variableId) {
            setHint((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConfirmText(String ConfirmText) {
        this.mConfirmText = ConfirmText;
        // The lock keeps this OR from racing with executeBindings while it reads and clears
        // mDirtyFlags. notifyPropertyChanged then reports the property id to observers of this
        // binding.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setTitle(String Title) {
        this.mTitle = Title;
        // Example: if setTitle is the only call since the last pass, the flags hold just 0x8. That
        // matches 0x1008 in executeBindings, so the include gets the new text and visibility while
        // every other block is skipped.
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIconBackground(Drawable IconBackground) {
        this.mIconBackground = IconBackground;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setTextSize(Float TextSize) {
        this.mTextSize = TextSize;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setRightText(String RightText) {
        this.mRightText = RightText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setShowBottomItem(Boolean ShowBottomItem) {
        this.mShowBottomItem = ShowBottomItem;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setImageVisible(ObservableField ImageVisible) {
        // updateRegistration moves slot 0's listener from any previous field onto this one, so
        // later set() calls on the field mark bit 0x1 through onFieldChange.
        updateRegistration(0, ImageVisible);
        this.mImageVisible = ImageVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setLeftButtonHidden(Boolean LeftButtonHidden) {
        this.mLeftButtonHidden = LeftButtonHidden;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setInputText(ObservableField InputText) {
        // Slot 1 watches inputText the same way and feeds bit 0x2.
        updateRegistration(1, InputText);
        this.mInputText = InputText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setType(BottomEditDialog.TYPE Type) {
        // Only stores the value for getType; it sets no dirty bit and requests no rebind.
        this.mType = Type;
    }

    @Override
    public void setHint(String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the include observes lifecycle-aware data with the same owner.
        mboundView6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number given to updateRegistration selects the handler; returning true tells
        // the framework to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeImageVisible((ObservableField) object, fieldId);
            case 1 :
                return onChangeInputText((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImageVisible(ObservableField ImageVisible, int fieldId) {
        // Only field id 0 marks the field dirty; any other id returns false and triggers nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputText(ObservableField InputText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot, then clear, under the lock: a setter that runs after this point sets fresh
            // bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied to locals, so the whole pass uses one consistent set of values even
        // if setters run in the meantime.
        String confirmText = this.mConfirmText;
        String title = this.mTitle;
        Drawable iconBackground = this.mIconBackground;
        Float textSize = this.mTextSize;
        String rightText = this.mRightText;
        Boolean showBottomItem = this.mShowBottomItem;
        ObservableField imageVisible = this.mImageVisible;
        Boolean leftButtonHidden = this.mLeftButtonHidden;
        ObservableField inputText = this.mInputText;
        String hint = this.mHint;

        boolean titleNotEmpty = false;
        boolean imageVisibleBoolean = false;
        boolean leftButtonHiddenBooleanTrue = false;
        String inputTextGet = null;

        if ((dirtyFlags & 0x1008L) != 0) {
            // A null or empty title yields false, which hides the include further down.
            titleNotEmpty = !TextUtils.isEmpty(title);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            // A null field or a null value unboxes to false; a value that is not a Boolean fails
            // the cast.
            imageVisibleBoolean = ViewDataBinding.safeUnbox(imageVisible != null ? (Boolean) imageVisible.get() : null);
        }
        // Worked values: null unboxes to false and is negated to true, so the button stays shown;
        // Boolean.TRUE gives false.
        if ((dirtyFlags & 0x1200L) != 0) {
            // the left button is shown unless leftButtonHidden is true
            leftButtonHiddenBooleanTrue = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(leftButtonHidden)));
        }
        // Reading needs both the dirty bit and a non-null field. If the bit is set but the field
        // is null, inputTextGet stays null and editText's text is set to null.
        if ((dirtyFlags & 0x1002L) != 0 && inputText != null) {
            inputTextGet = (String) inputText.get();
        }

        if ((dirtyFlags & 0x1002L) != 0) {
            // The adapter skips the update when the content is unchanged, so text that just came
            // from textWatcher does not loop back into editText.
            TextViewBindingAdapter.setText(this.editText, inputTextGet);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.editText.setHint(hint);
        }
        // Listeners are attached only on a full rebind. The click callbacks read mListener at
        // click time, so a later setListener needs no rewiring here.
        if ((dirtyFlags & 0x1000L) != 0) {
            // Only the inverse listener is supplied; it is called on each text change to push the
            // text into inputText.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, textWatcher);
            this.closeIcon.setOnClickListener(mCallback1);
            this.leftButton.setOnClickListener(mCallback2);
            this.rightButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            ViewBindingAdapter.setBackground(this.closeIcon, iconBackground);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            ViewBindingAdapters.visibleGone(this.closeIcon, imageVisibleBoolean);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            // The include shows the title as its text, and it is shown only when the title is
            // non-empty.
            this.mboundView6.setText(title);
            ViewBindingAdapters.visibleGone(this.mboundView6.getRoot(), titleNotEmpty);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            // showBottomItem goes to the include's setCentered, not to this layout's bottom bar.
            this.mboundView6.setCentered(showBottomItem);
        }
        if ((dirtyFlags & 0x1004L) != 0) {
            // confirmText labels the left button, while rightText labels the right one.
            TextViewBindingAdapter.setText(this.leftButton, confirmText);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            // One textSize value applies to both buttons; a null Float is passed to the adapter as
            // it is.
            ViewBindingAdapters.textSize(this.leftButton, textSize);
            ViewBindingAdapters.textSize(this.rightButton, textSize);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            ViewBindingAdapters.visibleGone(this.leftButton, leftButtonHiddenBooleanTrue);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            TextViewBindingAdapter.setText(this.rightButton, rightText);
        }
        // Runs the include's own pending bindings after its inputs were set above, so the include
        // shows them in this same pass.
        executeBindingsOn(mboundView6);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        View.OnClickListener listener = this.mListener;
        boolean listenerJavaLangObjectNull = false;

        // Source ids 1, 2 and 3 come from the close icon, the left button and the right button.
        // All three forward the clicked view to the same listener, which has to tell them apart by
        // that view. A null listener makes the click a no-op, and any other id is ignored.
        switch(sourceId) {
            case 1: {
                if (listener != null) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                if (listener != null) {
                    listener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
