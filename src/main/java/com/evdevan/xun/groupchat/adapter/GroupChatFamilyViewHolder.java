/*
 * Holds the name text and the ly_bg layout of one family row, so GroupChatFamilyAdapter can set
 * the name and swap that layout's background to show selection.
 */
package com.evdevan.xun.groupchat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

public class GroupChatFamilyViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    ConstraintLayout background;

    public GroupChatFamilyViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        background = itemView.findViewById(R.id.ly_bg);
    }
}
