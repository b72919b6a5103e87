/*
 * Holds the head image, delete icon and name text of one group-chat settings row.
 * GroupChatSettingMemberAdapter fills these for both member rows and the add tile, which share
 * this holder.
 */
package com.evdevan.xun.groupchat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class GroupChatSettingMemberViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    ImageView headView;
    ImageView deleteView;

    public GroupChatSettingMemberViewHolder(@NonNull View itemView) {
        super(itemView);
        headView = (ImageView) itemView.findViewById(R.id.iv_head);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_del);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
