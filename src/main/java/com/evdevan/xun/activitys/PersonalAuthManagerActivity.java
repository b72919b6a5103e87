/*
 * Lets the user review and change two kinds of access from one screen: the phone's own runtime
 * permissions, and per-watch privacy grants held by the cloud for the focused watch. The
 * "auth_type" intent extra picks the mode. "watch" shows one card per privacy key and fetches the
 * watch's values, while any other value shows seven phone permission rows. Every tap goes through
 * one debounced handler. Phone rows either request OS permissions, whose results update the row
 * label and are reported to the cloud, or show the settings prompt. Watch cards open a grant or
 * revoke dialog from PersonalAuth, keyed by strings such as "map" or "sportGPS". The fetched
 * AllPrivacysInfo in privacysInfo is the shared state: getPrivacyValue reads it to pick dialogs
 * and labels, and setWatchPrivacyValue writes each dialog result back into it.
 */
package com.evdevan.xun.activitys;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudApiClient;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;

import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * myApp and getMyApp(), used throughout for the current user, focused watch, network service and
 * token, are not declared here and come from NormalActivity.
 */
public class PersonalAuthManagerActivity extends NormalActivity {
    /**
     * Used only as the prefix of the log line in onRequestPermissionsResult.
     */
    private static final String logTag = PersonalAuthManagerActivity.class.getSimpleName();

    /**
     * Value of the "auth_type" extra. "watch" selects the watch cards and the cloud fetch; any
     * other value selects the phone rows. It must not be null, because initView and
     * fetchPrivacysInfo call equals on it.
     */
    private String authType;
    /**
     * Privacy values of the focused watch. It starts as AllPrivacysInfo(-1) and is replaced only
     * by a fetch result whose getRC() is not -1. The guarded watch cards return early while
     * getRC() is -1, so their dialogs open only after such a fetch. Every reader looks only at the
     * first device in the list.
     */
    private AllPrivacysInfo privacysInfo;
    /**
     * Distinct request codes let onRequestPermissionsResult tell which row asked. Each code maps
     * to one label and one cloud key; for example, 31 maps to the location row and "app_location".
     * On API 33 and above the storage row requests with the literal 3 instead, which has its own
     * case.
     */
    private final int locationRequestCode = 31;
    private final int audioRequestCode = 32;
    private final int cameraRequestCode = 33;
    private final int contactsRequestCode = 34;
    private final int telephoneRequestCode = 35;
    private final int storageRequestCode = 36;
    private final int bluetoothRequestCode = 37;
    /**
     * Uptime in milliseconds of the last accepted click in onActionOpenAuth. Starting at 0 lets
     * the first click through once the device has been up for more than 1500 ms.
     */
    private long lastClickTime = 0L;

    /**
     * Phone rows are shown or hidden together through this Group. The seven TextViews below are
     * their status labels, refreshed in onTopResumedActivityChanged and after permission results.
     */
    @BindView(R.id.group_phone_auth)
    Group mPhoneAuthGroup;
    @BindView(R.id.tv_phone_open_auth_1)
    TextView mPhoneOpenAuth1;
    @BindView(R.id.tv_phone_open_auth_2)
    TextView mPhoneOpenAuth2;
    @BindView(R.id.tv_phone_open_auth_3)
    TextView mPhoneOpenAuth3;
    @BindView(R.id.tv_phone_open_auth_4)
    TextView mPhoneOpenAuth4;
    @BindView(R.id.tv_phone_open_auth_5)
    TextView mPhoneOpenAuth5;
    @BindView(R.id.tv_phone_open_auth_6)
    TextView mPhoneOpenAuth6;
    @BindView(R.id.tv_phone_open_auth_7)
    TextView mPhoneOpenAuth7;
    /**
     * Each watch CardView pairs with the TextView declared after it. The number in the id matches
     * a case in onActionOpenAuth and one privacy key: card 1 with "map", 12 with "heightWeight",
     * 13 with "temperature", 14 with "sportGPS".
     */
    @BindView(R.id.layout_watch_auth_14)
    CardView mLayout14;
    @BindView(R.id.tv_watch_open_auth_14)
    TextView mWatchOpenAuth14;
    @BindView(R.id.layout_watch_auth_13)
    CardView mLayout13;
    @BindView(R.id.tv_watch_open_auth_13)
    TextView mWatchOpenAuth13;
    @BindView(R.id.layout_watch_auth_12)
    CardView mLayout12;
    @BindView(R.id.tv_watch_open_auth_12)
    TextView mWatchOpenAuth12;
    @BindView(R.id.layout_watch_auth_11)
    CardView mLayout11;
    @BindView(R.id.tv_watch_open_auth_11)
    TextView mWatchOpenAuth11;
    @BindView(R.id.layout_watch_auth_10)
    CardView mLayout10;
    @BindView(R.id.tv_watch_open_auth_10)
    TextView mWatchOpenAuth10;
    @BindView(R.id.layout_watch_auth_9)
    CardView mLayout9;
    @BindView(R.id.tv_watch_open_auth_9)
    TextView mWatchOpenAuth9;
    @BindView(R.id.layout_watch_auth_8)
    CardView mLayout8;
    @BindView(R.id.tv_watch_open_auth_8)
    TextView mWatchOpenAuth8;
    @BindView(R.id.layout_watch_auth_7)
    CardView mLayout7;
    @BindView(R.id.tv_watch_open_auth_7)
    TextView mWatchOpenAuth7;
    @BindView(R.id.layout_watch_auth_6)
    CardView mLayout6;
    @BindView(R.id.tv_watch_open_auth_6)
    TextView mWatchOpenAuth6;
    @BindView(R.id.layout_watch_auth_5)
    CardView mLayout5;
    @BindView(R.id.tv_watch_open_auth_5)
    TextView mWatchOpenAuth5;
    @BindView(R.id.layout_watch_auth_4)
    CardView mLayout4;
    @BindView(R.id.tv_watch_open_auth_4)
    TextView mWatchOpenAuth4;
    @BindView(R.id.layout_watch_auth_3)
    CardView mLayout3;
    @BindView(R.id.tv_watch_open_auth_3)
    TextView mWatchOpenAuth3;
    @BindView(R.id.layout_watch_auth_2)
    CardView mLayout2;
    @BindView(R.id.tv_watch_open_auth_2)
    TextView mWatchOpenAuth2;
    @BindView(R.id.layout_watch_auth_1)
    CardView mLayout1;
    @BindView(R.id.tv_watch_open_auth_1)
    TextView mWatchOpenAuth1;
    /**
     * Works like the numbered cards, with the key "protection". Its subtitle text is chosen from
     * the watch config in initView.
     */
    @BindView(R.id.layout_watch_auth_protection)
    CardView mLayoutProtection;
    @BindView(R.id.tv_watch_open_auth_protection)
    TextView mWatchOpenAuthProtection;
    @BindView(R.id.tv_watch_auth_subtitle_protection)
    TextView mSubTitleProtection;
    /**
     * Made visible when a fetch returns getRC() of -1. btnRetry then runs the fetch again through
     * onActionOpenAuth.
     */
    @BindView(R.id.lv_no_data)
    ConstraintLayout mLayoutNoData;
    @BindView(R.id.btn_retry)
    Button btnRetry;

