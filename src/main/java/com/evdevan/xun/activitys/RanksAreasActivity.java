/*
 * Shows ranking pages from the steps server for the user's currently focused watch inside a web
 * view, with two tabs that switch the page. onCreate stores the application object first, because
 * initView and initWebView both read the current user's focused watch through it. The page address
 * is built from ServerConfig's steps server URL, or from a fixed test host when the stored
 * dev_server_flag is above zero. A curType parameter follows (0 for the area tab, 1 for the
 * country tab), then the watch's EID.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.telecom.websdk.LoginWebViewClient;
import com.telecom.websdk.NormalWebView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

public class RanksAreasActivity extends NormalActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView areaTab, countryTab;
    /**
     * Set in onCreate before any other method runs; null until then.
     */
    private BralalorApp app;
    private NormalWebView webView;

    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        areaTab = findViewById(R.id.tv_ranks_area);
        countryTab = findViewById(R.id.tv_ranks_country);
        webView = findViewById(R.id.webView);
        backButton.setOnClickListener(this);
        countryTab.setOnClickListener(this);
        areaTab.setOnClickListener(this);
        // Logs a page address with the focused watch's EID; it does not affect what is loaded.
        LogUtil.i("ranksAreas:   https://steps.example/dash?curType=0&EID=" + app.getCurUser().getFocusWatch().getEid());
    }

    private void initWebView() {
        WebViewUtil.getInstance().initWebSettings(webView, this, app.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        webView.setWebViewClient(new LoginWebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String description, String failedUrl) {
                super.onReceivedError(webView, errCode, description, failedUrl);
                String errorHtml = "<html><body><div style=\"position:relative;height:100%; " +
                        "width:100%; display:table; *position:absolute; *top:50%; *left:0;\">" +
                        "<p style=\"font-size:50px;position:absolute; top:40%; left:0; text-align:center; " +
                        "width:100%; *top:0;\">" +
                        getString(R.string.adview_net_error) +
                        "</p></div></body></html>";
                webView.loadDataWithBaseURL("about:blank", errorHtml, "text/html", "UTF-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("http://miwifi.com/diagnosis/index.html")) {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The first page loaded is the area view, curType=0, the same address the area tab's
        // branch in onClick loads.
        if (app.getIntValue("dev_server_flag", 0) > 0) {
            webView.loadUrl("https://steps-test.example/dash?curType=0&EID=" + app.getCurUser().getFocusWatch().getEid());
        } else {
            webView.loadUrl(ServerConfig.getInstance().getStepsServerUrl() + "/dash?curType=0&EID=" + app.getCurUser().getFocusWatch().getEid());
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab click restyles both tabs, highlighting the tapped one in orange with the
        // selected background and resetting the other, then reloads the page with that tab's
        // curType.
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_ranks_area:
                areaTab.setTextColor(getResources().getColor(R.color.bg_color_orange));
                areaTab.setBackgroundResource(R.drawable.switch_right_select);
                countryTab.setTextColor(getResources().getColor(R.color.color_tile_content));
                countryTab.setBackgroundResource(R.drawable.msgtitle_lablayout_selector);
                if (app.getIntValue("dev_server_flag", 0) > 0) {
                    webView.loadUrl("https://steps-test.example/dash?curType=0&EID=" + app.getCurUser().getFocusWatch().getEid());
                } else {
                    webView.loadUrl(ServerConfig.getInstance().getStepsServerUrl() + "/dash?curType=0&EID=" + app.getCurUser().getFocusWatch().getEid());
                }
                break;
            case R.id.tv_ranks_country:
                countryTab.setTextColor(getResources().getColor(R.color.bg_color_orange));
                countryTab.setBackgroundResource(R.drawable.switch_right_select);
                areaTab.setTextColor(getResources().getColor(R.color.color_tile_content));
                areaTab.setBackgroundResource(R.drawable.msgtitle_lablayout_selector);
                // Same server choice as initWebView, but curType=1 selects the country ranking.
                if (app.getIntValue("dev_server_flag", 0) > 0) {
                    webView.loadUrl("https://steps-test.example/dash?curType=1&EID=" + app.getCurUser().getFocusWatch().getEid());
                } else {
                    webView.loadUrl(ServerConfig.getInstance().getStepsServerUrl() + "/dash?curType=1&EID=" + app.getCurUser().getFocusWatch().getEid());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranks_areas);
        // The application must be cast and stored before initView, which reads app for its log
        // line and would otherwise hit a null field.
        app = (BralalorApp) getApplication();
        initView();
        initWebView();
    }
}
