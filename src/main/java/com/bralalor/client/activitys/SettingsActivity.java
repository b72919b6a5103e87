/*
 * Shows the settings screen for the user's focused watch: a profile header with nickname, age, sex
 * and avatar, and a list of rows that each open another screen. onCreate reads the "invalid" extra
 * and the focused watch, builds the views and registers a broadcast receiver. onResume reloads the
 * watch, badges, device-dependent rows and profile, then asks the net service for the story
 * switch. Unbinding runs from a confirmation dialog through showUnbindingDialog to either
 * sendRemoveGroupRequest (admin) or showAd (member), and onResponse picks the reply's handling by
 * its CID field. The activity, its receiver and its dialog listeners share fields such as watch,
 * familyId, rechargeBadge and storyView directly.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevan.calendar.LoadingDialog;
import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.AddNewFriendActivity;
import com.evdevan.xun.activitys.Alipaytest;
import com.evdevan.xun.activitys.CallsInquiryActivity;
import com.evdevan.xun.activitys.DeviceQrActivity;
import com.evdevan.xun.activitys.FamilyMemberActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.SimManagerActivity;
import com.evdevan.xun.activitys.StepsActivity;
import com.evdevan.xun.activitys.SystemUpdateActivity;
import com.evdevan.xun.activitys.UserSettingActivity;
import com.evdevan.xun.activitys.WatchManagerActivity;
import com.evdevan.xun.activitys.XimalayaAlbumActivity;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.FamilyDbManager;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The activity is the click listener for every row and the ResponseListener for each NetRequest it
 * builds, so server replies to those requests and to the getMapValues call all land in onResponse.
 */
