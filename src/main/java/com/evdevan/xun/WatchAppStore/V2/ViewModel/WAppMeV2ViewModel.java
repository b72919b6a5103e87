/*
 * Requests the device's app status and publishes the whole WAppMineList through mineList when the
 * reply can be used. A body is posted only when it is non-null, its RC is 1 and its PL is
 * non-null. Any other reply, and any failed call, keeps the previous value.
 */
package com.evdevan.xun.WatchAppStore.V2.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.WatchAppInstallUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppMineList;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppMeV2ViewModel extends ViewModel{
    /**
     * Raw MutableLiveData, so getMineList returns it untyped and observers must cast the value to
     * WAppMineList.
     */
    MutableLiveData mineList = new MutableLiveData<WAppMineList>();

    public MutableLiveData getMineList() {
        return mineList;
    }

    public void loadMineList(WatchData watchData, BralalorApp app) {
        WatchAppInstallUtils.requestDeviceStatus(app.getIntValue("dev_server_flag", 0) > 0, watchData, app.getNetService().U0(), app.getToken(), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Logged at error level on every response, before the body is checked.
                LogUtil.e("mev2viewmodel has mine list");
                WAppMineList pl = (WAppMineList) response.body();
                if (pl != null) {
                    if (pl.getRC() == 1) {
                        // The whole bean is posted, not just PL.
                        if (pl.getPL() != null) {
                            // 更新我的模块
                            mineList.postValue(pl);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }
}
