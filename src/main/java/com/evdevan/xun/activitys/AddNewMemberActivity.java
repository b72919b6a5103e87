/*
 * Shows the screen for adding members to one watch's group, with rows for QR scan, WeChat, SMS,
 * call member and watch friend. onCreate reads the watch id and two counts from the intent and
 * resolves the watch's WatchData. It then calls initView, which sets the texts, click rules and
 * visible sections from that data. initView uses the current user's admin rights and the watch's
 * device config switches. Clicks either open the next screen or close this one. An observer on the
 * "connect" event bus also closes the screen when one of two action names arrives.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;

public class AddNewMemberActivity extends NormalActivity implements View.OnClickListener {

    /**
     * Resolved in onCreate from the watch_id extra and read by both initView and onClick, so it
     * must be assigned before initView runs.
     */
    private WatchData watchData;
    private TextView addMemberDescText;

    private ImageButton titleBackButton;
    private TextView titleText;

    private RelativeLayout scanCodeLayout;

    private RelativeLayout wechatLayout;
    private TextView wechatText;

    private RelativeLayout smsLayout;
    private TextView smsText;

    private RelativeLayout addCallMemberRow;
    private TextView addCallMemberText;

    private TextView addWatchFriendText;

    private View addFriendLayout;
    private View addCallMemberLayout;

    private RelativeLayout addWatchFriendLayout;

    private View coverWechat;
    private View coverSms;
    private View coverAddCallMember;
    private View coverAddWatchFriend;

    private int callMemberCount;
    private int watchFriendCount;
    private String watchId;

    /**
     * Closes the screen when the event name equals one of two action strings; any other event name
     * is ignored and the screen stays open.
     */
    private void handleConnectEvent(ConnectEvent connectEvent){
        String eventName = connectEvent.getEventName();
        if(eventName.equals("com.bralalor.client.action.add.callmember")){
            finish();
        }else if(eventName.equals("com.bralalor.client.action.request.addfriend")){//add friend event
            finish();
        }
    }

    private void initView(){
        titleBackButton = findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.add_new_member);

        addMemberDescText = findViewById(R.id.tv_add_member_desc);
        addMemberDescText.setText(R.string.group_member_info);

        // The description is chosen in priority order: the not-watch switch wins over the
        // video-call switch, and if neither is on, the default text set just above stays. Each
        // check fetches the config again from the same three watch fields.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(),
                watchData.getVerCur(),watchData.getMachSn()).getSwitch_is_not_watch()){
            addMemberDescText.setText(R.string.group_member_info_206);
        } else  if (myApp.getConfigFormDeviceType(watchData.getDeviceType(),
                watchData.getVerCur(),watchData.getMachSn()).getSwitch_video_call()){
            addMemberDescText.setText(R.string.group_member_info_710);
        }

        scanCodeLayout = findViewById(R.id.layout_scan_code);
        scanCodeLayout.setOnClickListener(this);

        wechatLayout = findViewById(R.id.layout_wechat);
        wechatLayout.setOnClickListener(this);
        wechatText = findViewById(R.id.tv_wechat);

        smsLayout = findViewById(R.id.layout_sms);
        smsLayout.setOnClickListener(this);
        smsText = findViewById(R.id.tv_sms);

        addCallMemberRow = findViewById(R.id.layout_add_call_member);
        addCallMemberRow.setOnClickListener(this);
        addCallMemberText = findViewById(R.id.tv_add_call_member);

        addWatchFriendText = findViewById(R.id.tv_add_watch_friend);

        addCallMemberLayout = (LinearLayout) findViewById(R.id.add_call_member_layout);
        addFriendLayout = findViewById(R.id.layout_add_friend);
        addWatchFriendLayout = findViewById(R.id.layout_add_watch_friend);
        addWatchFriendLayout.setOnClickListener(this);

        coverWechat = findViewById(R.id.cover_wechat);
        coverSms = findViewById(R.id.cover_sms);
        coverAddCallMember = findViewById(R.id.cover_add_call_member);
        coverAddWatchFriend = findViewById(R.id.cover_add_watch_friend);

        // 只有管理员可以创建
        if(myApp.getCurUser().isMeAdminByWatch(watchData)){
            wechatText.setText(R.string.wechat_invite_member);
            smsText.setText(R.string.sms_invite_member);
            addCallMemberText.setText(R.string.add_memeber);
            addWatchFriendText.setText(R.string.add_watch_friend);

            coverWechat.setVisibility(View.GONE);
            coverSms.setVisibility(View.GONE);
            coverAddCallMember.setVisibility(View.GONE);
            coverAddWatchFriend.setVisibility(View.GONE);

            wechatLayout.setClickable(true);
            smsLayout.setClickable(true);
            addCallMemberRow.setClickable(true);
            addWatchFriendLayout.setClickable(true);
        }else{
            // Non-admins get a suffix appended to each label, a visible cover over each row, and
            // unclickable rows, so onClick never receives those four rows. The scan-code row is
            // outside both branches and stays clickable for every user.
            wechatText.setText(getString(R.string.wechat_invite_member) + getString(R.string.need_admin_invite));
            smsText.setText(getString(R.string.sms_invite_member) + getString(R.string.need_admin_invite));
            addCallMemberText.setText(getString(R.string.add_memeber) + getString(R.string.need_admin_add));
            addWatchFriendText.setText(getString(R.string.add_watch_friend) + getString(R.string.need_admin_add));

            coverWechat.setVisibility(View.VISIBLE);
            coverSms.setVisibility(View.VISIBLE);
            coverAddCallMember.setVisibility(View.VISIBLE);
            coverAddWatchFriend.setVisibility(View.VISIBLE);

            wechatLayout.setClickable(false);
            smsLayout.setClickable(false);
            addCallMemberRow.setClickable(false);
            addWatchFriendLayout.setClickable(false);
        }

        // The watch-friend section appears only when the watch_friends switch is on.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(),
                watchData.getVerCur(),watchData.getMachSn()).getSwitch_watch_friends()){
            addFriendLayout.setVisibility(View.VISIBLE);
        }else {
            addFriendLayout.setVisibility(View.GONE);
        }
        // The logic here is inverted: the call-member section is hidden when the ban switch is on
        // and shown otherwise.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(),
                watchData.getVerCur(),watchData.getMachSn()).getSwitch_ban_add_only_call_member()){
            addCallMemberLayout.setVisibility(View.GONE);
        }else {
            addCallMemberLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_new_member);

        // initView reads fields from the WatchData looked up with this id, so the id must match a
        // watch of the current user.
        watchId = getIntent().getStringExtra("watch_id");

        // Both counts fall back to 0 when the extras are absent.
        callMemberCount = getIntent().getIntExtra("call_member_count",0);
        watchFriendCount = getIntent().getIntExtra("watch_friend_count",0);

        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);

        initView();

        // The observer is bound to this activity's lifecycle, so it stops delivering events once
        // the activity is destroyed.
        LiveEventBus
                .get("connect",ConnectEvent.class)
                .observe(this, connectEvent -> handleConnectEvent(connectEvent));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by comparing identity with the views stored in initView.
        if(view == scanCodeLayout){
            myApp.getCurUser().queryFamilyByGid(watchData.getFamilyId()).getMemberList().size();
            // Reports stat id 2 before the QR screen opens.
            BaiDuStatCollect.onBaiDuStatHandlerById(this,2);

            Intent intent = new Intent(AddNewMemberActivity.this,DeviceQrActivity.class);
            intent.putExtra("watch_id",watchData.getEid());
            startActivity(intent);
        }else if(view == wechatLayout || view == smsLayout){
            // WeChat and SMS invitations take no action here
        }else if(view == addCallMemberRow){
            // Opens the call-member screen with contactsType 1 and this watch's eid.
            Intent intent = new Intent(this,AddCallMemberActivity.class);
            intent.putExtra("contactsType", 1);
            intent.putExtra("watch_id", watchData.getEid());
            startActivity(intent);
        } else if(view == addWatchFriendLayout){
            // Opens the friend screen without passing any watch id.
            startActivity(new Intent(this,AddNewFriendActivity.class));
        }else  if (view == titleBackButton){
            finish();
        }
    }
}
