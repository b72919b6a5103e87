/*
 * Shows the photos and videos a watch has stored in a cloud gallery album, once a
 * personal-authorization check has passed and the app's net service has returned the account
 * token. doCallBack handles the server replies and posts message 1, 2 or 3 to MessageHandler. The
 * handler then shows the authorization prompt, loads the cached or remote file list, or redraws
 * the view. loadImages pages through the album on a background executor using the stored syncTag
 * and syncExtraInfo cursor. groupImages merges each page into dateList, imageMap and imageList,
 * which the adapter reads directly. Separate paths fetch quota usage and VIP level, and carry out
 * unbinding as a sub-action request followed by an unbind call.
 */
package com.evdevan.xun.netdisk.activity;

import android.accounts.OperationCanceledException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.AppExecutors;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.UnbindNetdiskDialog;
import com.welderex.wear.MiCloudConfig;
import com.welderex.wear.OnItemClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.micloudsdk.request.utils.a_2;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.netdisk.adapter.XiaomiNetdiskAdapter;
import com.evdevan.xun.netdisk.request.bean.FileInfo;
import com.evdevan.xun.netdisk.xiaomi.GalleryManager;
import com.evdevan.xun.netdisk.xiaomi.bean.ImageData;
import com.evdevan.xun.netdisk.xiaomi.bean.MiImage;
import com.evdevan.xun.utils.AndroidUtil;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class XiaomiNetdiskActivity extends NormalActivity implements CloudCallback, View.OnClickListener {

    private static final String TAG = XiaomiNetdiskActivity.class.getSimpleName();

    // app id registered at the Xiaomi open platform
    private static final long XIAOMI_APP_ID = 0L;

    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleView;
    private TextView downloadStatusView;
    private TextView cloudCapacityView;
    private ImageView levelImage;
    private TextView updateButton;
    private LinearLayout cloudCapacityLayout;

    private Group authorizationGroup;
    private View authorizationButton;
    private HistoryTraceDialog loadingDialog;
    private Group noMediaGroup;
    private Group mediaGroup;

    private RecyclerView mediaRecyclerView;
    private SHSwipeRefreshLayout refreshLayout;

    private XiaomiNetdiskAdapter adapter;
    /**
     * Holds the date keys made by TimeUtil.getTimeFromMills; each key maps in imageMap to that
     * date's items. The adapter receives these same list and map instances, so any change to them
     * must be followed by notifyDataSetChanged.
     */
    private final ArrayList dateList = new ArrayList();
    private final HashMap<String, ArrayList<MiImage>> imageMap = new HashMap<String, ArrayList<MiImage>>();
    /**
     * Holds only the items whose type is "image", across all dates, sorted newest first. The
     * viewer is given this list as JSON, and its order defines the index it receives.
     */
    private final ArrayList imageList = new ArrayList();
    /**
     * Zero means the album has not been resolved yet. loadImages looks it up on demand, and a
     * successful unbind resets it to zero.
     */
    private long galleryAlbumId = 0;

    private MessageHandler handler;

    private String watchId;
    private String accessToken;
    private String macKey;
    private String macAlgorithm;
    /**
     * Built lazily by getDeviceKey and reused afterwards; an empty value means it has not been
     * computed yet.
     */
    private String deviceKey = "";
    private WatchData watchData;
    private GalleryManager galleryManager;
    /**
     * Counts the items of every type that addImageIfAbsent actually added, skipping duplicates.
     * onLoading passes it to loadImages, where any nonzero value selects the continue-from-cursor
     * branch.
     */
    private int imageCount = 0;
    /**
     * Paging state from the last loaded page: syncFinished blocks load-more, while syncExtraInfo
     * and syncTag are sent back to fetch the next page.
     */
    private boolean syncFinished = false;
    private String syncExtraInfo = null;
    private long syncTag = 0;
    /**
     * Recomputed from scratch by each updateDownloadStatus call and cleared on unbind.
     */
    private int needDownloadCount = 0;
    private BralalorApp app;
    private String miliaoNick;
    private String miliaoIcon;
    private String userId;
    private UnbindNetdiskDialog unbindDialog;
    /**
     * Stays 0 until quota data arrives, then becomes 1 (usage at or below 80%), 2 (above 80%) or 3
     * (above 99%). It only chooses which statistics event the update button reports.
     */
    private int cloudLevel = 0;
    /**
     * Blocks showUnbindDialog from stacking a second dialog; the dismiss listener clears it.
     */
    private boolean unbindDialogShowing = false;

    Dialog permissionDialog;

    private final OnItemClickListener2 itemClickListener = new OnItemClickListener2() {

        @Override
        public void onItemClick(View view, int groupPosition, int childPosition) {
            // groupPosition indexes dateList and childPosition indexes that date's list in
            // imageMap, matching the sections the adapter was built from.
            MiImage miImage = imageMap.get(dateList.get(groupPosition)).get(childPosition);
            Intent intent;
            // Any type other than "image" opens the video screen with only the file name and date
            // taken. Images open the viewer with the whole image list and the item's position in
            // it.
            if (!miImage.getType().equals("image")) {
                intent = new Intent(XiaomiNetdiskActivity.this, XiaomiNetdiskVideoActivity.class);
                intent.putExtra("filename", miImage.getFileName());
                intent.putExtra("datetaken", miImage.getDateTaken());
            } else {
                BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskActivity.this, 53);
                intent = new Intent(XiaomiNetdiskActivity.this, XiaomiNetdiskImageActivity.class);
                Gson gson = new Gson();
                Type type = new TypeToken<List<MiImage>>() {
                }.getType();
                // indexOf matches here because addImageIfAbsent puts the very same object into
                // both the date list and imageList.
                int index = imageList.indexOf(miImage);
                intent.putExtra("index", index);
                intent.putExtra("isAdmin", app.getCurUser().isMeAdminByWatch(watchData));
                intent.putExtra("file_list", gson.toJson(imageList, type));
            }
            startActivity(intent);
        }
    };

    /**
     * The token reply arrives later in doCallBack. Without a net service nothing would ever close
     * the loading dialog opened by initData, so it is closed here and a network error is shown.
     */
    private void queryAuthState() {
        if (app.getNetService() != null) {
            app.getNetService().getNetdiskToken(watchId, "xiaomi", this);
        } else {
            dismissLoadingDialog();
            ToastUtil2.show(this, getString(R.string.network_err));
        }
    }

    /**
     * Sends the OAuth code obtained by waitOAuthResult to the server for this watch; the reply is
     * handled in doCallBack.
     */
    private void bindNetdisk(String code) {
        if (app.getNetService() != null) {
            app.getNetService().bindNetdisk(watchId, code, "xiaomi", this);
        }
    }

    /**
     * Final step of unbinding, reached from doCallBack once the watch has acknowledged sub-action
     * 310. A successful reply, cid 60612, clears all local state.
     */
    private void removeBinding(String netdiskType) {
        if (app.getNetService() != null) {
            app.getNetService().unbindNetdisk(watchId, netdiskType, this);
        }
    }

    /**
     * Runs the capacity request on the executor and applies the results on the UI thread. Example:
     * totalQuota 5368709120 and used 4509715660 give "5.00" and "4.20" GB. The ratio is about
     * 0.84, which selects level 2, the "little space" prompt and the cloud_capacity2 text.
     */
    private void fetchCloudQuota() {
        AppExecutors.getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jSONObject = galleryManager.requestCloudCapacity().getJSONObject("data");
                            String vipLevel = jSONObject.optString("vipLevel");
                            long totalSize = jSONObject.optLong("totalQuota");
                            long usedSize = jSONObject.optLong("used");
                            // The double literal in the divisor keeps the division in floating
                            // point, so sizes under 1 GB do not truncate to zero.
                            double totalGb = totalSize / (1024 * 1024 * 1024d);
                            String format = String.format("%.2f", totalGb);
                            double usedGb = usedSize / (1024 * 1024 * 1024d);
                            String fomat = String.format("%.2f", usedGb);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a zero or missing total quota, the level, prompts and
                                    // capacity text are skipped, but the level badge and the
                                    // layout are still shown.
                                    if (totalGb > 0) {
                                        if (usedGb / totalGb > 0.99) {
                                            cloudLevel = 3;
                                            String memotext = "";
                                            BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskActivity.this, 54);
                                            if(app.getCurUser().isMeAdminByWatch(watchData)) {

                                                memotext = getResources().getString(R.string.xiaomi_cloud_null);
                                            }else{
                                                memotext = getResources().getString(R.string.xiaomi_cloud_null2);

                                            }
                                            // The flag key combines the watch eid and the user
                                            // eid, so each user and watch pair is prompted once
                                            // until usage drops again.
                                            promptIfNotShown(watchData.getEid()+"XIAOMI_CLOUD_NULL"+app.getCurUser().getEid(), memotext);
                                            cloudCapacityView.setText(getString(R.string.cloud_capacity3, fomat,format));
                                        } else if (usedGb / totalGb > 0.8) {
                                            cloudLevel = 2;
                                            String memotext = "";
                                            BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskActivity.this, 55);
                                            if(app.getCurUser().isMeAdminByWatch(watchData)) {
                                                memotext = getResources().getString(R.string.xiaomi_cloud_little);
                                            }else{
                                                memotext = getResources().getString(R.string.xiaomi_cloud_little2);

                                            }
                                            promptIfNotShown(watchData.getEid()+"XIAOMI_CLOUD_LITTLE"+app.getCurUser().getEid(), memotext);
                                            cloudCapacityView.setText(getString(R.string.cloud_capacity2, fomat,format));
                                        }else{
                                            cloudLevel = 1;
                                            BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskActivity.this, 56);
                                            // Below the 80% threshold, both prompt flags are
                                            // reset, so a later rise in usage shows the prompts
                                            // again.
                                            app.setValue(watchData.getEid()+"XIAOMI_CLOUD_LITTLE"+app.getCurUser().getEid(), false);
                                            app.setValue(watchData.getEid()+"XIAOMI_CLOUD_NULL"+app.getCurUser().getEid(), false);
                                            cloudCapacityView.setText(getString(R.string.cloud_capacity, fomat,format));

                                        }

                                    }
                                    // Any other vipLevel, including an empty one from optString,
                                    // falls through to the level0 badge.
                                    if ("FirstLevel".equals(vipLevel)) {
                                        levelImage.setBackgroundResource(R.drawable.level1);
                                    } else if ("SecondLevel".equals(vipLevel)) {
                                        levelImage.setBackgroundResource(R.drawable.level2);
                                    } else if ("ThirdLevel".equals(vipLevel)) {
                                        levelImage.setBackgroundResource(R.drawable.level3);
                                    } else {
                                        levelImage.setBackgroundResource(R.drawable.level0);
                                    }
                                    updateButton.setText(getString(R.string.update_vip));
                                    cloudCapacityLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception exception) {
                            // A failed request or a reply without "data" leaves the capacity
                            // layout untouched.
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true only when today's cache, saved under the same access token, holds at least one
     * item. In that case it groups the items and posts message 3 itself. Any parse error or
     * mismatch returns false, and handler case 1 then loads from the network.
     */
    private boolean loadCachedFileList() {
        String fileListCacheJson = getMyApp().getStringValue("xiaomi_netdisk_file_list" + watchId, "");
        boolean isValid = false;
        if (!TextUtils.isEmpty(fileListCacheJson)) {
            try {
                JSONObject jsonObject = new JSONObject(fileListCacheJson);
                String cachedAccessToken = jsonObject.getString("access_token");
                String cachedTimestamp = jsonObject.getString("timestamp");
                // accessToken is non-empty here, because handler case 1 calls this only after
                // checking it. The day comparison ties the cache to the day TimeUtil.getDay
                // reports.
                if (TimeUtil.getDay().equals(cachedTimestamp) && accessToken.equals(cachedAccessToken)) {
                    fileListCacheJson = jsonObject.getString("file_list");
                    if (!TextUtils.isEmpty(fileListCacheJson)) {
                        ArrayList imageList = new Gson().fromJson(fileListCacheJson, new TypeToken<ArrayList<MiImage>>() {
                        }.getType());
                        if (imageList != null && imageList.size() > 0) {
                            groupImages(imageList);
                            isValid = true;
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }
        return isValid;
    }

    /**
     * Safe to call repeatedly and after onDestroy, when loadingDialog is null.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Lays items out in a four-column grid. SectionedSpanSizeLookup lets the sectioned adapter
     * decide how many columns each row, header or item, spans.
     */
    private void initRecyclerView() {
        adapter = new XiaomiNetdiskAdapter(this, dateList, imageMap, downloadStatusView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onRefreshPullStateChange(float f, int i) {
            }

            @Override
            public void onLoading() {
                // 全部缩略图已同步且还有下一页时才继续加载
                if (!syncFinished && getString(R.string.synced).equals(downloadStatusView.getText().toString())) {
                    // loadImages treats any nonzero page as "continue from the stored cursor", so
                    // imageCount only needs to be nonzero here.
                    loadImages(imageCount);
                } else {
                    // Load-more is closed at once when paging has finished or thumbnails are still
                    // downloading; otherwise the indicator would keep spinning.
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onLoadmorePullStateChange(float f, int i) {

            }

            @Override
            public void onRefresh() {
                // A pull to refresh restarts from the first page, which also deletes the
                // thumbnails of the items currently listed.
                loadImages(0);
            }
        });
    }

    private void initData() {
        // The handler must exist before queryAuthState, because doCallBack posts to it as soon as
        // the token reply arrives.
        showLoadingDialog(getString(R.string.loading));
        handler = new MessageHandler(this);
        titleView.setText(R.string.xiaomi_netdisk);
        queryAuthState();
    }

    /**
     * Must run after doCallBack has stored accessToken, since the config is built from the current
     * token; handler case 1 calls it only when the token is non-empty.
     */
    private void initGalleryManager() {
        a_2.f(getApplicationContext());
        a_2.k(new MiCloudConfig(accessToken));
        galleryManager = GalleryManager.getInstance(getApplicationContext());
    }

    private void observeConnectEvents() {
        // Tied to the activity's lifecycle, so events arrive only while the activity is active and
        // stop after it is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class)
                .observe(this, event -> onConnectEvent(event));
    }

    /**
     * Needs app and watchData, which onCreate sets first, because the update button's visibility
     * depends on the user's admin state for this watch.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        downloadStatusView = findViewById(R.id.tv_download_status);
        cloudCapacityView = findViewById(R.id.tv_cloud_capacity);
        levelImage = findViewById(R.id.iv_user_level);
        cloudCapacityLayout = findViewById(R.id.layout_cloud_capacity);
        updateButton = findViewById(R.id.btn_update);
        // The update button is only ever made visible for admins; non-admins keep whatever
        // visibility the layout gives it.
        if(app.getCurUser().isMeAdminByWatch(watchData)) {
            updateButton.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(this);

        authorizationGroup = findViewById(R.id.group_authorization);
        authorizationButton = findViewById(R.id.btn_netdisk_authorization);
        authorizationButton.setOnClickListener(this);

        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });

        noMediaGroup = findViewById(R.id.no_media_group);
        mediaGroup = findViewById(R.id.media_group);
        mediaRecyclerView = findViewById(R.id.media_recyclerview);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Sorts the keys in reverse string order: for two keys A and B with A smaller, B comes first.
     */
    private static void sortDates(ArrayList list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s2.compareTo(s1);
            }
        });
    }

    /**
     * Newest first by dateTaken: an item taken at 2000 comes before one at 1000, and equal times
     * compare as 0.
     */
    private static void sortImages(ArrayList list) {
        Collections.sort(list, new Comparator<MiImage>() {
            @Override
            public int compare(MiImage img1, MiImage img2) {
                return img2.getDateTaken() < img1.getDateTaken() ? -1 : (img2.getDateTaken() == img1.getDateTaken() ? 0 : 1);
            }
        });
    }

    /**
     * Deduplicates by id within one date's list, so reloading a page adds nothing twice. Only
     * newly added items reach imageList, and only when their type is "image". imageCount counts
     * new items of every type.
     */
    private void addImageIfAbsent(ArrayList list, MiImage img) {
        Iterator<MiImage> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == img.getId()) {
                return;
            }
        }
        list.add(img);
        if (img.getType().equals("image")) {
            imageList.add(img);
        }
        imageCount++;
    }

    private void startAuthorization() {
        // The flow continues in waitOAuthResult, which blocks on this future off the UI thread and
        // passes the returned code to bindNetdisk.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setKeepCookies(true)
                .setAppId(XIAOMI_APP_ID)
                .setRedirectUrl("http://oauth-callback.example")
                .startGetOAuthCode(this);
        waitOAuthResult(future);
    }

    /**
     * Saves the first page under a key per watch, stamped with the current token and day;
     * loadCachedFileList accepts it only when both still match.
     */
    private void cacheFileList(ArrayList list) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<FileInfo>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", accessToken);
            jsonObject.put("timestamp", TimeUtil.getDay());
            jsonObject.put("file_list", gson.toJson(list, type));
            getMyApp().setValue("xiaomi_netdisk_file_list" + watchId, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Counts the items whose thumbnail is missing from the icon directory. The file is named after
     * fileName, or after dateTaken when fileName is empty, the same rule loadImages uses when
     * deleting. Example: 10 items with 3 thumbnails present give 7, shown as the sync text with 0
     * of 7, and setMode(7).
     */
    private int updateDownloadStatus() {
        needDownloadCount = 0;
        for (int j = 0; j < dateList.size(); j++) {
            for (int k = 0; k < imageMap.get(dateList.get(j)).size(); k++) {
                File f;
                MiImage entity = imageMap.get(dateList.get(j)).get(k);
                if (TextUtils.isEmpty(entity.getFileName())) {
                    f = new File(BralalorApp.getSaveDir(), "/icon/" + entity.getDateTaken());
                } else {
                    f = new File(BralalorApp.getSaveDir(), "/icon/" + entity.getFileName());
                }
                if (!f.exists()) {
                    needDownloadCount++;
                }
            }
        }
        // The downloaded counter restarts at zero each time, matching the 0 shown in the sync
        // text.
        ActivityUtils.setDownloadedCount(0);
        if (needDownloadCount == 0) {
            downloadStatusView.setText(getString(R.string.synced));
        } else {
            downloadStatusView.setText(getString(R.string.sync, 0, needDownloadCount));
        }
        adapter.setMode(needDownloadCount);
        return needDownloadCount;
    }

    /**
     * Shows a bottom sheet with the account profile loaded by loadUserProfile. Confirming starts
     * the unbind chain: sub-action 310 to the watch, then removeBinding once doCallBack sees cid
     * 30012 succeed.
     */
    private void showUnbindDialog() {
        if (unbindDialogShowing) {
            return;
        }
        unbindDialog = new UnbindNetdiskDialog(this, accessToken, macKey, macAlgorithm, miliaoNick, miliaoIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
                showLoadingDialog(getString(R.string.unbinding));
                requestCloudStatus();
            }
        });

        Window window = unbindDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // The dialog is pinned to the bottom and stretched to the full width, with the decor
        // view's padding removed.
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        unbindDialog.onWindowAttributesChanged(layoutParams);
        unbindDialog.setCanceledOnTouchOutside(true);
        // Runs on every dismissal, including a touch outside, so the guard never stays set.
        unbindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unbindDialogShowing = false;
            }
        });
        unbindDialog.show();
        unbindDialogShowing = true;
    }

    private void updateMenuVisibility() {
        // Only admins of this watch get the unbind menu.
        if (!app.isMeAdmin(app.getCurUser().queryWatchDataByEid(watchId))) {
            menuButton.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    private void waitOAuthResult(final XiaomiOAuthFuture<XiaomiOAuthResults> xiaomiOAuthFuture) {
        // getResult blocks, so it runs in doInBackground. Each of the three exception types is
        // stored in e, and null is returned.
        new AsyncTask<Void, Void, XiaomiOAuthResults>() {
            Exception e;

            @Override
            protected XiaomiOAuthResults doInBackground(Void... params) {
                XiaomiOAuthResults result = null;
                try {
                    return (XiaomiOAuthResults) xiaomiOAuthFuture.getResult();
                } catch (IOException exp) {
                    this.e = exp;
                    return result;
                } catch (OperationCanceledException exp2) {
                    this.e = exp2;
                    return result;
                } catch (XMAuthericationException exp3) {
                    this.e = exp3;
                    return result;
                }
            }

            @Override
            protected void onPostExecute(XiaomiOAuthResults xiaomiOAuthResults) {
                // Only a non-null result continues to binding. Every failure, including
                // cancellation, is only logged, and the screen stays as it is.
                if (xiaomiOAuthResults != null) {
                    String code = xiaomiOAuthResults.getCode();
                    bindNetdisk(code);
                } else if (this.e == null || !(this.e instanceof XMAuthericationException)) {
                    logOauthResult(this.e != null ? this.e.toString() : "done and ... get no result :(");
                } else {
                    logOauthResult(this.e.toString());
                }
            }

            @Override
            protected void onPreExecute() {
                logOauthResult("waiting for Future result...");
            }
        }.execute();
    }

    /**
     * Calls the profile API with the token, MAC key and algorithm taken from the server reply in
     * doCallBack.
     */
    private XiaomiOAuthFuture startOAuthCall() {
        return new XiaomiOAuthorize().callOpenApi(this, XIAOMI_APP_ID, "/user/profile", accessToken, macKey, macAlgorithm);
    }

    private void logOauthResult(String result) {
        LogUtil.e(TAG + "Oauth:result:" + result);
    }

    @Override
    public void onClick(View view) {
        // Authorization is admin-only; other users get a toast and no OAuth flow.
        if (view == authorizationButton) {
            if (!app.isMeAdmin(app.getCurUser().queryWatchDataByEid(watchId))) {
                ToastUtil2.show(this, getString(R.string.need_admin_auth));
            } else {
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 48);
                startAuthorization();
            }
        } else if (view == backButton) {
            finish();
        } else if (view == menuButton) {
            BaiDuStatCollect.onBaiDuStatHandlerById(this, 49);
            showUnbindDialog();
        }else if (view == updateButton) {
            // Levels 0 and 1 both fall through to the same event; every branch then opens the VIP
            // page.
            if(cloudLevel==3){
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 57);
            }else if(cloudLevel==2){
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 58);
            }else {
                BaiDuStatCollect.onBaiDuStatHandlerById(this, 59);
            }

           openVipPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app, watchId and watchData are set before initViews because the view setup and later
        // calls read them.
        setContentView(R.layout.activity_xiaomi_netdisk);
        app = (BralalorApp) getApplication();
        watchId = getIntent().getStringExtra("watch_id");
        watchData = app.getCurUser().queryWatchDataByEid(watchId);
        initViews();
        initRecyclerView();
        observeConnectEvents();
        // Data loading waits for the cloud authorization result. If it is missing, admins see a
        // dialog whose result 1 continues and anything else closes the screen. Non-admins only see
        // a notice, and initData is not called.
        PersonalAuth.getAuthResultFromCloud(watchId,
                "mialbum", app,
                new PersonalAuth.AuthResultListener() {
                    public void onResult(final int result,
                                         final String desc) {
                        if (!PersonalAuth.isMiAlbumAuthorised(app, watchId)) {
                            if (app.isMeAdmin(watchData)) {
                                PersonalAuth.showMiAlbumAuthorisedDialog(XiaomiNetdiskActivity.this, app, app.getCurUser().getEid(), watchId, new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int res) {
                                        if(res == 1) {
                                            initData();
                                        }else {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                PersonalAuth.showMiAlbumAuthorisedNotAdminDialog(XiaomiNetdiskActivity.this, app);
                            }
                        }else {
                            initData();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        loadingDialog = null;
    }

    @Override
    public void doCallBack(net.minidev.json.JSONObject reqObject, net.minidev.json.JSONObject statusObject) {
        // Dispatches by command id. 60312 and 60512 carry the token, 30012 the watch's sub-action
        // reply, and 60612 the unbind result.
        int cid = CloudBridgeUtil.getCloudMsgCID(statusObject);
        int rc = CloudBridgeUtil.getCloudMsgRC(statusObject);
        if (cid == 60312 || cid == 60512) {
            if (rc == 1) {
                net.minidev.json.JSONObject dataJsonObject = (net.minidev.json.JSONObject) statusObject.get("PL");
                // An empty payload means no disk is bound; the empty token makes handler case 1
                // show the authorization prompt.
                if (dataJsonObject.isEmpty()) {
                    accessToken = "";
                } else {
                    accessToken = (String) dataJsonObject.get("access_token");
                    macKey = (String) dataJsonObject.get("mac_key");
                    macAlgorithm = (String) dataJsonObject.get("mac_algorithm");
                    // The profile is needed only for the admin's unbind dialog and the VIP page
                    // user id.
                    if (app.getCurUser().isMeAdminByWatch(watchData)) {
                        loadUserProfile();
                    }
                }
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else if (cid == 30012) {
            // The sub-action id is read from the original request, because the reply does not
            // identify it.
            int actionId = (Integer) ((net.minidev.json.JSONObject) reqObject.get("PL")).get("sub_action");
            if (actionId == 310) {
                if (rc == 1) {
                    removeBinding("xiaomi");
                } else {
                    dismissLoadingDialog();
                    ToastUtil2.show(this, getString(R.string.device_network_error));
                }
            }
        } else if (cid == 60612) {
            dismissLoadingDialog();
            if (rc == 1) {
                // Clears the token, album id, cursor lists and counts, then refreshes the adapter
                // so it stops showing the old items.
                accessToken = "";
                galleryAlbumId = 0;
                imageList.clear();
                dateList.clear();
                imageMap.clear();
                needDownloadCount = 0;
                adapter.notifyDataSetChanged();
                showUnauthorizedState();
            } else {
                ToastUtil2.show(this, getString(R.string.network_err));
            }
        }
    }

    /**
     * The page value is only compared with 0. A first page deletes the thumbnails of currently
     * listed items, resolves the album if needed and fetches from the beginning. Later calls
     * continue from syncTag and syncExtraInfo. Message 3 is sent even if no page arrived, so
     * refreshView always stops the refresh and load-more indicators.
     */
    private void loadImages(final int page) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (page == 0) {
                    // 删除已存在的缓存文件
                    for (int j = 0; j < dateList.size(); j++) {
                        for (int k = 0; k < imageMap.get(dateList.get(j)).size(); k++) {
                            File f;
                            MiImage entity = imageMap.get(dateList.get(j)).get(k);
                            if (TextUtils.isEmpty(entity.getFileName())) {
                                f = new File(BralalorApp.getSaveDir(), "/icon/" + entity.getDateTaken());
                            } else {
                                f = new File(BralalorApp.getSaveDir(), "/icon/" + entity.getFileName());
                            }
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }
                // Resolves the album lazily; if it is still 0 afterwards, no page is fetched.
                if (galleryAlbumId == 0) {
                    loadGalleryAlbumId();
                }
                if (galleryAlbumId != 0) {
                    ImageData image = null;
                    if (page == 0) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskActivity.this, 47);
                        image = galleryManager.getImageList(galleryAlbumId, 0, null);
                    } else {
                        image = galleryManager.getImageList(galleryAlbumId, syncTag, syncExtraInfo);
                    }
                    if (image != null) {
                        // The cursor is stored before grouping, so the next load-more continues
                        // after this page.
                        syncExtraInfo = image.getSyncExtraInfo();
                        syncTag = image.getSyncTag();
                        boolean isLastPage = image.isLastPage();
                        // Null content or a last page ends paging. Each loaded page sets the
                        // flag afresh.
                        syncFinished = image.getContent() == null || isLastPage;
                        if (page == 0) {
                            // Only the first page is cached; later pages are not written back.
                            cacheFileList(image.getContent());
                        }
                        final ArrayList content = image.getContent();
                        // Grouping runs on the UI thread because the lists it changes are the ones
                        // the adapter reads.
                        runOnUiThread(() -> groupImages(content));
                    }
                }
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void loadGalleryAlbumId() {
        // The album is chosen by matching its name against getDeviceKey; a null album list leaves
        // the id at 0.
        ArrayList albumList = galleryManager.getAlbums();
        if (albumList != null) {
            galleryAlbumId = galleryManager.getAlbumIdByName(albumList, getDeviceKey());
        } else {
            galleryAlbumId = 0;
        }
    }

    /**
     * Builds the brand name, "_" and the last five IMEI characters. Example: IMEI
     * "123456789012345" gives brand + "_12345", while a shorter IMEI such as "1234" is used whole.
     */
    private String getDeviceKey() {
        if (TextUtils.isEmpty(deviceKey)) {
            String imei = watchData.getImei();
            if (imei.length() >= 5) {
                deviceKey = getMyApp().getWatchBrandName(watchData) + "_" + imei.substring(imei.length() - 5);
            } else {
                deviceKey = getMyApp().getWatchBrandName(watchData) + "_" + imei;
            }
        }
        return deviceKey;
    }

    private void requestCloudStatus() {
        if (app.getNetService() != null) {
            // The watch's reply comes back to doCallBack as cid 30012, where sub-action 310 is
            // checked.
            app.getNetService().sendSubAction(watchId, 310, 30, false, this);
        }
    }

    private void loadUserProfile() {
        // Runs on the executor because getResult blocks. If a field is missing, the fields read
        // before it stay set and the rest keep their old values.
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    XiaomiOAuthFuture<String> future = startOAuthCall();
                    String result = future.getResult();
                    JSONObject jSONObject = new JSONObject(result);
                    JSONObject dataJsonObject = jSONObject.getJSONObject("data");
                    miliaoNick = dataJsonObject.getString("miliaoNick");
                    userId = dataJsonObject.getString("userId");
                    // userId is also stored in the shared static config, and openVipPage uses it
                    // for the deep link.
                    MiCloudConfig.userId = userId;
                    miliaoIcon = dataJsonObject.getString("miliaoIcon");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Merges one page into the date groups. A new date key is appended, a list is created on first
     * use, and items are added through addImageIfAbsent. Everything is sorted again afterwards, so
     * pages may arrive in any order. A null page changes nothing.
     */
    private void groupImages(ArrayList images) {
        if (images == null) {
            return;
        }
        for (MiImage image : (ArrayList<MiImage>) images) {
            String key = TimeUtil.getTimeFromMills(image.getDateTaken());
            if (!dateList.contains(key)) {
                dateList.add(key);
            }
            ArrayList list = imageMap.get(key);
            if (list == null) {
                list = new ArrayList();
                imageMap.put(key, list);
            }
            addImageIfAbsent(list, image);
        }
        sortDates(dateList);
        // 每个日期分组内按拍摄时间排序
        for (String date : (ArrayList<String>) dateList) {
            sortImages(imageMap.get(date));
        }
        sortImages(imageList);
    }

    /**
     * Closes the loading dialog and both pull indicators. It then shows either the empty state or
     * the list, recomputing the download status first so the adapter's mode matches.
     */
    private void refreshView() {
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        authorizationGroup.setVisibility(View.GONE);
        if (dateList == null || dateList.size() == 0) {
            noMediaGroup.setVisibility(View.VISIBLE);
        } else {
            updateDownloadStatus();
            adapter.notifyDataSetChanged();
            mediaGroup.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog(String message) {
        // Does nothing when the dialog is already showing or after onDestroy has cleared it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setDismissible(false);
            loadingDialog.setMessage(1, message);
            loadingDialog.show();
        }
    }

    /**
     * Resets the screen for an account without a bound disk and hides the admin menu and quota
     * until a new token arrives.
     */
    private void showUnauthorizedState() {
        authorizationGroup.setVisibility(View.VISIBLE);
        noMediaGroup.setVisibility(View.GONE);
        mediaGroup.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        cloudCapacityLayout.setVisibility(View.INVISIBLE);
    }

    private void onConnectEvent(ConnectEvent event) {
        // Each successful thumbnail download redraws the list so the new image appears.
        if ("com.bralalor.client.action.mi.image.download.success".equals(event.getEventName())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Request 170 is the storage permission request. When it is granted, the app's file
        // directories are created; when it is denied, a prompt is shown instead.
        if (170 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
            if (PermissionUtils.hasPermissions(this, PermissionUtils.storagePermissions)) {
                app.initFileDirs();
            } else {
                final DialogClickListener2 callBack = new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                    }
                };
                PermissionUtils.showPermissionPromptDialog(XiaomiNetdiskActivity.this,
                        getString(R.string.need_storage_new), callBack, true);
                return;
            }
        }
    }

    /**
     * Either button marks the prompt as shown for this key; "yes" also opens the VIP page.
     */
    private void promptIfNotShown(final String key, String msg) {
        boolean isShown = app.getBoolValue(key, false);
        if (isShown) {
           return ;
        }
        Dialog dialog = DialogUtil.CustomALertDialog(this,
                getString(R.string.prompt),
                msg,
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        app.setValue(key, true);
                    }
                },
                getText(R.string.no).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        app.setValue(key, true);
                        openVipPage();
                    }
                },
                getText(R.string.yes).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The deep link with the user id is used only when AndroidUtil.isMIUI reports true and a
     * profile user id is known. If starting the activity throws, the plain web page is opened
     * instead.
     */
    private void openVipPage() {
        Intent intent = new Intent();
        String url = "https://i.mi.com/vip?source=sampleapp#/";
        if (AndroidUtil.isMIUI(app)&&!TextUtils.isEmpty(userId)) {
            intent.putExtra("extra_excepted_uid", userId);
            url = "micloud://com.miui.cloudservice/promotion?a=plsso&u=https%3A%2F%2Fi.mi.com%2Fvip%3Fsource%3Dsampleapp";
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        }catch (Exception ex) {
            intent = new Intent(Intent.ACTION_VIEW);
            String urlWeb = "https://i.mi.com/vip?source=sampleapp#/";
            intent.setData(Uri.parse(urlWeb));
            startActivity(intent);
        }
    }

    /**
     * Keeps only a weak reference, so a queued message neither holds a finished activity nor runs
     * after it has been collected. Codes: 1 for a token reply, 2 for a failed token request, 3 for
     * list data ready.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference activityReference;

        private MessageHandler(XiaomiNetdiskActivity activity) {
            super();
            this.activityReference = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XiaomiNetdiskActivity activity = (XiaomiNetdiskActivity) this.activityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // An empty token shows the authorization prompt. Otherwise the gallery is
                        // set up with the token, then the cached list or a first-page load, the
                        // quota and the menu state follow.
                        if (TextUtils.isEmpty(activity.accessToken)) {
                            activity.dismissLoadingDialog();
                            activity.authorizationGroup.setVisibility(View.VISIBLE);
                        } else {
                            activity.showLoadingDialog(activity.getString(R.string.loading));
                            activity.initGalleryManager();
                            if (!activity.loadCachedFileList()) {
                                activity.loadImages(0);
                            }
                            activity.fetchCloudQuota();
                            activity.updateMenuVisibility();
                        }
                        break;
                    case 2:
                        activity.dismissLoadingDialog();
                        ToastUtil2.show(activity, activity.getString(R.string.network_err));
                        break;
                    case 3:
                        activity.refreshView();
                        break;
                }
            }
        }
    }
}
