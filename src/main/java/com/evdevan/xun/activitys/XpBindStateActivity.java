/*
 * Runs a web login for linking an account and sends the returned authorization code to the cloud
 * API. The page named by the "XpLoginUrl" extra loads in a WebView. AuthRedirectClient watches
 * each navigation for the server's auth callback and passes its "code" query value to
 * bindXpAccount. bindXpAccount posts that code with the user and watch ids, then decrypts and
 * reads the reply. onActionBack first steps back through the WebView history, and only once it is
 * empty clears cookies and web storage and closes the screen.
 */
package com.evdevan.xun.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralalor.client.R;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ResponseCallback;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.WebViewUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

public class XpBindStateActivity extends NormalActivity {

    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Built once, when the activity is constructed, from the configured server URL. Both checks in
     * AuthRedirectClient match it by substring, not by equality.
     */
    public String authUrlPrefix = ServerConfig.getInstance().getServerUrl()
            + "/xiaopeng/auth?";
    public String loginUrl;

    private class AuthRedirectClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String loadingUrl = request.getUrl().toString();

            // Any URL that contains the prefix counts as the callback, wherever the prefix appears
            // and whatever query follows it.
            if (loadingUrl.contains(authUrlPrefix)) {
                Uri uri = Uri.parse(loadingUrl);
                LogUtil.e("XpBindState:" + loadingUrl);
                // If the callback has no "code" parameter this is null and is still sent as the
                // code field.
                String code = uri.getQueryParameter("code");
                bindXpAccount(code);
                return true;

            } else if (authUrlPrefix.contains(loadingUrl)) {
                finish();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private void readLoginUrl() {
        // Null when the extra is absent, and initWebView loads it as is.
        loginUrl = getIntent().getStringExtra("XpLoginUrl");
    }

    private void bindXpAccount(String code) {

        JSONObject jsonObject = new JSONObject();
        // "appid" takes the signed-in user's eid, while "eid" takes the eid of the user's focused
        // watch.
        jsonObject.put("appid", myApp.getCurUser().getEid());
        jsonObject.put("eid", myApp.getCurUser().getFocusWatch().getEid());
        jsonObject.put("code", code);
        jsonObject.put("ads", SystemUtils.getDeviceInfo(getApplicationContext()));

        new CloudApiClient.Builder().build2().setXiaoPengBindInfo(jsonObject.toJSONString(),
                myApp.getNetService().getAesKey(),
                myApp.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object o) {
                handleBody((ResponseBody) o);
            }

            public void handleBody(ResponseBody responseBody) {

                if (responseBody == null) {
                    return;
                }

                try {
                    // The body can be read only once, so the text is kept for both the failure
                    // check and the decryption.
                    String mResponseInfo = responseBody.string();

                    LogUtil.e("mResponseInfo:" + mResponseInfo);

                    //绑定失败
                    if ("-191".equals(mResponseInfo)){
                        ToastUtil2.show(XpBindStateActivity.this, getString(com.bralalor.client.R.string.bind_result_xp_fail), Toast.LENGTH_SHORT);
                        onActionBack();
                        return;
                    }

                    // The reply text is Base64 without line wrapping. It is decrypted with the
                    // network service's AES key, which is passed for both key arguments.
                    byte[] decBytes = AESUtil.decryptAESCBC(Base64.decode(mResponseInfo, Base64.NO_WRAP),
                            myApp.getNetService().getAesKey(), myApp.getNetService().getAesKey());
                    // An empty decryption ends the handling silently: no toast, and the page stays
                    // open.
                    if (decBytes == null || decBytes.length <= 0) {
                        return;
                    }
                    String decMesString = new String(decBytes);
                    JSONObject objResult = (JSONObject) JSONValue.parse(decMesString);

                    // A missing "code" or a non-Integer value throws here and falls into the catch
                    // below. Any non-zero code leaves the page open with no message.
                    int errCode = (Integer) objResult.get("code");
                    //编码为0表示绑定成功
                    if (errCode == 0) {
                        ToastUtil2.show(XpBindStateActivity.this, getString(com.bralalor.client.R.string.bind_result_success), Toast.LENGTH_SHORT);
                        // Clearing history first makes canGoBack false, so onActionBack takes the
                        // cookie-clearing branch and finishes instead of going back a page.
                        mWebView.clearHistory();
                        onActionBack();
                    }

                } catch (Exception e) {
                    // Every failure while reading, decrypting or parsing is only printed, and the
                    // user sees nothing.
                    e.printStackTrace();
                }
            }
        });

    }


    private void initWebView(){
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        WebViewUtil.getInstance().initWebSettings(mWebView, XpBindStateActivity.this, getMyApp().miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(mWebView);


        // Disabling the cache makes each visit fetch the login page from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(loginUrl);

        mWebView.setWebViewClient(new AuthRedirectClient());
    }


    @OnClick(com.bralalor.client.R.id.iv_back)
    public void onActionBack(){
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // CookieManager and WebStorage are shared by the whole process, so this wipes login
            // state for every WebView in the app. The next bind then starts with a fresh login.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
            WebStorage.getInstance().deleteAllData();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onActionBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_xp_bind_state);
        ButterKnife.bind(this);

        // Must run before initWebView, which loads loginUrl.
        readLoginUrl();
        initWebView();
    }
}
