package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.ItemClickListener2;

/**
 * The emoji panel of the chat: one picture per cell; a tap or long press tells the listener the
 * cell's position (the index into the given drawable ids).
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    private final Context context;
    private final int[] emojiResIds;
    private ItemClickListener2 listener;

    public EmojiAdapter(Context context, int[] emojiResIds) {
        this.context = context;
        this.emojiResIds = emojiResIds;
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiHolder(LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EmojiHolder holder, int position) {
        holder.emojiView.setImageResource(emojiResIds[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiResIds.length;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final ImageView emojiView;

        EmojiHolder(View itemView) {
            super(itemView);
            emojiView = (ImageView) itemView.findViewById(R.id.iv_emoji);
        }
    }
}
