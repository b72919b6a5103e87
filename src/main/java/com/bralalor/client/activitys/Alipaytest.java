/*
 * Shows a recharge web page for one phone number inside a NormalWebView, after deleting
 * webview-named files from the app's data directories so the page starts without stored state.
 * onCreate picks the number, wipes those files, wires the title buttons, then configures the web
 * view through WebConfig in one of two ways depending on WebConfig's device check, and finally
 * loads the page. Loading progress above 70 hides the loading overlay. The hardware back key steps
 * back through web history before it leaves the activity.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.utils.LogUtil;
import com.telecom.websdk.LoginFilter;
import com.telecom.websdk.LoginWebClient;
import com.telecom.websdk.LoginWebViewClient;
import com.telecom.websdk.NormalWebView;
import com.telecom.websdk.WebConfig;

import java.io.File;
import java.util.Map;

public class Alipaytest extends NormalActivity {
	private String url;
	private BralalorApp mBralalorApp;
	private ProgressBar progressBar;
	NormalWebView webView;
	RelativeLayout progressLayout;
	private Map<String, String> extraParams = null;
	private String phoneNumber = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "phone_number" extra wins. Without it the number comes from the current user's focus
		// watch, so a launch with no extra needs a logged-in user who has a focus watch.
		if(getIntent().getStringExtra("phone_number")!=null){
			phoneNumber = getIntent().getStringExtra("phone_number");
		}
		else{
			phoneNumber = bralalorApp.getCurrentUser().getFocusWatch().getPhoneNumber() ;
		}
		
		setContentView(R.layout.activity_serve_pay);
		((TextView)findViewById(R.id.tv_title)).setText(getText(R.string.serve_pay));
		 mBralalorApp = (BralalorApp)getApplication();

		webView = (NormalWebView) findViewById(R.id.alipaywebview);
		progressBar = (ProgressBar)findViewById(R.id.round_progressbar_1);
		progressLayout = (RelativeLayout)findViewById(R.id.progressLay);
		// JavaScript is on and caching is off, so each load fetches the page again.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// getDatabasePath gives a file in the databases directory. Its parent is that directory,
		// and the parent's parent is the app's data root, which the second pass walks.
		File f = mBralalorApp.getDatabasePath("webview.db");
		File ff[] = f.getParentFile().listFiles();
		// First pass: every entry in the databases directory whose name contains "webview" is
		// deleted, e.g. webview.db.
		for (File file : ff) {
			if (file.getName().contains("webview")) {
				file.delete();
			}
		}
		// Second pass over the data root. A top-level file or directory whose name matches is
		// deleted. Inside each directory that does not match, matching direct children are
		// deleted. The pass goes only one level deep.
		ff = f.getParentFile().getParentFile().listFiles();
		for (File file : ff) {
			if (file.isDirectory()) {
				if (file.getName().contains("webview")) {

					file.delete();
				} else {
					File ffff[] = file.listFiles();
					for (File fffff : ffff) {
						if (fffff.getName().contains("webview")) {

							fffff.delete();
						}
					}
				}
			} else {
				if (file.getName().contains("webview")) {

					file.delete();
				}
			}
		}
		
		// Returning true consumes every long press, so the web view does no default long-press
		// handling such as text selection.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

		// The title back arrow and the close button both call onBackPressed, not onKeyDown, so
		// neither goes through the web-history step there.
		findViewById(R.id.iv_title_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
							onBackPressed();
						
					}
				});
		ImageButton iv_title_menu = (ImageButton) findViewById(R.id.iv_title_menu);
		iv_title_menu.setBackground(getResources().getDrawable(R.drawable.btn_web_close_selector));
		iv_title_menu.setVisibility(View.VISIBLE);
		iv_title_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The number is concatenated as given into the phone_number query parameter.
		url = "https://wap.phonerecharge.pay.xiaomi.com/?phone_number="+phoneNumber;
		
		if (null == url) {
			finish();
		} else {
			// When the device check passes, WebConfig also gets the URL as its home URL and
			// receives a LoginWebViewClient and a LoginFilter. Otherwise it gets a plain
			// WebViewClient and no filter.
			if (WebConfig.isMiui(Alipaytest.this)) {
				WebConfig.setHomeUrl(url);
				
				 WebConfig.configureNormalWebView(Alipaytest.this, webView, new LoginWebViewClient(), new WebChromeClient() , new LoginWebClient() {
					 @Override
					    public void onProgressChanged(WebView view, int progress) {
					        // Past 70 percent both the spinner and its container are hidden.
					        // Nothing in this class makes them visible again.
					        if (progress > 70) {
					        	progressBar.setVisibility(View.GONE);
					        	progressLayout.setVisibility(View.GONE);
					        } 
					    }
				        // This override does nothing, so the page is shown only through the
				        // webView.loadUrl call at the end of onCreate.
				        @Override
				        public void loadUrl(String url) {
				            
				        }
				    },
		             new LoginFilter() {
					    
					    // Wires btn_login each time the check runs, and always reports true. On
					    // click it calls update() on the app and restarts this activity with this
					    // launch's phone_number extra. If that extra was null, the new instance
					    // falls back to the watch number again. It then finishes this instance.
					    @Override
					    public boolean checkLogin() {
					        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
					            
					            @Override
					            public void onClick(View v) {
					                mBralalorApp.update();
					                Intent intent = new Intent();
					                intent.setClass(Alipaytest.this, Alipaytest.class);
					                intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
					                startActivity(intent);
					                finish();
					            }
					        });
					        return true;
					    }
					});
			} else {
				WebConfig.configureNormalWebView(Alipaytest.this, webView, new WebViewClient(), new WebChromeClient() , new LoginWebClient() {
					@Override
				    public void onProgressChanged(WebView view, int progress) {
				        if (progress > 70) {
				        	progressBar.setVisibility(View.GONE);
				        	progressLayout.setVisibility(View.GONE);
				        } 
				    }
			        @Override
			        public void loadUrl(String url) {
			            
			        }
			    });
			}

			// The load comes after WebConfig has set up the clients, so they see the first page.
			webView.loadUrl(url);
			LogUtil.debug(url);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the web view has history, back goes one page back and the key is consumed. Only on
		// the first page does default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK  && webView.canGoBack()) 
		{
			webView.goBack();
			return true;
		}	
		return super.onKeyDown(keyCode, event);
	}

	
}
