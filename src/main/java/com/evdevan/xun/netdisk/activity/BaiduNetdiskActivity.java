/*
 * Shows a watch's cloud-drive photos and videos, first getting an access token for the watch and,
 * when none exists, letting an admin sign in through an embedded web page whose redirect code is
 * sent off to be bound. Replies from the app's network service arrive in doCallBack, which stores
 * the token and posts messages to ActivityHandler; the handler then shows the sign-in prompt, a
 * same-day cached first page, or a fresh page request. Pages of 30 files are grouped by day into
 * dayList and dayFileMap, which feed the sectioned grid adapter. Unbinding takes two round trips,
 * after which all list and paging state is reset.
 */
package com.evdevan.xun.netdisk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.NetdiskUnbindDialog;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.OnItemClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.NetdiskAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.netdisk.request.RetrofitRequest;
import com.evdevan.xun.netdisk.request.bean.FileInfo;
import com.evdevan.xun.netdisk.request.bean.FileListResponse;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as the callback for network-service replies and as the click listener for the
 * back, menu and sign-in buttons.
 */
public class BaiduNetdiskActivity extends com.evdevan.xun.activitys.NormalActivity implements CloudCallback, View.OnClickListener {
    private WebView webView;
    private RecyclerView mediaRecyclerView;
    private ImageView backButton, menuButton;
    private Button authButton;
    private TextView titleView;
    private ActivityHandler handler;
    private HistoryTraceDialog loadingDialog;
    private Group authGroup, noMediaGroup, mediaGroup;
    private String watchId;
    private BralalorApp app;
    /**
     * Empty means the watch has no bound drive; set only from doCallBack replies and reset to
     * empty after a successful unbind.
     */
    private String accessToken;
    /**
     * Day strings in reverse string order, one per section; the adapter's section index is a
     * position in this list.
     */
    private ArrayList dayList = new ArrayList();
    /**
     * Maps each day string in dayList to its files, newest first by server_mtime, with no two
     * entries sharing a path.
     */
    private HashMap dayFileMap = new HashMap();
    /**
     * Every non-video file across all days (category other than 1), passed to the image viewer so
     * it can page through all of them.
     */
    private ArrayList imageList = new ArrayList();
    /**
     * Counts only files actually added, so it is the offset for the next page; a path already
     * listed does not advance it.
     */
    private int fileCount=0;
    /**
     * Set once a page comes back with fewer than 30 entries, after which pull-to-load-more stops
     * the spinner and sends no request.
     */
    private boolean allLoaded = false;
    private NetdiskAdapter adapter;
    private NetdiskUnbindDialog authDialog;
    private WatchData watchData;
    private SHSwipeRefreshLayout swipeRefreshLayout;


    /**
     * Moves reply handling onto UI work through message codes: 1 means a token reply arrived, 2
     * means a network error, 3 means the lists changed and should be shown.
     */
    private static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a message still queued after the activity is gone does not keep it
         * in memory; handleMessage then does nothing.
         */
        private final WeakReference activityRef;

