package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;

import java.util.ArrayList;

/**
 * The notices of the chat screen's notices tab, oldest first: one row each with its time and its
 * text. A null list counts as empty.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.NoticeHolder> {

    private final Activity activity;
    private final ArrayList<NoticeMsgData> items;

    public MessageAdapter(Activity activity, ArrayList<NoticeMsgData> items) {
        this.activity = activity;
        this.items = items;
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        NoticeHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(android.R.id.text1);
            content = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {
        NoticeMsgData notice = items.get(position);
        holder.time.setText(notice.getTime());
        holder.content.setText(notice.getContent());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
