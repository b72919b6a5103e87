package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

/**
 * The shop page: shows "targetUrl" (StartupRouter after sign-in, WebViewUtil for store URLs).
 * Opened from the sign-in ("wherego" = "toStoreActivity") nothing lies below it, so leaving it opens MainActivity.
 */
public class StoreActivity extends NormalActivity implements View.OnClickListener {
	private WebView mWebView;
	private String whereGo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
		((TextView) findViewById(R.id.tv_title)).setText(R.string.store_title);
		ImageButton back = (ImageButton) findViewById(R.id.iv_title_back);
		back.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.faqwebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		loadFrom(getIntent());
	}

	private void loadFrom(Intent intent) {
		whereGo = intent.getStringExtra("wherego");
		String url = intent.getStringExtra("targetUrl");
		LogUtil.e("StoreActivity loadUrl url : " + url);
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadFrom(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		if ("toStoreActivity".equals(whereGo)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.onBackPressed();
	}
}
