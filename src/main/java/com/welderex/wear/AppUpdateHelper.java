/*
 * Decides whether an app update is optional or required from a JSON record stored under
 * "app_update.info", and shows a bottom-sheet dialog that sends the user to the app store or to
 * the system update screen. fetchUpdateInfo refreshes the upgrade check and records the store's
 * version code; handleUpdateInfo later reads both stored values and returns 0, 1 or 2. In the
 * dialogs, a code of 1 opens the store detail page and any other code starts the system update
 * activity. Optional hints are throttled by the "next.app.updatehint" timeout, which
 * showOptionalDialog renews each time it shows.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUpdateHelper {

    /**
     * 强制更新
     */
    static void showForceUpdateDialog(BralalorApp app, Activity activity, String description, int code) {
        showForceDialog(app, activity, description, code);
    }

    /**
     * 可选更新
     */
    static void showOptionalUpdateDialog(BralalorApp app, Activity activity, String description, int code) {
        showOptionalDialog(app, activity, description, code);
    }

    /**
     * Runs the upgrade check and, once the store lookup answers, stores the store's version code
     * so that handleUpdateInfo can later compare it with 178.
     */
    public static void fetchUpdateInfo(BralalorApp app, boolean device) {
        AppUpgradeChecker.checkAppUpgrade(app, device);
        // 记录应用市场的版本号
        AppStoreUpdateUtils.checkAppUpdate(app, new ResultListener() {
            @Override
            public void onResult(UpdateResult data) {
                app.setValue("share_pref_update_by_store_version_code", data.versionCode);
            }
        });
    }

    /**
     * Refreshes update info only after the "next.check.update" timeout has passed; this method
     * does not reset that timeout itself.
     */
    public static void checkUpdateIfTimeout(BralalorApp app, boolean device) {
        if (app.isUpdateHintTimeout("next.check.update")) {
            fetchUpdateInfo(app, device);
        }
    }

    /**
     * Returns the stored record's "size", or null when no record is stored, the JSON cannot be
     * parsed or the key is missing.
     */
    public static String getUpdateSize(BralalorApp app) {
        String size = null;
        String updateInfoStr = app.getStringValue("app_update.info", null);
        if (updateInfoStr != null) {
            try {
                JSONObject updateInfo = new JSONObject(updateInfoStr);
                size = (String) updateInfo.get("size");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Returns the stored record's "code", or 0 when no record is stored or any exception occurs
     * while reading it.
     */
    public static int getUpdateCode(BralalorApp app) {
        int code = 0;
        String updateInfoStr = app.getStringValue("app_update.info", null);
        if (updateInfoStr != null) {
            try {
                JSONObject updateInfo = new JSONObject(updateInfoStr);
                code = updateInfo.getInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Force to update by system center or go to the app store.
     */
    private static void showForceDialog(BralalorApp app, Activity activity, String description, int code) {
        BottomSelectorDialog dialog = new BottomSelectorDialog(
                (AppCompatActivity) activity,
                activity.getText(com.bralalor.client.R.string.app_update_force).toString(),
                BottomSelectorDialog.TYPE.TYPE_NOR,
                0,
                true,
                true,
                description, false, false,
                activity.getText(com.bralalor.client.R.string.update_now).toString(),
                activity.getText(com.bralalor.client.R.string.update_later).toString(),
                16, false, false
        );
        dialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On confirm, code 1 opens the app store detail page; any other code, including 0,
                // hands off to the app's system update activity.
                if (code == 1) {
                    AppStoreUpdateUtils.openAppStoreDetail(activity);
                } else {
                    app.startSystemUpdateActivity(activity, null, 1);
                }
                return null;
            }
        });
        dialog.show();
    }

    private static void showOptionalDialog(BralalorApp app, Activity activity, String description, int code) {
        BottomSelectorDialog dialog = new BottomSelectorDialog(
                (AppCompatActivity) activity,
                activity.getText(com.bralalor.client.R.string.check_new_version_desc).toString(),
                BottomSelectorDialog.TYPE.TYPE_NOR,
                0, true, false,
                description, false, false,
                activity.getText(com.bralalor.client.R.string.update_now).toString(),
                activity.getText(com.bralalor.client.R.string.update_later).toString()
        );
        dialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Same confirm routing as the forced dialog.
                if (code == 1) {
                    AppStoreUpdateUtils.openAppStoreDetail(activity);
                } else {
                    app.startSystemUpdateActivity(activity, null, 1);
                }
                return null;
            }
        });
        dialog.show();

        // Pushes the next optional hint out, so the isUpdateHintTimeout checks in handleUpdateInfo
        // suppress repeat prompts until the timeout passes; the forced dialog sets no such timeout
        // and can show on every call.
        app.setNextUpdateTimeout("next.app.updatehint");
    }

    /**
     * 处理更新信息
     *
     * @param activity   提示更新信息对话框的载体 activity
     * @param showDialog 是否需要提示更新
     * @return 无需或无法更新 0；可选更新 1；必须更新 2
     */
    public static int handleUpdateInfo(BralalorApp app, Activity activity, boolean showDialog) {
        // Result stays 0 when no record is stored or the JSON fails to parse.
        int result = 0;
        String updateInfoStr = app.getStringValue("app_update.info", null);
        if (updateInfoStr != null) {
            app.sdcardLogNoEncrypt("App or Watch has updateInfo.");
            try {
                JSONObject updateInfo = new JSONObject(updateInfoStr);

                int currVersion = updateInfo.getInt("versionCode");
                // Records with a versionCode of 178 or lower count as no update; for example, 178
                // returns 0 before description or code are read.
                if (currVersion <= 178) {
                    return 0;
                }

                // A missing description or code throws JSONException, which reaches the catch and
                // yields 0.
                final String description = (String) updateInfo.get("description");
                final int code = updateInfo.getInt("code");

                // A force result of 1 means a required update; any other value is handled as
                // optional.
                int forceUpdate = app.checkForceResult(updateInfo);
                if (forceUpdate == 1) {
                    if (code != 0) {//应用市场使用code=1，其他使用0
                        // Store updates rest on the version recorded by fetchUpdateInfo: when it
                        // was never recorded (0) or is 178 or lower, the method returns 0 even
                        // though the update is forced.
                        int versionCode = app.getIntValue("share_pref_update_by_store_version_code", 0);
                        if (versionCode > 178) {
                            if (showDialog) {
                                // The dialog appears only after a fresh store lookup answers, so 2
                                // is returned before the dialog shows.
                                AppStoreUpdateUtils.checkAppUpdate(app, new ResultListener() {
                                    @Override
                                    public void onResult(UpdateResult data) {
                                        showForceUpdateDialog(app, activity, description, code);
                                    }
                                });
                            }
                            return 2;
                        }
                        return 0;
                    } else {
                        if (showDialog) {
                            // Non-store forced updates show the dialog at once, with no timeout
                            // check.
                            showForceDialog(app, activity, description, code);
                        }
                        return 2;
                    }
                } else {
                    // possible to update optional
                    if (code != 0) {
                        int versionCode2 = app.getIntValue("share_pref_update_by_store_version_code", 0);
                        if (versionCode2 > 178) {
                            // Optional store prompts need both showDialog and an expired
                            // "next.app.updatehint" timeout; the result is 1 whether or not a
                            // dialog appears.
                            if (showDialog && app.isUpdateHintTimeout("next.app.updatehint")) {
                                AppStoreUpdateUtils.checkAppUpdate(app, new ResultListener() {
                                    @Override
                                    public void onResult(UpdateResult data) {
                                        showOptionalUpdateDialog(app, activity, description, code);
                                    }
                                });
                            }
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        // Same throttling as the store branch, but the dialog shows without a
                        // store lookup.
                        if (showDialog && app.isUpdateHintTimeout("next.app.updatehint")) {
                            showOptionalDialog(app, activity, description, code);
                        }
                        return 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Opens the store detail page once the store lookup answers, whatever its result.
     */
    public static void launchStoreUpdate(Context context) {
        AppStoreUpdateUtils.checkAppUpdate(context, new ResultListener() {
            @Override
            public void onResult(UpdateResult data) {
                AppStoreUpdateUtils.openAppStoreDetail(context);
            }
        });
    }
}
