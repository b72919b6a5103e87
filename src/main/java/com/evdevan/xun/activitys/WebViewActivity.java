/*
 * Shows the page named by the intent's URL extra under the given title, and keeps every link
 * navigation inside the same WebView. The back button, the title back button and the back key all
 * step back through web history, except when the URL is a pair page, where they leave the
 * activity. Two boolean extras can add to the user agent: one appends space-separated name/value
 * tokens, the other appends a JSON block of app and device data.
 */
package com.evdevan.xun.activitys;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.AndroidUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.NetWorkUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.SystemUtils;

import net.minidev.json.JSONObject;

public class WebViewActivity extends NormalActivity implements View.OnClickListener {
	private WebView mWebView;
	private String mUrl = null;
	private String mTitle = null;
	private BralalorApp mApp;
	/**
	 * Set when the URL contains "unbound/index". On such pages, web history is skipped and back
	 * always leaves the activity.
	 */
	private boolean isPairView = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_title_back) {
			// The title back button follows the same rule as onBackPressed.
			if (mWebView.canGoBack() && !isPairView) {
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack() && !isPairView) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras with a URL, because mUrl is dereferenced further down in
		// onCreate.
		mUrl = getIntent().getExtras().getString("key.webview.url");
		mTitle = getIntent().getExtras().getString("key.webview.title");
		boolean isSdUa = getIntent().getBooleanExtra("ua",false);
		boolean spUa = getIntent().getBooleanExtra("ua_mitu", false);
		int entry = getIntent().getIntExtra("entry", 0);

		setContentView(R.layout.activity_faq);
		StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(mTitle);
		ImageButton back = (ImageButton) findViewById(R.id.iv_title_back);
		back.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.faqwebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		if(mUrl.contains("unbound/index")){
			isPairView = true;
		}
		mWebView.loadUrl(mUrl);
		LogUtil.e("loadUrl url : " + mUrl);
		mWebView.setWebViewClient(new UrlLoadingClient());
		mApp = (BralalorApp) this.getApplication();
		// Appends tokens of the form " name/value", for example " brand/<device brand>", to the
		// existing user agent string.
		if(isSdUa){
			WebSettings webSettings = mWebView.getSettings();
			String userAgent = webSettings.getUserAgentString()
					+ " cmsVersion/" + "new"
					+ " Xunversion/" + "3.4.3.01201442"
					+ " Packagename/" + "com.bralalor.client"
					+ " networkType/" + NetWorkUtils.transNetNameByNetCode(this)
					+ " oaid/"+mApp.miit_oaid +
					" anid/"+ SystemUtils.getANDROID_ID(this) +
					" brand/"+ SystemUtils.getDeviceBrand();
			LogUtil.v("WebViewActivity userAgent : " + userAgent);
			webSettings.setUserAgentString(userAgent);

		}
		// Only when auto-login is on. Appends "---" and then the JSON built by buildUserAgentJson.
		if (spUa && mApp.isAutoLogin()) {
			WebSettings webSettings = mWebView.getSettings();
			String useragentString = webSettings.getUserAgentString();
			String userAgent = useragentString + "---" + buildUserAgentJson(mApp, entry);
			webSettings.setUserAgentString(userAgent);
			LogUtil.e("xlk ua = " + userAgent);
		}
	}

	/**
	 * Entry 1 maps to "app_center"; 0 and every other value map to "sys".
	 */
	private String getDataSource(int entry) {
		String src = "sys";
		switch (entry) {
			case 0:
				src = "sys";
				break;
			case 1:
				src = "app_center";
				break;
		}
		return src;
	}

	/**
	 * Returns {"data_source":..., "data":{...}}. The user id, firmware version and serial are
	 * empty strings when there is no login id or no focused watch. DeviceModel carries the SDK
	 * level as text, for example "30".
	 */
	private String buildUserAgentJson(BralalorApp app, int entry) {
		String sysVer = Build.VERSION.RELEASE;
		String phoneBrand = AndroidUtil.getPhoneBrand();
		String phoneModel = String.valueOf(Build.VERSION.SDK_INT);
		String xiaomiId = "";
		if (app.getLoginXiaomiId() != null) {
			xiaomiId = app.getLoginXiaomiId();
		}
		String fwVer = "";
		String productSn = "";
		if (app.getCurUser() != null && app.getCurUser().getFocusWatch() != null) {
			fwVer = app.getCurUser().getFocusWatch().getVerCur();
			productSn = app.getCurUser().getFocusWatch().getMachSn();
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("data_source", getDataSource(entry));

		JSONObject jsonObject1 = new JSONObject();
		jsonObject1.put("OSNanme", "Android");
		jsonObject1.put("OSVersion", sysVer);
		jsonObject1.put("AppVersion", "3.4.3.01201442");
		jsonObject1.put("Channel", "appstore");
		jsonObject1.put("DeviceBrand", phoneBrand);
		jsonObject1.put("DeviceModel", phoneModel);
		jsonObject1.put("CountryCode", "86");
		jsonObject1.put("user_id", xiaomiId);
		jsonObject1.put("app_version_code", "3.4.3.01201442");
		jsonObject1.put("fw_ver", fwVer);
		jsonObject1.put("product_sn", productSn);
		jsonObject1.put("appSource","xiaomi");
		jsonObject1.put("standby1", "");
		jsonObject1.put("standby2", "");

		jsonObject.put("data", jsonObject1);
		return jsonObject.toJSONString();
	}

	/**
	 * Every navigation is reloaded into the same view. Returning true stops the system from
	 * handing the URL to another app.
	 */
	private class UrlLoadingClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.v("MyWebViewClient url : " + url);
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed only when the page goes back in history; otherwise it falls
		// through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !isPairView){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
