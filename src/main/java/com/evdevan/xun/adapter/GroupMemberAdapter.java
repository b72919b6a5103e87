package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.GeneralMember;
import com.welderex.wear.ItemClickListener2;

import java.util.List;

/**
 * The members of a watch's family as a grid: head picture and nickname; a tap tells the listener.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberHolder> {

    private final Activity activity;
    private final List<GeneralMember> members;
    private ItemClickListener2 listener;

    public GroupMemberAdapter(Activity activity, List<GeneralMember> members) {
        this.activity = activity;
        this.members = members;
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(activity).inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberHolder holder, int position) {
        GeneralMember member = members.get(position);
        holder.name.setText(member.nickname);
        holder.head.setImageDrawable(((BralalorApp) activity.getApplication()).getHeadDrawableByFile(
                activity.getResources(), member.headpath, member.eid, R.drawable.default_head));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_member_head);
            name = (TextView) itemView.findViewById(R.id.tv_member_name);
        }
    }
}
