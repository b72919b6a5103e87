/*
 * Binds one row of a bottom check list from a kotlin Pair. The pair's first part is a
 * MutableLiveData<Boolean> checked state and its second part is the row label. The checked state
 * picks the text colour, the background colour and what is passed to visibleGone for the image;
 * the label fills checkText. Clicks and long clicks on the root row go to the item listener
 * together with the current pair. The dirty bits are 0x1 for a checked-state change, 0x2 for a new
 * listener, 0x4 for a new pair and 0x8 for a full rebind.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;
import com.welderex.wear.ItemLongClickListener;
import com.bralalor.client.R;

public class ItemBottomCheckBindingImpl extends ItemBottomCheckBinding implements BindingClickListener.ClickCallback, ItemLongClickListener.ItemLongClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ItemBottomCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // All three views carry binding tags in the layout, so no id-only views are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBottomCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field: slot 0 observes the checked-state LiveData taken from the
        // pair.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.checkText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ItemLongClickListener(this, 2);
        mCallback5 = new BindingClickListener(this, 1);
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
        // 17 is itemListener and 15 is itemPair; any other id returns false.
        if (17 == variableId) {
            setItemListener((com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener) variable);
        }
        else if (15 == variableId) {
            setItemPair((kotlin.Pair) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemListener(@Nullable com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener ItemListener) {
        this.mItemListener = ItemListener;
        synchronized(this) {
            // Only recorded: no mask tests 0x2, because the click handlers read mItemListener when
            // the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setItemPair(@Nullable kotlin.Pair ItemPair) {
        this.mItemPair = ItemPair;
        synchronized(this) {
            // A new pair passes both 0xd and 0xc, so colours, image visibility and text are all
            // recomputed, and the LiveData registration moves to the new pair's first part.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCheckedChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onCheckedChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemPairFirst, int fieldId) {
        // Field id 0 is a whole-value change, which is how a LiveData update arrives here.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> itemPairFirst = null;
        java.lang.String itemPairSecond = null;
        boolean itemPairFirstGetValue = false;
        int checkTextAndroidColorColorBottomTextCheckedCheckTextAndroidColorColorBottomTextUnchecked = 0;
        int mboundView0CommonXunColorBottomCheckedCommonXunColorWhiteMboundView0CommonXunColorBottomCheckedCommonXunColorWhite = 0;
        kotlin.Pair itemPair = this.mItemPair;

        // 0xd covers a checked-state change, a new pair and a full rebind, so a change to the
        // listener alone skips this block.
        if ((dirtyFlags & 0xdL) != 0) {


                if (itemPair != null) {
                    // read itemPair.first
                    itemPairFirst = (androidx.lifecycle.MutableLiveData<java.lang.Boolean>)((kotlin.Pair)itemPair).getFirst();
                }
                // The LiveData reaches onFieldChange only while the binding has a lifecycle owner.
                // A null pair, a null LiveData or a null value all unbox to false, which shows the
                // row as unchecked.
                updateLiveDataRegistration(0, itemPairFirst);


                // read itemPair.first.getValue()
                itemPairFirstGetValue = androidx.databinding.ViewDataBinding.safeUnbox(((itemPairFirst) != (null)) ? (itemPairFirst.getValue()) : (null));
			if((dirtyFlags & 0xdL) != 0) {
				if(itemPairFirstGetValue) {
						dirtyFlags |= 0x20L;
		
						dirtyFlags |= 0x80L;
				}
				else {
						dirtyFlags |= 0x10L;
		
						dirtyFlags |= 0x40L;
				}
			}



                // read itemPair.first.getValue() ? bottom_text_checked : bottom_text_unchecked
                checkTextAndroidColorColorBottomTextCheckedCheckTextAndroidColorColorBottomTextUnchecked = itemPairFirstGetValue ? getColorFromResource(checkText, R.color.bottom_text_checked) : getColorFromResource(checkText, R.color.bottom_text_unchecked);
                // read itemPair.first.getValue() ? bottom_checked : white
                mboundView0CommonXunColorBottomCheckedCommonXunColorWhiteMboundView0CommonXunColorBottomCheckedCommonXunColorWhite = itemPairFirstGetValue ? getColorFromResource(mboundView0, R.color.bottom_checked) : getColorFromResource(mboundView0, R.color.white);
        }

        if ((dirtyFlags & 0xcL) != 0) {

			if (itemPair != null) {
						// read itemPair.second
				itemPairSecond = (java.lang.String)itemPair.getSecond();
			}
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: a LiveData holding true gives checkText the bottom_text_checked colour,
            // passes true to visibleGone and sets a bottom_checked ColorDrawable on the root.
            // False gives bottom_text_unchecked, passes false and sets a white background.
            this.checkText.setTextColor(checkTextAndroidColorColorBottomTextCheckedCheckTextAndroidColorColorBottomTextUnchecked);
            com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.mboundView2, itemPairFirstGetValue);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView0CommonXunColorBottomCheckedCommonXunColorWhiteMboundView0CommonXunColorBottomCheckedCommonXunColorWhite));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkText, itemPairSecond);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // These are attached only on a full rebind, because both handlers read the current
            // pair and listener each time they run.
            this.mboundView0.setOnClickListener(mCallback5);
            this.mboundView0.setOnLongClickListener(mCallback6);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemPair
        kotlin.Pair itemPair = this.mItemPair;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;
        // itemListener
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = this.mItemListener;



        // The fields are copied into locals before use; with no listener the click is dropped.
        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {




            itemListener.onClick(callbackArg_0, itemPair);
        }
    }
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemPair
        kotlin.Pair itemPair = this.mItemPair;
        // itemListener != null ? itemListener.onLongClick(v, itemPair) : false
        boolean itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse = false;
        // itemListener
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = this.mItemListener;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;



        itemListenerJavaLangObjectNull = (itemListener) != (null);
        // Returns the listener's result, or false when there is no listener, which tells Android
        // the long click was not consumed.
        itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse = ((itemListenerJavaLangObjectNull)?(itemListener.onLongClick(callbackArg_0, itemPair)):(false));
        return itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
