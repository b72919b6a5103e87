/*
 * Shows system messages with a single holder type, AllSystemMessageHolder. Each holder is built
 * with the activity and the view type given to the constructor, not the one RecyclerView passes
 * in. Every bind gives the holder its message together with the time of the message above it. The
 * first row has no message above it and gets a fixed placeholder string instead.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.holders.AllSystemMessageHolder;
import com.evdevan.xun.NoticeManage.message.system.bean.SystemMessage;

import java.util.ArrayList;

public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList messages;
    private Activity activity;
    private int viewType;

    public SystemMessageAdapter(Activity activity, ArrayList messages, int viewType) {
        this.messages = messages;
        this.activity = activity;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For example, position 3 binds messages[3] with messages[2].getTime().
        if (position == 0){
            ((AllSystemMessageHolder) holder).bind((SystemMessage) messages.get(position), "**********");
        } else {
            ((AllSystemMessageHolder) holder).bind((SystemMessage) messages.get(position), ((SystemMessage) messages.get(position-1)).getTime());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_system_message_item, parent, false);
        return new AllSystemMessageHolder(itemView, activity, this.viewType);
    }
}
