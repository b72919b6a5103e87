/*
 * Shows one category of a watch's notice messages. The intent's notice type selects a stored
 * message type, and messages of that type are loaded off the main thread for the watch's family
 * group. The loaded list is then filtered by the per-watch category switches and pushed into the
 * list the adapter shares. The first load in onCreate waits for the cloud authorisation check,
 * which can hide short-SMS messages. A bottom dialog sends an SMS command for the watch to relay
 * to its operator, and responseCallback turns the cloud reply into a toast.
 */
package com.evdevan.xun.NoticeManage.activitys;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.adapters.MsgListAdapter;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 消息页面，展开具体的某一个类型的消息
 */
public class NoticeTypeActivity extends NormalActivity {

    private View titleBackgroundView;
    private ImageButton backButton;
    private TextView watchNameText;

    private RecyclerView msgListRecycler;
    private Group noNoticeGroup;
    private MsgListAdapter claAdp;
    /**
     * Owned by the adapter as well as this activity, so it is final and reloads clear and refill
     * it in place instead of replacing it.
     */
    private final ArrayList<NoticeMsgData> mNoticeMsgData = new ArrayList<>();

    private ImageButton noticeSetButton;
    private ImageButton sendSmsButton;
    private ImageButton spamSmsButton;
    private ImageView newSpamSmsIcon;

    private String watchId;
    private WatchData watchData;
    /**
     * Read from the "notice_type" extra, defaulting to 100 when absent; it also picks the
     * notification id cancelled in onResume and the new-message flag cleared there.
     */
    private int noticeType;
    /**
     * Stored message type passed to ChatMsgStore when loading; it is set by resolveNoticeType,
     * which must run before any reloadMsgList.
     */
    private int msgType;
    private String msgTitle;

    /**
     * Category switches used by filterByTypeSwitches; each defaults to true, so a category is
     * shown unless its setting was stored as false.
     */
    private boolean showFriendCircleMsg;
    private boolean showLocationMsg;
    private boolean showBatteryMsg;
    private boolean showStepsMsg;
    private boolean showFamilyMemberMsg;
    private boolean showShortSmsMsg;
    private boolean showDownloadSmsMsg;
    private boolean showSystemMsg;
    private boolean showScheduleMsg;
    private boolean showCollisionMsg;

    /**
     * The single in-flight load, kept so that a newer reload or onDestroy can cancel it before its
     * result reaches the views.
     */
    private AsyncTask loadTask;

    /**
     * Each key is the watch eid followed by a category name, so settings are per watch; watchData
     * must already be non-null here.
     */
    private void loadMessageSwitches() {
        showFriendCircleMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_FRIEND_CIRCLE",true);
        showLocationMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_LOCATION",true);
        showBatteryMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_BATTERY",true);
        showStepsMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_STEPS",true);
        showFamilyMemberMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_FAMILY_MEMBER",true);
        showShortSmsMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_SHORT_SMS",true);
        showDownloadSmsMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_DOWNLOAD_SMS",true);
        showSystemMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_SYSTEM",true);
        showScheduleMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_SCHEDULE",true);
        showCollisionMsg = getMyApp().getBoolValue(watchData.getEid() + "MESSAGE_TYPE_COLLISION",true);
    }

