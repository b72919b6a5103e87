/*
 * Binds per-watch homework summaries, each a MessageItemData, into rows showing a head image, an
 * unread badge, a summary text and a time. The constructor sorts the caller's list in place. Each
 * bind reads the unread count, the homework count and the update time from app storage keyed by
 * the watch eid, so a row reflects stored values at bind time rather than fields of the item.
 * Tapping a row opens HomeWorkActivity with the watch eid as "watch_id".
 */
package com.evdevan.xun.homeWork;

import android.content.Context;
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
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MessageItemData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageHomeWorkAdapter extends RecyclerView.Adapter<MessageHomeWorkAdapter.MessageViewHolder> {

    private Context context;
    private BralalorApp app;
    /**
     * The list must be an ArrayList because the constructor casts it for sorting, and its elements
     * must be MessageItemData.
     */
    private List items;

    public MessageHomeWorkAdapter(Context context, List items) {
        this.context = context;
        this.app = (BralalorApp) context.getApplicationContext();
        this.items = items;
        // Sorting reorders the caller's own list, because no copy is taken.
        sortMessages((ArrayList) items);
    }

    /**
     * Items with a larger getTop() come first. For equal top values, times are compared as Strings
     * in descending order, so "b" comes before "a" and, lexicographically, "9" comes before "10".
     * Items with a null time come after those with a time, and two null times compare as equal.
     */
    public static void sortMessages(ArrayList messages) {
        Collections.sort(messages, new Comparator<MessageItemData>() {
            private int compareItems(MessageItemData v0, MessageItemData v1) {
                if (v1.getTop() > v0.getTop()) {
                    return 1;
                }
                if (v1.getTop() < v0.getTop()) {
                    return -1;
                }
                if (v0.getTime() != null && v1.getTime() != null) {
                    return v1.getTime().compareTo(v0.getTime());
                } else if (v0.getTime() == null) {
                    return v1.getTime() != null ? 1 : 0;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(MessageItemData o1, MessageItemData o2) {
                return this.compareItems(o1, o2);
            }

        });
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_all_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        MessageItemData msgData = (MessageItemData) items.get(position);
        // Only type 9 items have their row fields set; the click listener below is attached for
        // every item type.
        if (msgData.getType() == 9) {
            holder.title.setText(context.getString(R.string.home_work_message, msgData.getWatch().getNickname()));
            ImageUtil.setMaskImage(holder.head, R.drawable.head_0, app.getHeadDrawableByFile(context.getResources(), msgData.getWatch().getHeadPath(), msgData.getWatch().getEid(), R.drawable.default_head));
            // With no offline type the disable icon is hidden. Otherwise it shows only when the
            // watch's notice setting for that type is the string "0"; any other value, or null,
            // hides it.
            if (TextUtils.isEmpty(msgData.getOfflineType())) {
                holder.disableIcon.setVisibility(View.GONE);
            } else {
                if ("0".equals(app.getNoticeSetting(msgData.getWatch().getEid()).get(msgData.getOfflineType()))) {
                    holder.disableIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.disableIcon.setVisibility(View.GONE);
                }
            }
            // The badge depends on the stored count. For 1 to 9, e.g. 5, it shows "5" on
            // red_single. For 10 to 99, e.g. 42, it shows "42" on red_double. Above 99, e.g. 150,
            // the text is blanked and red_more is used. For 0 or less, both badge views are
            // hidden.
            int newMsgCount = app.getIntValue("home_work_update_count" + msgData.getWatch().getEid(), 0);
            if (newMsgCount > 0) {
                holder.newMsgCount.setVisibility(View.VISIBLE);
                holder.newMsgBg.setVisibility(View.VISIBLE);
                holder.newMsgCount.setText("" + newMsgCount);
                if (newMsgCount > 99) {
                    holder.newMsgCount.setText("");
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_more);
                } else if (newMsgCount > 9) {
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_double);
                } else {
                    holder.newMsgBg.setBackgroundResource(R.drawable.red_single);
                }
            } else {
                holder.newMsgCount.setVisibility(View.GONE);
                holder.newMsgBg.setVisibility(View.GONE);
            }

            // With a stored homework count above 0, the row shows the received-work text, plus a
            // time if a non-empty update time is stored. Otherwise the time is hidden and the
            // no-homework text is shown.
            int homeWorkCount = app.getIntValue("home_work_count" + msgData.getWatch().getEid(), 0);
            if (homeWorkCount > 0) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(context.getString(R.string.home_work_receive_work_content));
                String updateTime = app.getStringValue("home_work_update_time" + msgData.getWatch().getEid(), "");
                LogUtil.e("list : onBindViewHolder.time  = " + msgData.getWatch().getEid() + "--" + updateTime);
                if (updateTime != null && updateTime.length() > 0) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(TimeUtil.getAllMsgTime(context, updateTime));
                } else {
                    holder.time.setVisibility(View.GONE);
                }
            } else {
                holder.time.setVisibility(View.GONE);
                holder.content.setText(context.getString(R.string.no_home_work_message));
            }

        }

        // The item is looked up at click time through getAdapterPosition, so the listener follows
        // the row if items move after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageItemData msgData = (MessageItemData) items.get(holder.getAdapterPosition());
                Intent intent = new Intent(context, HomeWorkActivity.class);
                intent.putExtra("watch_id", msgData.getWatch().getEid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private ImageView head;
        private TextView newMsgCount;
        private ImageView newMsgBg;
        private TextView title;
        private TextView content;
        private TextView time;
        private ImageView disableIcon;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_message_item);
            head = itemView.findViewById(R.id.iv_message_head);
            newMsgCount = itemView.findViewById(R.id.tv_new_msg_count);
            newMsgBg = itemView.findViewById(R.id.iv_new_msg_bg);
            title = itemView.findViewById(R.id.tv_message_title);
            content = itemView.findViewById(R.id.tv_message_content);
            time = itemView.findViewById(R.id.tv_message_time);
            disableIcon = itemView.findViewById(R.id.iv_notice_disable);
        }
    }
}
