package com.evdevan.xun.communityTopics.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.utils.CustomSelectDialogUtil;

/**
 * The crop ratios offered on the crop screen, as "width:height"; a tap passes the ratio text to
 * the listener.
 */
public class ClipTypeAdapter extends RecyclerView.Adapter<ClipTypeAdapter.TypeHolder> {

    private static final String[] RATIOS = {"1:1", "3:4", "4:3", "9:16", "16:9"};

    private final Context context;
    private CustomSelectDialogUtil.CustomDialogListener listener;

    public ClipTypeAdapter(Context context) {
        this.context = context;
    }

    public void setOnClipTypeClickListener(CustomSelectDialogUtil.CustomDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        final String ratio = RATIOS[position];
        holder.textView.setText(ratio);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, ratio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TypeHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
