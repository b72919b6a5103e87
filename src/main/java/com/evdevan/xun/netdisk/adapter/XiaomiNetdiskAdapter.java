/*
 * Lays out media items in sections by date. The dates list gives the section keys in order, and
 * itemsByDate maps each key to an ArrayList of MiImage. e reports the section count, d looks up a
 * section's list through its date key to count its items, p writes the header text through
 * TimeUtil, and n loads each thumbnail through ActivityUtils with the current mode and tip view.
 * The footer hooks r and o only reach the empty footer methods, and i returns false for every
 * section. Thumbnail taps report the view, section and position to the listener.
 */
package com.evdevan.xun.netdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ActivityUtils;
import com.welderex.wear.NullChecks;
import com.welderex.wear.OnItemClickListener2;
import com.bralalor.client.R;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.evdevan.xun.netdisk.xiaomi.bean.MiImage;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class XiaomiNetdiskAdapter extends SectionedRecyclerViewAdapter<XiaomiNetdiskAdapter.DateViewHolder, XiaomiNetdiskAdapter.FileItemViewHolder, XiaomiNetdiskAdapter.BaseViewHolder2> {

    private Context context;
    /**
     * Raw list of section keys; each entry is cast to String in p and used as the lookup key into
     * itemsByDate.
     */
    private ArrayList dates;
    /**
     * Every key in dates must map to a non-null list, or d and n throw a NullPointerException when
     * they call size() or get() on it.
     */
    private HashMap itemsByDate;
    /**
     * Only handed on to ActivityUtils.loadThumbnail during each item bind.
     */
    private TextView tipView;
    /**
     * Starts at 0 until setMode is called and is passed unchanged to loadThumbnail.
     */
    private int mode;
    private OnItemClickListener2 itemClickListener;

    public XiaomiNetdiskAdapter(Context context, ArrayList dates, HashMap itemsByDate, TextView tipView) {
        this.context = context;
        this.dates = dates;
        this.itemsByDate = itemsByDate;
        this.tipView = tipView;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected DateViewHolder s(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.netdisk_time_item, parent, false);
        return new DateViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder r(ViewGroup parent, int viewType) {
        // The holder from createFooterViewHolder is discarded, and null is returned.
        createFooterViewHolder(parent, viewType);
        return null;
    }

    @Override
    protected FileItemViewHolder q(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.netdisk_file_item, parent, false);
        return new FileItemViewHolder(itemView);
    }

    @Override
    protected void o(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are never created, so the footer is bound without one
        NullChecks.checkNotNull(holder);
        bindFooterViewHolder(null, position);
    }

    @Override
    protected void p(DateViewHolder holder, int position) {
        // Casts the section's date key to String and lets TimeUtil turn it into display text using
        // the adapter's context.
        holder.dateText.setText(TimeUtil.getDisplayTime(context, (String) dates.get(position)));
    }

    @Override
    protected int e() {
        return dates.size();
    }

    @Override
    protected int d(int section) {
        // Two-step lookup: dates.get(section) gives the key, and itemsByDate gives that key's
        // list. With dates ["d0","d1"], section 1 counts the items under "d1".
        ArrayList sectionItems = (ArrayList) itemsByDate.get(dates.get(section));
        return sectionItems.size();
    }

    @Override
    protected void n(FileItemViewHolder holder, int section, int position) {
        // Uses the same key lookup as d, then position indexes within that section's list, not
        // across the whole adapter.
        MiImage image = (MiImage) ((ArrayList) itemsByDate.get(dates.get(section))).get(position);
        ActivityUtils.loadThumbnail(context, image, holder.thumbnail, R.drawable.netdisk_not_download2, mode, tipView);
        // A fresh listener is attached on every bind so the captured section and position match
        // this binding; it replaces the one left on a recycled view.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, section, position);
                }
            }
        });
        // Every type other than exactly "image" shows the play icon. A null type throws here,
        // because equals is called on it.
        if (!image.getType().equals("image")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon explicitly matters because holders are recycled; otherwise a row
            // bound earlier to a video would keep its icon.
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns null.
     */
    protected BaseViewHolder2 createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void bindFooterViewHolder(BaseViewHolder2 holder, int section) {

    }

    @Override
    protected boolean i(int section) {
        return false;
    }


    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_image_time);
        }
    }

    class FileItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;

        FileItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_file_thumb);
            playIcon = itemView.findViewById(R.id.iv_video_play);
        }
    }

    /**
     * Passes a null item view to the superclass; in this adapter it only fills the footer type
     * parameter.
     */
    abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

        protected BaseViewHolder2() {
            super(null);
        }
    }

    /**
     * The new mode is read only by binds that run after this call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
