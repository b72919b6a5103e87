package com.welderex.wear;

import android.view.View;

/**
 * Click on a row of a list adapter: the row's view and its position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
