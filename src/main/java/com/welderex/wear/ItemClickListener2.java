package com.welderex.wear;

import android.view.View;

/**
 * Receives taps and long presses on a list item, with the item's position.
 */
public interface ItemClickListener2 {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
