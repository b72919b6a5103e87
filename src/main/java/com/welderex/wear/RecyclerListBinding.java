/*
 * Abstract binding for a list screen. It holds one RecyclerView, plus a BookSelectionViewModel and
 * an adapter that the subclass combines to fill the list.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected BookSelectionViewModel viewModel;

  protected RecyclerView.Adapter adapter;

  protected RecyclerListBinding(Object _bindingComponent, @NonNull View _root,
      RecyclerView recyclerView) {
    // One observable local field, which the implementation uses to watch the view model's books
    // LiveData.
    super(_bindingComponent, _root, 1);
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable BookSelectionViewModel viewModel);

  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);
}