    /**
     * Runs in onCreate before initView and fetchPrivacysInfo, which both branch on authType, and
     * installs the placeholder privacy info the click guards test.
     */
    private void readIntentExtras() {
        authType = getIntent().getStringExtra("auth_type");
        // Replaced in handleInfo. Until then, the -1 guards in onActionOpenAuth keep most watch
        // dialogs from opening.
        privacysInfo = new AllPrivacysInfo(-1);

    }

    /**
     * Switches between the two modes by visibility only; no data is loaded here. In watch mode,
     * cards 1 to 12 and the protection card are made visible, and updateCardVisibility later hides
     * any whose entry the server leaves out.
     */
    private void initView(){
        if(!authType.equals("watch")){
            mPhoneAuthGroup.setVisibility(View.VISIBLE);
            mLayout1.setVisibility(View.GONE);
            mLayout2.setVisibility(View.GONE);
            mLayout3.setVisibility(View.GONE);
            mLayout4.setVisibility(View.GONE);
            mLayout5.setVisibility(View.GONE);
            mLayout6.setVisibility(View.GONE);
            mLayout7.setVisibility(View.GONE);
            mLayoutProtection.setVisibility(View.GONE);
            mLayout8.setVisibility(View.GONE);
            mLayout9.setVisibility(View.GONE);
            mLayout10.setVisibility(View.GONE);
            mLayout11.setVisibility(View.GONE);
            mLayout12.setVisibility(View.GONE);
            mLayout13.setVisibility(View.GONE);
            mLayout14.setVisibility(View.GONE);
        }else{
            mPhoneAuthGroup.setVisibility(View.GONE);
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.VISIBLE);
            mLayout3.setVisibility(View.VISIBLE);
            mLayout4.setVisibility(View.VISIBLE);
            mLayout5.setVisibility(View.VISIBLE);
            mLayout6.setVisibility(View.VISIBLE);
            mLayout7.setVisibility(View.VISIBLE);
            mLayoutProtection.setVisibility(View.VISIBLE);
            mLayout8.setVisibility(View.VISIBLE);
            mLayout9.setVisibility(View.VISIBLE);
            mLayout10.setVisibility(View.VISIBLE);
            mLayout11.setVisibility(View.VISIBLE);
            mLayout12.setVisibility(View.VISIBLE);
        }
        // Objects.equals keeps a null authority type from throwing. Null or any value other than
        // "1" selects the watch_auth_subtitle_15_not769 text. The same test picks the protection
        // recall text and description, so all three stay consistent.
        if(Objects.equals(myApp.getCurWatchConfigData().getHealth_v2_authority_type(),"1")){
            mSubTitleProtection.setText(R.string.watch_auth_subtitle_15);
        }else{
            mSubTitleProtection.setText(R.string.watch_auth_subtitle_15_not769);
        }


    }

    /**
     * Finishing discards the in-memory privacy values; a new launch fetches them again.
     */
    @OnClick({R.id.actionbar_back_btn})
    public void onActionBack() {
        this.finish();
    }

    /**
     * Single entry point for every phone row, watch card and the retry button, all sharing one
     * debounce window.
     */
    @OnClick({R.id.layout_watch_auth_1, R.id.layout_watch_auth_2, R.id.layout_watch_auth_3, R.id.layout_watch_auth_4,
            R.id.layout_watch_auth_5, R.id.layout_watch_auth_6, R.id.layout_watch_auth_7, R.id.layout_watch_auth_8,
            R.id.layout_watch_auth_9,R.id.layout_watch_auth_10,R.id.layout_watch_auth_11,R.id.layout_watch_auth_12,R.id.layout_watch_auth_13,
            R.id.layout_watch_auth_14,R.id.layout_watch_auth_protection,
            R.id.layout_phone_auth_1,R.id.layout_phone_auth_2,R.id.layout_phone_auth_3,R.id.layout_phone_auth_4,
            R.id.layout_phone_auth_5,R.id.layout_phone_auth_6,R.id.layout_phone_auth_7,R.id.btn_retry})
    public void onActionOpenAuth(View view) {
        // uptimeMillis does not follow wall-clock changes, so changing the time cannot skip the
        // 1500 ms window. Example: an accepted click at 20000 sets lastClickTime. A click at 21200
        // (gap 1200) is dropped without moving the reference. A click at 21600 (gap 1600) is
        // handled and becomes the new reference.
        long curTime = SystemClock.uptimeMillis();
        if(curTime-lastClickTime<1500)return;
        lastClickTime = curTime;
        // Phone rows share one pattern: compute the grant state of a PermissionUtils set, then
        // request it or show the settings prompt. Watch cards build a revoke button title, then
        // let showAuthDialog pick a grant or revoke dialog from the stored value.
        switch (view.getId()) {
            // Row 1 uses the call phone permissions with telephoneRequestCode; its result is
            // reported as "app_telephone".
            case R.id.layout_phone_auth_1: {
                String[] permissions = PermissionUtils.callPhonePermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, telephoneRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            case R.id.layout_phone_auth_2: {
                String[] permissions = PermissionUtils.contactsPermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, contactsRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            case R.id.layout_phone_auth_3: {
                String[] permissions = PermissionUtils.locationPermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, locationRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            case R.id.layout_phone_auth_4: {
                String[] permissions = PermissionUtils.audioPermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, audioRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            case R.id.layout_phone_auth_5: {
                String[] permissions = PermissionUtils.cameraPermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, cameraRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            case R.id.layout_phone_auth_6: {
                // On API 33 and above the storage row checks readMediaImages; below that it checks
                // the older storage permissions. onTopResumedActivityChanged uses the same split,
                // so the label matches what was requested. The request codes differ (3 versus
                // storageRequestCode), but both result cases behave the same.
                if (Build.VERSION.SDK_INT >= 33) {
                    String[] permissions = PermissionUtils.readMediaImages;
                    requestPermissionsOrPrompt(getPermissionState(permissions), permissions, 3, getString(R.string.auth_manage_setting));
                } else {
                    String[] permissions = PermissionUtils.storagePermissions;
                    requestPermissionsOrPrompt(getPermissionState(permissions), permissions, storageRequestCode, getString(R.string.auth_manage_setting));
                }
            }
            break;
            case R.id.layout_phone_auth_7: {
                String[] permissions = PermissionUtils.bluetoothPermissions;
                requestPermissionsOrPrompt(getPermissionState(permissions), permissions, bluetoothRequestCode, getString(R.string.auth_manage_setting));
            }
            break;
            // A click while privacysInfo.getRC() is -1 is ignored. It still counts for the
            // debounce, because lastClickTime was already set above.
            case R.id.layout_watch_auth_1: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                // The revoke button title is recall_str, the card title and recall_perssion joined
                // together. The last argument to showAuthDialog is the key that PersonalAuth and
                // the local model share.
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_map_data_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("map"), getAuthTitle("map"), getAuthDescription("map"), btnTitle, getString(R.string.watch_auth_recall_1), "map", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        // A result of -1 leaves both the model and the label unchanged. Any other
                        // value is written to the model first and then shown, and only 1 renders
                        // as authorised.
                        if (visibility == -1) return;
                        setWatchPrivacyValue("map", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth1, visibility);

                    }
                });
            }
            break;
            case R.id.layout_watch_auth_2: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_trace_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("locus"), getAuthTitle("locus"), getAuthDescription("locus"), btnTitle, getString(R.string.watch_auth_recall_2), "locus", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("locus", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth2, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_3: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_datausage_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("dataUsage"), getAuthTitle("dataUsage"), getAuthDescription("dataUsage"), btnTitle, getString(R.string.watch_auth_recall_3), "dataUsage", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("dataUsage", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth3, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_4: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str) +getString(R.string.personal_authorise_wifi_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("wifi"), getAuthTitle("wifi"), getAuthDescription("wifi"), btnTitle, getString(R.string.watch_auth_recall_4), "wifi", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("wifi", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth4, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_5: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_appstore_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("appstore"), getAuthTitle("appstore"), getAuthDescription("appstore"), btnTitle, getString(R.string.watch_auth_recall_5), "appstore", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("appstore", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth5, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_6: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_sport_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("sport"), getAuthTitle("sport"), getAuthDescription("sport"), btnTitle, getString(R.string.watch_auth_recall_6), "sport", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("sport", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth6, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_7: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_heartrate_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("heartRate"), getAuthTitle("heartRate"), getAuthDescription("heartRate"), btnTitle, getString(R.string.watch_auth_recall_7), "heartRate", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("heartRate", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth7, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_8: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_aienglish_title)+getString(R.string.recall_perssion);
                // This is the only recall text formatted with an argument, the app name.
                showAuthDialog(getPrivacyValue("aienglish"), getAuthTitle("aienglish"), getAuthDescription("aienglish"), btnTitle,getString(R.string.watch_auth_recall_8,getString(R.string.app_name)) , "aienglish", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("aienglish", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth8, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_9: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_album_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("mialbum"), getAuthTitle("mialbum"), getAuthDescription("mialbum"), btnTitle, getString(R.string.watch_auth_recall_9), "mialbum", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("mialbum", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth9, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_10: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_calllog_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("callRecord"), getAuthTitle("callRecord"), getAuthDescription("callRecord"), btnTitle, getString(R.string.watch_auth_recall_10), "callRecord", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("callRecord", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth10, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_11: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_msg_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("msg"), getAuthTitle("msg"), getAuthDescription("msg"), btnTitle, getString(R.string.watch_auth_recall_11), "msg", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("msg", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth11, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_12: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.perspnal_authorise_info_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("heightWeight"), getAuthTitle("heightWeight"), getAuthDescription("heightWeight"), btnTitle, getString(R.string.watch_auth_recall_12), "heightWeight", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("heightWeight", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth12, visibility);
                        // When the dialog returns 0, the focused watch's stored height and weight
                        // are overwritten with 110.0 and 18.0. Each is then sent to the watch as
                        // its own setting request, weight first. Any other value except -1 leaves
                        // the stored measurements as they are.
                        if(visibility==0){
                            getMyApp().getCurUser().getFocusWatch().setHeight(110.0);
                            getMyApp().getCurUser().getFocusWatch().setWeight(18.0);
                            sendWatchSetting("Weight", getMyApp().getCurUser().getFocusWatch().getWeight());
                            sendWatchSetting("Height", getMyApp().getCurUser().getFocusWatch().getHeight());

                        }
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_13: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.watch_auth_title_13)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("temperature"), getAuthTitle("temperature"), getAuthDescription("temperature"), btnTitle, getString(R.string.watch_auth_recall_13), "temperature", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("temperature", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth13, visibility);
                    }
                });
            }
            break;
            case R.id.layout_watch_auth_14: {
                // The value comes from getPrivacyValue, which returns 0 when getPL() or its device
                // list is null; in that case showAuthDialog opens the grant dialog.
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_sport_gps_title)+getString(R.string.recall_perssion);
                showAuthDialog(getPrivacyValue("sportGPS"), getAuthTitle("sportGPS"), getAuthDescription("sportGPS"), btnTitle, getString(R.string.watch_auth_recall_14), "sportGPS", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("sportGPS", visibility);
                        setWatchAuthStatusText(mWatchOpenAuth14, visibility);

                    }
                });
            }
            break;
            case R.id.btn_retry:{
                // Reissues the fetch. The no-data layout stays visible until a result with getRC()
                // other than -1 arrives. The fetch itself does nothing in phone mode, without a
                // network service, or for a user who is not admin of the focused watch.
                fetchPrivacysInfo();
            }
            break;
            case R.id.layout_watch_auth_protection: {
                if(privacysInfo.getRC()==-1){
                    return;
                }
                String btnTitle = getString(R.string.recall_str)+getString(R.string.personal_authorise_heartrate_title)+getString(R.string.recall_perssion);
                // getAuthTitle maps "protection" to the heart rate title, and the button title
                // here is built from that same title. Only the recall text depends on the
                // authority type being "1".
                showAuthDialog(getPrivacyValue("protection"), getAuthTitle("protection"), getAuthDescription("protection"), btnTitle, Objects.equals(getMyApp().getCurWatchConfigData().getHealth_v2_authority_type(),"1")?getString(R.string.watch_auth_recall_15):getString(R.string.watch_auth_recall_15_not769), "protection", new PersonalAuth.DialogClickListener() {
                    @Override
                    public void onClick(int visibility) {
                        if (visibility == -1) return;
                        setWatchPrivacyValue("protection", visibility);
                        setWatchAuthStatusText(mWatchOpenAuthProtection, visibility);
                    }
                });
            }
            break;
        }
    }

    /**
     * Builds the grant dialog body for a key from a per-key format string. Most formats receive
     * the main body text and the app name twice; wifi, locus and heightWeight receive the app name
     * once. An unknown key yields an empty string. A new card needs a case here and in
     * getAuthTitle, getPrivacyValue, setWatchPrivacyValue, updateCardVisibility and
     * updateWatchAuthTexts.
     */
    private String getAuthDescription(String type) {
        String appName = getString(R.string.app_name);
        switch (type) {
            case "sportGPS":
                return getString(R.string.personal_authorise_sport_gps_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "protection":
                return Objects.equals(getMyApp().getCurWatchConfigData().getHealth_v2_authority_type(), "1")
                        ? getString(R.string.personal_authorise_heartguard_content, getString(R.string.personal_auth_main_body), appName, appName)
                        : getString(R.string.personal_authorise_heartguard_content_not769, getString(R.string.personal_auth_main_body), appName, appName);
            case "dataUsage":
                return getString(R.string.personal_authorise_datausage_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "map":
                return getString(R.string.personal_authorise_map_data_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "msg":
                return getString(R.string.personal_authorise_msg_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "wifi":
                return getString(R.string.personal_authorise_wifi_content, getString(R.string.personal_auth_main_body), appName);
            case "locus":
                return getString(R.string.personal_authorise_trace_content, getString(R.string.personal_auth_main_body), appName);
            case "sport":
                return getString(R.string.personal_authorise_sport_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "heartRate":
                return getString(R.string.personal_authorise_heartrate_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "temperature":
                return getString(R.string.personal_authorise_temperature_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "mialbum":
                return getString(R.string.personal_authorise_album_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "appstore":
                return getString(R.string.personal_authorise_appstore_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "callRecord":
                return getString(R.string.personal_authorise_calllog_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "aienglish":
                return getString(R.string.personal_authorise_aienglish_content, getString(R.string.personal_auth_main_body), appName, appName);
            case "heightWeight":
                return getString(R.string.personal_authorise_info_content, getString(R.string.personal_auth_main_body), appName);
            default:
                return "";
        }
    }

    /**
     * Maps a key to its dialog title. "protection" falls through to the heart rate title, and
     * unknown keys give an empty title.
     */
    private String getAuthTitle(String type) {
        switch (type) {
            case "sportGPS":
                return getString(R.string.personal_authorise_sport_gps_title);
            case "protection":
            case "heartRate":
                return getString(R.string.personal_authorise_heartrate_title);
            case "dataUsage":
                return getString(R.string.personal_authorise_datausage_title);
            case "map":
                return getString(R.string.personal_authorise_map_data_title);
            case "msg":
                return getString(R.string.personal_authorise_msg_title);
            case "wifi":
                return getString(R.string.personal_authorise_wifi_title);
            case "locus":
                return getString(R.string.personal_authorise_trace_title);
            case "sport":
                return getString(R.string.personal_authorise_sport_title);
            case "temperature":
                return getString(R.string.watch_auth_title_13);
            case "mialbum":
                return getString(R.string.personal_authorise_album_title);
            case "appstore":
                return getString(R.string.personal_authorise_appstore_title);
            case "callRecord":
                return getString(R.string.personal_authorise_calllog_title);
            case "aienglish":
                return getString(R.string.personal_authorise_aienglish_title);
            case "heightWeight":
                return getString(R.string.perspnal_authorise_info_title);
            default:
                return "";
        }
    }

    // 2: all granted, 1: some not granted, 0: otherwise
    private int getPermissionState(String[] permissions){
        // hasPermissions is checked first; only if it fails does getNoGrantedPermissions choose
        // between 1 and 0. Example: two location permissions with one denied gives 1. Callers
        // treat 0 and 1 alike, and setPhoneAuthStatusText shows only 2 as granted.
        return PermissionUtils.hasPermissions(PersonalAuthManagerActivity.this, permissions)?2:(PermissionUtils.getNoGrantedPermissions(this,permissions).length>0? 1:0);
    }

    /**
     * States 0 and 1 ask the system under requestCode, and the answer arrives in
     * onRequestPermissionsResult. State 2 shows the PermissionUtils prompt with the given text and
     * a listener that does nothing. No result callback follows, and the row label is not changed
     * here.
     */
    private void requestPermissionsOrPrompt(int permissionState,String[] permissions,int requestCode,String prompt){
        if (permissionState == 1 || permissionState==0) {
            ActivityCompat.requestPermissions(PersonalAuthManagerActivity.this,permissions,requestCode);
        } else {
            PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, prompt, new DialogClickListener2() {
                @Override
                public void onClick(View v) {
                }
            }, false);
        }
    }

    /**
     * Sends one setting for the focused watch as a cloud message, built by obtainCloudMsgContent
     * with 10251 and a body {type: value, "EID": watch eid}. The value is put as given, e.g. the
     * Double height or weight from the heightWeight card. Without a network service the message is
     * dropped silently. The callback only logs the request and the rc read by CloudBridgeUtil, and
     * updates no UI.
     */
    private void sendWatchSetting(String type, Object jsonString) {
        MyMsgData reqMsg = new MyMsgData();
        reqMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject rsp) {
                int rc = CloudBridgeUtil.getCloudMsgRC(rsp);
                LogUtil.e("sendDeviceSet reqMsg : " + req.toJSONString());
                LogUtil.e("sendDeviceSet rc : " + rc);
            }
        });
        JSONObject jsStr = new JSONObject();
        jsStr.put(type, jsonString);
        jsStr.put("EID", getMyApp().getCurUser().getFocusWatch().getEid());
        reqMsg.setReqMsg(myApp.obtainCloudMsgContent(10251, jsStr));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendReqMsg(reqMsg);
        }
    }
    /**
     * True only when every entry equals PERMISSION_GRANTED. An empty array yields false.
     */
    private boolean allGranted(int[] grantResults){
        // An empty array counts as not granted; the platform delivers one when the permission
        // request is interrupted.
        if(grantResults.length==0){
            return false;
        }
        for(int i:grantResults){
            if(i!= PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the dialog from the stored value. 0 opens the grant request dialog with title and
     * content; any other value opens the revoke dialog with the button title and revoke text. Both
     * get the user's eid, the focused watch's eid and the key, and report back through
     * dialogClickListener. Example: a missing "wifi" entry reads as 0, so tapping card 4 offers
     * the grant dialog.
     */
    private void showAuthDialog(int visibility,String title,String content,String revokeButtonTitle,String revokeContent,String key,PersonalAuth.DialogClickListener dialogClickListener){
        if (visibility == 0) {
            PersonalAuth.showAuthorisedRequestDialog(PersonalAuthManagerActivity.this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), key, title, content, dialogClickListener);
        } else {
            PersonalAuth.showReCallAuthoriseDialog(PersonalAuthManagerActivity.this, revokeButtonTitle, revokeContent, key, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), dialogClickListener);
        }
    }
    /**
     * Asks the cloud for every privacy value of the focused watch. It returns silently in phone
     * mode, without a network service, or when the user is not admin of the focused watch. In
     * those cases privacysInfo keeps the placeholder and the guarded watch cards stay inert.
     */
    private void fetchPrivacysInfo(){
        if(!authType.equals("watch")){
            return;
        }
        if(myApp.getNetService()==null){
            return;
        }
        boolean isMeAdmin = myApp.getCurUser().isMeAdminByWatch(myApp.getCurUser().getFocusWatch());
        if (!isMeAdmin) {
            return;
        }
        // The request body is {"uid": user eid, "devices": [{"eid", "deviceType", "sn"}]}. Exactly
        // one device is sent, and readers of the result look only at index 0.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",myApp.getCurUser().getEid());
        JSONArray array = new JSONArray();
        JSONObject device = new JSONObject();
        device.put("eid",myApp.getCurUser().getFocusWatch().getEid());
        device.put("deviceType",myApp.getCurUser().getFocusWatch().getDeviceType());
        device.put("sn",myApp.getCurUser().getFocusWatch().getMachSn());
        array.add(device);
        jsonObject.put("devices",array);
        // Passes the network service's session id and the app token along with the body. The
        // result reaches handleInfo through a cast to AllPrivacysInfo, so any other result type
        // would throw ClassCastException.
        new CloudApiClient.Builder().build2().getAllPrivacys(jsonObject.toJSONString(), myApp.getNetService().getSessionId(), myApp.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object t) {
                handleInfo((AllPrivacysInfo) t);
            }

            public void handleInfo(AllPrivacysInfo info) {
                LogUtil.e("PersonAlAuth: callback=" + info.getRC());
                // getRC() of -1 shows the no-data layout and keeps the previous privacysInfo.
                // Otherwise the result is stored first, because updateCardVisibility and
                // updateWatchAuthTexts both read the field instead of taking the result as a
                // parameter.
                if(info.getRC() ==-1 ){
                    mLayoutNoData.setVisibility(View.VISIBLE);
                    return;
                }
                mLayoutNoData.setVisibility(View.GONE);
                privacysInfo = info;
                updateCardVisibility();
                updateWatchAuthTexts();
            }
        });
    }
    /**
     * A card is visible exactly when the server returned an entry for its key; a null entry hides
     * it.
     */
    private void setCardVisible(AllPrivacysInfo.WatchUrlInfo watchPrivacysInfo,CardView cardView){
        if (watchPrivacysInfo == null) {
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when getRC() is exactly 1 and getPL() and its device list are present. Any other
     * result leaves the visibility set by initView, although updateWatchAuthTexts still runs
     * afterwards.
     */
    private void updateCardVisibility(){
        if (!(privacysInfo.getRC()==1 && privacysInfo.getPL() != null && privacysInfo.getPL().getDevices() != null)) {
            return;
        }
        // Card ids and keys pair up as in onActionOpenAuth. Keep this list, updateWatchAuthTexts,
        // getPrivacyValue and setWatchPrivacyValue in step when adding a key.
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getSportGPS(),mLayout14);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getTemperature(),mLayout13);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getHeightWeight(),mLayout12);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getMap(),mLayout1);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getLocus(),mLayout2);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getDataUsage(),mLayout3);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getWifi(),mLayout4);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getAppstore(),mLayout5);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getSport(),mLayout6);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getHeartRate(),mLayout7);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getProtection(),mLayoutProtection);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getAienglish(),mLayout8);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getMialbum(),mLayout9);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getCallRecord(),mLayout10);
        setCardVisible(privacysInfo.getPL().getDevices().get(0).getMsg(),mLayout11);

    }

    /**
     * Phone labels use the getPermissionState scale. Only 2 shows the authorised text in
     * bg_color_dark_orange; 0 and 1 show the not-authorised text in app_color2. Example: state 1,
     * with one of two permissions denied, renders as not authorised.
     */
    private void setPhoneAuthStatusText(TextView tv, int visibility) {
        int color = getResources().getColor(R.color.app_color2);
        int visible = R.string.app_auth_manage_no_auth;
        if (visibility == 2) {
            color = getResources().getColor(R.color.bg_color_dark_orange);
            visible = R.string.app_auth_manage_authed;
        }
        tv.setText(visible);
        tv.setTextColor(color);
    }
    /**
     * Watch labels use the server value scale instead. Only 1 shows the authorised text in the
     * theme style colour; 0 or any other value shows the not-authorised text in app_color2. A
     * phone state of 2 passed here would render as not authorised, so the two setters are not
     * interchangeable.
     */
    private void setWatchAuthStatusText(TextView tv, int visibility) {
        int color = getResources().getColor(R.color.app_color2);
        int visible = R.string.app_auth_manage_no_auth;
        if (visibility == 1) {
            color = getResources().getColor(R.color.xiaomi_theme_style_color);
            visible = R.string.app_auth_manage_authed;
        }
        tv.setText(visible);
        tv.setTextColor(color);
    }
    /**
     * Refreshes all fifteen watch labels from privacysInfo, including those on hidden cards. Keys
     * missing from the result show as not authorised, because getPrivacyValue returns 0 for them.
     */
    private void updateWatchAuthTexts(){
        setWatchAuthStatusText(mWatchOpenAuth14,getPrivacyValue("sportGPS"));
        setWatchAuthStatusText(mWatchOpenAuth13,getPrivacyValue("temperature"));
        setWatchAuthStatusText(mWatchOpenAuth12,getPrivacyValue("heightWeight"));
        setWatchAuthStatusText(mWatchOpenAuth1,getPrivacyValue("map"));
        setWatchAuthStatusText(mWatchOpenAuth2,getPrivacyValue("locus"));
        setWatchAuthStatusText(mWatchOpenAuth3,getPrivacyValue("dataUsage"));
        setWatchAuthStatusText(mWatchOpenAuth4,getPrivacyValue("wifi"));
        setWatchAuthStatusText(mWatchOpenAuth5,getPrivacyValue("appstore"));
        setWatchAuthStatusText(mWatchOpenAuth6,getPrivacyValue("sport"));
        setWatchAuthStatusText(mWatchOpenAuth7,getPrivacyValue("heartRate"));
        setWatchAuthStatusText(mWatchOpenAuthProtection,getPrivacyValue("protection"));
        setWatchAuthStatusText(mWatchOpenAuth8,getPrivacyValue("aienglish"));
        setWatchAuthStatusText(mWatchOpenAuth9,getPrivacyValue("mialbum"));
        setWatchAuthStatusText(mWatchOpenAuth10,getPrivacyValue("callRecord"));
        setWatchAuthStatusText(mWatchOpenAuth11,getPrivacyValue("msg"));
    }
    /**
     * Reads the val of a key's entry on the first device. It returns 0 when getPL() or its device
     * list is null, when the entry is null, or for a key not listed, so 0 stands for both missing
     * and not granted. Example: a "map" entry with val 1 yields 1, so card 1 shows authorised and
     * opens the revoke dialog.
     */
    private int getPrivacyValue(String type){
        AllPrivacysInfo.PInfo p = privacysInfo.getPL();
        if(p==null || privacysInfo.getPL().getDevices()==null){
            return 0;
        }
        switch (type){
            case "map":
                return privacysInfo.getPL().getDevices().get(0).getMap()!=null?privacysInfo.getPL().getDevices().get(0).getMap().getVal():0;
            case "locus":
                return privacysInfo.getPL().getDevices().get(0).getLocus()!=null?privacysInfo.getPL().getDevices().get(0).getLocus().getVal():0;
            case "dataUsage":
                return privacysInfo.getPL().getDevices().get(0).getDataUsage()!=null?privacysInfo.getPL().getDevices().get(0).getDataUsage().getVal():0;
            case "wifi":
                return privacysInfo.getPL().getDevices().get(0).getWifi()!=null? privacysInfo.getPL().getDevices().get(0).getWifi().getVal():0;
            case "appstore":
                return privacysInfo.getPL().getDevices().get(0).getAppstore()!=null?privacysInfo.getPL().getDevices().get(0).getAppstore().getVal():0;
            case "sport":
                return privacysInfo.getPL().getDevices().get(0).getSport()!=null?privacysInfo.getPL().getDevices().get(0).getSport().getVal():0;
            case "heartRate":
                return privacysInfo.getPL().getDevices().get(0).getHeartRate()!=null?privacysInfo.getPL().getDevices().get(0).getHeartRate().getVal():0;
            case "protection":
                return privacysInfo.getPL().getDevices().get(0).getProtection()!=null?privacysInfo.getPL().getDevices().get(0).getProtection().getVal():0;
            case "mialbum":
                return privacysInfo.getPL().getDevices().get(0).getMialbum()!=null?privacysInfo.getPL().getDevices().get(0).getMialbum().getVal():0;
            case "callRecord":
                return privacysInfo.getPL().getDevices().get(0).getCallRecord()!=null?privacysInfo.getPL().getDevices().get(0).getCallRecord().getVal():0;
            case "aienglish":
                return privacysInfo.getPL().getDevices().get(0).getAienglish()!=null?privacysInfo.getPL().getDevices().get(0).getAienglish().getVal():0;
            case "msg":
                return privacysInfo.getPL().getDevices().get(0).getMsg()!=null?privacysInfo.getPL().getDevices().get(0).getMsg().getVal():0;
            case "heightWeight":
                return privacysInfo.getPL().getDevices().get(0).getHeightWeight()!=null?privacysInfo.getPL().getDevices().get(0).getHeightWeight().getVal():0;
            case "temperature":
                return privacysInfo.getPL().getDevices().get(0).getTemperature()!=null?privacysInfo.getPL().getDevices().get(0).getTemperature().getVal():0;
            case "sportGPS":
                return privacysInfo.getPL().getDevices().get(0).getSportGPS()!=null?privacysInfo.getPL().getDevices().get(0).getSportGPS().getVal():0;
        }
        return 0;
    }
    /**
     * Writes a dialog result into the in-memory entry of the first device, so later
     * getPrivacyValue reads, and thus the next dialog choice, see it. It sends nothing itself. A
     * null getPL() or device list returns early, and an unknown key changes nothing.
     */
    private void setWatchPrivacyValue(String type,int visibility){
        if(privacysInfo.getPL()==null ||privacysInfo.getPL().getDevices()==null ){
            return;
        }
        // A null entry makes setVal throw. The catch prints the trace and otherwise ignores it,
        // leaving the model unchanged while the caller still updates the label.
        try{
            switch (type){
                case "map":
                    privacysInfo.getPL().getDevices().get(0).getMap().setVal(visibility);
                    break;
                case "locus":
                    privacysInfo.getPL().getDevices().get(0).getLocus().setVal(visibility);
                    break;
                case "dataUsage":
                    privacysInfo.getPL().getDevices().get(0).getDataUsage().setVal(visibility);
                    break;
                case "wifi":
                    privacysInfo.getPL().getDevices().get(0).getWifi().setVal(visibility);
                    break;
                case "appstore":
                    privacysInfo.getPL().getDevices().get(0).getAppstore().setVal(visibility);
                    break;
                case "sport":
                    privacysInfo.getPL().getDevices().get(0).getSport().setVal(visibility);
                    break;
                case "heartRate":
                    privacysInfo.getPL().getDevices().get(0).getHeartRate().setVal(visibility);
                    break;
                case "protection":
                    privacysInfo.getPL().getDevices().get(0).getProtection().setVal(visibility);
                    break;
                case "mialbum":
                    privacysInfo.getPL().getDevices().get(0).getMialbum().setVal(visibility);
                    break;
                case "callRecord":
                    privacysInfo.getPL().getDevices().get(0).getCallRecord().setVal(visibility);
                    break;
                case "aienglish":
                    privacysInfo.getPL().getDevices().get(0).getAienglish().setVal(visibility);
                    break;
                case "msg":
                    privacysInfo.getPL().getDevices().get(0).getMsg().setVal(visibility);
                    break;
                case "heightWeight":
                    privacysInfo.getPL().getDevices().get(0).getHeightWeight().setVal(visibility);
                    break;
                case "temperature":
                    privacysInfo.getPL().getDevices().get(0).getTemperature().setVal(visibility);
                    break;
                case "sportGPS":
                    privacysInfo.getPL().getDevices().get(0).getSportGPS().setVal(visibility);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Order matters here. The layout must be set before ButterKnife binds the fields, and the
     * extra must be read before initView and fetchPrivacysInfo test authType. initView runs before
     * the fetch, so its visibility is the base a result then narrows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_auth_manager);
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
        fetchPrivacysInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e(logTag + ":" + requestCode + ":" + permissions.length + ":" + grantResults.length);
        // Each case follows one pattern. allGranted decides success; success marks the row label
        // with state 2, and failure shows the settings prompt. The outcome is then sent to the
        // cloud as 1 or 0 under a per-permission key, whether or not it succeeded, and the reply
        // listener ignores the answer.
        switch (requestCode) {
            // Code 3 comes from the storage row on API 33 and above. It shares the "app_storage"
            // key with storageRequestCode, and both call initFileDirs once access is granted.
            case 3:
                boolean isSuc = allGranted(grantResults);
                if (isSuc) {
                    setPhoneAuthStatusText(mPhoneOpenAuth6, 2);
                    myApp.initFileDirs();
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                // The report needs the focused watch's eid, so it is skipped when no focused watch
                // exists.
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_storage", isSuc ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case storageRequestCode:
                boolean isSuc2 = allGranted(grantResults);
                if (isSuc2) {
                    setPhoneAuthStatusText(mPhoneOpenAuth6, 2);
                    myApp.initFileDirs();
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_storage", isSuc2 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            // Cloud keys by code: location "app_location", audio "app_mic", camera "app_camera",
            // contacts "app_contacts", telephone "app_telephone", bluetooth "app_bluetooth".
            case locationRequestCode:
                boolean isSuc3 = allGranted(grantResults);
                if (isSuc3) {
                    setPhoneAuthStatusText(mPhoneOpenAuth3, 2);
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_location", isSuc3 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case audioRequestCode:
                boolean isSuc4 = allGranted(grantResults);
                if (isSuc4) {
                    setPhoneAuthStatusText(mPhoneOpenAuth4, 2);
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_mic", isSuc4 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case cameraRequestCode:
                boolean isSuc5 = allGranted(grantResults);
                if (isSuc5) {
                    setPhoneAuthStatusText(mPhoneOpenAuth5, 2);

                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_camera", isSuc5 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case contactsRequestCode:
                boolean isSuc6 = allGranted(grantResults);
                if (isSuc6) {
                    setPhoneAuthStatusText(mPhoneOpenAuth2, 2);
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_contacts", isSuc6 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case telephoneRequestCode:
                boolean isSuc7 = allGranted(grantResults);
                if (isSuc7) {
                    setPhoneAuthStatusText(mPhoneOpenAuth1, 2);
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_telephone", isSuc7 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
            case bluetoothRequestCode:
                boolean isSuc8 = allGranted(grantResults);
                if (isSuc8) {
                    setPhoneAuthStatusText(mPhoneOpenAuth7, 2);
                } else {
                    PermissionUtils.showPermissionPromptDialog(PersonalAuthManagerActivity.this, getString(R.string.auth_manage_setting), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
                if (myApp.getCurUser().getFocusWatch() != null) {
                    PersonalAuth.sendAuthResultToCloud(myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), "app_bluetooth", isSuc8 ? 1 : 0, myApp, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int code, String msg) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Recomputes all seven phone labels from the live grant state whenever the activity gains or
     * loses the top-resumed position, for example after the system permission dialog closes or the
     * user returns from settings. This overwrites labels set in onRequestPermissionsResult with
     * the actual state, and runs in watch mode too, where the rows are hidden.
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        super.onTopResumedActivityChanged(isTopResumed);
        setPhoneAuthStatusText(mPhoneOpenAuth1,getPermissionState(PermissionUtils.callPhonePermissions));
        setPhoneAuthStatusText(mPhoneOpenAuth2,getPermissionState(PermissionUtils.contactsPermissions));
        setPhoneAuthStatusText(mPhoneOpenAuth3,getPermissionState(PermissionUtils.locationPermissions));
        setPhoneAuthStatusText(mPhoneOpenAuth4,getPermissionState(PermissionUtils.audioPermissions));
        setPhoneAuthStatusText(mPhoneOpenAuth5,getPermissionState(PermissionUtils.cameraPermissions));
        // Uses the same API 33 split as the storage row click, so the label reflects the
        // permission set that row requests.
        if (Build.VERSION.SDK_INT >= 33) {
            setPhoneAuthStatusText(mPhoneOpenAuth6,getPermissionState(PermissionUtils.readMediaImages));
        } else {
            setPhoneAuthStatusText(mPhoneOpenAuth6,getPermissionState(PermissionUtils.storagePermissions));
        }
        setPhoneAuthStatusText(mPhoneOpenAuth7,getPermissionState(PermissionUtils.bluetoothPermissions));
    }
}
