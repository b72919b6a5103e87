package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bumptech.glide.Glide;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppDetailActivity;
import com.evdevan.xun.WatchAppStore.V2.activitys.WAppDetailV2Activity;
import com.evdevan.xun.WatchAppStore.adapters.ViewHoldWAppAdItem;
import com.evdevan.xun.WatchAppStore.adapters.ViewHoldWAppDetailItem;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppDetailBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppListSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WClassifySnapshot;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;

import net.minidev.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The watch app store's shared pieces: its cloud requests (WAppStoreApi against the app store host,
 * bodies encrypted like ApiHelper.postEncryptedJson), the list/detail item binding, opening the
 * detail screen, and installing / hiding an app on the watch (AppStoreUtils.setWatchAppState).
 * App status: 0 not installed, 1 installing, 2 update, 3 installed, 4 failed, -1 unknown (WatchAppBean).
 */
public class WatchAppInstallUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static WAppStoreApi api(boolean isDevServer) {
        String base = System.getProperty("bralalor.appstore.url", isDevServer ? "https://appstoretest.vendor.example" : "https://appstore.vendor.example") + "/";
        // answers on the main thread, as Retrofit does on a device (the screens bind views and load pictures in them)
        return new Retrofit.Builder().baseUrl(base).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(WAppStoreApi.class);
    }

    /** The watch's EID plus the given pairs, AES-encrypted with key and followed by the token. */
    private static RequestBody body(WatchData watch, String key, String token, Object... pairs) {
        JSONObject json = new JSONObject();
        if (watch != null) {
            json.put("EID", watch.getEid());
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        String info = Base64.encodeToString(AESUtil.encryptAESCBC(json.toJSONString(), key, key), Base64.NO_WRAP) + token;
        return RequestBody.create(JSON, info);
    }

    public static void getAppDetail(boolean isDevServer, WatchData watch, String key, String token, String appId, Callback callback) {
        api(isDevServer).getAppDetail(body(watch, key, token, "app_id", appId)).enqueue(callback);
    }

    public static void getClassifyApps(boolean isDevServer, WatchData watch, String key, String token, String classify, Callback callback) {
        api(isDevServer).listClassify(body(watch, key, token, "classify", classify)).enqueue(callback);
    }

    /** The store's recommendation wall, one page at a time. */
    public static void getAppList(boolean isDevServer, WatchData watch, String key, int page, String token, Callback callback) {
        api(isDevServer).getShareWall(body(watch, key, token, "page", page)).enqueue(callback);
    }

    /** The home page's app sections (recommend, update, weekHot, ad). */
    public static void requestAppListV2(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getAppList(body(watch, key, token)).enqueue(callback);
    }

    /** The home page banners. */
    public static void requestBaseConfig(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getBanners2(body(watch, key, token)).enqueue(callback);
    }

    public static void requestBaseInfo(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getBanners(body(watch, key, token)).enqueue(callback);
    }

    /** The apps of the watch ("mine"). */
    public static void requestDeviceStatus(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getMyAppList(body(watch, key, token)).enqueue(callback);
    }

    /** The red dot of the "mine" tab (apps with an update). */
    public static void requestDeviceState(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getMyAppRedDot(body(watch, key, token)).enqueue(callback);
    }

    /** The store's search ("cloud/query"): answers PL {resultapps, otherapps} as raw JSON. */
    public static void searchApps(boolean isDevServer, String keyword, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).queryCloud(body(watch, key, token, "key", keyword)).enqueue(callback);
    }

    /** The watch system's app list ("app/rtoslist"): answers PL {systemList, otherList} as raw JSON. */
    public static void requestSettings(boolean isDevServer, WatchData watch, String key, String token, Callback callback) {
        api(isDevServer).getRtosList(body(watch, key, token)).enqueue(callback);
    }

    /** Reloads the watch's installed apps into WatchAppManager; notify posts the refresh event afterwards. */
    public static void requestAppList(Context context, BralalorApp app, WatchData watch, final boolean notify) {
        if (watch == null || app.getNetService() == null) {
            return;
        }
        WatchAppManager.getInstance(context).fetchInstalledApps(watch.getEid(), app, new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                if (notify) {
                    EventBus.getDefault().post(new WAppContMsgBean(1));
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e("requestAppList " + error);
            }
        });
    }

    public static WClassifySnapshot findClassifySnapshot(WAppListSnapShot list, String type) {
        if (list == null || list.getPL() == null) {
            return null;
        }
        for (WClassifySnapshot snapshot : list.getPL()) {
            if (snapshot != null && type.equals(snapshot.getType())) {
                return snapshot;
            }
        }
        return null;
    }

    public static String getCategoryTitle(Context context, String classify) {
        switch (classify) {
            case "puzzle":
                return context.getString(R.string.category_title_1);
            case "social":
                return context.getString(R.string.category_title_2);
            case "music":
                return context.getString(R.string.category_title_3);
            case "system":
                return context.getString(R.string.category_title_5);
            case "free":
                return context.getString(R.string.free_app);
            default:
                return context.getString(R.string.category_title_0);
        }
    }

    /** 0: not installed, no score; 1: installed, may score; 2: already commented. */
    public static int getCommentState(int status, int commentFlag) {
        if (commentFlag != 0) {
            return 2;
        }
        return status == 2 || status == 3 ? 1 : 0;
    }

    public static WAppInfoSnapShot toInfoSnapShot(WAppDetailBean bean) {
        return bean == null ? null : bean.getPL();
    }

    /** Fetches the app's detail and opens the detail screen with it. */
    public static void openAppDetail(final BralalorApp app, final Context context, final WatchData watch, String appId) {
        if (app.getNetService() == null || watch == null) {
            return;
        }
        getAppDetail(app.getIntValue("dev_server_flag", 0) > 0, watch, app.getNetService().getApiService(), app.getToken(), appId,
                new Callback<WAppDetailBean>() {
                    @Override
                    public void onResponse(Call<WAppDetailBean> call, Response<WAppDetailBean> response) {
                        WAppInfoSnapShot info = toInfoSnapShot(response.body());
                        if (info == null) {
                            return;
                        }
                        info.status = WatchAppManager.getInstance(context).getAppStatus(info.getApp_id());
                        info.hidden = WatchAppManager.getInstance(context).getAppHidden(info.getApp_id());
                        // the store of version "1" (WAppStoreV2MainActivity, as SettingFragment picks it) has its own detail screen
                        Intent intent = new Intent(context, "1".equals(app.getCurWatchConfigData().getSwitch_app_store_version())
                                ? WAppDetailV2Activity.class : WAppDetailActivity.class);
                        intent.putExtra("app_detail_info", info);
                        intent.putExtra("EID", watch.getEid());
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<WAppDetailBean> call, Throwable t) {
                        LogUtil.e("openAppDetail " + t);
                    }
                });
    }

    private static int statusText(int status) {
        switch (status) {
            case 1:
                return R.string.text_wait_install;
            case 2:
                return R.string.text_update;
            case 3:
                return R.string.open;
            default:
                return R.string.install;
        }
    }

    public static void bindDetailItem(Context context, ViewHoldWAppDetailItem holder, String name, String desc, String size,
                                      int status, String icon, String appId, int versionCode, String style) {
        holder.getName().setText(name);
        holder.getDesc().setText(desc);
        holder.getSize().setText(size);
        holder.getInstall().setText(statusText(status));
        Glide.with(context).load(icon).into(holder.getIcon());
    }

    public static void bindAdItem(Context context, ViewHoldWAppAdItem holder, String name, String desc, float score,
                                  int status, String icon, String appId, int versionCode, String style) {
        holder.getName().setText(name);
        holder.getDesc().setText(desc);
        holder.getScoreView().setRating(score);
        holder.getInstall().setText(statusText(status));
        Glide.with(context).load(icon).into(holder.getIcon());
    }

    /** The detail pages' header: the app's icon, name, size and description. */
    public static void bindAppItem(Context context, WAppDescViewHolder holder, WAppInfoSnapShot info) {
        if (info == null) {
            return;
        }
        holder.getName().setText(info.getName());
        holder.getSize().setText(info.getSize());
        holder.getDesc().setText(info.getDescription());
        Glide.with(context).load(info.getIcon()).into(holder.getIcon());
    }

    /** The detail screen's install button (by the app's status on the watch) and hide button. */
    public static void bindDetailButtons(Context context, TextView stateView, TextView hideView, WAppInfoSnapShot info, String style) {
        if (info == null) {
            return;
        }
        stateView.setText(statusText(WatchAppManager.getInstance(context).getAppStatus(info.getApp_id())));
        hideView.setText(WatchAppManager.getInstance(context).getAppHidden(info.getApp_id()) == 0 ? R.string.wapp_hide : R.string.wapp_show);
    }

    private static WatchAppBean toWatchApp(WAppInfoSnapShot info) {
        WatchAppBean bean = new WatchAppBean();
        bean.app_id = info.getApp_id();
        bean.name = info.getName();
        bean.icon = info.getIcon();
        bean.version = info.getVersion();
        bean.version_code = info.getVersion_code();
        bean.description = info.getDescription();
        bean.status = info.status;
        bean.hidden = info.hidden;
        return bean;
    }

    /** Sends the app to the watch to install (or update) it; an app being installed or installed is left alone. */
    public static void onInstallClick(BralalorApp app, final Context context, WatchData watch, WAppInfoSnapShot info) {
        if (info == null || watch == null || app.getNetService() == null) {
            return;
        }
        int status = WatchAppManager.getInstance(context).getAppStatus(info.getApp_id());
        if (status == 1 || status == 3) {
            return;
        }
        sendState(app, context, watch, toWatchApp(info), 0);
    }

    /** Asks, then sends the app's (already toggled) hidden state to the watch. */
    public static void showHideConfirm(final BralalorApp app, final Context context, final WatchData watch,
                                       final WAppInfoSnapShot info, boolean confirm) {
        if (info == null || watch == null || app.getNetService() == null) {
            return;
        }
        if (!confirm) {
            sendState(app, context, watch, toWatchApp(info), info.hidden);
            return;
        }
        DialogUtil.CustomNormalDialog(context, info.getName(), context.getString(info.hidden == 0 ? R.string.wapp_show : R.string.wapp_hide),
                new DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, context.getString(R.string.cancel), new DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendState(app, context, watch, toWatchApp(info), info.hidden);
                    }
                }, context.getString(R.string.confirm)).show();
    }

    private static void sendState(final BralalorApp app, final Context context, final WatchData watch, WatchAppBean bean, int state) {
        AppStoreUtils.getInstance(context).setWatchAppState(bean, state, watch.getEid(), watch.getFamilyId(),
                app.getNetService(), app.getToken(), new AppStoreUtils.OperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        requestAppList(context, app, watch, true);   // the lists show the app's new state on the watch
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil2.showToast(context, error);
                    }
                });
    }
}
