/*
 * Shows an Alipay web page for the focused watch inside a WebView, with device and parent details
 * added to the address as query parameters. onCreate binds the views, then runs init to read the
 * watch data and device model and set up the WebView, and then tries loadUrlFromIntent. When the
 * launching intent carries no acceptable "zfburl=" address, the fixed default page is loaded
 * instead. An address is loaded only if isDefaultHostUrl finds https and the same host as the
 * default page. The title-bar menu leads to AlipayActivity, where the payment password is changed.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ChannelWebViewClient;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.WebViewUtil;

public class AliPayMoneyManageActivity extends NormalActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_title_menu)
    ImageView mMenuView;

    @BindView(R.id.webview_show)
    WebView mWebView;
    /**
     * Set in init and read by buildUrl, so init must run before any URL is loaded.
     */
    private WatchData watchData;
    private String deviceModel;
    private String targetUrl;
    // 默认加载的支付宝页面
    private String defaultUrl = "https://render.alipay.com/p/c/17ygrhyw99cw/pages/loading/index.html";

    /**
     * Appends device_id, device_brand, device_type and user_id to targetUrl. isNeedAppend picks
     * "&" to continue an existing query and "?" to start one, so "u?a=1" with true becomes
     * "u?a=1&device_id=<imei>&device_brand=…&device_type=<model>&user_id=<eid>". Every space is
     * stripped afterwards, including any inside the values.
     */
    private String buildUrl(String targetUrl, boolean isNeedAppend) {
        StringBuilder urlBuilder = new StringBuilder(targetUrl.trim());
        urlBuilder.append(isNeedAppend ? "&device_id=" : "?device_id=").append(watchData.getImei());
        // 智能手表类型
        urlBuilder.append("&device_brand=ExampleBrand");
        // 手表型号
        urlBuilder.append("&device_type=" + deviceModel);
        // 家长ID
        urlBuilder.append("&user_id=" + myApp.getCurUser().getEid());
        // 参数拼接完成后去掉所有空格
        String resultUrl = urlBuilder.toString().replaceAll(" ", "");
        return resultUrl;
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getSchemeSpecificPart();
            String keyWord = "zfburl=";
            // Keeps everything after "zfburl=" plus one more character. For a data part ending in
            // zfburl="X", the skipped character is the opening quote, the next line removes the
            // closing one, and X is left.
            int idx = scheme.indexOf(keyWord);
            // 跳过参数名及其后的一个字符
            targetUrl = scheme.substring(idx + keyWord.length() + 1);
            // 去掉url中的双引号
            targetUrl = targetUrl.replaceAll("\"", "");
            // Only addresses on the default page's host are loaded here. Otherwise targetUrl keeps
            // the refused value and onCreate falls back to the default page.
            if (isDefaultHostUrl(targetUrl)) {
                loadUrl(targetUrl, true);
            }
        }
    }

    /**
     * Refuses any address that contains a backslash. Otherwise it requires an https scheme and a
     * host equal, ignoring case, to the host of defaultUrl. Spaces are removed before parsing,
     * just as buildUrl removes them.
     */
    private boolean isDefaultHostUrl(String url) {
        String normalized = url.trim().replaceAll(" ", "");
        if (normalized.contains("\\")) {
            return false;
        }
        Uri target = Uri.parse(normalized);
        String defaultHost = Uri.parse(defaultUrl).getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && defaultHost != null
                && defaultHost.equalsIgnoreCase(target.getHost());
    }

    private void loadUrl(String targetUrl, boolean isNeedAppend) {
        String resultUrl = buildUrl(targetUrl, isNeedAppend);
        mWebView.loadUrl(resultUrl);
    }

    private void init() {
        watchData = myApp.getCurUser().getFocusWatch();
        deviceModel = myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(),watchData.getMachSn()).getWatch_build_model();
        mTvTitle.setText(getString(R.string.alipay));
        // Hides the password-settings menu when the current watch config forbids setting the
        // Alipay password.
        if (myApp.getCurWatchConfigData().isSwitch_ban_set_alipay_password()) {
            mMenuView.setVisibility(View.GONE);
        } else {
            mMenuView.setBackgroundResource(R.drawable.setting_store);
            mMenuView.setVisibility(View.VISIBLE);
        }

        // JavaScript and DOM storage are on and file access is off; WebViewUtil then applies its
        // own settings on top.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        getApplication().getCacheDir().getAbsolutePath();
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //优化webview
        WebViewUtil.getInstance().initWebSettings(mWebView, this, myApp.miit_oaid);
        //防js漏洞
        WebViewUtil.getInstance().dealJavascriptLeak(mWebView);
        mWebView.setWebViewClient(new ChannelWebViewClient(this,getMyApp(),"channel_sub_find"));
    }

    @OnClick(R.id.iv_title_menu)
    public void onActionPassSet() {
        Intent alipayIntent = new Intent(this, AlipayActivity.class);
        alipayIntent.putExtra("key_class", "true");
        startActivity(alipayIntent);
    }

    @OnClick(R.id.iv_title_back)
    public void onClickToBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay_money_manage);
        ButterKnife.bind(this);
        init();
        loadUrlFromIntent();
        // An accepted intent address has already been loaded, so the default page is loaded only
        // when none was given or it was refused. defaultUrl has no query, so it is joined with
        // "?".
        if (targetUrl == null || !isDefaultHostUrl(targetUrl)) {
            loadUrl(defaultUrl, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the intent check on a running instance and does not reload the default page.
        loadUrlFromIntent();
    }

}
