/*
 * Shows a web page inside a WebView with a title bar, a progress bar and pull-to-refresh. onCreate
 * first fills the view fields and wires back and refresh handling, then applies the web settings.
 * It then sets the title and loads the URL from the "help_url" intent extra, and last installs the
 * clients that report progress and page titles. Back, from either the title arrow or the device
 * key, steps through page history first and closes the screen only when no history is left.
 */
package com.evdevan.xun.activitys;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

public class XunScoreGmallActivity extends NormalActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private View titleBackView;

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other steps, since each of them uses the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_score_gmall);
        initView();
        initListeners();
        configWebSettings();
        initData();
        initWebView();
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            // Keeps the platform's default handling of certificate errors by only calling super.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Logs each navigation and returns super's result, so the WebView itself still
                // loads the link.
                LogUtil.i("XunScoreGmallActivity  override url:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is done, so the bar hides and any pull-to-refresh spinner
                // started by reload stops; a lower value, such as 40, shows the bar at that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A missing title, or one starting with "http" such as an address shown as the
                // title, falls back to the fixed mall title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    titleView.setText(title);
                } else {
                    titleView.setText(getString(R.string.xunscore_gmall));
                }
            }
        });
    }

    private void initData() {
        titleView.setText(getString(R.string.xunscore_gmall));
        // Null when the launching Intent lacks the extra.
        String helpUrl = getIntent().getStringExtra("help_url");
        webView.loadUrl(helpUrl);
    }

    private void initView() {
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webcontent);
        progressBar = findViewById(R.id.pg_progres_store);
        titleBackView = findViewById(R.id.iv_title_back);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.bg_color_orange);
    }

    private void initListeners() {
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Reports the child as scrollable while the page is scrolled down, so a pull
                // refreshes only from the top of the page.
                return webView.getScrollY() > 0;
            }
        });
    }

    public void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and geolocation are switched on for the loaded page; wide
        // viewport together with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true); // 启用js脚本
        webSettings.setSupportZoom(true);//放大缩小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);//启动自适应页面
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // With no history left the activity finishes, and the event still falls through to
                // super.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
