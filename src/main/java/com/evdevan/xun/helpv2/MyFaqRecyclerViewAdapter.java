/*
 * Shows FAQ entries as rows in a RecyclerView, one row per FaqRepository.FaqItem in the list given
 * to the constructor. Each row shows the item's content text and a divider line, and the divider
 * is hidden on the last row. Tapping a row passes that row's content to
 * CommonUtil.gotoMiAiService, using the stored context cast to Activity.
 */
package com.evdevan.xun.helpv2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.FaqRepository;
import com.bralalor.client.R;
import com.evdevan.xun.utils.CommonUtil;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link FaqRepository.FaqItem}.
 */
public class MyFaqRecyclerViewAdapter extends RecyclerView.Adapter<MyFaqRecyclerViewAdapter.ViewHolder> {

    /**
     * Raw list: every element must be a FaqRepository.FaqItem, or the casts in onBindViewHolder
     * throw ClassCastException. A null list shows zero rows.
     */
    private final List faqItems;
    private Context context;
    /**
     * The context must be an Activity, because the row click listener casts it to one.
     */
    public MyFaqRecyclerViewAdapter(Context context, List items) {
        this.context = context;
        faqItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound item is stored on the holder so the click listener reads whatever item the
        // recycled holder shows now, not the item it showed when the listener was made.
        holder.item = (FaqRepository.FaqItem) faqItems.get(position);
        String content = ((FaqRepository.FaqItem) faqItems.get(position)).content;
        holder.contentText.setText(content);
        // Recycled holders keep their old visibility, so both branches are needed. For 4 items,
        // only position 3 hides its divider. INVISIBLE keeps the divider's space, so the last row
        // keeps the same height.
        if(position == getItemCount() - 1){
            holder.divideLine.setVisibility(View.INVISIBLE);
        }else{
            holder.divideLine.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoMiAiService((Activity) context,holder.item.content);
            }
        });

    }

    @Override
    public int getItemCount() {
        return faqItems != null ? faqItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView contentText;
        public final ImageView divideLine;
        public FaqRepository.FaqItem item;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            contentText = (TextView) view.findViewById(R.id.content);
            divideLine = (ImageView) view.findViewById(R.id.divide_line);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }
}
