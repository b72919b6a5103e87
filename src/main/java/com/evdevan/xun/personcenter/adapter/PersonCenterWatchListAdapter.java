/*
 * Shows one row per watch in a RecyclerView: a circular head image, the nickname, a detail hint
 * and a QR icon. The list is held by reference, so changes the caller makes show up only after an
 * adapter notify call. Each bind reads the watch at that position and wires two click paths.
 * Tapping the QR icon opens the device QR screen with the watch's eid, and tapping the row opens
 * the device detail screen.
 */
package com.evdevan.xun.personcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welderex.wear.ItemStateStore;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.DeviceDetailActivity;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class PersonCenterWatchListAdapter extends RecyclerView.Adapter<PersonCenterWatchListAdapter.ViewHolder> {

    /**
     * Raw list: onBindViewHolder casts each element to WatchData, so an element of any other type
     * throws ClassCastException at bind time.
     */
    private final ArrayList watchList;
    private final Activity activity;
    private final BralalorApp app;
    private final ItemStateStore helper = new ItemStateStore();

    public PersonCenterWatchListAdapter(Activity activity, ArrayList watchList) {
        this.activity = activity;
        this.watchList = watchList;
        // The activity's Application must be a BralalorApp, or this cast throws.
        this.app = (BralalorApp) activity.getApplication();
    }

    @NonNull
    @Override
    public PersonCenterWatchListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View watchItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.watch_item_person, viewGroup, false);
        return new ViewHolder(watchItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonCenterWatchListAdapter.ViewHolder viewHolder, int position) {
        int layoutPosition = position;
        final WatchData watch = (WatchData) watchList.get(layoutPosition);
        // The app resolves the head drawable from the stored head path and eid, with the round
        // default head resource passed in; Glide then crops the result to a circle.
        Drawable headDrawable = app.getHeadDrawableByFile(activity.getResources(), watch.getHeadPath(), watch.getEid(), R.drawable.default_head_round);
        Glide.with(activity)
                .load(headDrawable)
                .transform(new CircleCrop())
                .into(viewHolder.ivHead);
        viewHolder.tvName.setText(watch.getNickname());
        LogUtil.e("dbg watch.getCellNum() = " + watch.getCellNum());
        LogUtil.e("dbg watch.getHeight() = " + watch.getHeight());
        LogUtil.e("dbg watch.getWeight() = " + watch.getWeight());

        // The hint shows only when the profile is incomplete and the current user is admin of this
        // watch. For example, with a nickname set, height 170 and weight 0, an admin sees the hint
        // and others don't. Every branch sets visibility because a recycled holder keeps the
        // previous row's state.
        if (watch.getNickname() != null && watch.getHeight() != 0 && watch.getWeight() != 0 ) {
            viewHolder.tvDetail.setVisibility(View.GONE);
        } else {
            if (app.getCurUser().isMeAdminByWatch(watch)) {
                viewHolder.tvDetail.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvDetail.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on each bind, so a recycled row captures the current watch
        // instead of the one it showed before.
        viewHolder.ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiDuStatCollect.onBaiDuStatHandlerById(activity, 2);
                Intent intent = new Intent(activity, DeviceQrActivity.class);
                intent.putExtra("watch_id", watch.getEid());
                activity.startActivity(intent);
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiDuStatCollect.onBaiDuStatHandlerById(activity, 1);
                // The detail screen is started with no extras, unlike the QR screen.
                Intent intent = new Intent(activity, DeviceDetailActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return watchList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView ivHead;
        TextView tvName;
        TextView tvDetail;
        ImageView ivQr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            ivHead = itemView.findViewById(R.id.iv_watch_head);
            tvName = itemView.findViewById(R.id.tv_watch_name);
            tvDetail = itemView.findViewById(R.id.tv_watch_detail);
            ivQr = itemView.findViewById(R.id.watch_qr_info);
        }
    }
}
