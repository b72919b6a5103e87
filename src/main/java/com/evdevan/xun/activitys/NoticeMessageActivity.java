/*
 * Shows the stored notice messages of one watch, chosen by the "watch_id" extra, and lets the user
 * send a typed SMS query command to that watch. onCreate and onNewIntent resolve the watch.
 * initViews then binds the views, and setupListeners wires the clicks, the list adapter, the
 * broadcast receiver and the first load. Messages load on a background task that refills the
 * shared messages list, and broadcasts trigger reloads or header refreshes. The send button is
 * disabled while a 30011 request is out and re-enabled by responseListener on the 30012 reply,
 * while onResume and onPause mark this page as open or closed in the app state.
 */
package com.evdevan.xun.activitys;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.welderex.wear.ChatMsgStore;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.MessageAdapter;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.NoticeManage.activitys.SpamMessageActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtils;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class NoticeMessageActivity extends NormalActivity {

    private RecyclerView mMsgListView;
    /**
     * Backing list that the adapter also holds; reloads clear and refill this same instance
     * instead of replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<NoticeMsgData> messages = new ArrayList<NoticeMsgData>();
    private NoticeReceiver receiver;
    private ImageButton back;
    private TextView mNameText;
    private ImageView watchHeadImg;
    private String watch_id;
    private WatchData mWatch;
    private MessageAdapter adapter;
    private BralalorApp app;
    private RelativeLayout no_msg_ly;
    private ImageButton sendSmsBtn;
    private TextView sendSmsTxtView;
    private ImageButton spamButton;
    private ImageView newSpamDot;
    /**
     * Only the latest load may deliver results: loadNoticeMessages cancels any earlier task before
     * starting a new one, and onDestroy cancels it so no result lands after teardown.
     */
    private AsyncTask<String, Void, ArrayList<NoticeMsgData>> queryTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getMyApp();
        setContentView(R.layout.activity_notice_message);
        watch_id = getIntent().getStringExtra("watch_id");
        mWatch = app.getCurUser().queryWatchDataByEid(watch_id);

        // A missing or unknown watch id gives null, and the page closes at once without binding
        // any views or registering the receiver.
        if (mWatch != null) {
            initViews();
            setupListeners();

            // The stats event is recorded only when the device type is known, so its name never
            // contains a null part.
            if(mWatch.getDeviceType() != null) {
                String s = "动态消息" + "_" + mWatch.getDeviceType() + "_NewApp";
                MiStatInterface.recordCountEvent("inputpage", s);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance may now point at another watch, so views and listeners are rebuilt;
        // setupListeners also swaps the receiver and reloads the messages.
        watch_id = intent.getStringExtra("watch_id");
        mWatch = app.getCurUser().queryWatchDataByEid(watch_id);
        if (mWatch != null) {
            initViews();
            setupListeners();
        } else {
            finish();
        }
    }

    /**
     * Each time the page becomes visible, it clears the watch's new-notice flag and cancels the
     * notification tagged with the watch eid and id 42. It also marks the family as open and shows
     * or hides the spam dot from the stored flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // reset new notice message
        app.setHasNewNotice(mWatch.getEid(), false);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mWatch.getEid(), 42);
        app.setNoticeMsgOpenGid(mWatch.getFamilyId(), 100);

        if (app.getHasNewSpamSms(mWatch.getFamilyId())) {
            newSpamDot.setVisibility(View.VISIBLE);
        } else {
            newSpamDot.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the open marker set in onResume, so the pair must stay balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        app.setNoticeMsgOpenGid(null, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver only exists once setupListeners has run, so this check covers the path
        // where onCreate finished early.
        if (receiver != null) {
            receiver.unregister(this);
        }
        if(queryTask!=null){
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    /**
     * Looks up the views the other methods use; for watches whose tool is hidden, it also hides
     * the tool bar, the spam button and the new-spam dot.
     */
    private void initViews() {
        back = (ImageButton) findViewById(R.id.iv_title_back);
        watchHeadImg = (ImageView) findViewById(R.id.iv_watch_head);
        mNameText = (TextView) findViewById(R.id.tv_watch_name);
        mMsgListView = (RecyclerView) findViewById(R.id.other_msg_list_recycler);
        no_msg_ly = (RelativeLayout) findViewById(R.id.no_msg_ly);
        sendSmsBtn=(ImageButton)findViewById( R.id.send_sms_btn );
        sendSmsTxtView=(TextView)findViewById( R.id.send_sms_txt ) ;
        if( mWatch.isToolHidden() ){
            findViewById(R.id.tool).setVisibility( View.GONE );
        }
        spamButton = (ImageButton) findViewById(R.id.iv_spam_sms);
        newSpamDot = (ImageView) findViewById(R.id.iv_new_spam_sms);
        if( mWatch.isToolHidden() ){
            spamButton.setVisibility(View.GONE);
            newSpamDot.setVisibility( View.GONE);
        }
    }

    /**
     * Fills the header, wires the back and spam buttons, attaches the adapter to the messages
     * list, starts a load and registers the receiver. Because onNewIntent calls it again, it first
     * unregisters any earlier receiver so that only one stays registered.
     */
    private void setupListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNameText.setText(getString(R.string.notice_message, mWatch.getNickname()));

        ImageUtils.setHeadImage(watchHeadImg, R.drawable.head_1, app.getHeadDrawable(app.getResources(), mWatch.getHeadPath(), watch_id, R.drawable.small_default_head));
        spamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spam page receives the same watch_id extra this page was opened with.
                Intent spamIntent = new Intent(NoticeMessageActivity.this, SpamMessageActivity.class);
                spamIntent.putExtra("watch_id", watch_id);
                startActivity(spamIntent);
            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMsgListView.setLayoutManager(layoutManager);
        adapter=new MessageAdapter(this,messages);
        mMsgListView.setAdapter(adapter);
        loadNoticeMessages();

        // listen NOTICE message for update UI
        if (receiver != null) {
            receiver.unregister(this);
        }
        receiver = new NoticeReceiver();
        receiver.register(this);

        sendSmsBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                if(mWatch.getDeviceType() != null) {
                    String s = "话费查询" + "_" + "动态消息" + "_" + mWatch.getDeviceType() + "_NewApp";
                    MiStatInterface.recordCountEvent("ButtonClick", s);
                }

                // The prompt is built as HTML so that the hint text renders in grey.
                String str_info="<font color=\"#a3a3a3\">"+getString(R.string.req_telcost_prompt_msg)+"</font>";

                // The last command used for this watch is stored under the watch id plus
                // "sms_number" and prefilled; on first use the value is "101".
                String temp = app.getStringValue(watch_id + "sms_number", "101");
                // After the title, prompt and prefill come the hint text, a cancel callback that
                // does nothing with its label, and then the confirm callback with its label.
                DialogUtil.createInputDialog(NoticeMessageActivity.this, 20, 0, getString(R.string.req_telcost), Html.fromHtml(str_info), temp, "请输入短信查询指令", new DialogUtil.InputCallback() {
                    @Override
                    public void onInput(View mInput, String inputValue) {

                    }
                }, NoticeMessageActivity.this.getText(R.string.cancel).toString(), new DialogUtil.InputCallback() {
                    @Override
                    public void onInput(View mInput, String inputValue) {
                        MiStatInterface.recordCountEvent("ButtonClick", "点击聊天页查询话费");
                        // A null or empty entry only produces a toast; a non-empty entry is saved
                        // as the new default before the request is built and sent.
                        if(inputValue != null && inputValue.length() > 0){
                            app.setStringValue(watch_id + "sms_number", inputValue);
                            sendTelcostCommand(inputValue);
                            // When the request was sent, the button stays disabled until
                            // responseListener handles a 30012 reply.
                            if (app.getNetService() != null) {
                                sendSmsBtn.setBackgroundResource( R.drawable.speak_1);
                                sendSmsBtn.setClickable(false);
                                sendSmsTxtView.setText(getString(R.string.send_sms_command));
                            }
                        }else{
                            ToastUtil.showText(NoticeMessageActivity.this,"查询指令不能为空" );
                        }
                    }
                }, NoticeMessageActivity.this.getText(R.string.confirm).toString()).show();
            }
        });
    }

    /**
     * Builds the 30011 request with sub_action 601 and three simarray entries, each holding its
     * MCCMNC list, its service number under "NO" and the user's text under "SMS". For the input
     * "101", all three entries carry "SMS":"101". The target list holds only this watch's id, and
     * responseListener is set as the callback.
     */
    private void sendTelcostCommand(String sim_info) {
        CommandRequest req = new CommandRequest();
        req.setCallback(responseListener);
        JSONObject pl = new JSONObject();
        String[] tels = { watch_id };

        // one query entry per carrier
        JSONArray simArray=new JSONArray();
        JSONObject plmn1=new JSONObject();
        JSONObject plmn2=new JSONObject();
        JSONObject plmn3=new JSONObject();

        plmn1.put("MCCMNC", "46000,46002,46007");
        plmn1.put("NO", "10086");
        plmn1.put("SMS", sim_info);

        simArray.add(plmn1);

        plmn2.put("MCCMNC", "46001,46006,46009");
        plmn2.put("NO", "10010");
        plmn2.put("SMS", sim_info);
        simArray.add(plmn2);

        plmn3.put("MCCMNC", "46003,46005");
        plmn3.put("NO", "10001");
        plmn3.put("SMS", sim_info);
        simArray.add(plmn3);

        pl.put("sub_action", 601);
        pl.put("simarray", simArray);
        pl.put("sourceType", 0);

        // The sequence value is the timestamp narrowed by Long.intValue, which keeps only its low
        // 32 bits.
        req.setRequest(MessageUtil.createRequest(30011, Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getToken(), null, tels, pl));

        // Without a network service the request is not sent; the confirm callback checks the same
        // condition before disabling the button.
        if (app.getNetService() != null)
            app.getNetService().sendRequest(req);
    }

    /**
     * Replaces the list contents with what the chat store holds for this watch's family id and the
     * current user's eid, querying off the main thread.
     */
    private void loadNoticeMessages() {
        if(queryTask!=null){
            queryTask.cancel(true);
            queryTask = null;
        }
        queryTask = new AsyncTask<String, Void, ArrayList<NoticeMsgData>>() {
            @Override
            protected ArrayList<NoticeMsgData> doInBackground(String ... arg0) {
                return queryMessages( arg0 );
            }

            @Override
            protected void onPostExecute(ArrayList<NoticeMsgData> result) {
                onMessagesLoaded( result );
            }

            protected ArrayList<NoticeMsgData> queryMessages( String ...arg0 ) {
                String watch_id = arg0[0];
                ArrayList<NoticeMsgData>   msgs = new ArrayList<NoticeMsgData>();
                // Runs on the worker thread; the list handed to the store is the one returned to
                // onPostExecute.
                ChatMsgStore.obtain( app.getApplicationContext()).loadAllChatMsgs(mWatch.getFamilyId(), app.getCurUser().getEid(), msgs);
                return msgs;
            }

            // Runs on the main thread, so the adapter and views can be touched here.
            protected void onMessagesLoaded( ArrayList<NoticeMsgData> result ){
                super.onPostExecute( result );
                messages.clear();
                messages.addAll( result );
                adapter.notifyDataSetChanged();
                // Jumps to the last position; with 12 messages, that is index 11.
                mMsgListView.scrollToPosition(adapter.getItemCount() - 1);
                // The empty-state layout is visible exactly when the load returned no messages.
                if (messages.size() == 0) {
                    no_msg_ly.setVisibility(View.VISIBLE);
                } else {
                    no_msg_ly.setVisibility(View.GONE);
                }
            }
        };
        queryTask.execute( mWatch.getEid() );
    }

    /**
     * Handles replies to the query request. Only CID 30012 is acted on, so any other CID leaves
     * the send button unchanged.
     */
    private   ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(JSONObject mRequest, JSONObject mResponse) {
            int cid = (int) mResponse.get("CID");

            // The request's TEID holds the target ids; tels[0] is the queried watch, used below to
            // read its stored state.
            String[] tels = ((JSONArray) mRequest.get("TEID")).toArray(new String[0]);
            JSONObject pl;
            int rc;

            switch (cid) {
                case 30012:
                    pl = (JSONObject)mResponse.get("PL");
                    // rc is first read from PL; when PL is missing, it is read again from the
                    // top-level response.
                    rc = MessageUtil.getRc(pl);
                    if (pl == null) {
                        rc = MessageUtil.getRc( mResponse );
                        // When PL is missing, -201 shows the network toast. -160 picks the toast
                        // by the watch's stored state, with 3 giving the sleep-period text. Any
                        // other negative code except -200 shows the unknown-state toast, while
                        // -200 and non-negative codes show nothing.
                        if (rc == -201) {
                            ToastUtil.show(NoticeMessageActivity.this, getText(R.string.phone_network_error_prompt).toString(), Toast.LENGTH_SHORT);
                        }else if (rc == -160) {
                            if( Integer.valueOf(3).equals(app.getWatchStateMap().get(tels[0])) ){
                                ToastUtil.show(NoticeMessageActivity.this, "手表已进入休眠时段", Toast.LENGTH_SHORT);
                            }else {
                                ToastUtil.show(NoticeMessageActivity.this, getText(R.string.set_error7).toString(), Toast.LENGTH_SHORT);
                            }
                        }else if (rc != -160 && rc < 0 && rc != -200){
                            ToastUtil.show(NoticeMessageActivity.this, getText(R.string.watch_state_unknown).toString(), Toast.LENGTH_SHORT);
                        }

                    } else {
                        // With a PL, 0 and 1 count as success. Negative codes produce a toast, and
                        // for sub_action 601, -1, -2 and -3 each have their own text. Positive
                        // codes other than 1 show nothing.
                        if ((rc != 1)&&(rc != 0)) {
                            if (rc < 0) {
                                if (601 == (int) pl.get("sub_action")) {
                                    String plmn = (String) pl.get("plmn");
                                    // The plmn reported by the device is logged for each failed
                                    // 601 query.
                                    app.writeLog("sms search device plmn: " + plmn);
                                    if (rc == -1) {
                                        ToastUtil.show(NoticeMessageActivity.this, "话费查询请求格式错误", Toast.LENGTH_SHORT);
                                    } else if (rc == -2) {
                                        ToastUtil.show(NoticeMessageActivity.this, "无匹配的PLMN", Toast.LENGTH_SHORT);
                                    } else if (rc == -3) {
                                        ToastUtil.show(NoticeMessageActivity.this, "手表注册网络失败", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.show(NoticeMessageActivity.this, "话费查询请求失败, error:" + rc, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtil.show(NoticeMessageActivity.this, "请求失败，error：" + rc, Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            if (601 == (int) pl.get("sub_action")) {
                                ToastUtil.show(NoticeMessageActivity.this, "话费查询请求发送成功", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    // Runs for every 30012 reply, success or error, and re-enables the button that
                    // the confirm callback disabled.
                    sendSmsBtn.setBackgroundResource(R.drawable.btn_recording_selector);
                    sendSmsBtn.setClickable(true);
                    sendSmsTxtView.setText(getString(R.string.calls_inquiry));
                    break;
            }
        }
    };

    /**
     * While registered, it handles four broadcasts: a new notice reloads the list, device info
     * refreshes the name, a finished head image download refreshes the avatar, and a clear reloads
     * the list. The action strings must match the senders' strings character for character.
     */
    private class NoticeReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bralalor.client.acion.notice.msg");
            filter.addAction("com.bralalor.client.action.receive.get.device.info");
            filter.addAction("com.bralalor.client.action.downlaod.headimg.ok");
            filter.addAction( "com.bralalor.client.action.clear.notice.message" );
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action.equals("com.bralalor.client.acion.notice.msg")) {
                // The empty layout is hidden at once, before the reload finishes, and the
                // new-notice flag is cleared because the page is already showing the messages.
                no_msg_ly.setVisibility(View.GONE);
                mMsgListView.setVisibility(View.VISIBLE);
                // reset new notice message
                app.setHasNewNotice(mWatch.getEid(), false);
                loadNoticeMessages();

            } else if (action.equals("com.bralalor.client.action.receive.get.device.info")) {
                mNameText.setText(getString(R.string.notice_message, mWatch.getNickname()));

            } else if (action.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
                ImageUtils.setHeadImage(watchHeadImg, R.drawable.head_1, app.getHeadDrawable(app.getResources(), mWatch.getHeadPath(), watch_id, R.drawable.small_default_head));
            }else if( action.equals( "com.bralalor.client.action.clear.notice.message" ) ){
                loadNoticeMessages();
            }
        }
    }
}
