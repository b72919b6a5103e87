/*
 * Caches a row's title, check box and mask view. The check box is made non-clickable, so taps
 * reach the row listener that toggles selection in the adapter.
 */
package com.evdevan.xun.groupchat.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class GroupChatWatchGroupMemberViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    CheckBox checkBox;
    View maskView;

    public GroupChatWatchGroupMemberViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
        checkBox = itemView.findViewById(com.bralalor.client.R.id.cb_check);
        checkBox.setClickable(false);
        maskView = itemView.findViewById(com.bralalor.client.R.id.v_mask);
    }
}
