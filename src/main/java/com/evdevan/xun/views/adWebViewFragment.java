package com.evdevan.xun.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.AdWebViewActivity;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class adWebViewFragment extends Fragment {

    private      String                tokenUrl;
    private      String                userUrl;
    private      String                commentUrl;
    private      MyWebView             webView;
    private      ProgressBar           progressBar;
    private      SwipeRefreshLayout    swipeRefresh;
    private      ImageView             redPointView;
    private      View                  menuView;
    private      boolean               urlLoaded = false;
    private      boolean               commentRequesting = false;
    private      BralalorApp            app;
    private      Activity              hostActivity;

    // Shows or hides the red point for unread comments and broadcasts the new state
    private Handler handler = new Handler(msg -> {
        if (1 == msg.what) {
            commentRequesting = false;
            ConnectEvent eventAlow = new ConnectEvent("com.bralalor.client.action.broast.discovery.warn");
            JSONObject  data = new JSONObject();
            data.put("updateTime", TimeUtil.getTimeStampLocal());
            if ((int)msg.obj > 0) {
                redPointView.setVisibility(View.VISIBLE);
                data.put("size", 1);
            } else {
                redPointView.setVisibility(View.GONE);
                data.put("size", 0);
            }
            eventAlow.putExtra("discovery_warn_info", data.toString());

            if (getActivity() != null) {
                LiveEventBus.get("connect").postOrderly(eventAlow);
            }
        }

        return false;
    });

    private void showMenu() {
        menuView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {

        menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostActivity, AdWebViewActivity.class);
                    intent.putExtra("targetUrl", userUrl);
                    startActivity(intent);
                }
            });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (webView.getUrl().contains("http")) {
                        webView.reload();
                    } else {
                        String targetUrl = AppStoreUtils.switchUrlByToken(app, tokenUrl);
                        webView.loadUrl(targetUrl);
                    }
                    urlLoaded = true;
                    swipeRefresh.setRefreshing(false);
                }
            });

        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    return webView.getScrollY() > 0;
                }
            });
    }

    private void initViews(){
        TextView textView = (TextView) getView().findViewById(R.id.tv_title);
        textView.setText(getString(R.string.ad_title));

        redPointView = (ImageView) getView().findViewById(R.id.iv_red_point);
        menuView = (View) getView().findViewById(R.id.iv_title_menu);

        webView = (MyWebView) getView().findViewById(R.id.webcontent);
        progressBar = (ProgressBar) getView().findViewById(R.id.pg_progressf);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.bg_color_orange);
        webView.setViewGroup(swipeRefresh);
    }

    public class JsBridge {
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getToken() {
            String   token = AppStoreUtils.getContentToken(app);

            return token;
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            urlLoaded = false;

            if (adWebViewFragment.this.isAdded()) {
                StringBuilder sb = new StringBuilder();
                sb.append("<html><body>");
                sb.append("<div style=\"");
                sb.append("position:relative;");
                sb.append("height:100%; ");
                sb.append("width:100%; ");
                sb.append("display:table; ");
                sb.append("*position:absolute; ");
                sb.append("*top:50%; ");
                sb.append("*left:0;");
                sb.append("\">");

                sb.append("<p style=\"");
                sb.append("font-size:50px;");
                sb.append("position:absolute; ");
                sb.append("top:40%; ");
                sb.append("left:0; ");
                sb.append("text-align:center; ");
                sb.append("width:100%; ");
                sb.append("*top:0;");
                sb.append("\">");

                sb.append(getString(R.string.adview_net_error));
                sb.append("</p>");
                sb.append("</div>");
                sb.append("</body></html>");
                webView.loadDataWithBaseURL("about:blank", sb.toString(), "text/html", "UTF-8", null);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            LogUtil.e("AdwebviewFragment scheme: " + scheme + ":" + url);
            if ("xiaoxunapp".equals(scheme)) {
                if (uri.getAuthority().equals("loadwithtoken")) {
                    String  url1;

                    url1 = url.substring(url.indexOf("?url=") + "?url=".length());
                    String targetUrl = AppStoreUtils.switchUrlByToken(app, url1);
                    webView.loadUrl(targetUrl);
                    urlLoaded = true;
                } else if (uri.getAuthority().equals("openwithtoken")) {
                    String  url1;

                    url1 = url.substring(url.indexOf("?url=") + "?url=".length());
                    String targetUrl = AppStoreUtils.switchUrlByToken(app, url1);
                    Intent intent = new Intent(hostActivity, AdWebViewActivity.class);
                    intent.putExtra("targetUrl", targetUrl);
                    startActivity(intent);
                } else if (uri.getAuthority().equals("open")) {
                    String  url1;

                    url1 = url.substring(url.indexOf("?url=") + "?url=".length());
                    Boolean isDev = (app.getIntValue("dev_server_flag", 0) > 0);
                    boolean isFromScan  = WebViewUtil.jumpDiffPlatFromSubUrl(hostActivity, url1, isDev);
                    if (!isFromScan) {
                        Intent intent = new Intent(hostActivity, AdWebViewActivity.class);
                        intent.putExtra("targetUrl", url1);
                        hostActivity.startActivity(intent);
                    }
                } else if (uri.getAuthority().equals("execfuncwithtoken")) {
                    String  func;

                    func = url.substring(url.indexOf("?func=") + "?func=".length());
                    webView.loadUrl("javascript:" + func + "('" + AppStoreUtils.getContentToken(app) + "')");
                }

                return true;
            } else if (url.contains("xunshoplogin://toUrl=")) {
                String url2 = url.substring("xunshoplogin://toUrl=".length());
                new StringBuilder().append("url2:=").append(url2);

                Intent i = new Intent(hostActivity, app.getLoginClass());
                i.putExtra("isshowback", "true");
                i.putExtra("store_url", url2);
                i.putExtra("channel", "yuermain");
                startActivity(i);

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private void onConnectEvent(ConnectEvent ce) {
        if ("com.bralalor.client.action.receive.ad.webview.url".equals(ce.getEventName())) {
            String  url = ce.getStringExtra("help_url");
            if (TextUtils.isEmpty(url)) {
                url = tokenUrl;
            }
            String targetUrl = AppStoreUtils.switchUrlByToken(app, url);
            LogUtil.i("adWebViewFragment targetUrl : " + targetUrl);
            webView.loadUrl(targetUrl);
            webView.loadUrl("javascript:window.location.reload( true )");

            urlLoaded = true;
        }
    }

    private void requestComments() {
        LogUtil.e("sendCommentInfo ishas:" + commentRequesting);

        if (commentRequesting) {
            commentRequesting = false;

            return;
        }
        commentRequesting = true;

        CommonUtil.sendCommentGetReq(AppStoreUtils.getContentToken(app), commentUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("comment get fail.");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String requestBack = null;
                try {
                    requestBack = response.body().string();
                    LogUtil.e("comment get response." + requestBack);
                    JSONObject obj = (JSONObject) JSONValue.parse(requestBack);
                    Integer resultCode = (Integer) obj.get("code");
                    if (200 == resultCode) {
                        Integer result = (Integer) obj.get("data");
                        // a missing count fails here instead of in the handler
                        result.intValue();

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initReceiver() {
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
        initReceiver();
        showMenu();

        WebViewUtil.getInstance().initWebSettings(webView, getContext(), app.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);

        webView.addJavascriptInterface(new JsBridge(getActivity()), "OCJSBridge");
        webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
        webView.setWebViewClient(new AdWebViewClient());

        if (!urlLoaded && (null != app) && (null != webView) && this.getUserVisibleHint()) {
            String targetUrl = AppStoreUtils.switchUrlByToken(app, tokenUrl);
            webView.loadUrl(targetUrl);
            urlLoaded = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null) {
            app = (BralalorApp) getActivity().getApplication();
        }

        if (hostActivity == null) {
            hostActivity = getActivity();
        }

        if (app.getIntValue("dev_server_flag", 0) > 0) {
            tokenUrl = "https://test-portal.example/index.html#/?_t=";
            userUrl = "https://test-portal.example/index.html#/user";
            commentUrl = "https://test-portal.example/api/v1/notification/comment";
        } else {
            tokenUrl = "https://portal.example/index.html#/?_t=";
            userUrl = "https://portal.example/index.html#/user";
            commentUrl = "https://portal.example/api/v1/notification/comment";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ad_web_view, container, false);

        StatusBarUtil.setStatusbarSeatHeight(getActivity(), view.findViewById(R.id.statusbar_seat), getResources().getColor(R.color.white));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        LogUtil.e("AdWebViewFragment onResume");
        if (getUserVisibleHint()) {
            requestComments();
        }

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        StringBuilder sb = new StringBuilder();
        sb.append("adwebviewfragment").append(this.getUserVisibleHint()).append(":").append(app);
        if (this.getUserVisibleHint() && (!urlLoaded)) {
            if ((null != app) && (null != webView)) {
                String targetUrl = AppStoreUtils.switchUrlByToken(app, tokenUrl);
                webView.loadUrl(targetUrl);
                urlLoaded = true;

                requestComments();
            }
        }
    }

}
