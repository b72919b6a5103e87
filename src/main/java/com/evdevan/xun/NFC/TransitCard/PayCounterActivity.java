package com.evdevan.xun.NFC.TransitCard;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

/**
 * Mi Pay web cashier: shows the "pay_url" extra (PayManager.openMipayCashier) and answers request
 * 810 with RESULT_OK once the page goes on to the order's "return_url"; back leaves it
 * RESULT_CANCELED (not paid).
 */
public class PayCounterActivity extends NormalActivity {

    private WebView webView;
    private String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_counter);
        setResult(Activity.RESULT_CANCELED);
        String payUrl = getIntent().getStringExtra("pay_url");
        if (TextUtils.isEmpty(payUrl)) {
            finish();
            return;
        }
        returnUrl = Uri.parse(payUrl).getQueryParameter("return_url");
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_pay_counter);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(returnUrl) && url.startsWith(returnUrl)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(payUrl);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
