package com.welderex.wear;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.util.List;

public class PushTokenStore {
    private static volatile PushTokenStore instance;
    private String regId;
    private Context mContext;

    private PushTokenStore(Context context) {
        this.mContext = context;
    }

    public static synchronized PushTokenStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushTokenStore.class) {
                instance = new PushTokenStore(context);
            }
        }
        return instance;
    }

    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // The manifest names no process for the application: its main process bears the package's name.
        String mainProcessName = mContext.getPackageName();
        int myPid = Process.myPid();
        if (processInfos == null) {   // the system lists no running process
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    public String getRegId() {
        return regId;
    }

    public void registerPush() {
        if (isMainProcess()) {
            com.xiaomi.mipush.sdk.c.J(mContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setPushAlias(String regId) {
        this.regId = regId;
    }

    public String getPushToken() {
        return regId;
    }

    /**
     * Sends the push token to the cloud as the user's own "push_token" value (map set 60031); a
     * missing token or a failed reply leaves retry_commit_push_token at 1 so the next main screen
     * start sends it again.
     */
    public void commitPushToken() {
        final BralalorApp app = (BralalorApp) mContext.getApplicationContext();
        if (regId == null || app.getCurUser() == null || app.getNetService() == null) {
            app.setValue("retry_commit_push_token", 1);
            return;
        }
        app.getNetService().setMapValue(app.getCurUser().getEid(), null, "push_token", regId,
                (reqMsg, respMsg) -> app.setValue("retry_commit_push_token",
                        CloudBridgeUtil.getCloudMsgRC(respMsg) == 1 ? 0 : 1));
    }
}
