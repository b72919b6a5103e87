package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.services.NetService;
import com.welderex.wear.CloudCallback;

import net.minidev.json.JSONObject;

/**
 * The family admin's consent for each kind of a watch's personal data the app shows (sport, map,
 * heart rate, app store, ...). The consent of a kind is the watch's cloud map value
 * "auth_&lt;kind&gt;" ("1" given, else not); the app keeps the last value it learned under
 * eid + "auth_&lt;kind&gt;". Only the admin can give or take it back; the others are told so.
 */
public class PersonalAuth {

    /** The answer of the cloud: its RC (1 ok) and the kind's value ("1" given), or -1 and null without a link. */
    public interface AuthResultListener {
        void onResult(int code, String value);
    }

    /** The admin's choice in a consent dialog: the consent in force after it, 1 agreed, 0 refused. */
    public interface DialogClickListener {
        void onClick(int which);
    }

    private static String key(String type) {
        return "auth_" + type;
    }

    /** Whether the consent of the kind is given for the watch (as last learned). */
    public static boolean isCommontAuthorised(BralalorApp app, String type, String watchEid) {
        return "1".equals(app.getStringValue(watchEid + key(type), "0"));
    }

    /** Asks the cloud for the consent of the kind, keeps it and tells the listener. */
    public static void getAuthResultFromCloud(final String watchEid, final String type, final BralalorApp app,
                                              final AuthResultListener listener) {
        NetService net = app.getNetService();
        if (net == null) {
            if (listener != null) listener.onResult(-1, null);
            return;
        }
        net.getMapValue(watchEid, key(type), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                JSONObject pl = CloudBridgeUtil.getCloudMsgPL(respMsg);
                String value = pl == null || pl.get(key(type)) == null ? null : String.valueOf(pl.get(key(type)));
                if (rc == 1) {
                    app.setValue(watchEid + key(type), value == null ? "0" : value);
                }
                if (listener != null) listener.onResult(rc, value);
            }
        });
    }

    /** Gives (1) or takes back (0) the consent of the kind in the cloud; kept locally when the cloud took it. */
    public static void sendAuthResultToCloud(String userEid, final String watchEid, final String type, final int result,
                                             final BralalorApp app, final AuthResultListener listener) {
        NetService net = app.getNetService();
        com.evdevan.xun.beans.WatchData watch = app.getCurUser().queryWatchDataByEid(watchEid);
        if (net == null || watch == null) {
            if (listener != null) listener.onResult(-1, null);
            return;
        }
        net.setMapValue(watchEid, watch.getFamilyId(), key(type), String.valueOf(result), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (rc == 1) {
                    app.setValue(watchEid + key(type), String.valueOf(result));
                }
                if (listener != null) listener.onResult(rc, String.valueOf(result));
            }
        });
    }

    /** Whether the map consent dialog was not shown yet for the watch (and marks it shown). */
    public static boolean isFirstMapDataAuthorisedDialogShow(BralalorApp app, String watchEid) {
        String k = watchEid + "auth_map_dialog_shown";
        boolean first = !app.getBoolValue(k, false);
        app.setValue(k, true);
        return first;
    }

    /**
     * Asks the admin for the consent of the kind (key): agreeing sends it to the cloud; the
     * listener gets 1 (agreed) or 0 (refused). title/content null: the general text.
     */
    public static void showAuthorisedRequestDialog(Activity activity, BralalorApp app, String userEid,
                                                   String watchEid, String key, String title, String content,
                                                   final DialogClickListener listener) {
        consentDialog(activity, app, userEid, watchEid, key, 1,
                title != null ? title : activity.getString(R.string.personal_auth_title),
                content != null ? content : activity.getString(R.string.personal_auth_request),
                activity.getString(R.string.personal_auth_agree), listener);
    }

    /** Asks the admin whether to take the consent of the kind back; the listener gets 0 (taken back) or 1 (kept). */
    public static void showReCallAuthoriseDialog(Activity activity, String title, String content, String key,
                                                 BralalorApp app, String userEid, String watchEid,
                                                 DialogClickListener listener) {
        consentDialog(activity, app, userEid, watchEid, key, 0, title, content,
                activity.getString(R.string.confirm), listener);
    }

    private static void consentDialog(Activity activity, final BralalorApp app, final String userEid,
                                      final String watchEid, final String key, final int value, String title,
                                      String content, String yes, final DialogClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onClick(1 - value);
                    }
                })
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAuthResultToCloud(userEid, watchEid, key, value, app, new AuthResultListener() {
                            @Override
                            public void onResult(int code, String result) {
                                if (listener != null) listener.onClick(code == 1 ? value : 1 - value);
                            }
                        });
                    }
                }).show();
    }

    /** Tells a member who is not the admin that only the admin can give the consent. */
    private static void showNotAdminDialog(Activity activity, final MiCustomDialog.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.personal_auth_title)
                .setMessage(R.string.personal_auth_not_admin)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onRightClick();
                    }
                }).show();
    }

    public static void showHeartRateAuthorisedNotAdminDialogWithCB(Activity activity, BralalorApp app,
                                                                   MiCustomDialog.OnClickListener listener) {
        showNotAdminDialog(activity, listener);
    }

    public static void showHeartProtectionAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "heart_protection", null, null, null);
    }

    public static void showSportAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "sport", null, null, null);
    }

    public static boolean isSportAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "sport", watchEid);
    }

    public static void showSportAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "sport", null, null, listener);
    }

    public static void showSportAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isMapDataAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "map", watchEid);
    }

    public static void showMapDataAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "map", null, null, listener);
    }

    public static void showMapDataAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isHeartRateAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "heartRate", watchEid);
    }

    public static void showHeartRateAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "heartRate", null, null, listener);
    }

    public static void showHeartRateAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isAppStoreAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "appstore", watchEid);
    }

    public static void showAppStoreAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "appstore", null, null, listener);
    }

    public static void showAppStoreAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isAIEnglishAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "aienglish", watchEid);
    }

    public static void showAIEnglishAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "aienglish", null, null, listener);
    }

    public static void showAIEnglishAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isWifiAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "wifi", watchEid);
    }

    public static void showWifiAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "wifi", null, null, listener);
    }

    public static void showWifiAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isTraceAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "trace", watchEid);
    }

    public static void showTraceAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "trace", null, null, listener);
    }

    public static boolean isPersonalInfoAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "personal_info", watchEid);
    }

    public static void showPersonalInfoAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "personal_info", null, null, listener);
    }

    public static boolean isHeartProtectionAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "heart_protection", watchEid);
    }

    public static void showHeartProtectionAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "heart_protection", null, null, listener);
    }

    public static void showHeartProtectionAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isSportGPSAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "sport_gps", watchEid);
    }

    public static void showSportGPSAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "sport_gps", null, null, listener);
    }

    public static void showSportGPSAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isMiAlbumAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "mialbum", watchEid);
    }

    public static void showMiAlbumAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "mialbum", null, null, listener);
    }

    public static void showMiAlbumAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isMsgeAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "msg", watchEid);
    }

    public static void showMsgAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "msg", null, null, listener);
    }

    public static void showMsgAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isCallLogeAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "callRecord", watchEid);
    }

    public static void showCallLogAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "callRecord", null, null, listener);
    }

    public static void showCallLogAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }

    public static boolean isTemptureAuthorised(BralalorApp app, String watchEid) {
        return isCommontAuthorised(app, "temperature", watchEid);
    }

    public static void showTempAuthorisedDialog(Activity activity, BralalorApp app, String userEid, String watchEid,
                                              DialogClickListener listener) {
        showAuthorisedRequestDialog(activity, app, userEid, watchEid, "temperature", null, null, listener);
    }

    public static void showTempAuthorisedNotAdminDialog(Activity activity, BralalorApp app) {
        showNotAdminDialog(activity, null);
    }
}
