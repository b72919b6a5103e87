/*
 * Binds the sound record layout by pulling its views out of a 17-slot array and routing clicks on
 * four action views to the single clickListener field. Pending work is tracked in mDirtyFlags:
 * invalidateAll and setListener set bits and request a rebind, and executeBindings reads and
 * clears them. Only the invalidate-all bit makes executeBindings attach the four click listeners.
 * Each click reads clickListener at that moment, so replacing the listener needs no re-attachment.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralalor.client.R;

/**
 * Data binding for the sound record screen. The four action views report clicks through
 * _internalCallbackOnClick with source ids 1 to 4.
 */
public class ActivitySoundRecordBindingImpl extends ActivitySoundRecordBinding implements com.welderex.wear.BindingClickListener.ClickCallback {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Gives the bindings-array slot for each view that is found by id; slots 0 to 4 are not listed
    // because those views are found by the tags that the constructor later clears.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.cl_wordbook_title, 5);
    sViewsWithIds.put(R.id.title_tv, 6);
    sViewsWithIds.put(R.id.cl_wordbook_check, 7);
    sViewsWithIds.put(R.id.tv_wordbook_en, 8);
    sViewsWithIds.put(R.id.tv_wordbook_cn, 9);
    sViewsWithIds.put(R.id.cl_wordbook_list, 10);
    sViewsWithIds.put(R.id.recyler_view, 11);
    sViewsWithIds.put(R.id.recyler_noword, 12);
    sViewsWithIds.put(R.id.iv_noword_tip, 13);
    sViewsWithIds.put(R.id.tv_noword_tip, 14);
    sViewsWithIds.put(R.id.cl_wordbook_bottom, 15);
    sViewsWithIds.put(R.id.wordbook_bottom_large_btn, 16);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener onClickListener2;
  @Nullable
  private final android.view.View.OnClickListener onClickListener1;
  @Nullable
  private final android.view.View.OnClickListener onClickListener3;
  @Nullable
  private final android.view.View.OnClickListener onClickListener4;

  public ActivitySoundRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the array size, one slot for each index from 0 to 16 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivitySoundRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.ImageView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatButton) bindings[9]
        , (androidx.appcompat.widget.AppCompatButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatButton) bindings[16]
        );
    // Clears the lookup tags on the root and the four action views once mapBindings has found
    // them.
    this.ivAction1.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvAction1.setTag(null);
    this.ivAction2.setTag(null);
    this.tvAction2.setTag(null);
    setRootTag(root);
    // listeners
    this.onClickListener2 = new com.welderex.wear.BindingClickListener(this, 2);
    this.onClickListener1 = new com.welderex.wear.BindingClickListener(this, 1);
    this.onClickListener3 = new com.welderex.wear.BindingClickListener(this, 3);
    this.onClickListener4 = new com.welderex.wear.BindingClickListener(this, 4);
    // Sets flag 0x2 and requests a rebind, so the first executeBindings attaches the click
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so a pending 0x1 is dropped; this is harmless because
      // executeBindings tests only 0x2.
      mDirtyFlags = 0x2L;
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
      // 21 is the only variable id this binding accepts; for any other id the value is ignored and
      // false is returned.
      if (21 == variableId) {
        setListener((android.view.View.OnClickListener) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setListener(@Nullable android.view.View.OnClickListener Listener) {
    // The new listener takes effect on the next click even before a rebind, since _internalCallbackOnClick
    // reads this field each time.
    this.clickListener = Listener;
    synchronized(this) {
      // Flag 0x1 on its own makes executeBindings do nothing, because the views already hold
      // BindingClickListeners that read clickListener on every click.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a field change never asks for a rebind.
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    switch(sourceId) {
      // Each case reads clickListener once into a local, so a setListener(null) on another thread
      // between the null check and onClick cannot cause a NullPointerException; any id outside 1
      // to 4 does nothing.
      case 1: {
        // listener.onClick(ivAction1)
        android.view.View.OnClickListener listener = clickListener;
          if (listener != null) {
            listener.onClick(callbackArg_0);
          }
        break;
      }
      case 2: {
        // listener.onClick(tvAction2)
        android.view.View.OnClickListener listener = clickListener;
          if (listener != null) {
            listener.onClick(callbackArg_0);
          }
        break;
      }
      case 3: {
        // listener.onClick(tvAction1)
        android.view.View.OnClickListener listener = clickListener;
          if (listener != null) {
            listener.onClick(callbackArg_0);
          }
        break;
      }
      case 4: {
        // listener.onClick(ivAction2)
        android.view.View.OnClickListener listener = clickListener;
          if (listener != null) {
            listener.onClick(callbackArg_0);
          }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a flag set while this pass runs stays set for
    // the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // True after invalidateAll, for example with flags 0x2 or 0x3; after setListener alone the
    // flags are 0x1 and no view is touched.
    if ((dirtyFlags & 0x2L) != 0) {
        this.ivAction1.setOnClickListener(onClickListener1);
        this.tvAction1.setOnClickListener(onClickListener3);
        this.ivAction2.setOnClickListener(onClickListener4);
        this.tvAction2.setOnClickListener(onClickListener2);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): listener
      flag 1 (0x2L): invalidate all
    flag mapping end*/
}