    /**
     * Binds the views, wires the buttons and attaches the adapter to the shared list; it reads
     * watchData and noticeType, so both must be set before it runs.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBackgroundView = findViewById(R.id.iv_title_background);
        watchNameText = findViewById(R.id.tv_watch_name);
        watchNameText.setText(getString(R.string.notice_watch_notice,watchData.getNickname()));
        msgListRecycler = findViewById(R.id.other_msg_list_recycler);
        int space = getResources().getDimensionPixelOffset(R.dimen.message_notice_list_item_space);
        // initViews also runs from onNewIntent, so the spacing decoration is added only once to
        // avoid stacking the offsets.
        if (msgListRecycler.getItemDecorationCount() == 0) {
            msgListRecycler.addItemDecoration(new SpaceItemDecoration(space));
        }
        LinearLayoutManager claLay = new LinearLayoutManager(this);
        msgListRecycler.setLayoutManager(claLay);
        claAdp = new MsgListAdapter(this, mNoticeMsgData);
        msgListRecycler.setAdapter(claAdp);
        noNoticeGroup = findViewById(R.id.group_no_notice);
        sendSmsButton = findViewById(R.id.send_sms_btn);
        spamSmsButton = findViewById(R.id.iv_spam_sms);
        newSpamSmsIcon = findViewById(R.id.iv_new_spam_sms);
        // The SMS command button is hidden outright when the device config bans phone-bill queries
        // or the device is a 102 model.
        if (this.getMyApp().getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),
                watchData.getMachSn()).getSwitch_ban_phone_bill() || watchData.isDevice102()) {
            findViewById(R.id.send_sms_btn).setVisibility(View.GONE);
        } else {
            // Otherwise the button stays only on the SMS page (type 8) or the default page (type
            // 100).
            if (noticeType != 8 && noticeType != 100) {
                findViewById(R.id.send_sms_btn).setVisibility(View.GONE);
            }
        }

        noticeSetButton = findViewById(R.id.iv_notice_setting);
        // Opens the message settings for this watch; changes there take effect only when
        // loadMessageSwitches runs again.
        noticeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeTypeActivity.this, NoticeManagerActivity.class);
                intent.putExtra("watch_id", watchId);
                startActivity(intent);
            }
        });
        /**
         * 发送短信指令给运营商
         */
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog takes character input up to 16 characters; its other arguments are
                // passed as the dialog's constructor expects.
                BottomEditDialog  bottomEditDialog = new BottomEditDialog(NoticeTypeActivity.this,
                                                    getText(R.string.req_telcost).toString(),
                                                    BottomEditDialog.TYPE.TYPE_CHAR,
                                                    getString(R.string.input_sms_command_hint),
                                                    getDrawable(R.drawable.edit_close),
                                                    true, false,
                                                    16, getString(R.string.confirm),
                                                    getString(R.string.cancel),
                                                    getString(R.string.req_telcost_prompt_msg), false);
                // The trimmed text is saved per watch so the next dialog starts with it, then
                // sent; empty input only shows a toast, and the dialog closes either way.
                bottomEditDialog.setConfirmCallback((String edStr) -> {
                    // Confirm button event
                    String value = edStr.trim();
                    if (value != null && value.length() > 0) {
                        getMyApp().setValue(watchId + "sms_number", value);
                        searchPlmnBySms(value);
                        ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.send_sms_command));
                    } else {
                        ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.command_cannot_be_null));
                    }

                    bottomEditDialog.dismiss();
                    return null;
                });
                // The right-hand image clears the input and hides itself.
                bottomEditDialog.setRightImgCallback(() -> {
                    bottomEditDialog.setEditText("");
                    bottomEditDialog.setCloseVisibility(false);
                    return null;
                });

                // Prefills the last command saved for this watch, or "101" when none has been
                // saved.
                String smsNumber = getMyApp().getStringValue(watchId + "sms_number", "101");
                bottomEditDialog.setEditText(smsNumber);
                bottomEditDialog.show();
            }
        });

        /**
         * 查看骚扰信息
         */
        spamSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeTypeActivity.this, SpamMessageActivity.class);
                intent.putExtra("watch_id", watchId);
                startActivity(intent);
            }
        });
    }

    // maps the notice type from the intent to the stored message type and the page title
    private void resolveNoticeType() {
        // Several notice types can share one message type; for example types 5, 27 and 28 all load
        // message type 4, and the default type 100 falls through to message type 0.
        switch (noticeType) {
            case 5:
            case 27:
            case 28: {
                msgType = 4;
                msgTitle = getString(R.string.battery_message,watchData.getNickname());
                break;
            }
            case 4: {
                msgType = 3;
                msgTitle = getString(R.string.location_message,watchData.getNickname());
                break;
            }
            case 6: {
                msgType = 5;
                msgTitle = getString(R.string.steps_message,watchData.getNickname());
                break;
            }
            case 7: {
                msgType = 1;
                msgTitle = getString(R.string.family_member_message,watchData.getNickname());
                break;
            }
            case 8: {
                msgType = 7;
                msgTitle = getString(R.string.sms_message,watchData.getNickname());
                break;
            }
            case 9: {
                msgType = 8;
                msgTitle = getString(R.string.download_message,watchData.getNickname());
                break;
            }
            case 11: {
                msgType = 19;
                msgTitle = getString(R.string.schedule_message, watchData.getNickname());
                break;
            }
            case 12: {
                msgType = 20;
                msgTitle = getString(R.string.collision_message, watchData.getNickname());
                break;
            }
            default: {
                msgType = 0;
                msgTitle = getString(R.string.notice_message,watchData.getNickname());
                break;
            }
        }
    }

    // send sms to telecom operator(移动/联通/电信）, wakeup watch to search plmn
    private void searchPlmnBySms(String sms) {
        // Builds one end-to-end request aimed at this watch with three SIM entries, each pairing a
        // list of network codes with a service number and the same command text; the reply is
        // handled by responseCallback.
        MyMsgData reqData = new MyMsgData();
        reqData.setCallback(responseCallback);
        JSONObject jsSub = new JSONObject();
        String[] to = new String[1];
        to[0] = watchId;

        // Each entry carries the same text, so whichever network code the watch's SIM matches, the
        // same command is sent.
        JSONArray simarray = new JSONArray();
        JSONObject cmccSim = new JSONObject(); //mobile
        JSONObject cuccSim = new JSONObject(); //unicom
        JSONObject cticSim = new JSONObject(); //telecom

        cmccSim.put("MCCMNC","46000,46002,46007");
        cmccSim.put("NO", "10086");
        cmccSim.put("SMS", sms);
        simarray.add(cmccSim);

        cuccSim.put("MCCMNC","46001,46006,46009");
        cuccSim.put("NO", "10010");
        cuccSim.put("SMS", sms);
        simarray.add(cuccSim);

        cticSim.put("MCCMNC","46003,46005,46011");
        cticSim.put("NO", "10001");
        cticSim.put("SMS", sms);
        simarray.add(cticSim);
        jsSub.put("sub_action", 601);
        jsSub.put("simarray", simarray);
        jsSub.put("sourceType", 0);

        // The sub_action 601 set above is the value responseCallback checks in the reply payload.
        reqData.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011, TimeUtil.generateMsgSN(), getMyApp().getToken(), null, to, jsSub));
        // With no network service the request is silently dropped, so no toast reports the
        // failure.
        if(getMyApp().getNetService()!= null)
            getMyApp().getNetService().sendMsgData(reqData);
    }

    /**
     * Re-reads the category switches before loading, so settings changed elsewhere apply and any
     * short-SMS override from the auth check is reset to the stored value.
     */
    private void initData() {
        LinearLayoutManager claLay = new LinearLayoutManager(this);
        claLay.setOrientation(LinearLayoutManager.VERTICAL);
        msgListRecycler.setLayoutManager(claLay);
        loadMessageSwitches();
        reloadMsgList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the watch and notice type from the intent, then finishes at once if the watch is not
     * found for the current user. resolveNoticeType and loadMessageSwitches run before any load
     * because reloadMsgList uses msgType and the switches. The first list load waits for the cloud
     * authorisation result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_type);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.schedule_edit_no_select));
        watchId = getIntent().getStringExtra("watch_id");
        watchData = getMyApp().getCurUser().queryWatchDataByEid(watchId);
        noticeType = getIntent().getIntExtra("notice_type",100);
        if (watchData == null) {
            finish();
            return;
        }

        resolveNoticeType();
        initViews();
        loadMessageSwitches();
        // The observer is bound to this activity's lifecycle, so connect events stop arriving once
        // it is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> handleConnectEvent(event));
        PersonalAuth.getAuthResultFromCloud(watchId, "msg", getMyApp(), new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int resultCode, String resultMessage) {
                // When message access is not authorised, only an admin is asked to grant it;
                // everyone else just gets a notice.
                if (!PersonalAuth.isMsgeAuthorised(getMyApp(), watchId)) {
                    if (getMyApp().isMeAdmin(watchData)) {
                        PersonalAuth.showMsgAuthorisedDialog(NoticeTypeActivity.this, getMyApp(), getMyApp().getCurUser().getEid(), watchId,
                                new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int selWhich) {
                                        // Choice 1 keeps short-SMS messages; any other choice
                                        // hides them for this page by turning off the switch
                                        // before reloading.
                                        if (selWhich == 1) {
                                            reloadMsgList();
                                        } else {
                                            // This override lasts only until loadMessageSwitches
                                            // runs again, for example through onNewIntent.
                                            showShortSmsMsg = false;
                                            reloadMsgList();
                                            LogUtil.e("NoticeTypeActivity auth deny.");
                                        }
                                    }
                                });
                    } else {
                        // A non-admin cannot authorise, so short-SMS messages are hidden for this
                        // page straight away.
                        PersonalAuth.showMsgAuthorisedNotAdminDialog(NoticeTypeActivity.this, getMyApp());
                        showShortSmsMsg = false;
                        reloadMsgList();
                    }
                } else {
                    reloadMsgList();
                }
            }
        });
    }

    /**
     * Cancels a pending load so that its result is not applied to the views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Reuses this instance for another watch; noticeType and msgType stay as they were, and only
     * the watch, views and list are refreshed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        watchId = intent.getStringExtra("watch_id");
        watchData = getMyApp().getCurUser().queryWatchDataByEid(watchId);
        if (watchData == null) {
            finish();
            return;
        }

        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the open-page marker that onResume sets, keeping the notice type.
        getMyApp().setNoticeMsgOpenGid(null,noticeType);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the page marks this type as read for the family and broadcasts an update so
        // other screens can refresh their badges.
        getMyApp().setHasNewNoticeMsg(watchData.getFamilyId(),noticeType,false);
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.update.new.message.notice"));
        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is tagged with the family id and numbered noticeType plus 42, so, for
        // example, type 8 cancels notification 50.
        notificationManager.cancel(watchData.getFamilyId(), noticeType+42);
        getMyApp().setNoticeMsgOpenGid(watchData.getFamilyId(),noticeType);
        // The new-spam marker appears only on the SMS page (type 8) when the family has unseen
        // spam SMS.
        if (getMyApp().getHasNewSpamSms(watchData.getFamilyId())&& noticeType == 8){
            newSpamSmsIcon.setVisibility(View.VISIBLE);
        }else {
            newSpamSmsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only the listed action names do anything; any other event is ignored apart from the log
     * line.
     */
    private void handleConnectEvent(ConnectEvent anEvent) {
        String action = anEvent.getEventName();
        LogUtil.e("NoticeTypeActivity MsgReceiver action=" + action);
        // A new notice message arrived, so the list is shown, the new flag is cleared again and
        // the list is reloaded.
        if (action.equals("com.bralalor.client.acion.notice.msg")) {
            noNoticeGroup.setVisibility(View.GONE);
            msgListRecycler.setVisibility(View.VISIBLE);
            getMyApp().setHasNewNoticeMsg(watchData.getFamilyId(),noticeType,false);
            reloadMsgList();
        } else if (action.equals("com.bralalor.client.action.receive.get.device.info")) {
            // Device info changed, so the message type and title are recomputed from the current
            // watchData.
            resolveNoticeType();
        } else if (action.equals("com.bralalor.client.action.downlaod.headimg.ok")) {
            // nothing to do for head image downloads
        } else if (action.equals("com.bralalor.client.action.clear.notice.message")) {
            reloadMsgList();
            LogUtil.e("NoticeTypeActivity ACTION_CLEAR_NOTICE_MESSAGE  getNoticeMsgFromDB() ");
        }
    }

    // removes messages whose type is switched off in the message settings
    private ArrayList<NoticeMsgData> filterByTypeSwitches(ArrayList<NoticeMsgData> orgList) {
        // Walks from the end so that removing an item never shifts an index not yet visited. Types
        // with no case here, such as 0, are always kept. The list passed in is changed and then
        // returned.
        for(int i =orgList.size()-1; i >= 0;i--) {
            // For example, type 22 is removed only when showBatteryMsg is false, and type 30 only
            // when showSystemMsg is false.
            switch (((NoticeMsgData)orgList.get(i)).getType()) {
                case 1: {
                    if (!showFamilyMemberMsg) orgList.remove(i);
                    break;
                }
                case 2:
                case 3:
                case 13:
                case 23:
                case 25: {
                    if (!showLocationMsg) orgList.remove(i);
                    break;
                }
                case 4:
                case 22:
                case 27:
                case 28: {
                    if (!showBatteryMsg) orgList.remove(i);
                    break;
                }
                case 5:
                case 9:
                case 17: {
                    if (!showStepsMsg) orgList.remove(i);
                    break;
                }
                case 6:
                case 11:
                case 12:
                case 15:
                case 18:
                case 21:
                case 24:
                case 26:
                case 30:
                case 32: {
                    if (!showSystemMsg) orgList.remove(i);
                    break;
                }
                case 7: {
                    if (!showShortSmsMsg) orgList.remove(i);
                    break;
                }
                case 8:
                case 10:
                case 14:
                case 16:
                case 29: {
                    if (!showDownloadSmsMsg) orgList.remove(i);
                    break;
                }
                case 19: {
                    if (!showScheduleMsg) orgList.remove(i);
                    break;
                }
                case 20: {
                    if (!showCollisionMsg) orgList.remove(i);
                    break;
                }
            }
        }
        return orgList;
    }

    /**
     * Loads the stored messages of msgType for the watch's family id on a worker thread, then
     * filters and shows them on the main thread. Starting a new load cancels the previous one, so
     * a cancelled load does not deliver its result.
     */
    private void reloadMsgList() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AsyncTask<String, Void, ArrayList<NoticeMsgData>>() {
            @Override
            protected ArrayList<NoticeMsgData> doInBackground(String... params) {
                // The family id is passed to execute below and arrives as the only parameter.
                String gid = params[0];
                ArrayList<NoticeMsgData> cacheList = new ArrayList<NoticeMsgData>();
                ChatMsgStore.obtain(getMyApp().getApplicationContext()).loadChatMsgsByType(
                        gid, getMyApp().getCurUser().getEid(), cacheList, msgType);
                return cacheList;
            }

            @Override
            protected void onPostExecute(ArrayList<NoticeMsgData> aList) {
                super.onPostExecute(aList);
                // Filtering runs on the main thread because it reads the switch fields that the
                // auth callback changes.
                ArrayList<NoticeMsgData> cacheList = filterByTypeSwitches(aList);
                mNoticeMsgData.clear();
                mNoticeMsgData.addAll(cacheList);
                claAdp.notifyDataSetChanged();
                // Scrolls to the last item; with an empty list the position is -1.
                msgListRecycler.scrollToPosition(claAdp.getItemCount() - 1);
                // The empty-state group is shown only when no message survives the filter.
                if (mNoticeMsgData.size() == 0) {
                    noNoticeGroup.setVisibility(View.VISIBLE);
                } else {
                    noNoticeGroup.setVisibility(View.GONE);
                }
            }
        }.execute(watchData.getFamilyId());
    }

    /**
     * Only replies with CID 30012 are handled. A reply without a payload reports the top-level
     * error code and stops. With a payload, codes 0 and 1 mean success and negative codes are
     * mapped to messages. Positive codes other than 1 show nothing.
     */
    private final CloudCallback responseCallback = new CloudCallback() {
        @Override
        public void doCallBack(JSONObject jsReq, JSONObject jsRsp) {
            final int cid = (int) jsRsp.get("CID");
            String[] to = (String[]) jsReq.get("TEID");

            switch (cid) {
                case 30012: {
                    JSONObject jsPL = (JSONObject) jsRsp.get("PL");
                    int rc = CloudBridgeUtil.getCloudMsgRC(jsPL);
                    // With no payload the code is read from the whole reply; -201, -160 and any
                    // other negative code except -200 each show a different toast.
                    if (jsPL == null) {
                        rc = CloudBridgeUtil.getCloudMsgRC(jsRsp);
                        if (rc == -201)
                            ToastUtil2.showToast(NoticeTypeActivity.this, getText(R.string.network_err).toString());
                        else if (rc == -160) {
                            ToastUtil2.showToast(NoticeTypeActivity.this, PromptUtils.getOfflinePrompt1(getMyApp(), NoticeTypeActivity.this.watchId));
                        } else if ((rc < 0) && (rc != -200))
                            ToastUtil2.showToast(NoticeTypeActivity.this, getText(R.string.watch_state_unknown).toString());
                        return;
                    }
                    // Both 0 and 1 count as success, but a toast appears only for the SMS command
                    // sub_action 601.
                    if ((rc == 1) || (rc == 0)) {
                        int subAction = (int) jsPL.get("sub_action");
                        if (601 == subAction) {
                            ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.sms_command_send_success));
                        }
                    } else if (rc < 0) {
                        int subAction = (int) jsPL.get("sub_action");
                        if (601 == subAction) {
                            String plmn = (String) jsPL.get("plmn");
                            getMyApp().sdcardLog("sms search device plmn: " + plmn);
                            if (rc == -1) {
                                ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.sms_command_format_wrong));
                            } else if (rc == -2) {
                                ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.no_matched_plmn));
                            } else if (rc == -3) {
                                ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.watch_register_network_error));
                            } else {
                                ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.enquiry_fee_fail) + " error:" + rc);
                            }
                        } else {
                            // Failures of any other sub_action show the generic failure text with
                            // the code.
                            ToastUtil2.showToast(NoticeTypeActivity.this, getString(R.string.request_fail) + " error：" + rc);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * 列表条目间距
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels applied on the left, right and bottom of every item, and on top of the
         * first one.
         */
        private final int space;

        /**
         * 带有参数的构造方法  参数为你要显示的间距
         *
         * @param space 间距，单位为px
         */
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * @param outRect 条目的偏移量
         * @param view    当前位置的视图
         * @param parent  父布局内容
         * @param state   列表状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets the gap below it and only the first item gets it above, so gaps are
            // not doubled: with space 12, the first item starts 12px down and every later pair of
            // items is 12px apart.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Only adapter position 0 gets a top offset, so no other item adds a second gap on top
            // of the previous item's bottom gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
