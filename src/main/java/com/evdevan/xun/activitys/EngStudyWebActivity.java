/*
 * Shows the English study web page for the user's focused watch once its personal authorisation is
 * confirmed. onCreate sets up the view and the WebView clients, then asks PersonalAuth for the
 * "aienglish" result. When the watch is authorised, or an admin accepts the dialog, initData asks
 * the server which page version to load. The response becomes a Message whose what field is the
 * version, and VersionHandler maps 1 and 2 to page URLs built by buildEncryptedUrl and anything
 * else to an inline error page. The progress dialog shown by initData closes when the page reports
 * a title or the activity is destroyed.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class EngStudyWebActivity extends NormalActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private View backButton;
    private BralalorApp app;
    private HistoryTraceDialog progressDialog;
    private VersionHandler versionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
        app = (BralalorApp) getApplication();

        initView();
        initWebView();
        setWebClients();

        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), "aienglish", app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int resultMsg, String authJson) {
                // The check reads the stored authorisation state after the cloud lookup returns,
                // whatever resultMsg holds.
                if(!PersonalAuth.isAIEnglishAuthorised(app, app.getCurUser().getFocusWatch().getEid())){
                    //未授权
                    if(app.isMeAdmin(app.getCurUser().getFocusWatch())){
                        PersonalAuth.showAIEnglishAuthorisedDialog(EngStudyWebActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Only button 1 continues; any other choice closes the screen
                                // before a request is sent.
                                if(which != 1){
                                    finish();
                                    return;
                                }
                                initData();
                            }
                        });
                    }else{
                        // A non-admin only sees this dialog; initData is not called on this path,
                        // so no page is loaded.
                        PersonalAuth.showAIEnglishAuthorisedNotAdminDialog(EngStudyWebActivity.this, app);
                    }
                }else{
                    //已经授权
                    initData();
                }
            }
        });
    }


    private void initWebView() {
        WebViewUtil.getInstance().initWebSettings(webView, this, app.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
    }

    private void setWebClients() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                String scheme = uri.getScheme();
                // These schemes go to CommonUtil, and its return value decides whether the WebView
                // skips the URL.
                if ("mqqwpa".equals(scheme) || "alipays".equals(scheme) || "weixin".equals(scheme)) {

                    return CommonUtil.openURIView(EngStudyWebActivity.this, uri, scheme);

                }

                if ("xunshopmini".equals(scheme)) {
                    return CommonUtil.openWeiXinMiNiProgram(EngStudyWebActivity.this, uri);
                }

                // 打开分享对话框
                if ("xunshopshare".equals(scheme)) {
                    DialogUtil.shareDialog(EngStudyWebActivity.this, url);
                    return true;
                }

                // Because "https" also starts with "http", both pass this test. Any other scheme,
                // such as "tel:123", is swallowed by returning true, so the WebView never tries to
                // load it.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true;
                }
                // For http and https the default returns false, so the WebView loads the page
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A reported title is taken as the sign that the page has loaded far enough to
                // drop the progress dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or empty title falls back to the fixed feature name.
                if (title != null && !title.equals("")) {
                    titleView.setText(title);
                }else{
                    setTitleText();
                }

            }

        });
    }

    private void setTitleText() {
        titleView.setText(getString(R.string.function_control_eng));
    }

    private void initData() {
        // The handler must exist before the request starts, because both request callbacks post to
        // it. It is bound to the looper of the thread that calls initData.
        versionHandler = new VersionHandler();
        requestEnglishVersion(app);
        // progressDialog is created in initView, which runs before any path reaches here; the
        // isShowing check stops it from being shown twice if initData runs again.
        if(progressDialog != null){
            if(!progressDialog.isShowing()){
                progressDialog.setTouchOutsideCancelable(false);
                progressDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
                progressDialog.show();
            }
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = findViewById(R.id.webcontent);
        backButton = findViewById(R.id.iv_title_back);

        backButton.setOnClickListener(this);
        SwipeRefreshLayout mSwipeLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is turned off, so only the handler loads pages.
        mSwipeLayout.setEnabled(false);
        progressDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
        setTitleText();
    }
    public String buildEncryptedUrl(BralalorApp app, String eid, String url) {
        LogUtil.e("english url:"+url);
        // The given url is used as is and gets "?s=" appended, so it is expected to carry no query
        // string.
        StringBuilder sb = new StringBuilder(url);
        JSONObject entity = new JSONObject();
        entity.put("eid", eid);
        entity.put("sn", com.evdevan.xun.utils.TimeUtil.getTimeStampGMT());
        // The JSON {eid, sn} is AES-CBC encrypted with encryptKey as both key and IV, then Base64
        // encoded with NO_WRAP so no line breaks enter the URL.
        String encReq = Base64.encodeToString(AESUtil.encryptAESCBC(entity.toJSONString(), app.getNetService().encryptKey, app.getNetService().encryptKey), Base64.NO_WRAP);
        sb.append("?s=").append(encReq);
        // The token is appended right after the Base64 value, with no separator.
        sb.append(app.getToken());
        return sb.toString();
    }

    /**
     * Turns the version code from requestEnglishVersion into what the WebView shows.
     */
    public class VersionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Fallback page: a centred network-error message built from a string resource, used
            // only by the default branch.
            String content = "<html><body><div style=\"position:relative;height:100%; width:100%; display:table; *position:absolute; *top:50%; *left:0;\"><p style=\"font-size:50px;position:absolute; top:40%; left:0; text-align:center; width:100%; *top:0;\">" + getString(R.string.adview_net_error)
                    + "</p></div></body></html>";

            switch (msg.what) {
                case 1:
                    webView.loadUrl(buildEncryptedUrl(app, app.getCurUser().getFocusWatch().getEid(), ServerConfig.getInstance().getBaseUrl()+"/views/index.html"));
                    break;
                // Version 2 follows the same dev_server_flag rule as the version request, so a
                // flagged build loads the v2 page from the fixed test host instead of
                // ServerConfig's base URL.
                case 2:
                    if (app.getIntValue("dev_server_flag", 0) > 0) {
                        webView.loadUrl(buildEncryptedUrl(app, app.getCurUser().getFocusWatch().getEid(), "https://englishtest.watchvendor.example/views/index_v2.html"));
                    }else{
                        webView.loadUrl(buildEncryptedUrl(app, app.getCurUser().getFocusWatch().getEid(), ServerConfig.getInstance().getBaseUrl()+"/views/index_v2.html"));
                    }

                    break;
                // Covers -1 from failures and any unknown version, such as 3; the about:blank base
                // gives the page no site origin.
                default:
                    webView.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
                    break;
            }
        }
    }

    public void requestEnglishVersion(BralalorApp app) {
        try {
            JSONObject entity = new JSONObject();
            // Without a user or a focused watch the request body carries only "sn".
            if(app.getCurUser() != null && app.getCurUser().getFocusWatch() != null){
                entity.put("eid", app.getCurUser().getFocusWatch().getEid());
                String eid = app.getCurUser().getFocusWatch().getEid();
            }
            entity.put("sn", com.evdevan.xun.utils.TimeUtil.getTimeStampGMT());
            String content = entity.toJSONString();
            String url ;
            // A positive dev_server_flag sends the request to a fixed test host instead of
            // ServerConfig's base URL.
            if (this.app.getIntValue("dev_server_flag", 0) > 0) {
                url = "https://englishtest.watchvendor.example/v2/app/version";
            } else{
                url = ServerConfig.getInstance().getBaseUrl() + "/v2/app/version";
            }
            LogUtil.e("getEnglishStudyVersion  reqUrl = " + url);
            NetworkRequestUtils.getInstance(getApplicationContext()).getNetWorkRequest(content, app.getNetService().getRequestKey(), app.getToken(),url, new NetworkRequestUtils.OperationCallback() {

                @Override
                public void onSuccess(String response) {
                    LogUtil.i("netword result:" + response);
                    try {
                        JSONObject entity = (JSONObject) JSONValue.parse(response);
                        Message retMsg = versionHandler.obtainMessage();

                        // Both fields are cast to Integer. If either is missing or not an integer,
                        // the exception is caught below and -1 is sent, which shows the error
                        // page.
                        if ((Integer) entity.get("code") == 0) {
                            retMsg.what = (Integer) entity.get("version");
                            versionHandler.sendMessage(retMsg);
                        } else {
                            // A non-zero code sends -1, which the handler turns into the error
                            // page.
                            retMsg.what = -1;
                            versionHandler.sendMessage(retMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        versionHandler.sendEmptyMessage(-1);
                    }
                }

                @Override
                public void onFail(String error) {
                    LogUtil.i("netword error:" + error);
                    Message retMsg = versionHandler.obtainMessage();
                    retMsg.what = -1;
                    versionHandler.sendMessage(retMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10104 go to the Tencent SDK's result handler with a null
        // listener; other codes only reach the superclass.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first. Only on the first page does it set result 1 and
            // finish, and the key event still reaches super afterwards.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            setResult(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The title back button follows the same rule as the hardware back key: page history
        // first, then result 1 and finish.
        if (view == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed mid-load, so it does not
        // outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
