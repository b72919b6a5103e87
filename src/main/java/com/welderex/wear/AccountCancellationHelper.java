/*
 * Runs the account deletion flow. showAccountCancellationDialog opens a confirmation dialog whose
 * selector toggle sets a static flag, and the dialog's confirm button sends the cancellation
 * request only while that flag is set. When the cloud reports success, the request callback sends
 * a follow-up message, logs out, deletes stored credentials and privacy values, and dismisses the
 * dialog. The dialog and the flag are static and are shared by the dialog listeners, the callback
 * and onAccountCancelled, so only one cancellation dialog is tracked at a time.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;

public abstract class AccountCancellationHelper {
    /**
     * Set by showAccountCancellationDialog, read by the success callback through getCancelDialog,
     * and cleared by onAccountCancelled; a second call to the show method replaces it.
     */
    private static Dialog cancelDialog;
    /**
     * True while the dialog's selector toggle is on; being static, it outlives a dialog, so the
     * cancel button, dismissal and onAccountCancelled reset it to keep the next dialog starting
     * from off.
     */
    private static boolean cancelFlag;

    static Dialog getCancelDialog() {
        return cancelDialog;
    }

    static boolean isCancelling() {
        return cancelFlag;
    }

    static void setCancelling(boolean isSelect) {
        cancelFlag = isSelect;
    }

    /** The cloud confirmed the deletion: the cancellation dialog (if open) closes and its toggle resets. */
    public static void onAccountCancelled(BralalorApp mainApp) {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a later getCancelDialog returns
        // null.
        cancelDialog = null;
        cancelFlag = false;
    }

    /**
     * Returns current login type:
     * 2 = WeChat,
     * 3 = QQ,
     * 5 = Alipay,
     * 1 = any other login id,
     * -1 = not logged in.
     * Login ids starting with "XUN" return the stored last login type.
     */
    public static int getLoginType(BralalorApp mainApp) {
        if (TextUtils.isEmpty(mainApp.getLoginId())) {
            return -1;
        }
        if (mainApp.getLoginId().startsWith("XUN")) {
            return mainApp.getIntValue("last_login_type", -1);
        }
        if (mainApp.getLoginId().startsWith("weixin@")) {
            return 2;
        }
        if (mainApp.getLoginId().startsWith("qq@")) {
            return 3;
        }
        return mainApp.getLoginId().startsWith("alipay@") ? 5 : 1;
    }

    /**
     * Flags are checked in the order Xiaomi, WeChat, QQ, Alipay, Apple and the first true one
     * wins, so WeChat and QQ both true give the WeChat name; all false also gives the Xiaomi name.
     */
    public static String getThirdPartyAccountName(Context context, boolean isXiaoMiThirdNumber, boolean isWeChatThirdNumber, boolean isQqThirdNumber, boolean isAliPayThirdNumber, boolean isAppleThirdNumber) {
        if (isXiaoMiThirdNumber) {
            return context.getString(R.string.account_third_xiaomi);
        }
        if (isWeChatThirdNumber) {
            return context.getString(R.string.account_third_wechat);
        }
        if (isQqThirdNumber) {
            return context.getString(R.string.account_third_qq);
        }
        if (isAliPayThirdNumber) {
            return context.getString(R.string.account_third_alipay);
        }
        if (isAppleThirdNumber) {
            return context.getString(R.string.account_third_apple);
        }
        return context.getString(R.string.account_third_xiaomi);
    }

    public static void sendAccountCancellationMsg(final BralalorApp mainApp, final Context context) {
        MyMsgData accountCancellationMsg = new MyMsgData();
        accountCancellationMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject req, JSONObject resp) {
                int rc = CloudBridgeUtil.getCloudMsgRC(resp);
                // On success the follow-up message is sent before doLogout runs, then the access
                // token, user id and both privacy values are deleted and the dialog, if one is
                // stored, is dismissed.
                if (rc == 1) {
                    LogUtil.e("sendAccountCancellationMsg success.");
                    AccountCancellationHelper.sendCancelConfirmMsg(mainApp);
                    mainApp.doLogout("normal do logout");
                    mainApp.clearCfgUpdateTime();
                    mainApp.deletValue("accessToken");
                    mainApp.deletValue("userId");
                    mainApp.deletValue("share_pref_privacy_prompt");
                    mainApp.deletValue("share_pref_privacy_agree");
                    if (AccountCancellationHelper.getCancelDialog() != null) {
                        AccountCancellationHelper.getCancelDialog().dismiss();
                    }
                } else if (rc == -201 || rc == -200 || rc == -202) {
                    ToastUtil2.showToast(context, context.getString(R.string.network_err));
                } else {
                    ToastUtil2.showToast(context, context.getString(R.string.account_cancellation_failed_retry));
                }
            }
        });
        int sn = TimeUtil.generateMsgSN();
        JSONObject msg = new JSONObject();
        msg.put("CID", 20261);
        msg.put("SN", sn);
        // SID is added only when a token exists, so with a null token the request goes out without
        // it.
        if (mainApp.getToken() != null) {
            msg.put("SID", mainApp.getToken());
        }
        msg.put("Version", "00020000");
        LogUtil.e("sendAccountCancellationMsg : " + msg.toJSONString());
        accountCancellationMsg.setReqMsg(msg);
        // With no net service or no connection nothing is sent, so the callback never runs and
        // only the network error toast appears.
        if (mainApp.getNetService() != null && mainApp.getNetService().isConnected()) {
            mainApp.getNetService().sendNetMsg(accountCancellationMsg);
        } else {
            ToastUtil2.showToast(context, context.getString(R.string.network_err));
        }
    }

    public static void sendCancelConfirmMsg(final BralalorApp mainApp) {
        MyMsgData mMsgData = new MyMsgData();
        // No callback is set, so any reply to this message is not handled here.
        mMsgData.setCallback(null);
        int sn = TimeUtil.generateMsgSN();
        JSONObject msgcontent = new JSONObject();
        msgcontent.put("CID", 10021);
        if (mainApp.getToken() != null) {
            msgcontent.put("SID", mainApp.getToken());
        }
        msgcontent.put("SN", sn);
        mMsgData.setReqMsg(msgcontent);
        mainApp.getNetService().sendNetMsg(mMsgData);
    }

    /**
     * Builds the prompt from the current user's nickname and an account type name chosen from
     * getLoginType, creates the dialog with cancel, confirm and selector listeners, stores it in
     * cancelDialog, adds a dismiss listener and shows it.
     */
    public static void showAccountCancellationDialog(final BralalorApp mainApp, final Context context) {
        String userName = mainApp.getCurUser().getNickname();
        int promptId = 0;
        int loginType = getLoginType(mainApp);
        // Type 1 maps to Xiaomi, 2 to WeChat, 3 to QQ and 5 to Alipay. Any other value, including
        // -1, maps to the Evdevan account type.
        if (loginType != 1) {
            if (loginType == 2) {
                promptId = R.string.account_type_weixin;
            } else if (loginType == 3) {
                promptId = R.string.account_type_qq;
            } else if (loginType != 5) {
                promptId = R.string.account_type_evdevan;
            } else {
                promptId = R.string.alipay;
            }
        } else {
            promptId = R.string.account_type_xiaomi;
        }
        String promptMsg = context.getString(R.string.account_cancellation_mitu_content, userName, context.getString(promptId));
        cancelDialog = DialogUtil.CustomCheckDialog(context, context.getString(R.string.account_cancellation_str), promptMsg, context.getString(R.string.account_cancellation_tips), new DialogClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the flag; because the flag is static, leaving it set would
                // let the next dialog's confirm button send at once.
                if (AccountCancellationHelper.isCancelling()) {
                    AccountCancellationHelper.setCancelling(false);
                }
            }
        }, context.getString(R.string.cancel), new DialogClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the request only when the toggle is on; otherwise a tip toast asks
                // the user to select it and nothing is sent.
                if (AccountCancellationHelper.isCancelling()) {
                    AccountCancellationHelper.sendAccountCancellationMsg(mainApp, context);
                } else {
                    ToastUtil2.showToast(context, context.getString(R.string.account_cancellation_tips_not_select));
                }
            }
        }, context.getString(R.string.confirm), new DialogUtil.OnSelectorDialogLister() {
            @Override
            public Boolean onClick(View v) {
                // Flips the flag and returns its new value, e.g. off becomes on and TRUE is
                // returned.
                if (!AccountCancellationHelper.isCancelling()) {
                    AccountCancellationHelper.setCancelling(true);
                } else {
                    AccountCancellationHelper.setCancelling(false);
                }
                return Boolean.valueOf(AccountCancellationHelper.isCancelling());
            }
        });
        cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting on dismiss covers the dialog closing by any route, not only through
                // the cancel button.
                if (AccountCancellationHelper.isCancelling()) {
                    AccountCancellationHelper.setCancelling(false);
                }
            }
        });
        cancelDialog.show();
    }
}
