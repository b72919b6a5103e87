/*
 * Hosts a WebView that shows a help or information page chosen by intent extras. help_url gives
 * the page, falling back to the server's /index page; optional JSON params switch the load to a
 * POST; web_type picks the title and whether the feedback bar shows. onCreate binds the views and
 * configures the WebView according to whether the privacy agreement flag is stored as 1. It then
 * loads the page and installs the web clients. The WebViewClient hands mail, phone and several app
 * schemes to outside apps, while the WebChromeClient asks the user about location access and sets
 * the title. The back arrow and the back key step through WebView history before closing the
 * screen.
 */
package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.WebViewUtil;

import net.minidev.json.JSONValue;

public class HelpWebActivity extends NormalActivity implements View.OnClickListener {
	
	private RelativeLayout feedbackLayout;
	private Button feedbackButton;
	private View backView;
	private ImageButton menuButton;
	private TextView titleView;
	private WebView webView;
	
	/**
	 * Set to -1 when the extra is missing. 0 shows the feedback bar, 8 keeps a fixed disclaimer
	 * title, and other values pick titles in setTitleByType.
	 */
	private int webType;
	
	/**
	 * Only type 0 shows the feedback bar. This runs when a non-empty page title arrives, so the
	 * bar stays in its layout default until then.
	 */
	private void updateFeedbackVisibility() {
		if (webType == 0) {
			feedbackLayout.setVisibility(View.VISIBLE);
		}
		else {
			feedbackLayout.setVisibility(View.GONE);
		}
	}
	
	private void loadHelpUrl(String url, String params) {
		LogUtil.i("HelpWebActivity url:"+url);
		// A missing help_url falls back to the server's base URL with /index appended.
		if(null == url)
			url = ServerConfig.getInstance().getBaseUrl() + "/index";
		// Without params the page is fetched with a GET; with params the body is POSTed to the
		// same URL.
		if (null == params) {
			webView.loadUrl(url);
		}
		else {
			LogUtil.i("HelpWebActivity params:"+params);
			net.minidev.json.JSONObject jObj = (net.minidev.json.JSONObject) JSONValue
					.parse(params);
			// When params parse to a JSON object, an appver field is added, replacing any existing
			// one, before the object is serialised and posted. When parsing gives null, the raw
			// params string is posted unchanged.
			if (jObj != null){
				jObj.put("appver", "3.4.3.01201442");
				// String.getBytes uses the platform default charset to encode the POST body.
				webView.postUrl(url, jObj.toJSONString().getBytes());
			}else{
				webView.postUrl(url, params.getBytes());
			}

		}
	}
	
	private void initData() {
		String url = this.getIntent().getStringExtra("help_url");
		String params = this.getIntent().getStringExtra("params");
		// A default of -1 means a caller that omits web_type gets the FAQ title from the default
		// branch and no feedback bar.
		webType = this.getIntent().getIntExtra("web_type", -1);
		loadHelpUrl(url, params);
	}
	
