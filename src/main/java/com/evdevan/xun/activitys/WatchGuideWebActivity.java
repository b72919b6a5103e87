package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.ServerConfig;

/**
 * The watch tutorial (settings "watch tutorial"): the help page of the web host for the focus watch's device type.
 */
public class WatchGuideWebActivity extends NormalActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.watch_tutorial);
		((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mWebView = (WebView) findViewById(R.id.faqwebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		String url = ServerConfig.getInstance().getServerUrl() + "/guide/index.html";
		WatchData watch = getMyApp().getCurUser().getFocusWatch();
		if (watch != null && watch.getDeviceType() != null) {
			url += "?devicetype=" + watch.getDeviceType();
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
