/*
 * Loads app-store content for the recommend screen and publishes each result through its own
 * LiveData: banners, a list snapshot, system and other app lists, and two kinds of search result.
 * Each load method sends one request through WatchAppInstallUtils and posts from its callback.
 * Failed calls post nothing, so observers keep the last value. loadBanners and loadListSnapShot
 * receive typed beans, while loadRecommendApps and searchApps read the raw ResponseBody, parse it
 * with json-smart and turn each array element into WAppInfoSnapShot with Gson.
 */
package com.evdevan.xun.WatchAppStore.V2.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.welderex.wear.WatchAppInstallUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppListSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppSearchList;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppRecommonV2ViewModel extends ViewModel {
    /**
     * The fields are raw MutableLiveData, so the generic type given at construction isn't
     * enforced. Most getters return them untyped and observers must cast.
     */
    MutableLiveData banners = new MutableLiveData<List<WAppInfoSnapShot>>();
    MutableLiveData listSnapShot = new MutableLiveData<WAppListSnapShot>();
    MutableLiveData systemList = new MutableLiveData<List<WAppInfoSnapShot>>();
    MutableLiveData otherList = new MutableLiveData<List<WAppInfoSnapShot>>();
    MutableLiveData searchApps = new MutableLiveData<List<WAppInfoSnapShot>>();
    MutableLiveData searchResult = new MutableLiveData<WAppSearchList>();

    public MutableLiveData getOtherList() {
        return otherList;
    }

    public MutableLiveData getSystemList() {
        return systemList;
    }

    public MutableLiveData getSearchResult() {
        return searchResult;
    }

    public MutableLiveData getSearchApps() {
        return searchApps;
    }

    public MutableLiveData<WAppListSnapShot> getListSnapShot() {
        return listSnapShot;
    }

    public MutableLiveData getBanners() {
        return banners;
    }

    public void loadBanners(WatchData watchData, BralalorApp app) {
        // As in every request here, the first argument is true only when the stored int
        // "dev_server_flag" is above zero.
        WatchAppInstallUtils.requestBaseConfig(app.getIntValue("dev_server_flag", 0) > 0, watchData, app.getNetService().U0(), app.getToken(),
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        WAppBannerList bean = (WAppBannerList) response.body();
                        if (bean == null) return;
                        if (bean.getPL() == null) return;
                        // The banner array is wrapped as a fixed-size list backed by that array.
                        banners.postValue(Arrays.asList(bean.getPL()));
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }

    public void loadListSnapShot(WatchData watchData, BralalorApp app) {
        WatchAppInstallUtils.requestAppListV2(app.getIntValue("dev_server_flag", 0) > 0, watchData, app.getNetService().U0(), app.getToken(),
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        WAppListSnapShot bean = (WAppListSnapShot) response.body();
                        if (bean == null) return;
                        // The snapshot is posted as received, with only a null check and no RC
                        // check.
                        listSnapShot.postValue(bean);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }

    public void loadRecommendApps(WatchData watchData, BralalorApp app) {
        // The reply is read as raw JSON shaped as RC plus a PL object holding the systemList and
        // otherList arrays.
        WatchAppInstallUtils.requestSettings(app.getIntValue("dev_server_flag", 0) > 0, watchData, app.getNetService().U0(), app.getToken(),
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            ResponseBody rFileBuf = (ResponseBody) response.body();
                            // string() reads the whole body and can be called only once per
                            // response. A null body throws here and ends in the catch below.
                            String strJson = rFileBuf.string();
                            if (strJson == null) return;
                            JSONObject returnJson = (JSONObject) JSONValue.parse(strJson);
                            // RC must come back as an Integer. Any other type throws
                            // ClassCastException, which is caught below, so nothing is posted.
                            int rc = ((Integer) returnJson.get( "RC")).intValue();
                            if (rc == 1) {
                                JSONObject returnPL = (JSONObject)returnJson.get( "PL");
                                // If either array is absent, the loops below throw, and the catch
                                // prints that and posts nothing further.
                                JSONArray snapshotApps = (JSONArray) returnPL.get("systemList");
                                JSONArray otherApps = (JSONArray) returnPL.get("otherList");

                                List<WAppInfoSnapShot> categoryDetail = new ArrayList<WAppInfoSnapShot>();
                                for (int i=0;i<snapshotApps.size();i++) {
                                    JSONObject jb = (JSONObject) snapshotApps.get(i);
                                    // Each element is written back to a JSON string and decoded
                                    // into WAppInfoSnapShot by a new Gson instance.
                                    WAppInfoSnapShot bean = (new Gson()).fromJson(jb.toJSONString(), WAppInfoSnapShot.class);
                                    categoryDetail.add(bean);
                                }

                                // An empty list isn't posted, so observers keep the previous
                                // systemList. For example, systemList [] with an otherList of 2
                                // apps posts only otherList.
                                if (categoryDetail.size() > 0) {
                                    systemList.postValue(categoryDetail);
                                }

                                List<WAppInfoSnapShot> otherList = new ArrayList<WAppInfoSnapShot>();
                                for (int i=0;i<otherApps.size();i++) {
                                    JSONObject jb = (JSONObject) otherApps.get(i);
                                    WAppInfoSnapShot bean = (new Gson()).fromJson(jb.toJSONString(), WAppInfoSnapShot.class);
                                    otherList.add(bean);
                                }

                                if (otherList.size() > 0) {
                                    // Qualified with the outer this because the local list of the
                                    // same name shadows the field.
                                    WAppRecommonV2ViewModel.this.otherList.postValue(otherList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }

    /**
     * key is the search text sent to the server. type picks which LiveData gets the result: "0"
     * goes to searchApps, anything else goes to searchResult.
     */
    public void searchApps(WatchData watchData, BralalorApp app, String key, String type) {
        WatchAppInstallUtils.searchApps(app.getIntValue("dev_server_flag", 0) > 0, key, watchData, app.getNetService().U0(), app.getToken(),
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            ResponseBody rFileBuf = (ResponseBody) response.body();
                            String strJson = rFileBuf.string();
                            LogUtil.e("GetWAppSearchFromCloud:"+strJson);
                            // As in loadRecommendApps, any exception here is printed and
                            // swallowed, so nothing is posted. That includes a null type or a
                            // missing field.
                            JSONObject returnJson = (JSONObject) JSONValue.parse(strJson);
                            int rc = ((Integer) returnJson.get( "RC")).intValue();
                            if (rc == 1) {
                                JSONObject returnPL = (JSONObject)returnJson.get( "PL");
                                // Both arrays are read for either type, but otherapps is used only
                                // when type isn't "0". With type "0", a missing otherapps causes
                                // no error.
                                JSONArray resultapps = (JSONArray) returnPL.get("resultapps");
                                JSONArray otherapps = (JSONArray) returnPL.get("otherapps");

                                if (type.equals("0")) {
                                    List<WAppInfoSnapShot> categoryDetail = new ArrayList<WAppInfoSnapShot>();
                                    for (int i=0;i<resultapps.size();i++) {
                                        JSONObject jb = (JSONObject) resultapps.get(i);
                                        WAppInfoSnapShot bean = (new Gson()).fromJson(jb.toJSONString(), WAppInfoSnapShot.class);
                                        categoryDetail.add(bean);
                                    }

                                    // An empty result is posted too, so observers no longer show
                                    // the previous search.
                                    searchApps.postValue(categoryDetail);
                                } else {
                                    List<WAppInfoSnapShot> categoryDetail = new ArrayList<WAppInfoSnapShot>();
                                    for (int i=0;i<resultapps.size();i++) {
                                        JSONObject jb = (JSONObject) resultapps.get(i);
                                        WAppInfoSnapShot bean = (new Gson()).fromJson(jb.toJSONString(), WAppInfoSnapShot.class);
                                        categoryDetail.add(bean);
                                    }
                                    List<WAppInfoSnapShot> otherList = new ArrayList<WAppInfoSnapShot>();
                                    for (int i=0;i<otherapps.size();i++) {
                                        JSONObject jb = (JSONObject) otherapps.get(i);
                                        WAppInfoSnapShot bean = (new Gson()).fromJson(jb.toJSONString(), WAppInfoSnapShot.class);
                                        otherList.add(bean);
                                    }
                                    // Unlike the "0" branch, nothing is posted when both lists are
                                    // empty. For example, resultapps [] and otherapps [] leave
                                    // searchResult at its last value.
                                    if ((categoryDetail.size() > 0) || (otherList.size() > 0)) {
                                        WAppSearchList searchList = new WAppSearchList();
                                        searchList.setResultapps(categoryDetail);
                                        searchList.setOtherapps(otherList);
                                        searchResult.postValue(searchList);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }
}
