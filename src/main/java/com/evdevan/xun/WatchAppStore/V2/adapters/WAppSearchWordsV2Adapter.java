/*
 * Lists search suggestions as WAppInfoSnapShot entries and shows only each app's name. Tapping a
 * row forwards its position and snapshot to an optional listener. The constructor's list is kept
 * by reference, and a null list yields no rows.
 */
package com.evdevan.xun.WatchAppStore.V2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;

import java.util.List;

public class WAppSearchWordsV2Adapter extends RecyclerView.Adapter<WAppSearchWordsV2Adapter.SearchWordViewHolder> {

    private Context context;
    private List words;
    private SearchWordClickListener itemClickListener;

    public WAppSearchWordsV2Adapter(Context context, List permissions) {

        this.context = context;
        // The list passed as permissions is the words list itself, stored without copying.
        this.words = permissions;
    }

    @Override
    public void onBindViewHolder(SearchWordViewHolder holder, int position) {

        // Every element must be a WAppInfoSnapShot, or the cast throws when that row binds.
        WAppInfoSnapShot word = (WAppInfoSnapShot) words.get(position);
        holder.nameView.setText(word.getName());
        final WAppInfoSnapShot snapshot = word;
        // The position captured here is the one at bind time, and it is the value the listener
        // receives later.
        final int p = position;
        // The click target is the layout_item view inside the row rather than itemView, so only
        // taps on that layout reach the listener.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored; it is read at click time, so setting it
                // later still takes effect.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view, p, snapshot);
                }
            }
        });
    }

    @Override
    public SearchWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.search_words_view_v2, parent, false);
        return new SearchWordViewHolder(view);
    }

    @Override
    public int getItemCount() {

        return words == null ? 0 : words.size();
    }

    class SearchWordViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ConstraintLayout itemLayout;

        public SearchWordViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_item);
            nameView = itemView.findViewById(R.id.tv_per_name);
        }
    }

    public void setItemClickListener(SearchWordClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface SearchWordClickListener {
        void onItemClick(View view, int position, WAppInfoSnapShot snapshot);
    }
}
