/*
 * Fetches the apps of one category, chosen by cid, and publishes them through the categories
 * LiveData. loadCategories starts the request, and its callback posts the PL array as a list. A
 * failed request, a null body or a null PL array leaves the previous value in place.
 */
package com.evdevan.xun.WatchAppStore.V2.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.WatchAppInstallUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppClassifyList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.beans.WatchData;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppCategoryV2ViewModel extends ViewModel {
    private MutableLiveData categories = new MutableLiveData<>();
    public MutableLiveData<List<WAppInfoSnapShot>> getCategories() {
        return categories;
    }

    public void loadCategories(WatchData watchData, BralalorApp app, String cid) {
        // The first argument is true only when the stored int "dev_server_flag" is above zero; it
        // defaults to 0 when unset.
        WatchAppInstallUtils.getClassifyApps(app.getIntValue("dev_server_flag", 0) > 0, watchData, app.getNetService().U0(), app.getToken(),
                cid, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        WAppClassifyList bean = (WAppClassifyList) response.body();
                        if (bean == null || bean.getPL() == null) return;

                        // Arrays.asList returns a fixed-size list backed by the array, so
                        // observers can't add or remove items.
                        categories.postValue(Arrays.asList(bean.getPL()));
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }
}
