package com.welderex.wear;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.adapter.ChatRecyclerViewAdaper;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.WatchData;

import java.util.ArrayList;

/**
 * The chat list of the SOS screens (a ListView). Its rows are the ones the chat screens show:
 * ChatRecyclerViewAdaper makes and binds them, and plays, exports and deletes the messages as it
 * does there. The SOS row (type 5) is the watch's, whichever way it is marked.
 */
public class ChatAdapter extends BaseAdapter {

    private final ArrayList messages;
    private final ChatRecyclerViewAdaper rows;

    /** A row made here: its holder and the kind of row it was made for. */
    private static class Row {
        RecyclerView.ViewHolder holder;
        int viewType;
    }

    public ChatAdapter(Activity activity, LayoutInflater inflater, ArrayList messages, int chatType, WatchData watchData) {
        this.messages = messages;
        this.rows = new ChatRecyclerViewAdaper(activity, messages, chatType, watchData);
        // a message deleted through the rows' menus is removed from the list: the ListView redraws
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int rowType(int position) {
        if (((ChatMsgEntity) messages.get(position)).getmType() == 5) {
            return 5;
        }
        return rows.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = rowType(position);
        // A holder knows its position from its last binding only, so a row is kept for the same
        // message place and kind.
        if (convertView != null && convertView.getTag() instanceof Row) {
            Row row = (Row) convertView.getTag();
            if (row.viewType == viewType && row.holder.getLayoutPosition() == position) {
                rows.bindViewHolder(row.holder, position);
                return convertView;
            }
        }
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            // a kind of message the chat does not show
            return new View(parent.getContext());
        }
        Row row = new Row();
        row.holder = holder;
        row.viewType = viewType;
        holder.itemView.setTag(row);
        rows.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Stops the voice playing (its animation, the player and the volume hint). */
    public void stopPlaying() {
        rows.stopPlaying();
    }
}
