/*
 * Abstract data-binding class for a layout that holds an image and a list; it exposes both views
 * and leaves binding of the item text variable to subclasses.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AvatarListBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  public final RecyclerView itemList;

  protected String itemText;

  protected AvatarListBinding(Object _bindingComponent, View _root,
      ImageView avatarImage, RecyclerView itemList) {
    // Zero tells the binding base that no observable local fields are tracked.
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.itemList = itemList;
  }

  public abstract void setItemText(String itemText);
}
