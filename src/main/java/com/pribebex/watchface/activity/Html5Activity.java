package com.pribebex.watchface.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pribebex.watchface.R;

/**
 * Shows a web page of the market (the order's pay page): the extra "bundle" holds its "url" and
 * "title".
 */
public class Html5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface_activity_html5);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        WebView webView = findViewById(R.id.watchface_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (bundle != null) {
            setTitle(bundle.getString("title"));
            String url = bundle.getString("url");
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }
}
