/*
 * Shows a help page in a WebView with JavaScript enabled. The URL comes from the system property
 * "bralalor.faq.url" or a fixed default. Links keep loading inside the same view, and both the
 * hardware back key and the title back button step back through the page history before closing
 * the screen.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

public class FAQActivity extends NormalActivity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		webView = (WebView) findViewById(R.id.faqwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(System.getProperty("bralalor.faq.url", "https://pay.vendor.example/alipay/1.html"));
		webView.setWebViewClient(new FAQWebViewClient());
		findViewById(R.id.iv_title_back).setOnClickListener(this);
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
		// The back key is consumed only while there is page history; otherwise default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private class FAQWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			// Same rule as onKeyDown: go back in history if possible, else close.
			if(webView.canGoBack())
				webView.goBack();
			else
				finish();
			break;
		default:
			break;
		}
	}
}
