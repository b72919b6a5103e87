/*
 * Loads the page from the "url" extra in a LoginWebView set up through WebConfig, and reports back
 * to its caller with result code 1. On MIUI the SDK's LoginWebViewClient and progress callbacks
 * drive the loading view; on other systems WebPageClient does. When the page asks to close, the
 * network service's state is set to 2 before finishing, and onActivityResult sets it to 1 before
 * passing the result on to WebConfig. The back key first steps back through the page history and
 * closes the screen only when there is none left.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.telecom.websdk.Callback;
import com.telecom.websdk.LoginProgressInterface;
import com.telecom.websdk.LoginWebView;
import com.telecom.websdk.LoginWebViewClient;
import com.telecom.websdk.WebConfig;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

public class SimCertiWebActivity extends Activity {
	private BralalorApp app;
	private String url;
	private LoginWebView webView;
	private View loadingView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_certi_web);
		app = (BralalorApp) getApplication();
		url = getIntent().getExtras().getString("url");
		webView = (LoginWebView) findViewById(R.id.webview);
		loadingView = findViewById(R.id.layout_webview_load);

		ImageButton backBtn = (ImageButton) findViewById(R.id.iv_title_back);
		((TextView) findViewById(R.id.tv_title)).setText("认证激活");
		// The title back button is hidden, so the system back key is the only way out.
		backBtn.setVisibility(View.INVISIBLE);
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// Returning true consumes long presses, so the web view shows no selection or context
		// menu.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		if (WebConfig.isMiui(this)) {
			WebConfig.configureWebView(this, webView, new LoginWebViewClient() {
			}, new WebChromeClient() {
			}, new Callback() {
				@Override
				public void closeWindow() {
					LogUtil.e("close window");
					setResult(1);
					// Any exception from the network service, including a missing service, is
					// ignored so the screen still closes.
					try {
						app.getNetService().setNetworkState(2);
					} catch (Exception e) {
					}
					finish();
				}

				@Override
				public void backClose() {
					finish();
				}
			}, new LoginProgressInterface() {
				@Override
				public void showLoginProgress() {
					loadingView.setVisibility(View.VISIBLE);
				}

				@Override
				public void hideLoginProgress() {
					loadingView.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			WebConfig.configureWebView(this, webView,new WebPageClient(), new WebChromeClient() {
			}, new Callback() {
				@Override
				public void closeWindow() {
					LogUtil.e("close window");
					setResult(1);
					try {
						app.getNetService().setNetworkState(2);
					} catch (Exception e) {
					}
					finish();
				}
				@Override
				public void backClose() {
					finish();
				}
			});
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Reached only once the web view has no history left, because onKeyDown handles back
		// first.
		setResult(1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The network state is set back to 1 before WebConfig processes the result.
		if(app.getNetService() != null){
			app.getNetService().setNetworkState(1);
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

	private class WebPageClient extends WebViewClient {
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
			// Every navigation is loaded in this same web view instead of being handed to another
			// app.
			view.loadUrl(url);
			return true;
		}

	}

}
