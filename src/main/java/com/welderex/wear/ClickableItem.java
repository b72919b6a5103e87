/*
 * A BasePopup item that forwards binding to an optional click listener. onBind casts the given
 * item to ClickableItem and passes it, with the view, to dispatchItemClick, which calls the
 * listener only when one is set.
 */
package com.welderex.wear;

import android.view.View;

public class ClickableItem extends BasePopup<ClickableItem> {

    private OnItemClickListener clickListener;

    public ClickableItem() {
    }

    public static ClickableItem create() {
        return new ClickableItem();
    }

    @Override
    protected void reset() {
    }


    @Override
    protected void onBind(View view, BasePopup item) {
        this.dispatchItemClick(view, (ClickableItem) item);
    }

    protected void dispatchItemClick(View view, ClickableItem clickableItem) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(view, clickableItem);
        }

    }

    /**
     * Returns this so that it chains after create().
     */
    public ClickableItem setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ClickableItem clickableItem);
    }
}
