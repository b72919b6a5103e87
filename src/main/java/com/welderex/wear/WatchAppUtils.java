/*
 * Static helpers for watch-app screens: finding app beans, fetching a file list, and calling store
 * and cloud services for permissions, the installed list, app state changes and icons.
 * Asynchronous results reach the caller as Messages on a supplied Handler with a caller-chosen
 * what code; the failure callbacks send nothing. Icons are either downloaded and masked or taken
 * from bundled resources.
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppDetailBean;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class WatchAppUtils {
    /**
     * Returns 2 for one fixed app id and otherwise the bean's hidden value; calling equals on the
     * constant lets a null app_id fall through to hidden.
     */
    public static int getInstallFlag(WatchAppBean bean) {
        return "ado.install.evdevan.com.xiaoxuninstallapk".equals(bean.app_id) ? 2 : bean.hidden;
    }

    /**
     * Linear scan returning the first bean whose app_id equals appId, or null if none matches;
     * each bean needs a non-null app_id because equals is called on it.
     */
    public static WatchAppBean findAppById(ArrayList<WatchAppBean> list, String appId) {
        Iterator<WatchAppBean> it = list.iterator();
        while (it.hasNext()) {
            WatchAppBean next = it.next();
            if (next.app_id.equals(appId)) {
                return next;
            }
        }
        return null;
    }

    public static void fetchFileList(BralalorApp app, final List<String> fileNames, String sn) {
        // Does nothing when the app has no NetService, leaving fileNames untouched.
        if (app.getNetService() != null) {
            app.getNetService().requestSettingsSn(sn, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject data, JSONObject response) {
                    int cid = ((Integer) response.get("CID")).intValue();
                    JSONObject pl = (JSONObject) response.get("PL");
                    // Only a reply with CID 60092 and a cloud result code of 1 updates the list;
                    // any other reply is ignored.
                    if (cid == 60092 && CloudBridgeUtil.getCloudMsgRC(response) == 1) {
                        try {
                            JSONArray flist = (JSONArray) pl.get("flist");
                            // The caller's list is cleared and refilled in place when the reply
                            // arrives, after this method has returned; if a later entry fails to
                            // cast, the catch leaves the list partly filled.
                            fileNames.clear();
                            for (int i = 0; i < flist.size(); i++) {
                                JSONObject obj = (JSONObject) flist.get(i);
                                // Only entries whose attr string equals "1" contribute their name.
                                if (((String) obj.get("attr")).equals("1")) {
                                    fileNames.add((String) obj.get("name"));
                                }
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("flistData = ");
                            sb.append(fileNames.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public static void requestAppPermissions(BralalorApp app, WatchData data, String appId, final Handler handler, final int msgWhat) {
        // Any stored dev_server_flag above 0 selects the development server; a new AES key is
        // generated for each request.
        boolean isDevServer = app.getIntValue("dev_server_flag", 0) > 0;
        String aesKey = app.getNetService().generateAesKey();
        String token = app.getToken();
        WatchAppInstallUtils.getAppDetail(isDevServer, data, aesKey, token, appId, new Callback<WAppDetailBean>() {
            @Override
            public void onFailure(Call<WAppDetailBean> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<WAppDetailBean> call, Response<WAppDetailBean> response) {
                WAppDetailBean bean = response.body();
                // Sends the payload's permissions only when both the body and its PL are present.
                if (bean != null && bean.getPL() != null) {
                    Message message = Message.obtain();
                    message.what = msgWhat;
                    message.obj = bean.getPL().getPermissions();
                    handler.sendMessage(message);
                }
            }
        });
    }

    public static void loadInstalledApps(Context context, WatchData data, NetService service, String token, final Handler handler, final int msgWhat) {
        AppStoreUtils.getInstance(context).getInstalledAppList(data.getEid(), service, token, new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = Message.obtain();
                message.what = msgWhat;
                // The raw result string is passed through unparsed as the message object.
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public static void setAppState(Context context, WatchData data, NetService service, String token, WatchAppBean app, final int actionCode, final int status, final Handler handler, final int msgWhat) {
        String sn = data.getEid();
        String familyId = data.getFamilyId();
        AppStoreUtils.getInstance(context).setWatchAppState(app, actionCode, sn, familyId, service, token, new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                Handler handler2 = handler;
                if (handler2 != null) {
                    Message message = Message.obtain();
                    message.what = msgWhat;
                    // The message carries the caller's status, boxed as an Integer, not anything
                    // from the result; with a null handler no message is sent.
                    message.obj = status;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public static void loadAppIcon(BralalorApp app, final Context context, String filenameWithoutExtension, String packageName, final ImageView imageView, List list) {
        String imgUrl;
        // A value starting with "http" is used as the icon URL directly; otherwise the URL is
        // looked up by package name in the supplied list.
        if (filenameWithoutExtension != null && filenameWithoutExtension.startsWith("http")) {
            imgUrl = filenameWithoutExtension;
        } else {
            AppStoreUtils storeUtils = AppStoreUtils.getInstance(context);
            String imgUrl2 = storeUtils.getIconUrlFromList(app, packageName, list);
            imgUrl = imgUrl2;
        }
        // With no URL, the bundled icon is picked from app_icons by the package's resource index,
        // and no download starts.
        if (TextUtils.isEmpty(imgUrl)) {
            int resId = WatchAppBean.getResIdByPackage(packageName);
            imageView.setImageResource(WatchAppBean.app_icons[resId]);
            return;
        }
        ImageDownloadHelper imageHelper = new ImageDownloadHelper(context);
        Bitmap bmp = imageHelper.downloadImage(imgUrl, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String imageUrl, Bitmap bitmap) {
                BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                ImageUtil.setMaskImage(imageView, R.drawable.head_2, bd);
            }
        });
        // A bitmap returned at once is masked and shown immediately; the listener applies the same
        // head_2 mask when it delivers a bitmap.
        if (bmp != null) {
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bmp);
            ImageUtil.setMaskImage(imageView, R.drawable.head_2, bd);
        }
    }
}
