/*
 * Handles Mi Push callbacks for pass-through messages, arrived and clicked notifications,
 * registration and command results. Each callback keeps the latest topic, alias, account, reg id
 * or accept times in instance fields, then posts one text line to the app's push handler. The
 * static mApp and mContext are assigned only in the PushHandler constructor, so that handler must
 * exist before any callback that reads mApp runs. A clicked notification also opens the welcome
 * screen with the raw content, unless its nested payload type is one of two excluded values.
 */
package com.bralalor.client.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.welderex.wear.PushTokenStore;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Relays Mi Push callbacks to BralalorApp's push handler as strings; PushHandler passes each
 * non-empty one to the app's log.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    /**
     * Static so every receiver instance sees the values set by the one PushHandler constructor.
     */
    private static Context mContext;
    private static BralalorApp mApp;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        LogUtil.verbose("MiPushMessageReceiver" + "onReceivePassThroughMessage is called. "
                + message.toString());
        // A non-empty topic wins; the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The obtained message is sent with only obj set; handleMessage casts obj to String, so
        // obj must stay a String or null.
        Message msg = Message.obtain();
        msg.obj = message.toString();
        BralalorApp.getPushHandler().sendMessage(msg);
    }


    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        LogUtil.verbose("MiPushMessageReceiver"
                + "onReceiveRegisterResult is called. "
                + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; for a register result it
        // is the reg id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String log;

        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code gives the failure line.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The reg id is stored before the alias step, so it is kept even if the alias step
                // throws.
                PushTokenStore.getInstance(mApp).setRegId(mRegId);
                // The alias is set only for a logged-in user with a non-empty id, and
                // getCurUser must not be null here.
                if ((mApp.getCurUser().getUserId() != null)
                        && (mApp.getCurUser().getUserId().length() > 0)) {
                    mApp.setMiPushAlias();
                }
                log = "Register push success.  " + mRegId;

            } else {
                log = "Register push fail.";
            }
        } else {
            // Any other command yields only the reason text, which the handler drops when it is
            // empty or null.
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
        BralalorApp.getPushHandler().sendMessage(msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        LogUtil.verbose("MiPushMessageReceiver"
                + "onNotificationMessageArrived is called. "
                + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        Message msg = Message.obtain();
        msg.obj = message.toString();
        BralalorApp.getPushHandler().sendMessage(msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogUtil.verbose("MiPushMessageReceiver"
                + "onNotificationMessageClicked is called. "
                + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }


        Message msg = Message.obtain();
        // When f() is false, obj stays null and handleMessage skips it, so the click is sent but
        // writes nothing to the log.
        if (message.f()) {
            msg.obj = message.toString();
        }
        BralalorApp.getPushHandler().sendMessage(msg);

            // Empty or null content, or content that does not parse to a JSON object, skips the
            // type check and goes straight to launching the screen.
            if (message.getContent() != null && message.getContent().length() > 0) {
                Object parsed = JSONValue.parse(message.getContent());
                if (parsed instanceof JSONObject) {
                    JSONObject json = (JSONObject) parsed;
                    // The type is read from PL nested inside PL; a missing level at either depth,
                    // or a missing type, also falls through to the launch.
                    JSONObject pl = (JSONObject) json.get("PL");
                    if (pl != null) {
                        JSONObject pl2 = (JSONObject) pl.get("PL");
                        if (pl2 != null) {
                            Integer type = (Integer) pl2.get("type");
                            if (type != null) {
                                int t = type.intValue();
                                if (t == 0x1001 || t == 0x1004) {// 这两种类型不弹出activity
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // The intent names the launcher entry with an explicit component. NEW_TASK is needed
            // because the application context, not an activity, starts it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName("com.bralalor.client",
                    "com.evdevan.xun.activitys.WelcomeActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The raw content string is passed as-is, null included, for the welcome screen to
            // parse.
            intent.putExtra("json_msg",
                    message.getContent());
            mApp.startActivity(intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogUtil.verbose(
                "MiPushMessageReceiver" + "  onCommandResult is called. "
                        + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        // Second argument, used only by accept-time as the end of the window.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = "Register push success. " + mRegId;
            } else {
                log = "Register push fail.";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                // Only a successful set-alias stores true under push_alias_set; nothing here sets
                // it back to false on unset-alias.
                mApp.setBoolValue("push_alias_set", true);
                log = "Set alias " + mAlias + " success.";
            } else {
                log = "Set alias fail for " + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On a successful unset the argument still goes into mAlias, so the field holds
                // the last alias touched, not the one in effect.
                mAlias = cmdArg1;
                log = "UnSet alias " + mAlias + " success.";
            } else {
                log = "UnSet alias fail for " + message.getReason();
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "Set account " + mAccount + " success.";
            } else {
                log = "Set account fail for " + message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "UnSet account " + mAccount + " success.";
            } else {
                log = "UnSet account fail for " + message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "Subscribe topic " + mTopic + " success.";
            } else {
                log = "Subscribe topic fail for " + message.getReason();

            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The success line names the field mTopic, last set by a subscribe result or a
                // received message, not this command's argument.
                log = "UnSubscribe topic " + mTopic + " success.";
            } else {
                log = "UnSubscribe topic fail for " + message.getReason();

            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Example: arguments ["08:00", "22:00"] log "Set accept time 08:00 - 22:00
                // success.".
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "Set accept time " + mStartTime + " - " + mEndTime
                        + " success.";
            } else {
                log = "Set accept time fail for " + message.getReason();
            }
        } else {
            // Unmatched commands log their reason, as in the register callback.
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
        BralalorApp.getPushHandler().sendMessage(msg);
    }

    /**
     * Receives the text lines posted by every callback above, on the thread of the looper it was
     * built with.
     */
    public static class PushHandler extends Handler {
        private Context context;

        public PushHandler(Context context, BralalorApp app) {
            this.context = context;
            // Writes the outer class's static fields; callbacks that use mApp fail until this
            // constructor has run.
            mApp = app;
            mContext = context;
        }

        @Override
        public void handleMessage(Message peMessage) {
            String info = (String) peMessage.obj;
            // Null and empty strings are dropped; each other line gets a "push: " prefix.
            if (!TextUtils.isEmpty(info)) {
                mApp.sdcardLog("push: " + info);
            }
        }

    }
}
