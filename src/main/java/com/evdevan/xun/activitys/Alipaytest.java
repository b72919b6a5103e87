/*
 * Shows a recharge web page in a NormalWebView for one phone number, taken from the "phone_number"
 * extra or else from the focused watch's cell number. Before loading, onCreate deletes files and
 * folders with "webview" in their names from the app's data directories. It then sets the view up
 * through WebConfig in one of two ways, chosen by WebConfig.isMiui. The back controls step back
 * through the page history and close the activity only when there is none, while the close button
 * and the page callbacks finish it directly.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.telecom.websdk.Callback;
import com.telecom.websdk.LoginProgressInterface;
import com.telecom.websdk.LoginWebViewClient;
import com.telecom.websdk.NormalWebView;
import com.telecom.websdk.WebConfig;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

import java.io.File;
import java.util.Map;

public class Alipaytest extends NormalActivity{
    private BralalorApp app;
    private String url;
    private final Map extraParams = null;
    private NormalWebView webView;
    private RelativeLayout progressLayout;

    private ProgressBar progressBar;

    private String phoneNumber = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra wins; the fallback goes through the current user's focused watch, so
        // that path needs a logged-in user with a focused watch.
        if(getIntent().getStringExtra("phone_number")!=null){
            phoneNumber = getIntent().getStringExtra("phone_number");
        }else{
            phoneNumber = myApp.getCurUser().getFocusWatch().getCellNum();
        }
        setContentView(R.layout.activity_serve_pay);
        TextView nametv = (TextView)findViewById(R.id.tv_title);
        nametv.setText(getText(R.string.serve_pay));
        app = (BralalorApp) getApplication();
        webView = (NormalWebView) findViewById(R.id.alipaywebview);
        progressBar = findViewById(R.id.round_progressbar_1);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLay);
        webView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every request goes to the network; the file sweep below also removes
        // what earlier sessions stored on disk.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 清除WebView缓存相关的文件和目录
        File file = app.getDatabasePath("webview.db");
        // The database path only serves to find directories: first its parent folder is scanned
        // for names containing "webview", then the level above it.
        for (File subFile : file.getParentFile().listFiles()) {
            if (subFile.getName().contains("webview")) {
                subFile.delete();
            }
        }

        // At the upper level, matching directories are removed whole through deleteRecursive,
        // other directories lose only their direct children whose names match, and matching plain
        // files are deleted; deeper matches inside non-matching folders are left in place.
        for (File subFile : file.getParentFile().getParentFile().listFiles()) {
            if (subFile.isDirectory()) {
                if (subFile.getName().contains("webview")) {
                    deleteRecursive(subFile);
                } else {
                    for (File subSubFile : subFile.listFiles()) {
                        if (subSubFile.getName().contains("webview")) {
                            subSubFile.delete();
                        }
                    }
                }
            } else {
                if (subFile.getName().contains("webview")) {
                    subFile.delete();
                }
            }
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView starts no default
                // long-press action such as text selection.
                return true;
            }
        });


        ImageButton backbtn = (ImageButton) findViewById(R.id.iv_title_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history while there is any; the activity closes only
                // from the first page.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        ImageButton closeBtn = (ImageButton) findViewById(R.id.iv_title_menu);
        closeBtn.setBackground(getResources().getDrawable(R.drawable.btn_web_close_selector));
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        url = "https://wap.phonerecharge.pay.xiaomi.com/?phone_number="+phoneNumber;
        // Without a number there is nothing to load, so the activity closes before any WebView
        // setup or request.
        if(phoneNumber == null){
            finish();
            return;
        }
        // The isMiui branch also sets the home URL and passes a LoginWebViewClient plus a progress
        // interface that toggles progressLayout; the other branch uses a plain WebViewClient and
        // has no progress hooks.
        if(WebConfig.isMiui(this)){
            WebConfig.setHomeUrl(url);
            WebConfig.configureNormalWebView(this, webView, new LoginWebViewClient(), new WebChromeClient(), new Callback(){
                @Override
                public void backClose() {
                    finish();
                }
                @Override
                public void closeWindow() {
                    LogUtil.e("close window");
                    finish();
                }
            },new LoginProgressInterface() {
                @Override
                public void hideLoginProgress() {
                    // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                @Override
                public void showLoginProgress() {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            });
        }else{
            WebConfig.configureNormalWebView(this, webView, new WebViewClient(), new WebChromeClient(), new Callback() {

                @Override
                public void backClose() {
                    finish();
                }

                @Override
                public void closeWindow() {
                    LogUtil.e("close window");
                    finish();
                }


            });
        }

        // Loading comes after configureNormalWebView, so the clients and callbacks are already in
        // place for the first page.
        webView.loadUrl(url);
        LogUtil.d(url);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }
    @Override
    protected void onRestart(){
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Depth-first: children are removed before their folder because a directory must be empty to
     * delete; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        f.delete();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the title back button: the hardware back key is consumed only while the
        // WebView has history, and otherwise it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
