package com.welderex.wear;

import android.view.View;

/**
 * Click on a child row of a grouped list: the row's view, its group and its position there.
 */
public interface OnItemClickListener2 {

    void onItemClick(View view, int groupPosition, int childPosition);
}
