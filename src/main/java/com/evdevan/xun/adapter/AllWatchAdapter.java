/*
 * Shows one row per watch from the application's watch list, with a masked head image, the
 * nickname and call, video-call and listen groups whose visibility comes from a per-device
 * configuration looked up for each row. Taps on the call, video-call, listen and find-watch icons
 * go to a MessageActionListener set through setListener, together with the bound watch and its row
 * position. If no listener is set, the taps are ignored. Both the row count and each bind read the
 * application's list at call time, so the adapter holds no copy of its own.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.MessageActionListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;

public class AllWatchAdapter extends RecyclerView.Adapter<AllWatchAdapter.WatchViewHolder> {
    private Context context;
    private BralalorApp app;

    public AllWatchAdapter(Context context, BralalorApp app) {
        this.context = context;
        this.app = app;
    }

    private MessageActionListener getListener() {
        return listener;
    }

    @Override
    public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WatchViewHolder viewHolder;
        viewHolder = new WatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_item, parent, false));
        // The holder is never returned to the recycled pool, so rows that scroll away are dropped
        // and new rows are inflated, rather than reused with leftover visibility or click
        // handlers.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    private MessageActionListener listener;

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    private void showHead(ImageView headView, WatchData watchData) {
        String headPath = watchData.getHeadPath();
        // The watch's eid and a default head resource are passed along with the stored path, and
        // the result is drawn through the head_1 mask.
        Drawable headDrawable = app.getHeadDrawableByFile(context.getResources(), headPath, watchData.getEid(), R.drawable.default_head);
        ImageUtil.setMaskImage(headView, R.drawable.head_1, headDrawable);
    }

    @Override
    public void onBindViewHolder(final WatchViewHolder holder, final int position) {
        final WatchData watchData = app.getWatchList().get(position);
        showHead(holder.headImage, watchData);
        holder.nameText.setText(watchData.getNickname());
        // The same configuration is fetched three times per bind from device type, current version
        // and machine serial; the video-call group shows only when its switch is true.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_video_call() == true){
            holder.videoCallGroup.setVisibility(View.VISIBLE);
        }else {
            holder.videoCallGroup.setVisibility(View.GONE);
        }

        // This check is inverted: the call group shows when the ban-call switch is false and is
        // hidden when it is true.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_ban_call_to_device() ==false){
            holder.callGroup.setVisibility(View.VISIBLE);
        }else {
            holder.callGroup.setVisibility(View.GONE);
        }

        // The listen group shows only when the monitor switch is true; the find-watch group's
        // visibility is left as inflated.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).isSwitch_call_monitor_device() ==true ){
            holder.listenGroup.setVisibility(View.VISIBLE);
        }else {
            holder.listenGroup.setVisibility(View.GONE);
        }
        // Each handler captures the watch and position as they were at bind time, but reads the
        // listener at click time, so a listener set after binding still gets the tap.
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onCall(watchData, position);
                }
            }
        });
        holder.videoCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onVideoCall(watchData, position);
                }
            }
        });
        holder.listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onListen(watchData, position);
                }
            }
        });
        holder.findWatchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onFindWatch(watchData, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This must agree with the list that onBindViewHolder indexes into, because the two reads
        // happen at different times and the list is not copied.
        return app.getWatchList().size();
    }

    class WatchViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;

        TextView nameText;

        ImageView callIcon;
        TextView callText;

        ImageView videoCallIcon;
        TextView videoCallText;

        ImageView listenIcon;
        TextView listenText;

        ImageView findWatchIcon;

        LinearLayout callGroup;
        LinearLayout videoCallGroup;
        LinearLayout listenGroup;
        LinearLayout findWatchGroup;

        /**
         * Views are looked up once per inflated row; the casts require the layout to declare these
         * exact widget types, or construction throws ClassCastException.
         */
        public WatchViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_watch_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_watch_name);

            callIcon = (ImageView) itemView.findViewById(R.id.iv_call);
            callText = (TextView) itemView.findViewById(R.id.tv_call);
            videoCallIcon = (ImageView) itemView.findViewById(R.id.iv_video_call);
            videoCallText = (TextView) itemView.findViewById(R.id.tv_video_call);
            listenIcon = (ImageView) itemView.findViewById(R.id.iv_listen);
            listenText = (TextView) itemView.findViewById(R.id.tv_listen);
            findWatchIcon = (ImageView) itemView.findViewById(R.id.iv_find_watch);

            callGroup = (LinearLayout) itemView.findViewById(R.id.group_call);
            videoCallGroup = (LinearLayout) itemView.findViewById(R.id.group_video_call);
            listenGroup = (LinearLayout) itemView.findViewById(R.id.group_listen);
            findWatchGroup = (LinearLayout) itemView.findViewById(R.id.group_find_watch);
        }
    }
}
