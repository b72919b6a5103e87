/*
 * Shows a help page in a WebView with JavaScript enabled and caching off, loading the URL from the
 * "page" intent extra or, when that is absent, the URL AppContext returns for 4. Both the hardware
 * back key and the title back button step back through the WebView's history first and close the
 * screen only once no earlier page remains.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;

public class HelpWebActivity extends NormalActivity implements View.OnClickListener {
	private TextView titleView;
	private View backView;
	private WebView webView;
	private BralalorApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);
		app = (BralalorApp) getApplication();
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.setting_faq));
		backView = findViewById(R.id.iv_title_back);
		backView.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webcontent);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// A caller-supplied page takes priority; the fallback is used only when the extra is
		// missing.
		String helpPage = getIntent().getStringExtra("page");
		if (helpPage == null) {
			helpPage = AppContext.getWebUrl(4);
		}

		webView.loadUrl(helpPage);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();

				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		if (v == backView) {
			if (webView.canGoBack()) {
				webView.goBack();

			} else {
				finish();
			}
		}

	}

}
