/*
 * Shows one of two web pages in a fragment, picked by a function flag stored in the arguments. The
 * find flag loads a token-switched URL, adds a script bridge and polls a comment count. Any other
 * flag posts the user's account and watch data, encrypted, to a store page. onActivityCreated
 * wires views, settings, URLs, refresh, an event observer, the bridge and the web clients in that
 * order. Visibility changes, pull-to-refresh and "connect" events then reload the page, sharing
 * the loaded flag so the first visible display starts a load once.
 */
package com.evdevan.xun.webcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.AdsHelper;
import com.welderex.wear.ChannelWebViewClient;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.WebJsBridge;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.RedDotUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.views.MyWebView;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.IOException;
import java.net.URLEncoder;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MultiFunFragment extends Fragment {
    @BindView(R.id.webcontent)
    public MyWebView webcontent;
    @BindView(R.id.pg_progressf)
    public ProgressBar pg_progress;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefreshView;
    @BindView(R.id.iv_red_point)
    public ImageView iv_red;
    /**
     * Read back from the arguments in onCreate and compared with IntentKeys.FIND_FUN and STORE_FUN
     * to choose URLs, the load path and whether the script bridge is added.
     */
    private String functionFlag;
    /**
     * Set once any page load has started; setupWebView and setUserVisibleHint only do their first
     * load while it is false.
     */
    private boolean loaded = false;
    private String baseUrl;
    private String userUrl;
    private BralalorApp app;
    private Activity activity;
    /**
     * Last stored nickname that caused a store reload; when the stored nickname is non-empty and
     * differs from this, setUserVisibleHint reloads the page and records the new value.
     */
    private String cachedNickName;
    /**
     * Watch-list size recorded after the last encrypted post; starts at 0, and a different size
     * while auto-logged-in makes setUserVisibleHint post again.
     */
    private int watchCount = 0;
    private String commentUrl;
    /**
     * Guards requestCommentInfo; set before the request is sent and cleared on failure, on a
     * non-200 code, on a parse error, or on the UI thread after a successful reply.
     */
    private boolean commentRequesting = false;

    /**
     * Stores the flag under "function_flag", the same key onCreate reads, so a fragment the system
     * recreates from its arguments keeps its flag.
     */
    public static MultiFunFragment newInstance(String functionFlag) {
        MultiFunFragment fragment = new MultiFunFragment();
        Bundle args = new Bundle();
        args.putString("function_flag", functionFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            functionFlag = getArguments().getString("function_flag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multi_fun, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdsHelper.prepare();
    }

    /**
     * Fills app and activity only when they are still null, then applies the shared web settings
     * with app.miit_oaid and the helper's dealJavascriptLeak step.
     */
    private void initWebSettings() {
        if (app == null) {
            app = ((BralalorApp) getActivity().getApplication());
        }
        if (activity == null) {
            activity = getActivity();
        }
        WebViewUtil.getInstance().initWebSettings(webcontent, getContext(), app.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webcontent);
    }

    /**
     * Uses getView(), so it must run after onCreateView has inflated and bound the layout; the
     * progress bar starts hidden until onProgressChanged reports a value below 100.
     */
    private void initViews() {
        mSwipeRefreshView.setColorSchemeResources(R.color.bg_color_orange);
        webcontent.setViewGroup(mSwipeRefreshView);
        getView().findViewById(R.id.statusbar_seat).setVisibility(View.GONE);
        getView().findViewById(R.id.title).setVisibility(View.GONE);
        pg_progress.setVisibility(View.GONE);
    }

    /**
     * A stored "dev_server_flag" above zero selects test hosts, otherwise production hosts. The
     * store flag sets only baseUrl, leaving userUrl and commentUrl null. Other flags build all
     * three from the system property "bralalor.find.url", or a fixed host when it is unset.
     */
    private void initUrls() {
        if (app.getIntValue("dev_server_flag", 0) > 0) {
            if (IntentKeys.STORE_FUN.equals(functionFlag)) {
                baseUrl = "https://testshop.familyapp.example/mobile/login.htm?vs=1";
            } else {
                baseUrl = System.getProperty("bralalor.find.url", "https://yuertest.familyapp.example") + "/index.html#/?_t=";
                userUrl = System.getProperty("bralalor.find.url", "https://yuertest.familyapp.example") + "/index.html#/user";
                commentUrl = System.getProperty("bralalor.find.url", "https://yuertest.familyapp.example") + "/api/v1/notification/comment";
            }
        } else {
            if (IntentKeys.STORE_FUN.equals(functionFlag)) {
                baseUrl = "https://shop.familyapp.example/mobile/login.htm?vs=1";
            } else {
                baseUrl = System.getProperty("bralalor.find.url", "https://yuer.familyapp.example") + "/index.html#/?_t=";
                userUrl = System.getProperty("bralalor.find.url", "https://yuer.familyapp.example") + "/index.html#/user";
                commentUrl = System.getProperty("bralalor.find.url", "https://yuer.familyapp.example") + "/api/v1/notification/comment";
            }
        }
    }

    private void initReceiver() {
        // Bound to the view lifecycle owner, so the observer stops receiving events once the view
        // is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(getViewLifecycleOwner(), event -> MultiFunFragment.this.onReceiveAdUrl(event));
    }

    /**
     * Acts only on the ad-URL event and only for the find page; an empty "help_url" falls back to
     * baseUrl. A reload script is queued after the load, and loaded is set so the visibility path
     * does not load again.
     */
    private void onReceiveAdUrl(ConnectEvent event) {
        if ("com.bralalor.client.action.receive.ad.webview.url".equals(event.getEventName())) {
            if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                String url = event.getStringExtra("help_url");
                if (TextUtils.isEmpty(url)) {
                    url = baseUrl;
                }
                String secondUrl = AppStoreUtils.switchUrlByToken(app, url);
                LogUtil.i("adWebViewFragment targetUrl : " + secondUrl);
                webcontent.loadUrl(secondUrl);
                webcontent.loadUrl("javascript:window.location.reload( true )");
                loaded = true;
            }
        }
    }

    private void setupWebView() {
        webcontent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    pg_progress.setVisibility(View.GONE);
                } else {
                    pg_progress.setVisibility(View.VISIBLE);
                    pg_progress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The initial load happens here only if the fragment is already visible; otherwise the
        // first true call to setUserVisibleHint starts it.
        webcontent.setWebViewClient(new ChannelWebViewClient(getActivity(), app, "channel_main"));
        if (!loaded && app != null && webcontent != null) {
            if (getUserVisibleHint()) {
                if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                    String url = AppStoreUtils.switchUrlByToken(app, baseUrl);
                    webcontent.loadUrl(url);
                } else {
                    loadWebContent();
                }
                loaded = true;
            }
        }
    }

    /**
     * The bridge is exposed as "OCJSBridge" for the find page only, and is added before
     * setupWebView starts the first load.
     */
    private void addJavascriptBridge() {
        if (IntentKeys.FIND_FUN.equals(functionFlag)) {
            webcontent.addJavascriptInterface(new WebJsBridge(getActivity(), app), "OCJSBridge");
        }
    }

    private void setupRefresh() {
        // Find page: a current URL containing "http" is reloaded in place, otherwise the
        // token-switched baseUrl is loaded. Other flags rebuild the encrypted post. The spinner is
        // cleared at once, not when loading finishes.
        mSwipeRefreshView.setOnRefreshListener(() -> {
            if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                if (webcontent.getUrl().contains("http")) {
                    webcontent.reload();
                } else if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                    String url = AppStoreUtils.switchUrlByToken(app, baseUrl);
                    webcontent.loadUrl(url);
                }
                loaded = true;
            } else {
                loadWebContent();
            }
            mSwipeRefreshView.setRefreshing(false);
        });
        // Pull-to-refresh may start only when the web view is scrolled to the top (scrollY 0); any
        // positive scroll lets the page scroll instead.
        mSwipeRefreshView.setOnChildScrollUpCallback(
                (SwipeRefreshLayout.OnChildScrollUpCallback) (parent, child) -> {
                    return webcontent.getScrollY() > 0;
                });
    }

    /**
     * Sets loaded first, so even the plain fallback counts as the first load. Without auto-login,
     * a net service or a non-empty AES key, baseUrl is opened with a plain GET. Otherwise a JSON
     * object of user fields is built. It holds one device entry (EID, devicetype, SN) per watch,
     * or an empty array when the list is null.
     */
    private void loadWebContent() {
        loaded = true;
        if (webcontent != null && app != null) {
            if (!isAutoLogin() || app.getNetService() == null || TextUtils.isEmpty(app.getNetService().getAesKey())) {
                webcontent.loadUrl(baseUrl);
                return;
            }

            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("EID", app.getCurUser().getEid());
            jsonInfo.put("openId", app.getLoginId());
            jsonInfo.put("uuid", app.getLastUnionId());
            jsonInfo.put("nickName", app.getCurUser().getNickname());
            jsonInfo.put("cellPhone", app.getCurUser().getCellNum());
            jsonInfo.put("headImg", app.getCurUser().getHeadPath());

            JSONArray devices = new JSONArray();
            if (app.getCurUser().getWatchList() != null) {
                for (WatchData data : app.getCurUser().getWatchList()) {
                    JSONObject json = new JSONObject();
                    json.put("EID", data.getEid());
                    json.put("devicetype", data.getDeviceType());
                    json.put("SN", data.getMachSn());
                    devices.add(json);
                }
            }
            jsonInfo.put("devices", devices);

            LogUtil.e("store Upload Data:" + jsonInfo.toString());
            // User info is AES-encrypted (same value as key and IV), Base64-encoded and followed by the token
            String content = BASE64Encoder.encode(AESUtil.encryptAESCBC(jsonInfo.toString(),
                    app.getNetService().getAesKey(),
                    app.getNetService().getAesKey())) + app.getToken();

            try {
                // The body is the Base64 ciphertext followed by the token, URL-encoded as UTF-8;
                // if encoding throws, the trace is printed and no page is loaded.
                webcontent.postUrl(baseUrl, URLEncoder.encode(content, "utf-8").getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Recorded so setUserVisibleHint can tell when watches were added or removed since
            // this post.
            if(app.getCurUser().getWatchList() != null){
                watchCount = app.getCurUser().getWatchList().size();
            }
        }
    }


    private boolean isAutoLogin() {
        return app.isAutoLogin();
    }

    /**
     * setupWebView must come last: its first load reads baseUrl from initUrls and app from
     * initWebSettings, and the bridge must already be added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initWebSettings();
        initUrls();
        setupRefresh();
        initReceiver();
        addJavascriptBridge();
        setupWebView();
    }

    /**
     * Opens userUrl in a new page with a channel the helper derives from that URL and the
     * dev-server flag; for the store flag userUrl is null.
     */
    @OnClick(R.id.iv_title_menu)
    public void onClickMenu() {
        boolean isDevServer = app.getIntValue("dev_server_flag", 0) > 0;
        String channal = WebViewUtil.onGetChannalByUrl(userUrl, isDevServer, "channel_sub_find");
        WebViewUtil.onNextPage(activity, userUrl, channal);
    }

    /**
     * Returns early until initWebSettings has set app, so calls before onActivityCreated do
     * nothing beyond the base class. It then logs a statistics click, handles the store red dot
     * and the first load. Next it checks whether the store page should be posted again, and
     * finally shows or resets the interaction ad.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() == null || app == null) {
            return;
        }
        if (isVisibleToUser && app != null && IntentKeys.FIND_FUN.equals(functionFlag)) {
            LogUtil.e("AdWebViewFragment FIND_FUN userVisibleHint");
            String resource = app.getString(R.string.ad_title);
            BaiDuStatUtils.setBaiDuStatNavigationBtnClick(resource,this.app,183,this.app);
        }
        if (isVisibleToUser && app != null && IntentKeys.STORE_FUN.equals(functionFlag)) {
            LogUtil.e("AdWebViewFragment STORE_FUN userVisibleHint");
            String resource = app.getString(R.string.store);
            BaiDuStatUtils.setBaiDuStatNavigationBtnClick(resource,this.app,183,this.app);
        }

        // After the super call this equals isVisibleToUser, so this block runs only when the
        // fragment is being shown.
        if (getUserVisibleHint()) {
            if(!IntentKeys.FIND_FUN.equals(functionFlag)){
                RedDotUtils.getInstance(this.app).setReddotShowedNotByEid("xunshop");
                if(isAutoLogin() && CommonUtil.isHaveWatchList(app)){
                    try {
                        ((MainActivity)getActivity()).updateShopRedDot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // For the find page the first visible load also fetches the comment count for the red
            // dot.
            if (!loaded) {
                if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                    String url = AppStoreUtils.switchUrlByToken(app, baseUrl);
                    webcontent.loadUrl(url);
                    loaded = true;
                    requestCommentInfo();
                } else {
                        loadWebContent();
                }
            }
        }

        // Runs on both show and hide calls: the store page is posted again when the stored
        // nickname changed, or when auto-logged-in and the watch count differs from watchCount.
        if(!IntentKeys.FIND_FUN.equals(functionFlag)){
            String nickName = app.getStringValueNoDecrypt("nick_name", "");
            if(!TextUtils.isEmpty(nickName) && !nickName.equals(cachedNickName)){
                cachedNickName = nickName;
                loadWebContent();
            }else{
                if(isAutoLogin()){
                    if(app.getCurUser() != null && app.getCurUser().getWatchList() != null && watchCount != app.getCurUser().getWatchList().size()){
                        loadWebContent();
                    }
                }
            }
        }

        // Ads are handled only when AdsHelper reports the "yuer" view: showing the find page
        // displays an interaction ad, and hiding it resets the ad state.
        if (app != null && AdsHelper.getAdsShowView(app).equals("yuer")) {
            if (isVisibleToUser) {
                if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                    AdsHelper.showInteractionAd(app, activity);
                }
            } else {
                if (IntentKeys.FIND_FUN.equals(functionFlag)) {
                    AdsHelper.resetInitialized();
                }
            }
        }
    }

    /**
     * A call while a request is pending only clears the flag and returns, so the next call sends a
     * new request. The GET uses the content token, and the reply's "data" count drives the red dot
     * and a discovery-warn event.
     */
    private void requestCommentInfo() {
        LogUtil.e( "sendCommentInfo ishas:" + commentRequesting);
        if(commentRequesting){
            commentRequesting = false;
            return;
        }

        commentRequesting = true;
        String token = AppStoreUtils.getContentToken(this.app);
        CommonUtil.sendCommentGetReq(token, commentUrl,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("comment get fail.");
                commentRequesting = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String str = response.body().string();
                    LogUtil.e("comment get response." + str);
                    JSONObject result = (JSONObject) JSONValue.parse(str);
                    // Both "code" and "data" are cast to Integer; a missing or non-integer value
                    // throws, which the catch turns into a printed trace and a cleared flag.
                    int code = (Integer) result.get("code");
                    if (code == 200) {
                        final int count = (Integer) result.get("data");
                        // OkHttp calls back on a background thread, so the view change and event
                        // posting run on the UI thread. A count of 3 shows the dot and sends size
                        // 1; 0 hides it and sends size 0, each with a local timestamp.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                commentRequesting = false;
                                ConnectEvent cev = new ConnectEvent("com.bralalor.client.action.broast.discovery.warn");
                                JSONObject json = new JSONObject();
                                json.put("updateTime", TimeUtil.getTimeStampLocal());
                                if (count > 0) {
                                    iv_red.setVisibility(View.VISIBLE);
                                    json.put("size", 1);
                                } else {
                                    iv_red.setVisibility(View.GONE);
                                    json.put("size", 0);
                                }
                                cev.putExtra("discovery_warn_info", json.toString());
                                // The event is posted only while the fragment is still attached to
                                // an activity.
                                if(getActivity() != null) {
                                    LiveEventBus.get("connect").postOrderly(cev);
                                }
                            }
                        });
                    } else {
                        commentRequesting = false;
                    }
                    response.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    commentRequesting = false;
                }
            }
        });
    }

    /**
     * Each resume of the visible find page fetches the comment count again, so the dot follows
     * comments made while the app was away.
     */
    @Override
    public void onResume() {
        LogUtil.e("AdWebViewFragment onResume");
        if(getUserVisibleHint()){
            if(IntentKeys.FIND_FUN.equals(functionFlag)){
                requestCommentInfo();
            }
        }
        super.onResume();
    }
}
