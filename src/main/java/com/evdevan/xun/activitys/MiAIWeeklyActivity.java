/*
 * Shows a web page from the "help_url" intent extra in a full-screen WebView and lets the page's
 * scripts call into the app. onCreate hides the title bar, applies WebViewUtil settings, loads the
 * URL, and then installs a progress client and a bridge object under the name "evdevan". Scripts
 * send JSON with a method and an optional callback name. The bridge answers getStatusBarHeight by
 * calling the named script function, and closes the screen on finishActivity.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.client.R;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.WebViewUtil;

import net.minidev.json.JSONValue;

public class MiAIWeeklyActivity extends NormalActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private void initView() {
        findViewById(R.id.layout_statusbar).setVisibility(View.GONE);
        findViewById(R.id.title).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webcontent);
        progressBar = (ProgressBar) findViewById(R.id.pg_progres_store);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh is turned off, so a pull gesture does not reload the page.
        swipeRefreshLayout.setEnabled(false);
    }

    private void initData(){
        String url = this.getIntent().getStringExtra("help_url");
        webView.loadUrl(url);
    }

    private void registerJsBridge() {
        webView.addJavascriptInterface(new WebJsBridge(this), "evdevan");

    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 加载进度回调
             *
             * @param view
             * @param newProgress 0-100
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at 100; every lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值

                }
            }
        });
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, so view work is
     * posted with runOnUiThread.
     */
    public class WebJsBridge {

        private Activity hostActivity;

        public WebJsBridge(Activity activity) {
            this.hostActivity = activity;
        }

        @JavascriptInterface
        public void callNative(String data) {
            LogUtil.i("MiAIWeeklyActivity callNative data:" + data);
            // A message that parses to null is ignored.
            net.minidev.json.JSONObject jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(data);
            if (jsonObject == null) {
                return;
            }
            String method = null;
            String callback = null;
            if (jsonObject.containsKey("method")) {
                method = (String) jsonObject.get("method");
            }
            if (jsonObject.containsKey("callback")) {
                callback = (String) jsonObject.get("callback");
            }
            // An empty or missing method is ignored, and unknown method names match no case.
            if (TextUtils.isEmpty(method)) {
                return;
            }
            switch (method) {
                case "getStatusBarHeight":
                    // Copied into a local that is never reassigned so the Runnable can capture it.
                    String finalCallback = callback;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: callback "onH" and a height of 24.0 give
                            // "javascript:onH('24.0');", which calls that page function with the
                            // height as a string.
                            String result = String.format("javascript:%s('%s');", finalCallback, getStatusBarHeight());
                            LogUtil.i("MiAIWeeklyActivity callNative callback result: " + result);
                            webView.loadUrl(result);
                        }
                    });
                    break;
                case "finishActivity":
                    finish();
                    break;
            }
        }

        @JavascriptInterface
        public float getStatusBarHeight() {
            LogUtil.i("MiAIWeeklyActivity addJavascriptInterface getStatusBarHeight");
            int resourceId = hostActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            float statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = hostActivity.getResources().getDimension(resourceId);
            }
            return DensityUtil.px2dip(MiAIWeeklyActivity.this, statusBarHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(),  findViewById(R.id.activity_root));
        initView();
        // Web settings are applied before the first page load in initData.
        WebViewUtil.getInstance().initWebSettings(webView,MiAIWeeklyActivity.this, myApp.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        initData();
        setupWebChromeClient();
        registerJsBridge();
    }
}