	private void initView() {

		titleView = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webcontent);
		backView = findViewById(R.id.iv_title_back);
		backView.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(R.id.iv_title_menu);
		menuButton.setOnClickListener(this);
		feedbackLayout = (RelativeLayout)findViewById(R.id.layout_feedback);
		feedbackButton = (Button)findViewById(R.id.btn_feedback);
		feedbackButton.setOnClickListener(this);
		SwipeRefreshLayout layout = findViewById(R.id.refresh);
		// The refresh layout is disabled so that pulling down on the page never starts a refresh.
		layout.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 10104 are also passed to the Tencent SDK, with no listener;
		// other codes only reach the superclass.
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		} 
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			// Steps back through pages visited inside the WebView and closes the screen only when
			// there is no history left.
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				finish();
			}
		} else if(v == menuButton) {
			// Opens another instance of this screen for the voice assistant. web_type 2 with
			// ai_type 1 makes setTitleByType show the voice-assistant title, and the app's voice
			// parameters become the POST body.
			Intent intent = new Intent(HelpWebActivity.this, HelpWebActivity.class);
			intent.putExtra("web_type", 2);
			intent.putExtra("ai_type", 1);
			intent.putExtra("help_url", "https://app.kidwatch.example/voiceai");
			intent.putExtra("params", myApp.getAiVoiceParams());
			startActivity(intent);
		}else if (v == feedbackButton) {
			Intent intent = new Intent(this, AppFeedbackActivity.class);
			// Passes the current page title to the feedback screen as its label.
			intent.putExtra("label", titleView.getText());
			startActivity(intent);
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView can go back the key is consumed. When it cannot, the activity finishes
        // and the key still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
            	finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
		StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        // The stored privacy agreement flag decides which of two WebView setups is used; any value
        // other than 1, including the default 0, selects the no-agreement setup.
        if (myApp.getIntValue("share_pref_privacy_agree",0) == 1) {
            WebViewUtil.getInstance().initWebSettings(webView,this, myApp.miit_oaid);
        }else {
            WebViewUtil.getInstance().initWebSettingsNoAgree(webView,this, myApp.miit_oaid);
        }
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        initData();
        setupWebClients();
        webView.setDownloadListener(new DownloadListener() {
             @Override
             public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //调用系统浏览器依然可以下载
				 Uri uri = Uri.parse(url);
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 try {
					 startActivity(intent);
				 } catch (ActivityNotFoundException e) {
					 e.printStackTrace();
				 }
             }
        });

    }

    private void setupWebClients(){
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url)
			{
				LogUtil.i("HelpWebActivity override url:"+url);
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				LogUtil.i("HelpWebActivity override scheme:"+scheme);
				// mailto and tel links are opened by a system app instead of the WebView, and the
				// load is cancelled by returning true.
				if (url.startsWith("mailto:") || url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}else if (url.contains("bbs.xiaomi.cn")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}else if ("mqqwpa".equals(scheme)) {
					return CommonUtil.openURIView(HelpWebActivity.this, uri,scheme);
				}else if("alipays".equals(scheme)){
					return CommonUtil.openURIView(HelpWebActivity.this, uri,scheme);
				}else if ("weixin".equals(scheme)){
					return CommonUtil.openURIView(HelpWebActivity.this, uri,scheme);
				}else if ("baidumap".equals(scheme)){
					return CommonUtil.openURIView(HelpWebActivity.this, uri,scheme);
				}else if ("xunshopmini".equals(scheme)){
					return CommonUtil.openWeiXinMiNiProgram(HelpWebActivity.this, uri);
				}else if ("xunshopshare".equals(scheme)){
					// The share scheme opens a share dialog with the full URL and keeps the
					// WebView on the current page.
					DialogUtil.shareDialog(HelpWebActivity.this,url);
					return true;
				}else if (url.startsWith("http") || url.startsWith("https")){
					return super.shouldOverrideUrlLoading(view,url);
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
														   final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(HelpWebActivity.this)
						.setTitle(origin)
						.setMessage(R.string.locations_premission_tips)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The third argument is false, so the choice is not remembered and
								// the prompt appears again on the next request from that origin.
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the dialog counts as a refusal, so the callback gets
								// an answer however the dialog closes.
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty or missing title falls back to the type-based title; feedback
				// visibility is not updated on this path.
				if(null==title || title.equals("")){
					setTitleByType();
				}else {
					// the disclaimer page keeps its own title
					if(8 == webType) {
						titleView.setText(R.string.disclaimer_title);
					}else {
						titleView.setText(title);
					}
					updateFeedbackVisibility();
				}
			}
		});
	}

	/**
	 * Maps webType to a title. Type 3 also shows the menu button with the voice-skill icon. Type 2
	 * picks between two voice titles by the ai_type extra and leaves the title untouched for any
	 * other ai_type. Unknown types, including -1, fall back to the FAQ title.
	 */
	private void setTitleByType() {
		switch (webType){
			case 0:{

				titleView.setText(getString(R.string.setting_faq));
				break;
			}
			case 1:{
				titleView.setText(getString(R.string.app_privacy));
				break;
			}
			case 2:{
				int aiType = getIntent().getIntExtra("ai_type", 0);
				if (1 == aiType) {
					titleView.setText(getString(R.string.function_control_aivoice));
				} else if (2 == aiType) {
					titleView.setText(getString(R.string.function_control_aivoice_710));
				}
				break;
			}
			case 3:{
				titleView.setText(getString(R.string.function_control_aivoice));
				menuButton.setVisibility(View.VISIBLE);
				menuButton.setBackgroundResource(R.drawable.ai_voice_skill);
				break;
			}
			case 4:{
				titleView.setText(getString(R.string.function_control_eng));
				break;
			}
			case 10:{
				titleView.setText(R.string.agreement);
				break;
			}
			case 9:{
				titleView.setText(R.string.privacy);
				break;
			}
			case 8:{
				titleView.setText(R.string.disclaimer_title);
				break;
			}
			case 11:{
				titleView.setText(R.string.app_xun_ad);
				break;
			}
			default:
				titleView.setText(getString(R.string.setting_faq));
				break;
		}
	}

}
