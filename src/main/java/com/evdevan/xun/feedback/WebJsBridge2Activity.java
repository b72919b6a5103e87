/*
 * Shows a web page in a WebView and swaps images with it through a JavaScript object registered as
 * "Android". The page calls getImg to open ImageSelector2Activity, uploadStart to show the
 * progress dialog, and uploadImgSuccess to show a toast and close. Selected images come back
 * through the static pendingImages set by launch. onNewIntent picks them up, compresses them on a
 * background scheduler and, back on the main thread, passes a non-empty result to the page's
 * setImg function. targetUrl and entry are read from the starting intent in onCreate.
 */
package com.evdevan.xun.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WebJsBridge2Activity extends NormalAppCompatActivity {
    @BindView(R.id.webcontent)
    public WebView mBridgeWebView;
    @BindView(R.id.pg_progres_store)
    public ProgressBar pg_progress;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    /**
     * Filled by launch and read then cleared only in onNewIntent.
     */
    private static ArrayList pendingImages = null;
    private String targetUrl;
    /**
     * Defaults to 0 when the intent has no "entry" extra; it is forwarded to initWebSettings2.
     */
    private int entry = 0;
    /**
     * Built in onCreate as non-cancelable and shared by uploadStart and compressAndUpload.
     */
    private HistoryTraceDialog progressDialog = null;
    private ArrayList selectedImages;

    /**
     * The menu icon closes the screen directly, while the back icon and system back go through
     * onActionBack.
     */
    @OnClick(R.id.iv_title_menu)
    public void onActionMainMenu() {
        finish();
    }

    @OnClick(R.id.iv_title_back)
    public void onClickTitleBack() {
        onActionBack();
    }

    /**
     * Loading every requested URL in this WebView and returning true keeps navigation inside the
     * page instead of handing it to another app.
     */
    private class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    public static void launch(Activity activity,ArrayList picList) {
        pendingImages = picList;
        Intent i = new Intent(activity, WebJsBridge2Activity.class);
        activity.startActivity(i);
    }

    private void initWebView() {
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at exactly 100; any other value shows it with that progress.
                if (newProgress == 100) {
                    pg_progress.setVisibility(View.GONE);
                } else {
                    pg_progress.setVisibility(View.VISIBLE);
                    pg_progress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        mBridgeWebView.setWebViewClient(new UrlLoadingWebViewClient());
        // "Android" is the global name the page's script uses to call the methods of
        // JsBridgeInterface.
        mBridgeWebView.addJavascriptInterface(new JsBridgeInterface(this), "Android");

    }

    private void onActionBack(){
        finish();
    }
    @Override
    public void onBackPressed() {
        onActionBack();
    }

    public class JsBridgeInterface {
        Context context;

        public JsBridgeInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getImg(String jsonStr) {

            LogUtil.e("JavaScriptSubObject getImg" + " jsBridge data:" + jsonStr);
            // JavascriptInterface methods run on a WebView thread rather than the UI thread;
            // starting an activity from here needs no posting.
            JSONObject parameters = (JSONObject) JSONValue.parse(jsonStr);
            // String.valueOf turns any value into text, so {"imgCount":3} gives "3" and a missing
            // key gives "null", passed on as the string extra "image_select_max".
            String imageNum = String.valueOf(parameters.get("imgCount"));

            Intent intent = new Intent(WebJsBridge2Activity.this, ImageSelector2Activity.class);
            intent.putExtra("image_select_max", imageNum);
            startActivity(intent);

        }
        @JavascriptInterface
        public void uploadStart() {

            LogUtil.e("JavaScriptSubObject uploadStart" + " jsBridge data:");

            // Dialog work must run on the UI thread, so it is posted there from the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getProgressDialog(WebJsBridge2Activity.this).setStatus(1,getString(R.string.health_code_uploading));
                    getProgressDialog(WebJsBridge2Activity.this).show();
                }
            });

        }

        @JavascriptInterface
        public void uploadImgSuccess() {

            LogUtil.e("JavaScriptSubObject uploadImgSuccess" + " jsBridge data:");
            ToastUtil2.show(WebJsBridge2Activity.this,"提交成功 感谢您提交的宝贵意见",Toast.LENGTH_SHORT);
            finish();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_js_bridge2);
        ButterKnife.bind(this);
        LogUtil.e("jsbridge:onCreate:");
        targetUrl = getIntent().getStringExtra("targetUrl");
        entry = getIntent().getIntExtra("entry", 0);
        // The dialog exists before the page loads, so bridge callbacks such as uploadStart can
        // always find it.
        progressDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);

        progressDialog.setCancelable(false);
        // Web settings and the leak handling are applied before the first loadUrl.
        WebViewUtil.getInstance().initWebSettings2(this.mBridgeWebView, this, getMyApp().miit_oaid, getMyApp(), entry);
        WebViewUtil.getInstance().dealJavascriptLeak(mBridgeWebView);
        mBridgeWebView.loadUrl(targetUrl);
        initWebView();


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reading and clearing the slot means the same list is compressed and uploaded at most
        // once.
        selectedImages = pendingImages;
        pendingImages = null;
        if (selectedImages!=null) {
            compressAndUpload();
        }
        if (!TextUtils.isEmpty(targetUrl )) {
            LogUtil.e("onNewIntent jsBridge:" + targetUrl );
        }

    }

    private void compressAndUpload() {

        Observable2.create(new  ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {

                // The size budget is split evenly with integer division: 3 images give
                // (1024/3)*1024 = 341*1024 = 349184, and 4 images give 256*1024 = 262144.
                emitter.onNext(BitmapUtil.CompressImageFormSizeAndWH2(WebJsBridge2Activity.this, selectedImages, 100, (1024/(selectedImages.size()))*1024));
            }
        }).subscribeOn(Schedulers.background())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog is shown when the subscription starts and is closed on
                        // completion or error.
                        getProgressDialog(WebJsBridge2Activity.this).setStatus(1,getString(R.string.pic_to_server));
                        getProgressDialog(WebJsBridge2Activity.this).show();
                    }

                    public void onResult(JSONArray photoList) {
                        // An empty result injects nothing, but still closes the dialog.
                        if (photoList.size()>0){
                            final String jsonStr = new Gson().toJson(photoList);
                            injectImage(jsonStr);

                        }
                        // The subscribe body only emits one onNext and never completes, so
                        // onResult calls onComplete itself to close the dialog.
                        onComplete();
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((JSONArray) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the page receives nothing.
                        getProgressDialog(WebJsBridge2Activity.this).dismiss();
                    }

                    @Override
                    public void onComplete() {
                        getProgressDialog(WebJsBridge2Activity.this).dismiss();

                    }
                });


    }

    private static HistoryTraceDialog getProgressDialog(WebJsBridge2Activity v) {
        return v.progressDialog;
    }

    private void injectImage(String data){
        // The JSON text is placed inside single quotes as the argument of the page's setImg
        // function, run as a javascript: URL.
        mBridgeWebView.loadUrl("javascript:setImg('" + data + "')");
    }
}
