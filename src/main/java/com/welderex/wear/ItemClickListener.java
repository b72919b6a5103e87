/*
 * Forwards each click to ListItemController.handleItemClick with the owning controller, a null
 * second argument and the clicked view.
 */
package com.welderex.wear;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ListItemController owner;

    public ItemClickListener(ListItemController owner, ListItemController.ItemEntry entry) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ListItemController.handleItemClick(this.owner, null, v);
    }
}
