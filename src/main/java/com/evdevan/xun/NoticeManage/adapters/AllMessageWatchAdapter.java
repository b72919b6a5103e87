/*
 * Binds each WatchData in the supplied list to a card row with a round head image, the nickname, a
 * colored status label and four action slots. On each bind, onBindViewHolder groups the slot text
 * views, icons and containers into parallel lists. It builds the action titles from the device's
 * config switches, hides the trailing containers that get no title, and fills the rest in order. A
 * tapped icon reads its slot's current label back, and handleAction matches that text against
 * string resources to choose a MessageActionListener callback, so the label text decides what each
 * click does.
 */
package com.evdevan.xun.NoticeManage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welderex.wear.ItemStateStore;
import com.welderex.wear.MessageActionListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.views.WatchHeadIv;

import java.util.ArrayList;
import java.util.List;

public class AllMessageWatchAdapter extends RecyclerView.Adapter<AllMessageWatchAdapter.WatchViewHolder> {
    /**
     * Optional callback set through setListener; while it is null, handleAction ignores every tap.
     */
    private MessageActionListener listener;
    private ItemStateStore stateStore = new ItemStateStore();
    private List textList = new ArrayList<>();
    private List iconList = new ArrayList<>();
    private List groupList = new ArrayList<>();
    private Activity activity;
    /**
     * The caller's list is kept by reference, so getItemCount and binding see later changes to it;
     * the caller must notify the adapter after changing it.
     */
    private ArrayList watchList;
    private BralalorApp app;

    public AllMessageWatchAdapter(Activity activity, ArrayList list) {
        this.activity = activity;
        this.watchList = list;
        // The cast requires the activity's Application to be a BralalorApp, otherwise construction
        // throws ClassCastException.
        app = (BralalorApp) activity.getApplication();
    }


    /**
     * Routes a tap by comparing the slot's label with localized strings in order; the first match
     * fires its callback, and text matching none of them does nothing. Both find_device and
     * find_watch lead to onFindWatch.
     */
    private void handleAction(String textToCheck, WatchData watch, int position) {
        if (listener != null) {
            if (activity.getString(R.string.phonecall).equals(textToCheck)) {
                listener.onCall(watch, position);
            } else if (activity.getString(R.string.videocall).equals(textToCheck)) {
                listener.onVideoCall(watch, position);
            } else if (activity.getString(R.string.listen).equals(textToCheck)) {
                listener.onListen(watch, position);
            } else if (activity.getString(R.string.find_device).equals(textToCheck) || activity.getString(R.string.find_watch).equals(textToCheck)) {//找手表处理
                listener.onFindWatch(watch, position);
            } else if (activity.getString(R.string.take_watch_photo).equals(textToCheck)) {    //拍照处理
                listener.onTakePhoto(watch, position);
            } else if (activity.getString(R.string.message_watch_card_address_book).equals(textToCheck)) {    //通讯录处理
                listener.onAddressBook(watch, position);
            }
        }
    }

