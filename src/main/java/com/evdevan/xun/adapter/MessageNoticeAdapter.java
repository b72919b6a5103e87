package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.activitys.NoticeTypeActivity;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.List;

/**
 * Shows one row per watch notice entry. The list must hold MessageItemData objects, and a null
 * list counts as empty.
 */
public class MessageNoticeAdapter extends RecyclerView.Adapter<MessageNoticeAdapter.MessageItemHolder> {
    private Activity activity;
    private List items;
    private BralalorApp app;

    public MessageNoticeAdapter(Activity activity, List items) {
        this.activity = activity;
        // The application context is cast to BralalorApp, so this adapter only works in an app
        // whose Application is BralalorApp.
        this.app = (BralalorApp) activity.getApplicationContext();
        this.items = items;
    }

    static class MessageItemHolder extends RecyclerView.ViewHolder{
        private View itemLayout;
        private ImageView headImage;
        private TextView newMsgCountText;
        private ImageView newMsgBg;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private ImageView disableIcon;

        public MessageItemHolder(final View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layout_message_item);
            headImage = view.findViewById(R.id.iv_message_head);
            newMsgCountText = view.findViewById(R.id.tv_new_msg_count);
            newMsgBg = view.findViewById(R.id.iv_new_msg_bg);
            titleText = view.findViewById(R.id.tv_message_title);
            contentText = view.findViewById(R.id.tv_message_content);
            timeText = view.findViewById(R.id.tv_message_time);
            disableIcon = view.findViewById(R.id.iv_notice_disable);
        }
    }

    @NonNull
    @Override
    public MessageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_notice_item_ly, parent, false);
        final MessageItemHolder messageItemHolder = new MessageItemHolder(view);

        return messageItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageItemHolder holder, int position) {
        final MessageItemData itemData = (MessageItemData) items.get(position);

        // Only type 2 items are filled in. For any other type, the holder's title, head, badge,
        // content and time views are left as they are.
        if(itemData.getType() == 2){
            holder.titleText.setText(activity.getString(R.string.notice_message, itemData.getWatch().getNickname()));
            ImageUtil.setMaskImage(holder.headImage, R.drawable.head_0_corner,
                    app.getHeadDrawableByFile(activity.getResources(), itemData.getWatch().getHeadPath(), itemData.getWatch().getEid(), R.drawable.default_head));

            // 如果是离线消息 且禁用telegram
            if (TextUtils.isEmpty(itemData.getOfflineType())){
                // With no offline type set, there is no disable icon to show.
                holder.disableIcon.setVisibility(View.GONE);
            } else if ("0".equals(app.getNoticeSetting(itemData.getWatch().getEid()).get(itemData.getOfflineType()))){
                holder.disableIcon.setVisibility(View.VISIBLE);
            } else {
                holder.disableIcon.setVisibility(View.GONE);
            }

            boolean hasNewMsg = app.getHasNewNoticeMsg(itemData.getWatch().getFamilyId());
            int newMsgCount = app.getNewNoticeMsgCount(itemData.getWatch().getFamilyId());
            if(hasNewMsg){
                holder.newMsgCountText.setVisibility(View.VISIBLE);
                holder.newMsgBg.setVisibility(View.VISIBLE);
                // Badge text and background follow the count. For example, 7 shows "7" on
                // red_single, 42 shows "42" on red_double, and 150 blanks the text and shows
                // red_more.
                holder.newMsgCountText.setText("" + newMsgCount);
                if(newMsgCount > 99){
                    holder.newMsgCountText.setText("");
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_more);
                }else if(newMsgCount > 9){
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_double);
                }else{
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_single);
                }
            }else{
                holder.newMsgCountText.setVisibility(View.GONE);
                holder.newMsgBg.setVisibility(View.GONE);
            }
            // The time is shown only alongside content. Null content hides both.
            if(itemData.getContent() != null){
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(itemData.getContent());
                if(itemData.getTime() != null){
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(TimeUtil.getAllMsgTime(activity, itemData.getTime()));
                }else{
                    holder.timeText.setVisibility(View.GONE);
                }
            }else{
                holder.contentText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because the holder may have moved or
                // been rebound since binding. -1 means it has no position.
                if (holder.getAdapterPosition() != -1 && holder.getAdapterPosition() < items.size()){
                    MessageItemData itemData1 = (MessageItemData) items.get(holder.getAdapterPosition());
                    if (itemData1.getWatch() != null) {
                        // For a watch in the migrate list, the migrate flow runs instead of the
                        // notice page. On confirm, it posts an unbind event for that watch's EID
                        // on the "connect" bus and closes the activity.
                        if (BralalorEvdevanMigrate.isDeviceInMigrateList(app, itemData1.getWatch().getEid())) {
                            BralalorEvdevanMigrate.handleProcessByBralalorEvdeVanMigrate(app, activity, new BralalorEvdevanMigrate.OnConfirmClick() {
                                @Override
                                public void onConfirm() {
                                    LogUtil.e("MessageNoticeAdapter  EvdeVanMigrate");
                                    ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.unbind.watch");
                                    connectEvent.putExtra("EID", itemData1.getWatch().getEid());
                                    LiveEventBus.get("connect").postOrderly(connectEvent);
                                    activity.finish();
                                }
                            });
                            // Returning here keeps the notice page from also opening.
                            return;
                        }
                    }
                    // Opens the notice type screen for this watch with notice_type 100.
                    Intent intent = new Intent(activity, NoticeTypeActivity.class);
                    intent.putExtra("watch_id", itemData1.getWatch().getEid());
                    intent.putExtra("notice_type", 100);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
