/*
 * Lists the spam SMS messages stored for one watch, chosen by the "watch_id" extra, and lets the
 * user open them or mark them. onCreate resolves the watch, then builds the tip text, the views
 * and the adapter in that order, and then observes the "connect" event channel. Messages are
 * loaded from ChatMsgStore into the single spamMessages list. The adapter reads that list
 * directly, and the click handlers and the event handler share it. A tap opens SpamSmsActivity
 * with the message as a Parcelable. A long press shows a popup whose actions set status 2 on one
 * message or on all of them, save the change and post a clear event that makes this screen reload
 * its list.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.NoticeActionPopup;
import com.welderex.wear.PrefKeys;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.WatchManagerActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

/**
 * @brief 垃圾短信处理页面
 */
public class SpamMessageActivity extends NormalActivity{

    private ImageButton backButton; // back button.
    private RecyclerView recyclerView;
    private SpamAdapter adapter;
    private TextView spamTipView;
    private String watchId;
    private WatchData watchData;
    private RelativeLayout emptyLayout;
    private NoticeActionPopup popupWindow;
    /**
     * Raw list of NoticeMsgData items. The adapter, the popup handlers and handleConnectEvent all
     * use this same instance, so it is always cleared and refilled in place and never replaced.
     */
    private ArrayList spamMessages = new ArrayList();// spam sms messages

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spam_message);
        watchId = getIntent().getStringExtra("watch_id");
        watchData = getMyApp().getCurUser().queryWatchDataByEid(watchId);
        // Every later setup step dereferences watchData, so without a matching watch the screen
        // closes and onCreate returns before any setup.
        if(watchData == null){
            finish();
            return;
        }
        initTipText();
        // initAdapter uses the RecyclerView that initViews looks up, so initViews must run first;
        // initTipText needs only watchData.
        initViews();
        initAdapter();

        // Observe connect event to update sms list.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event->{handleConnectEvent(event);});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty placeholder is toggled only here, from the list size at resume time;
        // handleConnectEvent refills the list but never touches emptyLayout.
        if(spamMessages.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        getMyApp().setHasNewSpamSms(watchData.getFamilyId(),false);// reset new spam sms flag.
        recyclerView.scrollToPosition(spamMessages.size() - 1);
    }

    /**
     * @brief 初始化提示文本
     */
    private void initTipText(){
        spamTipView = (TextView)findViewById(R.id.tv_spam_sms_notice);
        // The device config is looked up from the watch's device type, current version and machine
        // serial field. It decides whether the tip carries a tappable link to the SMS filter
        // settings or shows the plain older text.
        if(getMyApp().getConfigFormDeviceType(
                watchData.getDeviceType(),
                watchData.getVerCur(),
                watchData.getMachSn()).getSwitch_spam_sms_tips()){
            String str = getString(R.string.spam_sms_info);
            String keyWord = getString(R.string.device_sms_filer);
            SpannableString ss = new SpannableString(str);
            // The span covers the first occurrence of the keyword inside the full tip. For
            // example, a keyword of length 6 found at index 10 gives start 10 and end 16, with end
            // exclusive.
            int start = str.indexOf(keyWord);
            int end = start + keyWord.length();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the watch management screen and passes the SMS filter target page plus
                    // this watch's id.
                    Intent intent_gotoSet = new Intent(SpamMessageActivity.this, WatchManagerActivity.class);
                    intent_gotoSet.putExtra(PrefKeys.EXTRA_TARGET_PAGE, PrefKeys.TARGET_PAGE_SMS_FILTER);
                    intent_gotoSet.putExtra("watch_id", watchId);
                    startActivity(intent_gotoSet);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Calling super first keeps the default link styling such as the underline;
                    // only the text color is then replaced.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.bg_color_orange)); // 设置文字颜色
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge of the range outside the
            // link.
            ss.setSpan(clickableSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spamTipView.setText(ss);
            // A ClickableSpan receives taps only when its TextView uses LinkMovementMethod.
            spamTipView.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            spamTipView.setText(getString(R.string.spam_sms_info_old));
        }
    }
    /**
     * @brief 初始化控件
     */
    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.spam_msg_list_recyclerview);
        emptyLayout = (RelativeLayout)findViewById(R.id.layout_no_spam_msg);
    }
    /**
     * Fills spamMessages from the store for the watch's family and the current user. It then
     * attaches an adapter that renders that list and routes taps and long presses to the listener
     * below.
     */
    private void initAdapter(){
        // load spam messages.
        ChatMsgStore.obtain(getMyApp().getApplicationContext())
                .loadSpamMsgs(watchData.getFamilyId(),
                        getMyApp().getCurUser().getEid(),
                        spamMessages);
        recyclerView.setLayoutManager(new LinearLayoutManager(SpamMessageActivity.this));
        adapter = new SpamAdapter(SpamMessageActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SpamItemListener() {
            @Override
            public void onItemLongClick(int position) {
                // show pop window on long click.
                NoticeMsgData notice = (NoticeMsgData) spamMessages.get(position);
                // The popup gets two click handlers: the first acts on the long-pressed message
                // and the second on every message in the list. The last two arguments are passed
                // as null.
                popupWindow = new NoticeActionPopup(SpamMessageActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Status 2 is set on the in-memory object and then written back through
                        // updateChatMsg2, keyed by family, current user and the message time.
                        notice.setStatus(2);
                        ChatMsgStore.obtain(getApplicationContext()).updateChatMsg2(
                                notice.getFamilyId(),
                                getMyApp().getCurUser().getEid(),
                                notice,
                                notice.getTime());

                        // This post reaches this activity's own "connect" observer, which reloads
                        // spamMessages from the store and refreshes the adapter.
                        LiveEventBus
                                .get("connect")
                                .postOrderly(
                                        new ConnectEvent(
                                                "com.bralalor.client.action.clear.notice.message")
                                );

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Every message in the current list gets the same status change and save
                        // as the single-message action, followed by one clear event.
                        for(NoticeMsgData noticeMsgData :((ArrayList<NoticeMsgData>)spamMessages)){
                            noticeMsgData.setStatus(2);
                            ChatMsgStore.obtain(getApplicationContext()).updateChatMsg2(
                                    noticeMsgData.getFamilyId(),
                                    getMyApp().getCurUser().getEid(),
                                    noticeMsgData,
                                    noticeMsgData.getTime());
                        }

                        LiveEventBus
                                .get("connect")
                                .postOrderly(
                                        new ConnectEvent(
                                                "com.bralalor.client.action.clear.notice.message")
                                );
                    }
                }, null,null);
                // The popup is shown centred over the activity's root layout.
                popupWindow.showAtLocation((View) findViewById(R.id.spam_message_layout), Gravity.CENTER, 0, 0);
            }

            @Override
            public void onItemClick(int position) {
                // The tapped NoticeMsgData is passed as a Parcelable extra under "spam_sms", the
                // key SpamSmsActivity reads.
                Intent spamSms = new Intent(SpamMessageActivity.this, SpamSmsActivity.class);
                spamSms.putExtra("spam_sms", (Parcelable) spamMessages.get(position));
                startActivity(spamSms);
            }
        });
    }

    /**
     * Both handled event names refill spamMessages in place from the store and notify the adapter.
     * Only the new-message event also resets the family's new-spam flag, as onResume does. Any
     * other event name on the channel is ignored.
     */
    private void handleConnectEvent(ConnectEvent event){
        String evt = event.getEventName();
        if(evt.equals("com.bralalor.client.acion.notice.msg")){ // 新的通知信息到来时，更新垃圾短消息列表
            spamMessages.clear();
            ChatMsgStore.obtain(getMyApp().getApplicationContext())
                    .loadSpamMsgs(watchData.getFamilyId(),
                            getMyApp().getCurUser().getEid(),
                            spamMessages
                    );
            adapter.notifyDataSetChanged();
            getMyApp().setHasNewSpamSms(watchData.getFamilyId(),false);
        }else if(event.getEventName().equals("com.bralalor.client.action.clear.notice.message")){
            spamMessages.clear();
            ChatMsgStore.obtain(getMyApp().getApplicationContext())
                    .loadSpamMsgs(watchData.getFamilyId(),
                            getMyApp().getCurUser().getEid(),
                            spamMessages
                    );
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks from SpamAdapter rows; each receives the adapter position captured when the row
     * was bound.
     */
    interface SpamItemListener{
        void onItemLongClick(int position);
        void onItemClick(int position);
    }

    class SpamViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        public SpamViewHolder(View view){
            super(view);
            itemLayout = (RelativeLayout)view.findViewById(R.id.layout_spam_sms);
            titleView = (TextView)view.findViewById(R.id.tv_message_title);
            contentView = (TextView)view.findViewById(R.id.tv_message_content);
            timeView = (TextView)view.findViewById(R.id.tv_message_time);
        }
    }
    /**
     * Reads the enclosing activity's spamMessages directly, so the item count and row contents
     * follow that list. Whoever refills it must call notifyDataSetChanged afterwards.
     */
    class SpamAdapter extends RecyclerView.Adapter{
        private Context context;
        private SpamItemListener onItemClickListener;

        public void setOnItemClickListener(SpamItemListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public SpamAdapter(Context ctx){
            this.context = ctx;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spam_sms_item,parent,false);
            return new SpamViewHolder(view);
        }

        /**
         * Splits the stored content: the title is the text before the first space and the body is
         * everything after the first newline. For example, "Bank 10:20\nYour code" gives title
         * "Bank" and body "Your code". With no newline, indexOf returns -1, so the body is the
         * whole string.
         */
        public void bindItem(SpamViewHolder holder, int position){
            NoticeMsgData item = (NoticeMsgData)spamMessages.get(position);
            String str = item.getContent();
            String title = str.substring(0,str.indexOf(" "));
            String content = str.substring(
                    str.indexOf("\n") + 1);
            holder.titleView.setText(title);
            holder.contentView.setText(content);
            holder.timeView.setText(TimeUtil.getAllMsgTime(
                    getApplicationContext(),
                    item.getTime()));
            // Row listeners are attached only if a listener was registered before binding; the
            // position captured here is the one passed to the callbacks.
            if(onItemClickListener != null){
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position);
                    }
                });
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onItemLongClick(position);
                        // Returning true consumes the long press, so the click listener does
                        // not also run when the finger lifts.
                        return true;
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            return spamMessages.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SpamViewHolder)holder,position);
        }

    }
}
