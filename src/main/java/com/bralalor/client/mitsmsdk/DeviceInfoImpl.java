package com.bralalor.client.mitsmsdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.tsmclient.util.IDeviceInfo;
import com.miui.tsmclient.util.LogUtils;
import com.evdevan.xun.BralalorApp;

import java.util.Collections;
import java.util.List;

/**
 * Reports the user's focused watch as the device. The SIM list is empty, the type is 0, and the
 * eSE is always reported enabled.
 */
public class DeviceInfoImpl implements IDeviceInfo {
    private String mDeviceId;
    private String mDeviceModel;
    private BralalorApp mApp ;

    @Override
    public String getDeviceId(Context context) {
        // The context passed here must itself be the BralalorApp instance, because it is cast
        // directly.
        mApp = (BralalorApp) context;
        // The IMEI is cached after the first non-empty lookup.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = mApp.getCurUser().getFocusWatch().getImei();
        }

        LogUtils.i("getDeviceId:" + this.mDeviceId);
        return this.mDeviceId;
    }

    @Override
    public List<String> getSIMNumber() {
        return Collections.emptyList();
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getDeviceModel() {
        if (!TextUtils.isEmpty(BralalorApp.mDeviceModel)){
            mDeviceModel = BralalorApp.mDeviceModel;
        }else {
            // This uses mApp, which is only set by an earlier getDeviceId call.
            mDeviceModel = mApp.getCurUser().getFocusWatch().getDeviceType();
        }

        LogUtils.i("getDeviceModel:" + this.mDeviceModel);
        return this.mDeviceModel;
    }

    @Override
    public boolean isEseEnabled(Context context) {
        return true;
    }
}
