/*
 * Ties a fixed list position to a View long-click so the shared callback learns which item was
 * pressed. Its boolean goes back to Android as the consumed flag.
 */
package com.welderex.wear;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    final ItemLongClickCallback callback;

    final int position;

    public ItemLongClickListener(ItemLongClickCallback itemLongClickCallback, int position) {
        callback = itemLongClickCallback;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        return callback.onItemLongClick(position, view);
    }

    public interface ItemLongClickCallback {

        boolean onItemLongClick(int position, View view);

    }
}
