package com.welderex.wear;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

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
        String mainProcessName = mContext.getApplicationInfo().processName;
        int myPid = Process.myPid();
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
}
