/*
 * Shows one web page whose URL and title come in as intent extras. Links tapped inside the page
 * load in the same WebView, so its history grows, and the back key or the title back button can
 * step back through visited pages before the screen closes.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralalor.client.R;

public class WebViewActivity extends NormalActivity implements View.OnClickListener {
	private WebView webView;
	private String url = null;
	private String title = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read from getExtras(), so the starting intent must carry a bundle; a
		// missing key leaves url or title null.
		url = getIntent().getExtras().getString("key.webview.url");
		title = getIntent().getExtras().getString("key.webview.title");
			setContentView(R.layout.activity_faq);
			((TextView)findViewById(R.id.tv_title)).setText(title);
		webView = (WebView) findViewById(R.id.faqwebview);
			webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebNavigationClient());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back returns to the previous page; only on the first page
		// does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View element) {
		switch (element.getId()) {
			case R.id.iv_title_back:
				if (webView.canGoBack())
					webView.goBack();
				else
					finish();
				break;
		}
	}

	private class WebNavigationClient extends WebViewClient {
		// 重写此方法表明点入网页内的链接由自己处理。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