    /**
     * Hides the last size minus count views, walking back from the end; with four groups and count
     * 3 only index 3 is hidden, and a count of four or more hides nothing.
     */
    private void hideViews(List groupList, int count) {
        for (int i = 0; i < groupList.size() - count; i++) {
            View v = (View) groupList.get(groupList.size() - 1 - i);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Makes every slot visible again, because a recycled holder may still carry groups hidden by
     * an earlier bind.
     */
    private void showViews(List groupList) {
        for (Object obj : groupList) {
            View v = (View) obj;
            v.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The app resolves the head drawable from the stored path and eid, and default_head_round is
     * passed as the fallback resource; Glide then circle-crops it into the view.
     */
    private void loadHead(WatchHeadIv headIv, WatchData watchData) {
        String head = watchData.getHeadPath();
        Drawable curHead = app.getHeadDrawableByFile(activity.getResources(), head, watchData.getEid(), R.drawable.default_head_round);
        Glide.with(activity)
                .load(curHead)
                .transform(new CircleCrop())
                .into(headIv);
    }

    @Override
    public void onBindViewHolder(WatchViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position parameter to pick
        // the WatchData.
        int pos = holder.getAdapterPosition();
        WatchData watchData = (WatchData) watchList.get(pos);
        List textList = new ArrayList();
        List iconList = new ArrayList();
        List groupList = new ArrayList();
        List titles = new ArrayList();
        List icons = new ArrayList();
        loadHead(holder.headView, watchData);
        holder.nameText.setText(watchData.getNickname());
        // The status prompt comes from PromptUtils; the offline check below works on this text, so
        // it has to run after setText.
        holder.stateText.setText(PromptUtils.getOfflineStatusPrompt(app, watchData.getEid()));
        Integer stateId = app.getmWatchIsOn().get(watchData.getEid());
        // Offline is detected by substring match against three offline strings, and gives white
        // text on the offline background.
        if (holder.stateText.getText().toString().contains(activity.getString(R.string.watch_card_status_offline))
                || holder.stateText.getText().toString().contains(activity.getString(R.string.watch_state_offline))
                || holder.stateText.getText().toString().contains(activity.getString(R.string.watch_state_offline2))) {//离线
            holder.stateText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.stateText.setBackground(activity.getResources().getDrawable(R.drawable.bg_text_operation_time_offline));
        } else {
            // Online watches whose config has the long-battery switch on and whose mWatchIsOn
            // state is 9 get the long-battery text in place of the prompt. The null check guards
            // the unboxing of stateId.
            if (app.getCurWatchConfigData().isSwitch_long_battery() && stateId!=null && stateId==9){
                holder.stateText.setText(R.string.watch_in_long_battery_status);
                holder.stateText.setTextColor(Color.parseColor("#FF8846"));
                holder.stateText.setBackground(activity.getResources().getDrawable(R.drawable.bg_text_operation_time));
            }else {
                holder.stateText.setTextColor(Color.parseColor("#FF8846"));
                holder.stateText.setBackground(activity.getResources().getDrawable(R.drawable.bg_text_operation_time));
            }

        }
        // The three lists are parallel: index i is the same slot (call, video call, listen, find
        // watch) in text, icon and group, so all three lists must keep this order.
        textList.add(holder.callText);
        textList.add(holder.videoCallText);
        textList.add(holder.listenText);
        textList.add(holder.findWatchText);
        iconList.add(holder.callIcon);
        iconList.add(holder.videoCallIcon);
        iconList.add(holder.listenIcon);
        iconList.add(holder.findWatchIcon);
        groupList.add(holder.callGroup);
        groupList.add(holder.videoCallGroup);
        groupList.add(holder.listenGroup);
        groupList.add(holder.findWatchGroup);
        // Showing all groups before hideViews keeps the visible count equal to the title count on
        // recycled holders.
        showViews(groupList);
        holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        holder.cardView.setElevation(0);
        //手表未禁止语音通话
        if (!app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_ban_call_to_device()) {
            titles.add(R.string.phonecall);
            icons.add(R.drawable.btn_call_baby_selector);
        }
        if (app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_video_call()) {
            titles.add(R.string.videocall);
            icons.add(R.drawable.btn_videocall_selector);
        }
        if (app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).isSwitch_call_monitor_device()) {
            titles.add(R.string.listen);
            icons.add(R.drawable.btn_listen_to_selector);
        }
        if (app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_photo()) {
            titles.add(R.string.take_watch_photo);
            icons.add(R.drawable.btn_msg_takephoto_selector);
        }
        // The address book only fills a spare slot. With all four switches on, the four titles are
        // call, video call, listen and photo, and the address book is dropped.
        if (titles.size() < 4) {
            titles.add(R.string.message_watch_card_address_book);
            icons.add(R.drawable.icon_message_address_book);
        }
        // Example: call banned, video on, listen off, photo on gives videocall, take_watch_photo
        // and address book. That is three titles, so the find-watch group is hidden, and the call
        // slot then shows "video call".
        hideViews(groupList, titles.size());
        for (int i = 0; i < titles.size(); i++) {
            ((TextView) textList.get(i)).setText((Integer) titles.get(i));
            ((ImageView) iconList.get(i)).setImageResource((Integer) icons.get(i));
        }
        // Each listener reads the slot's label and the adapter position when the tap happens, not
        // at bind time. In the example above, tapping callIcon therefore triggers onVideoCall.
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(holder.callText.getText().toString(), watchData, holder.getAdapterPosition());
            }
        });
        holder.videoCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(holder.videoCallText.getText().toString(), watchData, holder.getAdapterPosition());
            }
        });
        holder.listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(holder.listenText.getText().toString(), watchData, holder.getAdapterPosition());
            }
        });
        holder.findWatchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(holder.findWatchText.getText().toString(), watchData, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.watch_item, parent, false);
        WatchViewHolder holder = new WatchViewHolder(view);
        return holder;
    }

    /**
     * Looks up every view of watch_item once per holder so binding does no findViewById calls.
     */
    static class WatchViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        WatchHeadIv headView;
        TextView nameText;
        TextView stateText;
        ImageView callIcon;
        TextView callText;
        ImageView videoCallIcon;
        TextView videoCallText;
        ImageView listenIcon;
        TextView listenText;
        ImageView findWatchIcon;
        TextView findWatchText;
        LinearLayout callGroup;
        LinearLayout videoCallGroup;
        LinearLayout listenGroup;
        LinearLayout findWatchGroup;

        public WatchViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.layout_watch_item);
            headView = itemView.findViewById(R.id.iv_watch_head);
            nameText = itemView.findViewById(R.id.tv_watch_name);
            callIcon = itemView.findViewById(R.id.iv_call);
            callText = itemView.findViewById(R.id.tv_call);
            videoCallIcon = itemView.findViewById(R.id.iv_video_call);
            videoCallText = itemView.findViewById(R.id.tv_video_call);
            listenIcon = itemView.findViewById(R.id.iv_listen);
            listenText = itemView.findViewById(R.id.tv_listen);
            findWatchIcon = itemView.findViewById(R.id.iv_find_watch);
            findWatchText = itemView.findViewById(R.id.tv_find_watch);
            stateText = itemView.findViewById(R.id.tv_watch_state);
            callGroup = itemView.findViewById(R.id.group_call);
            videoCallGroup = itemView.findViewById(R.id.group_video_call);
            listenGroup = itemView.findViewById(R.id.group_listen);
            findWatchGroup = itemView.findViewById(R.id.group_find_watch);
        }
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return watchList.size();
    }
}
