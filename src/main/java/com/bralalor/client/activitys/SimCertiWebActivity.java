/*
 * Hosts a LoginWebView that loads the URL passed in the launching intent's "url" extra, with
 * JavaScript on, caching off and long presses swallowed. WebConfig.configureWebView wires the view
 * with one of two listener sets, chosen by WebConfig.isMiui; only the second set includes
 * LoadingWebViewClient, which shows and hides the loading overlay. Back walks the web history
 * first and otherwise closes with result code 1, while results from activities started meanwhile
 * are passed on to WebConfig.onActivityResult.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.telecom.websdk.LoginWebView;
import com.telecom.websdk.WebConfig;

public class SimCertiWebActivity extends Activity {

	BralalorApp app;
	View loadingView;
	private LoginWebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_certi_web);
		app = (BralalorApp) getApplication();
		// The intent must carry extras, since the getString call is made on the bundle getExtras
		// returns.
		url = getIntent().getExtras().getString("url");
		webView = (LoginWebView) findViewById(R.id.webview);
		loadingView = findViewById(R.id.layout_webview_load);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.iv_title_back);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("认证激活");
		// The title back button is hidden, so the system back key is the only way out.
		backImageButton.setVisibility(View.INVISIBLE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setJavaScriptEnabled(true);
		// disable the copy web page text
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long click, so no text selection starts.
				return true;
			}
		});

		// config WebView
		if (WebConfig.isMiui(this)) {
			WebConfig.configureWebView(this, webView,
					new SimCertiMiuiErrorListener(this),
					new SimCertiMiuiLoginListener(this),
					new SimCertiMiuiPageListener(this),
					new SimCertiMiuiToastListener(this));
		} else { // if not Xiaomi, use common way to config WebView
			WebConfig.configureWebView(this, webView,
					new LoadingWebViewClient(),
					new SimCertiErrorListener(this),
					new SimCertiToastListener(this));
		}
		// Loading comes after configureWebView so the listeners are in place for the first page.
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Reached only when onKeyDown hands the back key on, that is when the view has no history
		// left.
		setResult(1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The watch service may be absent; its status is set before WebConfig handles the result.
		if (app.getWatchService() != null) {
			app.getWatchService().setStatus(1);
		}
		WebConfig.onActivityResult(requestCode, resultCode, data);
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

	/**
	 * 页面加载时显示加载视图，并在当前WebView中打开链接
	 */
	private class LoadingWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link in this same view keeps navigation, and the overlay toggling,
			// inside the activity.
			view.loadUrl(url);
			return true;
		}

	}

}
