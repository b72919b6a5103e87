/*
 * Holds the title text and check box of one weekday row, looking both up once when the holder is
 * created so rebinding can reuse them.
 */
package com.evdevan.xun.miCustomViews.daysRepeat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class DaysRepeatViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public CheckBox checkBox;

    public DaysRepeatViewHolder(View itemView) {
        super(itemView);

        // Both ids must exist in list_item_normal_check_style.
        titleView  = itemView.findViewById(R.id.tv_title);
        checkBox = itemView.findViewById(com.bralalor.client.R.id.cb_check);
    }
}