public class SettingsActivity extends NormalActivity implements View.OnClickListener,
		LoadingDialog.LoadingListener, ResponseListener {

    private static String TAG = "SettingsActivity";
    private Button unbindButton;
    BralalorApp app;
    ImageView rechargeBadge;

    /**
     * Reassigned from the current user's focused watch in onCreate and again in each onResume, so
     * the screen follows a focus change made on another screen.
     */
    WatchData watch;
    /**
     * Reloaded from the current user before each group request and in the 20062 reply, where the
     * matching family is removed from this list in place.
     */
    private ArrayList<FamilyData> groupList;
    private BroadcastReceiver actionReceiver = null;
    /**
     * Family id of the focused watch; both unbind paths send it as the GID.
     */
    String familyId;

    private LoadingDialog loadingDialog;

    private boolean unbinding = false;
    /**
     * Set once in onCreate from the "invalid" intent extra (default false); initViews uses it to
     * choose which settings section is shown.
     */
    private Boolean invalid = false;

    private ImageButton backButton;
    private View familyMemberView;
    private ImageView familyMemberDivider;
    private View healthStepsView;
    private View familyView;
    private View payView;
    private View watchManagerView;
    private View safeAreaView;
    private View updateView;
    private View moreView;
    private View headView;
    private View rechargeView;

    /**
     * Bound in initViews to one of two layout rows depending on invalid, so the single faqView
     * branch in onClick serves both modes.
     */
    private View faqView;

    private TextView usernameText;
    private ImageView qrCodeView;
    private TextView sexText;
    private ImageView headImage;
    private ImageView updateBadge;
    private ImageView noSafeAreaIcon;
    private View callsInquiryView;
    private View payLine;
    private View addFriendView;
    /**
     * Package-private so ActionReceiver can change its visibility.
     */
    View storyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initViews because initViews branches on it.
        invalid = getIntent().getBooleanExtra("invalid", false);
        setContentView(R.layout.activity_settings);
        app = (BralalorApp) getApplication();

        watch = app.getCurUser().getFocusWatch();
        // With no focused watch the activity finishes before any view, receiver or dialog is set
        // up; onDestroy still runs, which is why unregisterActionReceiver catches exceptions.
        if (watch == null) {
            finish();
            return;
        }
        familyId = watch.getFamilyId();
        initViews();

        // Registered only after initViews, since the receiver writes to rechargeBadge and
        // storyView, which initViews assigns.
        actionReceiver = new ActionReceiver(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("action.unbind.resetwatch");
        ifilter.addAction("action.simop.notice");
        ifilter.addAction("com.bralalor.client.action.story.visible.change");
        registerReceiver(actionReceiver, ifilter);

        // Created last and used only by the unbinding flow in showUnbindingDialog and
        // hideUnbindingDialog.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);
        loadingDialog.initView();
    }

    private void unregisterActionReceiver() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that was
        // never registered, as happens when onCreate returned early; swallowing it keeps onDestroy
        // from crashing.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up each row, attaches this activity as its click listener and sets the first
     * visibility of rows, badges and the two mode sections.
     */
    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getText(R.string.setting));

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        familyMemberView = findViewById(R.id.family_member_num);
        familyMemberDivider = (ImageView) findViewById(R.id.family_member_num_divide);
        familyMemberView.setOnClickListener(this);

        // The family member row and its divider are hidden here and never shown again in this
        // code.
        familyMemberView.setVisibility(View.GONE);
        familyMemberDivider.setVisibility(View.GONE);

        healthStepsView = findViewById(R.id.setting_health_steps);
        healthStepsView.setOnClickListener(this);

        familyView = findViewById(R.id.setting_family);
        familyView.setOnClickListener(this);

        watchManagerView = findViewById(R.id.setting_watch_manager);
        watchManagerView.setOnClickListener(this);

        safeAreaView = findViewById(R.id.setting_watch_safearea);
        safeAreaView.setOnClickListener(this);
        noSafeAreaIcon = (ImageView) findViewById(R.id.iv_no_safearea);

        payView = findViewById(R.id.setting_pay);
        payView.setOnClickListener(this);

        updateView = findViewById(R.id.setting_watch_update);
        updateView.setOnClickListener(this);

        moreView = findViewById(R.id.setting_watch_more);
        moreView.setOnClickListener(this);

        usernameText = (TextView) findViewById(R.id.tv_username);
        sexText = (TextView) findViewById(R.id.tv_sex);

        headImage = (ImageView) findViewById(R.id.iv_head);

        headView = findViewById(R.id.page_head);
        headView.setOnClickListener(this);

        qrCodeView = (ImageView) findViewById(R.id.QR_Code);
        qrCodeView.setOnClickListener(this);

        updateBadge = (ImageView) findViewById(R.id.iv_have_update);

        rechargeView = findViewById(R.id.setting_watch_recharge);
        rechargeView.setOnClickListener(this);

        callsInquiryView = findViewById(R.id.setting_watch_calls_inquiry);
        callsInquiryView.setOnClickListener(this);

        payLine = findViewById(R.id.line_pay);
        // Hidden until onResume decides by device type.
        payLine.setVisibility(View.GONE);

        storyView = findViewById(R.id.layout_ximalaya_story);
        storyView.setOnClickListener(this);
        // The story row shows only when the stored story_visible value (default 1) is 1 and the
        // watch config's story switch is on; onResponse case 60052 and ActionReceiver change it
        // later.
        int storyVisible = app.getIntValue("story_visible", 1);
        if (storyVisible == 1 && app.getCurWatchConfigData().getSwitch_story() ) {
        	storyView.setVisibility(View.VISIBLE);
        	findViewById(R.id.iv_ximalaya_story_divide).setVisibility(View.VISIBLE);
        } else {
        	storyView.setVisibility(View.GONE);
        	findViewById(R.id.iv_ximalaya_story_divide).setVisibility(View.GONE);
        }
        
        // The stored sim_notice flag drives the recharge badge; INVISIBLE keeps the badge's space
        // in the row, unlike GONE.
        final boolean hasSimNotice = app.getBoolValue("sim_notice", false);
        rechargeBadge = (ImageView) findViewById(R.id.iv_recharge_have_update);
        if (hasSimNotice) {
            rechargeBadge.setVisibility(View.VISIBLE);
        } else {
            rechargeBadge.setVisibility(View.INVISIBLE);
        }

        // In invalid mode the normal section, head arrow and QR code are hidden, the header stops
        // taking clicks, and the unbind button is wired; outside this mode unbindButton stays
        // null, so its onClick branch can never match a view.
        if (invalid) {
            findViewById(R.id.normal_settings).setVisibility(View.GONE);
            findViewById(R.id.iv_head_next).setVisibility(View.GONE);
            findViewById(R.id.QR_Code).setVisibility(View.GONE);
            findViewById(R.id.invalid_settings).setVisibility(View.VISIBLE);
            headView.setClickable(false);

            faqView = findViewById(R.id.setting_watch_faq2);
            faqView.setOnClickListener(this);

            unbindButton = (Button) findViewById(R.id.bt_watch_unbind);
            unbindButton.setVisibility(View.VISIBLE);
            unbindButton.setOnClickListener(this);
        } else {
            findViewById(R.id.normal_settings).setVisibility(View.VISIBLE);
            findViewById(R.id.invalid_settings).setVisibility(View.GONE);

            faqView = findViewById(R.id.setting_watch_faq);
            faqView.setOnClickListener(this);
        }

        addFriendView = findViewById(R.id.layout_add_friend);
        addFriendView.setOnClickListener(this);

    }

    /**
     * Fills the header from the current watch field: nickname, an age-and-sex line, the masked
     * avatar and the update and safe-area badges.
     */
    private void refreshProfile() {
        if (watch != null) {
            usernameText.setText(watch.getNickname());

            StringBuilder sb = new StringBuilder();
            // age in years and months from the yyyyMMdd birthday; 3 years when none is set
            int age, month;
            age = 3;
            month = 0;
            if (watch.getBirthday() != null && watch.getBirthday().length() > 4) {
                String byear = watch.getBirthday().substring(0, 4);
                String bmonth = watch.getBirthday().substring(4, 6);
                String bday = watch.getBirthday().substring(6, 8);
                String cyear = TimeUtil.getTimeStampLocal().substring(0, 4);
                String cmonth = TimeUtil.getTimeStampLocal().substring(4, 6);
                String cday = TimeUtil.getTimeStampLocal().substring(6, 8);
                age = Integer.valueOf(cyear) - Integer.valueOf(byear);
                // Example: birthday 20150815 on 20240310 gives age 9; month 3 is below 8, so month
                // = 3 + 12 - 8 = 7 and age 8; day 10 is below 15, so month drops to 6, shown as 8
                // years 6 months.
                if (Integer.valueOf(cmonth) < Integer.valueOf(bmonth)) {
                    month += Integer.valueOf(cmonth) + 12 - Integer.valueOf(bmonth);
                    age--;
                } else if (Integer.valueOf(cmonth) == Integer.valueOf(bmonth)) {
                    month = 0;
                    // Same month with an earlier day, e.g. 20240810 for the birthday above, sets
                    // age 8 and month 12; the check below then lowers month to 11.
                    if (Integer.valueOf(cday) < Integer.valueOf(bday)) {
                        age--;
                        month = 12;
                    }
                } else {
                    month = Integer.valueOf(cmonth) - Integer.valueOf(bmonth);
                }
                // Applies in every branch: the month count drops by one while the current day is
                // before the birth day.
                if (Integer.valueOf(cday) < Integer.valueOf(bday)) {
                    month--;
                }
            }
            sb.append(age).append(getText(R.string.age_age));
            // A month count of 0 or less shows the years only.
            if (month > 0) {
                sb.append(month).append("个月");
            }

            sb.append(" | ");
            // Any sex value above 0 shows male; 0 and negatives show female.
            if (watch.getSex() > 0) {
                sb.append(getText(R.string.male));
            } else {
                sb.append(getText(R.string.female));
            }

            sexText.setText(sb.toString());
            // The avatar comes from app.getHeadDrawable for this watch's head path and eid, with
            // small_default_head as the fallback, masked by head_0.
            ImageUtil.setMaskImage(headImage, R.drawable.head_0,
                    app.getHeadDrawable(getResources(), watch.getHeadPath(), watch.getEid(),
                            R.drawable.small_default_head));

            // hasUpdate and hasNoSafeArea query the app each time, so every resume recomputes both
            // badges.
            if (updateBadge != null) {
                updateBadge.setVisibility(hasUpdate() ? View.VISIBLE : View.INVISIBLE);
            }

            if (noSafeAreaIcon != null) {
                noSafeAreaIcon.setVisibility(hasNoSafeArea() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordCountEvent("inputpage", "设置页");

        // Reloaded here because the focused watch can change while this screen is in the
        // background; watch is used below without a null check.
        watch = app.getCurUser().getFocusWatch();
        familyId = watch.getFamilyId();
        groupList = app.getCurUser().getFamilyList();

        // Re-read on resume so a flag cleared or set on another screen shows correctly when
        // returning.
        final boolean hasSimNotice = app.getBoolValue("sim_notice", false);
        rechargeBadge = (ImageView) findViewById(R.id.iv_recharge_have_update);
        if (hasSimNotice) {
            rechargeBadge.setVisibility(View.VISIBLE);
        } else {
            rechargeBadge.setVisibility(View.INVISIBLE);
        }

        // Only isDevice102 watches show the recharge row and pay line; the calls inquiry row is
        // hidden in both branches.
        if (watch.isDevice102()) {
            rechargeView.setVisibility(View.VISIBLE);
            payLine.setVisibility(View.VISIBLE);
            callsInquiryView.setVisibility(View.GONE);
        } else {
            rechargeView.setVisibility(View.GONE);
            callsInquiryView.setVisibility(View.GONE);
            payLine.setVisibility(View.GONE);
        }

        // Runs after watch is reloaded so the header shows the current focused watch.
        refreshProfile();
       
        // The request is skipped when no net service exists; onResponse case 60052 reads the same
        // "GLOBAL:xmlyOnOff:" + eid key from a payload.
        if (app.getNetService() != null) {
        	String msgStr[] = {"GLOBAL:xmlyOnOff:"+watch.getEid()};
        	app.getNetService().getMapValues(watch.getEid(), msgStr, this::onResponse);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with the registration in onCreate so the receiver does not
        // outlive the activity.
        unregisterActionReceiver();
    }

    /**
     * Branches by identity against the row fields; a field left null, such as unbindButton outside
     * invalid mode, never equals the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();

        } else if (healthStepsView == v) {
            // For isDevice102 watches, when isControledByVersion with "T24" returns false, a toast
            // is shown and the steps screen is not opened.
            if (watch.isDevice102() && !app.isControledByVersion(watch, false, "T24")) {
            	ToastUtil.showMessage(app, "手表版本太低，暂不支持计步功能，请升级。");
                return;
            } 
            MiStatInterface.recordCountEvent("ButtonClick", "点击运动计步");
            startActivity(new Intent(this, StepsActivity.class));

        } else if (familyMemberView == v) {

        } else if (familyView == v) {
            MiStatInterface.recordCountEvent("ButtonClick", "点击家庭管理");
            Intent i = new Intent(this, FamilyMemberActivity.class);
            // The family screen gets the focused watch's family id under "family_id".
            i.putExtra("family_id", watch.getFamilyId());
            startActivity(i);

        } else if (watchManagerView == v) {
            MiStatInterface.recordCountEvent("ButtonClick", "点击手表管理");
            startActivity(new Intent(this, WatchManagerActivity.class));

        } else if (safeAreaView == v) {
            MiStatInterface.recordCountEvent("ButtonClick", "点击安全守护");
            startActivity(new Intent(this, SecurityZoneActivity.class));

        } else if (payView == v) {
            startActivity(new Intent(this, Alipaytest.class));

        } else if (updateView == v) {
            Intent i = new Intent(this, SystemUpdateActivity.class);
            // The update screen is started with FLAG_ACTIVITY_NEW_TASK and the extras
            // SystemUpdateType -1 and CheckUpdate 1.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("SystemUpdateType", -1);
            i.putExtra("CheckUpdate", 1);
            startActivity(i);

        } else if (moreView == v) {
            startActivity(new Intent(this, UserSettingActivity.class));

        } else if (headView == v) {
            startActivity(new Intent(this, MemberDetailActivity.class));

        } else if (qrCodeView == v) {
            Intent i = new Intent(this, DeviceQrActivity.class);
            // The QR screen gets the watch's eid under "watch_id".
            i.putExtra("watch_id", watch.getEid());
            startActivity(i);

        } else if (rechargeView == v) {
        	MiStatInterface.recordCountEvent("ButtonClick", "点击充值续费");
            // The stored flag is cleared before leaving, so onResume keeps the badge hidden on
            // return until a new notice sets the flag again.
            app.setBoolValue("sim_notice", false);
            rechargeBadge.setVisibility(View.INVISIBLE);
            startActivity(new Intent(this, SimManagerActivity.class));
        } else if (faqView == v) {
            MiStatInterface.recordCountEvent("ButtonClick", "点击用户帮助");
        	startActivity(new Intent(this, HelpWebActivity.class));

        } else if (unbindButton == v) {

            // An admin is offered clearing the whole group; any other member is offered leaving
            // it. Both confirm listeners show the loading dialog before sending their request.
            if (app.isMeAdmin(watch)) {
                DialogUtil.CustomNormalDialog(this, getText(R.string.clean_group).toString(),
                        getText(R.string.clean_group_alert).toString(),
                        new CleanGroupCancelListener(this), getText(R.string.cancel).toString(),
                        new CleanGroupConfirmListener(this), getText(R.string.confirm).toString()).show();
            } else {
        		DialogUtil.CustomNormalDialog(this, "提示", "确认和手表解除绑定？", new UnbindCancelListener(this),
                        getText(R.string.cancel).toString(), new UnbindConfirmListener(this),
                        getText(R.string.confirm).toString()).show();
                }
        } else if (callsInquiryView == v) {
        	MiStatInterface.recordCountEvent("ButtonClick", "点击话费查询");
            startActivity(new Intent(this, CallsInquiryActivity.class));
        } else if (addFriendView == v) {
            startActivity(new Intent(this, AddNewFriendActivity.class));
        } else if(storyView == v){
        	MiStatInterface.recordCountEvent("ButtonClick", "点击讲故事");
        	startActivity(new Intent(this,XimalayaAlbumActivity.class));
        }
    }

    @Override
    public void onLoadingCancel() {
    }

    /**
     * Shows a non-cancellable loading dialog: back key and outside touches are disabled so the
     * user cannot dismiss it while the request runs; a dialog already showing is left as is.
     */
    final void showUnbindingDialog() {
        unbinding = true;
        if (!loadingDialog.isShowing()) {
            loadingDialog.setBackKeyEnabled(false);
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setMessage(1, "正在解除绑定");
            loadingDialog.show();
        }
    }

    /**
     * Called from the 20062 reply and from both request builders when no net service exists.
     */
    private void hideUnbindingDialog() {
        unbinding = false;
        loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject req, JSONObject resp) {
        // CID must be present and boxed as an Integer; rt is taken from the outer response and
        // some cases read it again.
        int cid = (Integer) resp.get("CID");
        JSONObject payload;
        int rt = MessageUtil.getResultCode(resp);

        switch (cid) {

            case 20062:
                // Result codes 1 and -1 are both handled as success here.
                if (rt == 1 || rt == -1) {
                    groupList = app.getCurUser().getFamilyList();

                    // The request is replaced by its payload, from which the GID and EIDList sent
                    // with the request are read.
                    req = MessageUtil.getPayload(req);
                    String gid = (String) req.get("GID");
                    JSONArray eidList = (JSONArray) req.get("EIDList");

                    if (groupList != null) {
                        if (groupList != null && groupList.size() > 0) {
                            for (FamilyData b : groupList) {
                                if (gid.equals(b.getFamilyId())) {
                                    // Breaking right after the removal stops the for-each loop
                                    // before it touches the changed list, which would otherwise
                                    // throw ConcurrentModificationException.
                                    groupList.remove(b);
                                    FamilyDbManager c = FamilyDbManager.getInstance(getApplicationContext());
                                    c.deleteFamily(gid);
                                    // The unbound watch leaves the user's watch list and focus
                                    // moves to the first remaining watch, if any.
                                    app.getCurUser().getWatchList().remove(watch);
                                    if (app.getCurUser().getWatchList().size() > 0) {
                                        app.setFocusWatch(
                                                app.getCurUser().getWatchList().get(0));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // With watches left the screen closes and broadcasts action.unbind.resetwatch,
                    // which the ActionReceiver of any other open instance answers by finishing;
                    // with none left the reply is only logged.
                    if (app.getCurUser().getWatchList().size() > 0) {
                        finish();
                        sendBroadcast(new Intent("action.unbind.resetwatch"));
                    } else {
                        app.writeLog("WATCHMANAGER CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
                        
                    }

                } else if (rt == -201 || rt == -202) {
                	ToastUtil.showToast(this, getString(R.string.phone_network_error_prompt), Toast.LENGTH_SHORT);

                } else {
                  ToastUtil.showToast(this, "解绑失败", Toast.LENGTH_SHORT);

                }
                // Runs for every result code of this reply, so the loading dialog never stays up
                // after it.
                hideUnbindingDialog();
                break;
                
            // On success the PL array is parsed into the app's groups, the all-groups flag is set
            // and action.watchgroups.end is broadcast.
            case 20092:
                rt = MessageUtil.getResultCode(resp);
                if (rt == 1) {
                    JSONArray infoObjs = (JSONArray) resp.get("PL");
                    app.parseJSONObjectGroups(infoObjs);
                    app.setGetAllGroupOK(true);
                    sendBroadcast(new Intent("action.watchgroups.end"));
                }
                break;
                
            // The result code comes from the PL payload when present and from the outer response
            // otherwise; -12 and the -200 to -202 network codes there get their own toasts.
            case 30012:
                payload = (JSONObject) resp.get("PL");
                rt = MessageUtil.getResultCode(payload);
                if (payload != null) {
                    if (rt == 1) {
                        int subAction = (Integer) payload.get("sub_action");
                    } else if (rt < 0) {
                      ToastUtil.showToast(this, getText(R.string.set_error).toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    rt = MessageUtil.getResultCode(resp);
                    if (rt == -12) {
                      ToastUtil.showToast(this, getText(R.string.set_error3).toString(), Toast.LENGTH_SHORT);
                    } else if (rt == -200 || rt == -201 || rt == -202) {
                      ToastUtil.showToast(
                              this,
                              getText(
                                      R.string.phone_network_error_prompt)
                                      .toString(), 0);
                    }
                }
                break;
    
            // On success the first PL element is sent as the group key through sendKeyToGroup with
            // the original request; either way the screen closes while watches remain, and
            // otherwise only logs.
            case 40112:
               rt = MessageUtil.getResultCode(resp);
                if (rt == 1) {
                    JSONArray infoObjs = (JSONArray) resp.get("PL");
                    String groupkey = infoObjs.get(0).toString();
                    sendKeyToGroup(req, groupkey);
                    if (app.getCurUser().getWatchList().size() > 0)
                        finish();
                    else
                        app.writeLog("SETTINGS CID_E2C_DOWN self remove group");
                } else  {
                    if (app.getCurUser().getWatchList().size() > 0)
                        finish();
                    else
                        app.writeLog("SETTINGS CID_E2C_DOWN self remove group 2");
                }
                break;
                
            // Each value arrives as a string; non-empty ones are parsed with Integer.parseInt and
            // stored in the app's int values.
            case 60052:
                rt = MessageUtil.getResultCode(resp);
                if (rt == 1) {
                    payload = (JSONObject) resp.get("PL");
                    String volume_level = (String)payload.get("volume_level");
                    if (volume_level != null && volume_level.length() > 0) {
                    	app.setIntValue("volume_level", Integer.parseInt(volume_level));
                    }               
                    String volume_vibrate = (String)payload.get("volumevibrate");
                    if (volume_vibrate != null && volume_vibrate.length() > 0) {
                    	app.setIntValue("volumevibrate", Integer.parseInt(volume_vibrate));
                    }
                    String xmly_visable = (String)payload.get("GLOBAL:xmlyOnOff:"+watch.getEid());
                    if (xmly_visable != null && xmly_visable.length() > 0) {
                    	int visibleValue = Integer.parseInt(xmly_visable);
                    	app.setIntValue("story_visible", visibleValue);
                    	// Uses the same rule as initViews: the stored value must be 1 and the
                    	// config's story switch on.
                    	if(visibleValue == 1 && app.getCurWatchConfigData().getSwitch_story()){
                    		storyView.setVisibility(View.VISIBLE);
                    		findViewById(R.id.iv_ximalaya_story_divide).setVisibility(View.VISIBLE);
                    	} else {
                    		storyView.setVisibility(View.GONE);  
                    		findViewById(R.id.iv_ximalaya_story_divide).setVisibility(View.GONE);
                    	}
                    }
                }

            default:
                break;

        }
    }

    /**
     * Builds a follow-up request from the first entry of the original request's PL map, adding
     * sub_action 202 and the received Key, and sends it with CID 30031 to that entry's GID.
     */
    private void sendKeyToGroup(JSONObject req, String groupkey) {
        NetRequest qreq = new NetRequest();
        qreq.setListener(this);
        String gid;
        JSONObject pl = (JSONObject) req.get("PL");
        JSONObject g = null;
        // Only the first map entry is used; an empty PL leaves g null and nothing is sent.
        for (Map.Entry<String, Object> entry : pl.entrySet()) {
            JSONObject m = (JSONObject) entry.getValue();
            // Cloned so the put calls below do not alter the original request's payload.
            g = (JSONObject) m.clone();
            break;
        }
        if (g == null)
            return;

        gid = (String) g.get("GID");
        g.put("sub_action", 202);

        g.put("Key", groupkey);
        // The request id is the timestamp narrowed to int, which keeps only its low 32 bits.
        qreq.setRequest(MessageUtil.createRequest(
                30031, Long.valueOf(TimeUtil.getTimestamp()).intValue(), app
                        .getToken(), new String[] {gid}, null, g));
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(qreq);
        }
    }
    /**
     * True when either the update notice count or the new notice count is above zero.
     */
    private boolean hasUpdate() {
        return app.getUpdateNoticeCount(this, true, true, false) > 0 ||
                app.getNewNoticeCount(this, true, false) > 0;
    }

    /**
     * True when the app has no fence map, no entry for the focused watch's eid, or an empty fence
     * list for it.
     */
    private boolean hasNoSafeArea() {
        return app.getmWatchEFence() == null ||
                app.getmWatchEFence().get(app.getCurUser().getFocusWatch().getEid()) == null ||
                ((ArrayList) app.getmWatchEFence().get(app.getCurUser().getFocusWatch().getEid())).size() <= 0;
    }

    /**
     * Sends the member unbind request (CID 20061, sub_action 202) for the given group and user,
     * and returns the request id.
     */
    final int showAd(String eid, String gid, String nickname) {
        groupList = app.getCurUser().getFamilyList();
        NetRequest qreq = new NetRequest();
        qreq.setListener(this);

        JSONObject pl = new JSONObject();
        pl.put("GID", gid);
        pl.put("EID", eid);
        // Type is sent as the string "2", matching the type passed to buildInviteSms below.
        pl.put("Type", Integer.valueOf(2).toString());
        pl.put("timestamp", TimeUtil.getTimeStampLocal());
        pl.put("NickName", nickname);

        pl.put("sub_action", 202);
        int rid = Long.valueOf(TimeUtil.getTimestamp()).intValue();
        // Uses TimeUtil.getTimeStampLocal again, so this timestamp and the "timestamp" field can
        // differ if the clock ticks between the two calls.
        String sms = buildInviteSms(2, rid, eid, gid, TimeUtil.getTimeStampLocal());
        pl.put("SMS", sms);
        qreq.setRequest(MessageUtil.createRequest(20061,
                rid, app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(qreq);
        } else {
            // With no net service the request cannot go out, so the loading dialog is closed here
            // instead of in the 20062 reply.
            hideUnbindingDialog();
        }
        return rid;
    }

    /**
     * Example: type 2, smsid 12345, current user eid U1, gid G9 and timestamp T give
     * "<12345,U1,G202,2@G9@T>".
     */
    private String buildInviteSms(int type, int smsid, String watchid, String gid,
                                  String timestamp) {
        String rt = "<" + smsid + "," + app.getCurUser().getEid() + ",";
        rt += "G202,";
        rt += Integer.valueOf(type).toString() + "@" + gid + "@" + timestamp + ">";
        return rt;
    }

    /**
     * Sends the admin request (CID 20061, sub_action 220) for the given group, with the same
     * request id and no-service handling as showAd.
     */
    final int sendRemoveGroupRequest(String gid) {
        groupList = app.getCurUser().getFamilyList();
        NetRequest qreq = new NetRequest();
        qreq.setListener(this);
        JSONObject pl = new JSONObject();
        pl.put("GID", gid);
        pl.put("sub_action", 220);
        int rid = Long.valueOf(TimeUtil.getTimestamp()).intValue();
        qreq.setRequest(MessageUtil.createRequest(20061,
                rid, app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(qreq);
        } else {
            hideUnbindingDialog();
        }
        return rid;
    }

    /** Another screen unbound a watch (this one goes), a SIM notice came (the badge shows), the story switch changed. */
    static class ActionReceiver extends BroadcastReceiver {
        /**
         * Holds the activity through an explicit field; the receiver is unregistered in onDestroy.
         */
        private final SettingsActivity activity;

        ActionReceiver(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.unbind.resetwatch".equals(action)) {
                activity.finish();
            } else if ("action.simop.notice".equals(action)) {
                // Only shows the badge; the stored sim_notice flag is read again on the next
                // onResume.
                activity.rechargeBadge.setVisibility(View.VISIBLE);
            } else if ("com.bralalor.client.action.story.visible.change".equals(action)) {
                // This path checks only the stored story_visible value, not the config's story
                // switch, and leaves the divider unchanged.
                activity.storyView.setVisibility(activity.app.getIntValue("story_visible", 1) == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The admin clears the whole group: the watch leaves every member. */
    static class CleanGroupConfirmListener implements DialogClickListener2 {
        /**
         * Set by the constructor and used to start the admin's clear-group request.
         */
        private final SettingsActivity activity;

        CleanGroupConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The loading dialog is shown before the request so a reply cannot hide it first.
            activity.showUnbindingDialog();
            activity.sendRemoveGroupRequest(activity.familyId);
        }
    }

    /**
     * Its constructor ignores the activity and its click does nothing.
     */
    static class CleanGroupCancelListener implements DialogClickListener2 {
        CleanGroupCancelListener(SettingsActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** A member unbinds: the user leaves the watch's group. */
    static class UnbindConfirmListener implements DialogClickListener2 {
        /**
         * Set by the constructor and used to start the member's unbind request.
         */
        private final SettingsActivity activity;

        UnbindConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showUnbindingDialog();
            // Passes the current user's eid and nickname with the focused watch's familyId to
            // showAd.
            activity.showAd(activity.app.getCurUser().getEid(), activity.familyId, activity.app.getCurUser().getNickname());
        }
    }

    /**
     * Its constructor ignores the activity and its click does nothing.
     */
    static class UnbindCancelListener implements DialogClickListener2 {
        UnbindCancelListener(SettingsActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