        private ActivityHandler(BaiduNetdiskActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaiduNetdiskActivity activity = (BaiduNetdiskActivity)this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // An empty token stops at the sign-in prompt; the loading dialog must be
                        // closed here because no file list will arrive to close it.
                        if (TextUtils.isEmpty(activity.accessToken)) {
                            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                                activity.loadingDialog.dismiss();
                            }
                            activity.authGroup.setVisibility(View.VISIBLE);
                        } else {
                            // The cached page is used only when it is still valid, otherwise page
                            // zero is fetched from the server.
                            if (!activity.tryLoadCachedList()) {
                                activity.requestFileList(0);
                            }

                            activity.updateMenuVisibility();
                        }
                        break;
                    case 2:
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }

                        ToastUtil2.show(activity, activity.getString(R.string.network_err));
                        break;
                    case 3:
                        activity.showFileList();
                }

            }
        }
    }

    /**
     * Returns true only when a stored first page was written today with the current token and
     * holds at least one file; e.g. a cache saved yesterday, or one saved under a token that was
     * later replaced, returns false so the caller refetches. A missing key or bad JSON throws
     * inside the try and also gives false.
     */
    private boolean tryLoadCachedList() {
        String cache = this.getMyApp().getStringValue("baidu_netdisk_file_list" + this.watchId, "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject jsonObject = new JSONObject(cache);
                String cachedToken = jsonObject.getString("access_token");
                String cachedDay = jsonObject.getString("timestamp");
                if (!TimeUtil.getDay().equals(cachedDay) || !this.accessToken.equals(cachedToken)) {
                    return false;
                }

                String fileListJson = jsonObject.getString("file_list");
                if (!TextUtils.isEmpty(fileListJson)) {
                    ArrayList fileList = (ArrayList)(new Gson()).fromJson(fileListJson, (new TypeToken<List<FileInfo>>() {
                    }).getType());
                    if (fileList != null && fileList.size() > 0) {
                        this.addFiles(fileList);
                        // Message 3 shows the list, just as after a network load, so both paths
                        // reach showFileList.
                        this.handler.sendEmptyMessage(3);
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * The reply comes back through doCallBack; without a network service the loading dialog is
     * closed here, since no reply will ever close it.
     */
    private void queryAuthState() {
        if (this.app.getNetService() != null) {
            this.app.getNetService().queryNetdiskAccessToken(this.watchId, null, this);
        } else {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            ToastUtil2.show( this, this.getString(R.string.network_err));
        }

    }

    /**
     * Sends the code taken from the sign-in redirect; the reply is handled in doCallBack like a
     * token query, storing the returned token and posting message 1.
     */
    private void exchangeAuthCode(String code) {
        if (this.app.getNetService() != null) {
            this.app.getNetService().bindNetdiskAuthCode(this.watchId, code, null, this);
        }

    }

    /**
     * Requests one page of 30 files from the watch's folder, ordered by time, starting at offset;
     * offset 0 is both the first load and pull-to-refresh.
     */
    private void requestFileList(int offset) {
        String uploadDir = this.buildDeviceTag();
        RetrofitRequest.getFileList(this.accessToken, uploadDir, "time", offset, 30, new retrofit2.Callback() {
            public void onResponse(Call call, Response response) {
                FileListResponse rsp = (FileListResponse)response.body();
                if (rsp == null) {
                    BaiduNetdiskActivity.this.onFileListFailed();
                    return;
                }
                ArrayList list = (ArrayList)rsp.getList();
                // A short or empty page means the end: with pages of 30, 30 and 12 files, offsets
                // 0, 30 and 60 are requested and the third sets allLoaded.
                if (list == null || list.size() < 30) {
                    BaiduNetdiskActivity.this.allLoaded = true;
                }

                // Only the first page is cached, so a later cached start shows 30 files at most
                // and further pages come from the server.
                if (offset == 0) {
                    BaiduNetdiskActivity.this.cacheFileList(list);
                }

                BaiduNetdiskActivity.this.addFiles(list);
                BaiduNetdiskActivity.this.handler.sendEmptyMessage(3);
            }

            public void onFailure(Call call, Throwable t) {
                BaiduNetdiskActivity.this.onFileListFailed();
            }
        });
    }

    /**
     * Stops both swipe spinners before posting the error, or the layout would keep showing a
     * refresh in progress.
     */
    private void onFileListFailed() {
        this.swipeRefreshLayout.finishRefresh();
        this.swipeRefreshLayout.finishLoadmore();
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Builds the folder name from the watch brand and the last five IMEI characters, e.g. brand
     * "brand" with IMEI "861234567890123" gives "brand_90123"; an IMEI shorter than five
     * characters is used whole.
     */
    private String buildDeviceTag() {
        String imei = this.watchData.getImei();
        return imei.length() >= 5 ? this.getMyApp().getWatchBrandName(this.watchData) + "_" + imei.substring(imei.length() - 5) : this.getMyApp().getWatchBrandName(this.watchData) + "_" + imei;
    }

    /**
     * Files are bucketed by the day of server_mtime, which is in seconds and so multiplied by 1000
     * for the millisecond conversion. After adding, days and each day's files are re-sorted, so
     * pages can arrive in any order. The outer loop runs only once and ends at the return.
     */
    private void addFiles(ArrayList fileList) {
        if (fileList != null) {
            Iterator iterator = fileList.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    FileInfo file = (FileInfo)iterator.next();
                    String date = TimeUtil.getTimeFromMills(file.getServer_mtime() * 1000L);
                    if (!this.dayList.contains(date)) {
                        this.dayList.add(date);
                    }

                    ArrayList dayFiles = (ArrayList)this.dayFileMap.get(date);
                    if (dayFiles == null) {
                        dayFiles = new ArrayList();
                        this.dayFileMap.put(date, dayFiles);
                    }

                    // Skipping duplicates here keeps a refresh at offset 0 from listing the same
                    // file twice.
                    this.addFileIfAbsent(dayFiles, file);
                }

                this.sortDaysDescending(this.dayList);
                iterator = this.dayList.iterator();

                while(iterator.hasNext()) {
                    String day = (String)iterator.next();
                    this.sortFilesByTime((ArrayList)this.dayFileMap.get(day));
                }

                this.sortFilesByTime(this.imageList);
                return;
            }
        }
    }

    /**
     * Matches by path only within one day's list, with a linear scan; a new file also counts
     * toward fileCount, and a non-video also goes into imageList.
     */
    private void addFileIfAbsent(ArrayList files, FileInfo fileInfo) {
        for (FileInfo existing : (ArrayList<FileInfo>) files) {
            if (existing.getPath().equals(fileInfo.getPath())) {
                return;
            }
        }

        files.add(fileInfo);
        if (fileInfo.getCategory() != 1) {
            this.imageList.add(fileInfo);
        }
        this.fileCount++;
    }

    /**
     * Sorts newest first: with server_mtime values 100 and 200 the comparator returns 1 for (100,
     * 200), so 200 comes before 100.
     */
    private void sortFilesByTime(ArrayList files) {
        Collections.sort(files, new Comparator<FileInfo>() {
            public int compare(FileInfo o1, FileInfo o2) {
                long i = o2.getServer_mtime();
                long j = o1.getServer_mtime();
                return i < j ? -1 : (i == j ? 0 : 1);
            }
        });
    }

    /**
     * Reverses the natural string order, so "b" sorts before "a".
     */
    private void sortDaysDescending(ArrayList days) {
        Collections.sort(days, new Comparator<String>() {
            public int compare(String i, String j) {
                return j.compareTo(i);
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter is given the same dayList and dayFileMap objects that addFiles fills;
        // showFileList only calls notifyDataSetChanged and never hands them over again.
        this.adapter = new NetdiskAdapter(this, this.dayList, this.dayFileMap);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Lets the sectioned adapter choose each item's span within the four columns instead of
        // giving every item one cell.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(this.adapter, layoutManager));
        this.mediaRecyclerView.setLayoutManager(layoutManager);
        this.mediaRecyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this.itemClickListener);
        this.swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onLoadmorePullStateChange(float v, int i) {

            }

            @Override
            public void onRefreshPullStateChange(float v, int i) {

            }

            // Load-more asks for the page after the files already held; once allLoaded is set it
            // only stops the spinner.
            @Override
            public void onLoading() {
                if (!BaiduNetdiskActivity.this.allLoaded) {
                    BaiduNetdiskActivity.this.requestFileList(BaiduNetdiskActivity.this.fileCount);
                }else {
                    BaiduNetdiskActivity.this.swipeRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh() {
                BaiduNetdiskActivity.this.requestFileList(0);

            }
        });
    }

    /**
     * The group is a position in dayList and position indexes that day's files. A video (category
     * 1) opens the video screen with its id and path; anything else opens the image viewer with
     * the whole imageList as JSON and this file's index in it. Both screens also get the access
     * token.
     */
    private OnItemClickListener2 itemClickListener = new OnItemClickListener2() {
        public void onItemClick(View view, int group, int position) {
            FileInfo fileInfo = (FileInfo)((ArrayList)BaiduNetdiskActivity.this.dayFileMap.get(BaiduNetdiskActivity.this.dayList.get(group))).get(position);
            Intent intent;
            if (fileInfo.getCategory() == 1) {
                intent = new Intent(BaiduNetdiskActivity.this, BaiduNetdiskVideoActivity.class);
                intent.putExtra("fsid", fileInfo.getFs_id());
                intent.putExtra("file_path", fileInfo.getPath());
            } else {
                intent = new Intent(BaiduNetdiskActivity.this, BaiduNetdiskImageActivity.class);
                Gson gson = new Gson();
                java.lang.reflect.Type type = (new TypeToken<List<FileInfo>>() {
                }).getType();
                intent.putExtra("index", imageList.indexOf(fileInfo));
                intent.putExtra("file_list", gson.toJson(imageList, type));
            }

            intent.putExtra("accessToken", BaiduNetdiskActivity.this.accessToken);
            BaiduNetdiskActivity.this.startActivity(intent);
        }
    };

    /**
     * Views, the grid and the WebView are set up before the authorisation check, since initData
     * and the reply handling use them. If album access is not yet authorised, an admin is asked:
     * choice 1 continues to initData and any other choice closes the screen, while a non-admin
     * only sees a notice and initData is never called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_baidu_netdisk_oauth);
        this.app = (BralalorApp)this.getApplication();
        this.watchId = this.getIntent().getStringExtra("watch_id");
        this.watchData = this.app.getCurUser().queryWatchDataByEid(this.watchId);
        this.bindViews();
        this.setupRecyclerView();
        this.setupWebView();
        PersonalAuth.getAuthResultFromCloud(this.watchId, "mialbum", this.app, new PersonalAuth.AuthResultListener() {
            public void onResult(int resultCode, String data) {
                if (!PersonalAuth.isMiAlbumAuthorised(BaiduNetdiskActivity.this.app, BaiduNetdiskActivity.this.watchId)) {
                    if (BaiduNetdiskActivity.this.app.isMeAdmin(BaiduNetdiskActivity.this.watchData)) {
                        PersonalAuth.showMiAlbumAuthorisedDialog(BaiduNetdiskActivity.this, BaiduNetdiskActivity.this.app, BaiduNetdiskActivity.this.app.getCurUser().getEid(), BaiduNetdiskActivity.this.watchId, new PersonalAuth.DialogClickListener() {
                            public void onClick(int id) {
                                if (id == 1) {
                                    BaiduNetdiskActivity.this.initData();
                                } else {
                                    BaiduNetdiskActivity.this.finish();
                                }

                            }
                        });
                    } else {
                        PersonalAuth.showMiAlbumAuthorisedNotAdminDialog(BaiduNetdiskActivity.this, BaiduNetdiskActivity.this.app);
                    }

                } else {
                    BaiduNetdiskActivity.this.initData();
                }
            }
        });
    }

    private void bindViews() {
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        this.menuButton = (ImageView)this.findViewById(R.id.iv_menu);
        this.menuButton.setOnClickListener(this);
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.webView = (WebView)this.findViewById(R.id.webview);
        this.authGroup = (Group)this.findViewById(R.id.group_authorization);
        this.authButton = (Button)this.findViewById(R.id.btn_netdisk_authorization);
        this.authButton.setOnClickListener(this);
        // The confirm listener does nothing; the dialog is only used as a loading indicator.
        this.loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, new HistoryTraceDialog.ConfirmListener() {
            public void onConfirm2() {
            }
        });
        this.noMediaGroup = (Group)this.findViewById(R.id.no_media_group);
        this.mediaGroup = (Group)this.findViewById(R.id.media_group);
        this.mediaRecyclerView = (RecyclerView)this.findViewById(R.id.media_recyclerview);
        swipeRefreshLayout = (SHSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * JavaScript and DOM storage are turned on for the sign-in page.
     */
    private void setupWebView() {
        WebSettings websettings = this.webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // The login page is always fetched fresh.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setDomStorageEnabled(true);
        this.setupWebViewClient();
    }

    /**
     * The handler is created before the token query is sent, because doCallBack posts to it when
     * the reply arrives.
     */
    private void initData() {
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.setTouchOutsideCancelable(false);
            this.loadingDialog.setStatus(1, this.getString(R.string.loading));
            this.loadingDialog.show();
        }

        this.handler = new ActivityHandler(this);
        this.titleView.setText(R.string.baidu_netdisk);
        this.queryAuthState();
    }

    /**
     * Every URL is handled here and true is returned, so ordinary links load in this same WebView.
     * A URL starting with the redirect prefix is not loaded; the text six characters past the
     * prefix is taken as the code.
     */
    private void setupWebViewClient() {
        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("bdconnect://success")) {
                    String code = url.substring("bdconnect://success".length() + 6);
                    BaiduNetdiskActivity.this.exchangeAuthCode(code);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
    }

    /**
     * Hides every other view group and the menu, leaving only the sign-in prompt; used after an
     * unbind.
     */
    private void showAuthorizationView() {
        this.authGroup.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        this.noMediaGroup.setVisibility(View.GONE);
        this.mediaGroup.setVisibility(View.GONE);
        this.menuButton.setVisibility(View.GONE);
    }

    private void showWebLogin() {
        this.authGroup.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        this.webView.loadUrl(IntentKeys.NETDISK_AUTH_URL);
    }

    /**
     * The first button only closes the dialog; the second shows an unbinding indicator and starts
     * requestUnbind. The window is moved to the bottom with width -1, which is the match-parent
     * value, so it spans the screen.
     */
    private void showUnbindDialog() {
        View.OnClickListener listener1 = new View.OnClickListener() {
            public void onClick(View v) {
                BaiduNetdiskActivity.this.authDialog.dismiss();
            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            public void onClick(View v) {
                BaiduNetdiskActivity.this.authDialog.dismiss();
                if (BaiduNetdiskActivity.this.loadingDialog != null && !BaiduNetdiskActivity.this.loadingDialog.isShowing()) {
                    BaiduNetdiskActivity.this.loadingDialog.setTouchOutsideCancelable(false);
                    BaiduNetdiskActivity.this.loadingDialog.setStatus(1, BaiduNetdiskActivity.this.getString(R.string.unbinding));
                    BaiduNetdiskActivity.this.loadingDialog.show();
                }

                BaiduNetdiskActivity.this.requestUnbind();
            }
        };
        this.authDialog = new NetdiskUnbindDialog(this, this.accessToken, listener1, listener2);
        Window window = this.authDialog.getWindow();
        this.authDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attribute = window.getAttributes();
        attribute.x = 0;
        attribute.y = -1000;
        attribute.gravity = Gravity.BOTTOM;
        attribute.width = -1;
        this.authDialog.onWindowAttributesChanged(attribute);
        this.authDialog.show();
    }

    /**
     * Only an admin of the watch sees the menu, which is the way into unbinding.
     */
    private void updateMenuVisibility() {
        boolean isAdmin = this.app.isMeAdmin(this.app.getCurUser().queryWatchDataByEid(this.watchId));
        if (!isAdmin) {
            this.menuButton.setVisibility(View.GONE);
        } else {
            this.menuButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * First step of unbinding: sends sub-action 310 to the device, and the reply reaches
     * doCallBack under id 30012.
     */
    private void requestUnbind() {
        if (this.app.getNetService() != null) {
            this.app.getNetService().sendDeviceSubAction(this.watchId, 310, 30, false, this);
        }

    }

    /**
     * Second step of unbinding, called only after the device accepted sub-action 310; its reply
     * reaches doCallBack under id 60612.
     */
    private void queryBindStatus() {
        if (this.app.getNetService() != null) {
            this.app.getNetService().unbindNetdisk(this.watchId, null, this);
        }

    }

    /**
     * Closes the loading dialog and both swipe spinners whatever the result, then shows the grid
     * when any day exists or the empty view otherwise.
     */
    private void showFileList() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadmore();
        this.webView.setVisibility(View.GONE);
        if (this.dayList != null && this.dayList.size() != 0) {
            this.adapter.notifyDataSetChanged();
            this.mediaGroup.setVisibility(View.VISIBLE);
        } else {
            this.noMediaGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the token and today's day next to the list so tryLoadCachedList can reject it on a
     * later day or after the token changes; a failure to serialise is ignored and simply leaves no
     * new cache.
     */
    private void cacheFileList(ArrayList fileList) {
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type type = (new TypeToken<List<FileInfo>>() {
            }).getType();
            JSONObject date = new JSONObject();
            date.put("access_token", this.accessToken);
            date.put("timestamp", TimeUtil.getDay());
            date.put("file_list", gson.toJson(fileList, type));
            this.getMyApp().setValue("baidu_netdisk_file_list" + this.watchId, date.toString());
        } catch (Exception ignored) {
        }

    }

    /**
     * Dispatches on the reply's id and result code, where result 1 means success. Replies 60312
     * and 60512 carry a token in PL; an empty PL means no token, which message 1 turns into the
     * sign-in prompt.
     */
    public void doCallBack(net.minidev.json.JSONObject reqObj, net.minidev.json.JSONObject cloudRsp) {
        int cid = CloudBridgeUtil.getCloudMsgCID(cloudRsp);
        int result = CloudBridgeUtil.getCloudMsgRC(cloudRsp);
        if (cid != 60312 && cid != 60512) {
            if (cid == 30012) {
                net.minidev.json.JSONObject payload = (net.minidev.json.JSONObject)reqObj.get("PL");
                // Only replies to sub-action 310 are handled; other sub-actions for this id are
                // ignored.
                int subAction = ((Integer)payload.get("sub_action")).intValue();
                if (subAction == 310) {
                    if (result == 1) {
                        this.queryBindStatus();
                    } else {
                        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                            this.loadingDialog.dismiss();
                        }

                        ToastUtil2.show(this, this.getString(R.string.device_network_error));
                    }
                }
            } else if (cid == 60612) {
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }

                // Resets the token, paging state and all lists so that a later bind starts again
                // from offset 0; the stored cache stays but no longer matches once a different
                // token arrives.
                if (result == 1) {
                    this.accessToken = "";
                    this.fileCount = 0;
                    this.allLoaded = false;
                    this.imageList.clear();
                    this.dayList.clear();
                    this.dayFileMap.clear();
                    this.adapter.notifyDataSetChanged();
                    this.showAuthorizationView();
                } else {
                    ToastUtil2.show(this, this.getString(R.string.network_err));
                }
            }
        } else if (result == 1) {
            net.minidev.json.JSONObject payload = (net.minidev.json.JSONObject)cloudRsp.get("PL");
            if (payload.isEmpty()) {
                this.accessToken = "";
            } else {
                this.accessToken = (String)payload.get("access_token");
            }

            this.handler.sendEmptyMessage(1);
        } else {
            this.handler.sendEmptyMessage(2);
        }

    }

    /**
     * The sign-in button opens the web login only for an admin; others get a toast.
     */
    public void onClick(View v) {
        if (v == this.authButton) {
            boolean isAdmin = this.app.isMeAdmin(this.app.getCurUser().queryWatchDataByEid(this.watchId));
            if (!isAdmin) {
                ToastUtil2.show(this, this.getString(R.string.need_admin_auth));
            } else {
                this.showWebLogin();
            }
        } else if (v == this.backButton) {
            this.finish();
        } else if (v == this.menuButton) {
            this.showUnbindDialog();
        }

    }

    /**
     * Dismisses a still-visible loading dialog so no window stays attached to the destroyed
     * activity, and drops the reference so later replies skip their dialog checks.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        this.loadingDialog = null;
    }

}
