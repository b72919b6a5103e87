/*
 * Shows a web page in a WebView whose start URL comes from the "targetUrl" intent extra, with a
 * title bar, progress bar and pull-to-refresh, and leaves toward MainActivity when closed.
 * onCreate wires the views, WebView settings and the OCJSBridge JavaScript object, then
 * setupWebView installs the chrome client, CustomWebViewClient and download listener and loads the
 * URL. CustomWebViewClient routes links with app-specific schemes to other apps, dialogs, the
 * login screen or token callbacks instead of loading them. A page file input starts a photo pick
 * or camera capture whose result comes back through onActivityResult or onRequestPermissionsResult
 * into the stored uploadCallback. Full-screen video is laid over the decor view by showCustomView
 * and removed by hideCustomView, in an orientation the page can choose.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.UriUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.views.MyWebView;

import java.io.File;

/**
 * Acts as its own click listener for the title bar's back and home buttons; myApp, used alongside
 * app, is not declared here and comes from NormalActivity.
 */
public class AdWebViewActivity extends NormalActivity implements View.OnClickListener {

    /**
     * One shared match-parent params object, used both for the video view inside its container and
     * for the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private MyWebView webView;
    private TextView titleView;
    private View backButton;
    private View menuButton;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Start URL from the intent, loaded by setupWebView and again by pull-to-refresh when the
     * current URL lacks "http".
     */
    private String targetUrl;
    /**
     * Set to true when a new intent carrying a "wherego" extra triggers a reload.
     */
    private boolean needReload=false;
    /**
     * Application object, set in onCreate and read for the auto-login check and the login activity
     * class.
     */
    BralalorApp app;
    /**
     * Full-screen video layout: "transverse", the default, gives landscape and any other string
     * gives portrait; pages change it through OCJSBridge.HtmlcallJava2.
     */
    private String orientation="transverse";
    /**
     * Non-null only while a full-screen video view is shown; showCustomView, hideCustomView and
     * the back key all test it.
     */
    private View customView;
    private FrameLayout customViewContainer;
    /**
     * Callback of the page's pending file chooser, stored by onShowFileChooser and later given a
     * file or cancelled by the result handlers.
     */
    private ValueCallback uploadCallback;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * File returned by CommonUtil.startCameraCapture when a capture starts, read back when the
     * capture result arrives.
     */
    private File cameraCaptureFile=null;
    private File tempCameraFile=null;
    /**
     * Request codes: 0 for the photo picker, 1 for the camera permission request, 2 for the camera
     * capture activity.
     */
    private  final int REQUEST_PICK_PHOTO = 0;
    private final int REQUEST_CAMERA_FILE = 1;
    private final int REQUEST_CAMERA_CAPTURE = 2;
    ///用于将结束的广告活动切换到主活动
    private void leaveActivity() {
        // Calls the page's yuer.mediapause() function before the activity goes away.
        webView.loadUrl("javascript:yuer.mediapause()");
        // With auto-login on and a watch list present, MainActivity is started in a new task;
        // otherwise returnToMainWithBack is tried only when the main activity is not already open,
        // and finish() runs in every case.
        if (this.isAutoLogin() && CommonUtil.isHaveWatchList(app)){
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }else {
            if(!myApp.getIsMainActivityOpen()) {
                returnToMainWithBack();
            }
        }
        finish();
    }

    /**
     * Starts MainActivity with the extra adwebBack="true" only under the same auto-login and
     * watch-list condition; otherwise nothing is started.
     */
    private void returnToMainWithBack(){
        if (this.isAutoLogin() && CommonUtil.isHaveWatchList(app)){
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("adwebBack", "true");
            startActivity(mainIntent);
        }
    }

    private void hideCustomView() {
        // Orientation returns to portrait even when no custom view is showing, because this runs
        // before the null check.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customView == null) {
            return;
        }

        // 退出全屏播放
        setFullScreenFlag(true);
        // 从视图中移除全屏幕视图容器
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // Removing the container from the decor view takes the video view with it; clearing both
        // fields lets showCustomView accept the next video.
        decorView.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // Tells the WebView the custom view was dismissed, completing the callback handed over in
        // onShowCustomView.
        customViewCallback.onCustomViewHidden();
        // Show the original view
        webView.setVisibility(View.VISIBLE);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The current page is reloaded when its URL contains "http"; any other URL, such
                // as an about: page, leads to loading targetUrl again.
                String url=webView.getUrl();
                if (url.contains("http")){
                    webView.reload();
                }else {
                    webView.loadUrl(targetUrl);
                }
                // The swipe spinner is hidden at once; loading is then shown by progressBar
                // instead.
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {

            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Pull-to-refresh starts only when the WebView is scrolled to its top, so
                // scrolling up inside the page is not taken as a refresh.
                return webView.getScrollY() > 0;
            }
        });
    }

    private boolean isAutoLogin() {
        return app.isAutoLogin();
    }

    /**
     * Needs initView to have set webView, progressBar and titleView and onCreate to have read
     * targetUrl, since it ends by loading that URL.
     */
    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and otherwise shown with the current value; for example
                // 40 sets progress 40 and keeps the bar visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                LogUtil.e("onShowFileChooser upload");
                try {
                    // Inputs without capture open the photo picker; capture inputs open the
                    // camera, first requesting the CAMERA permission when it is missing, in which
                    // case onRequestPermissionsResult starts the capture.
                    if (!fileChooserParams.isCaptureEnabled()) {
                        uploadCallback = filePathCallback;
                        CommonUtil.startPickPhoto(AdWebViewActivity.this, REQUEST_PICK_PHOTO);
                    } else {
                        uploadCallback = filePathCallback;
                        if (ContextCompat.checkSelfPermission(AdWebViewActivity.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            cameraCaptureFile = CommonUtil.startCameraCapture(AdWebViewActivity.this,REQUEST_CAMERA_CAPTURE);
                        } else {
                            ActivityCompat.requestPermissions(
                                    AdWebViewActivity.this,
                                    new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_FILE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView the app will complete filePathCallback itself,
                // even when starting the picker threw.
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(AdWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Both full-screen hooks delegate to activity methods so the back key and the
                // chrome client share one show and hide path.
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the ad_title text set by initView with the page's own title.
                titleView.setText(title);
            }


        });

        webView.setWebViewClient(new CustomWebViewClient());
        // The load happens after both clients are installed, so the first navigation already goes
        // through CustomWebViewClient.
        webView.loadUrl(targetUrl);
        //点击下载，跳转到浏览器下载
        webView.setDownloadListener(new FileDownloadListener());
    }

    /**
     * 设置横屏全屏显示及取消
     * @param exitFullScreen true 退出全屏，false 进入全屏
     */
    private void setFullScreenFlag(boolean exitFullScreen) {
        // setFlags with FLAG_FULLSCREEN as mask writes only that bit: exitFullScreen=true gives
        // flag 0 and clears it, false sets it.
        int flag = exitFullScreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示视频
     */

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // The video view is wrapped in a black, touch-absorbing container laid over the whole
        // decor view, above the WebView.
        customViewContainer = new FullScreenContainer(AdWebViewActivity.this);
        customViewContainer.addView(view, FULL_SCREEN_PARAMS);
        decorView.addView(customViewContainer, FULL_SCREEN_PARAMS);

        // These fields are set after the container is attached; hideCustomView uses
        // customViewContainer and customViewCallback to undo this.
        customView = view;
        setFullScreenFlag(false);
        customViewCallback = callback;
        //如果为横屏
        if(orientation.equals("transverse")) {
            // In landscape the navigation bar height becomes right padding, in portrait bottom
            // padding; a height of 126 px, say, gives 126 px of padding on that side.
            int nbHeight = SystemUtils.getNavigationBarHeight(this);
            customViewContainer.setPadding(0, 0, nbHeight, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            int nbHeight = SystemUtils.getNavigationBarHeight(this);
            customViewContainer.setPadding(0, 0,0, nbHeight);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Full-screen video holder with a black background.
     */
    static class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every touch that reaches the container itself, so none fall
            // through to the page underneath.
            return true;
        }
    }

    /**
     * 文件下载类
     */
    private class FileDownloadListener implements DownloadListener {

        /**
         * Downloads are not fetched by the app: the URL goes to any activity able to view it, and
         * failure to start one is only logged.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // 调用系统的浏览器相关功能来处理
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Must run before setupWebView, which uses these views; it ends with setupRefresh, which needs
     * webView and refreshLayout already set.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.ad_title));
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        menuButton = findViewById(R.id.iv_title_menu);
        // The menu button is shown with the home icon and, like back, is handled in onClick.
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setBackgroundResource(R.drawable.btn_home_selector);
        menuButton.setOnClickListener(this);
        webView = (MyWebView) findViewById(R.id.webcontent);
        progressBar = (ProgressBar) findViewById(R.id.pg_progressa);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.bg_color_orange);
        webView.setViewGroup(refreshLayout);
        setupRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10104 are forwarded to Tencent.onActivityResultData before the
        // app's own codes are checked.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

        LogUtil.e("requestcode:"+requestCode+":"+resultCode);

        // Picked photo: the path of the result URI is resolved, compressed as JPEG quality 75 with
        // 480 and 480 as size arguments into the icon cache dir, then handed to the page; any
        // failure cancels the chooser.
        if (requestCode == REQUEST_PICK_PHOTO && Activity.RESULT_OK == resultCode) {
            try {
                // onActivityResult already runs on the main thread, so runOnUiThread executes this
                // block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(UriUtil.getPath(AdWebViewActivity.this, data.getData()));
                        try {
                            // The output name is the source name plus "_compress.jpg", so picking
                            // "a.png" writes "a.png_compress.jpg".
                            file = ImageUtil.compressImage(file,
                                    480, 480,
                                    Bitmap.CompressFormat.JPEG, 75,
                                    BralalorApp.getIconCacheDir().getAbsolutePath() + "/" + file.getName() + "_compress.jpg");
                            CommonUtil.setPicToView(AdWebViewActivity.this,file,uploadCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.cancleUploadCallBack(uploadCallback);
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.cancleUploadCallBack(uploadCallback);
            }
        }else if(requestCode ==REQUEST_CAMERA_CAPTURE && Activity.RESULT_OK == resultCode) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.setPicToView(AdWebViewActivity.this,cameraCaptureFile,uploadCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.cancleUploadCallBack(uploadCallback);
            }
        }else if(requestCode ==REQUEST_CAMERA_FILE && Activity.RESULT_OK == resultCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.setPicToView(AdWebViewActivity.this,tempCameraFile,uploadCallback);
                }
            });
        }else if(Activity.RESULT_CANCELED == resultCode) {
            CommonUtil.cancleUploadCallBack(uploadCallback);
        }

    }

    @Override
    public void onClick(final View v) {
        // Back walks the page history first and leaves only at the first page; the home button
        // leaves at once.
        if (v == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                leaveActivity();
            }
        } else if (v == menuButton) {
            leaveActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web_view);
        targetUrl = getIntent().getStringExtra("targetUrl");
        // app must be set before any click or link handler runs, since they read it through
        // isAutoLogin and getLoginClass.
        if (app == null) {
            app = (BralalorApp) getApplication();
        }
        initView();

        // Lets page media start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebViewUtil.getInstance().initWebSettings(webView, this, myApp.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        // The bridge is registered before setupWebView loads the first page, so that page can
        // already call OCJSBridge.
        JsBridge jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "OCJSBridge");
        setupWebView();

    }



    public class JsBridge {

        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void HtmlcallJava2(String orientation) {
            // The stored value takes effect at the next showCustomView, not for a video already
            // full screen.
            AdWebViewActivity.this.orientation = orientation;
            LogUtil.e("adwebview ori param:"+orientation);
        }

        @JavascriptInterface
        public String getToken() {
            // Gives the page the same content token that execfuncwithtoken links pass to a page
            // function.
            return AppStoreUtils.getContentToken(myApp);
        }
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: leave full-screen video, else go back in page history, else leave the
        // activity; the key is always consumed, and other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                hideCustomView();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                leaveActivity();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a non-empty "wherego" extra reloads the current page rather than the
        // start URL.
        if(intent!=null&&!TextUtils.isEmpty(intent.getStringExtra("wherego"))){
            needReload=true;
            webView.reload();
        }
    }

    /**
     * Routes navigations by scheme; WebView calls the String overload on older versions and the
     * WebResourceRequest one on newer ones, and they differ: only the first handles
     * execfuncwithtoken, only the second xiaoxunapp.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            LogUtil.e("AdWebViewActivity scheme url: "+scheme+":"+url);
            // These three schemes go to CommonUtil.openURIView, whose return value decides whether
            // the WebView skips the URL.
            if ("mqqwpa".equals(scheme)|| "alipays".equals(scheme) || "weixin".equals(scheme)) {
              return CommonUtil.openURIView(AdWebViewActivity.this, uri, scheme);
            }
            if("xunshopmini".equals(scheme)){
                return CommonUtil.openWeiXinMiNiProgram(AdWebViewActivity.this,uri);
            }
            if("xunshopshare".equals(scheme)){
                // Share links open the share dialog and are not loaded.
                DialogUtil.shareDialog(AdWebViewActivity.this, url);
                return true;
            }
            //直接执行web的带有token的方法
            if("execfuncwithtoken".equals(scheme)){
                String funcName = url.substring(url.indexOf("?func=") + 6);
                webView.loadUrl("javascript:"+funcName+"('"+ AppStoreUtils.getContentToken(myApp)+ "')");
                return true;
            }

            if (url.contains("xunshoplogin://toUrl=")) {
                String url2 = url.substring(21);
                new StringBuilder().append("url2:=").append(url2);
                Intent intent = new Intent(AdWebViewActivity.this, app.getLoginClass());
                intent.putExtra("isshowback", "true");
                intent.putExtra("store_url", url2);
                intent.putExtra("channel","yuersub");
                AdWebViewActivity.this.startActivity(intent);
            }else if (!url.startsWith("http") && !url.startsWith("https")) {
                // Any other non-http URL asks the user first: the cancel choice does nothing, the
                // confirm choice opens the URI with ACTION_VIEW in a new task and shows a toast
                // when no app can take it.
                Dialog customNormalDialog = DialogUtil.CustomNormalDialog(
                        AdWebViewActivity.this,
                        AdWebViewActivity.this.getString(R.string.open_thire_app_info)
                        , null, new DialogClickListener2() {
                            @Override
                            public void onClick(View v1) {

                            }
                        }, AdWebViewActivity.this.getString(R.string.cancel)
                        , new DialogClickListener2() {
                            @Override
                            public void onClick(View v1) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AdWebViewActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil2.showToast(AdWebViewActivity.this,getString(R.string.open_thire_app_error), Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }
                            }
                        }, getString(R.string.confirm));
                try {
                    // A failure to show the dialog is only logged.
                    customNormalDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // devFlag is true when the stored dev_server_flag is above 0; when
                // jumpDiffPlatformByUrlName returns false, the default handling lets the WebView
                // load the http(s) URL itself.
                boolean devFlag = myApp.getIntValue("dev_server_flag", 0) > 0? true : false;
                if (!WebViewUtil.jumpDiffPlatformByUrlName(AdWebViewActivity.this,url,1,devFlag)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            // Every branch reaching here has dealt with the URL, so the WebView does not load it.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            LogUtil.e("AdwebViewActivity scheme: "+scheme+":"+url);
            if ("mqqwpa".equals(scheme)|| "alipays".equals(scheme) || "weixin".equals(scheme)) {
                return CommonUtil.openURIView(AdWebViewActivity.this, request.getUrl(), scheme);
            }
            if("xunshopmini".equals(scheme)){
                return CommonUtil.openWeiXinMiNiProgram(AdWebViewActivity.this,uri);
            }
            if("xunshopshare".equals(scheme)){
                DialogUtil.shareDialog(AdWebViewActivity.this, url);
                return true;
            }
            // 应用内打开链接，形如 xiaoxunapp://open?url=...
            if("xiaoxunapp".equals(scheme)){
                if (uri.getAuthority().equals("open")) {
                    String openUrl = url.substring(url.indexOf("?url=") + 5);
                    boolean devFlag = myApp.getIntValue("dev_server_flag", 0) > 0? true : false;
                    if (!WebViewUtil.jumpDiffPlatformByUrlName(AdWebViewActivity.this, openUrl, 1, devFlag)) {
                        webView.loadUrl(openUrl);
                    }
                }
                return true;
            }
            if (url.contains("xunshoplogin://toUrl=")) {
                String url2 = url.substring(21);
                new StringBuilder().append("url2:=").append(url2);
                Intent intent = new Intent(AdWebViewActivity.this, app.getLoginClass());
                intent.putExtra("isshowback", "true");
                intent.putExtra("store_url", url2);
                intent.putExtra("channel","yuersub");
                AdWebViewActivity.this.startActivity(intent);
            }else if (!url.startsWith("http") && !url.startsWith("https")) {
                Dialog customNormalDialog = DialogUtil.CustomNormalDialog(AdWebViewActivity.this,
                        AdWebViewActivity.this.getString(R.string.open_thire_app_info)
                        , null, new DialogClickListener2() {
                            @Override
                            public void onClick(View v1) {

                            }
                        }, AdWebViewActivity.this.getString(R.string.cancel)
                        , new DialogClickListener2() {
                            @Override
                            public void onClick(View v1) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AdWebViewActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil2.showToast(AdWebViewActivity.this,getString(R.string.open_thire_app_error), Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }
                            }
                        }, getString(R.string.confirm));
                try {
                    customNormalDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                boolean devFlag = myApp.getIntValue("dev_server_flag", 0) > 0? true : false;
                // Unlike the String overload, an http(s) URL not taken by
                // jumpDiffPlatformByUrlName is loaded by an explicit loadUrl and the method
                // returns true.
                if (WebViewUtil.jumpDiffPlatformByUrlName(AdWebViewActivity.this, url, 1, devFlag)) {
                }
                else {
                    webView.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the page is replaced by inline HTML showing the adview_net_error
            // text centred, with about:blank as base URL; since that URL has no "http",
            // pull-to-refresh then loads targetUrl again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            String errorUrl = "<html><body><div style=\"position:relative;height:100%; width:100%; display:table; *position:absolute; *top:50%; *left:0;\"><p style=\"font-size:50px;position:absolute; top:40%; left:0; text-align:center; width:100%; *top:0;\">"
                    + AdWebViewActivity.this.getString(R.string.adview_net_error) + "</p></div></body></html>";
            webView.loadDataWithBaseURL("about:blank", errorUrl, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the camera permission request, with exactly one result is handled:
        // a grant starts the capture onShowFileChooser deferred, a denial cancels the chooser and
        // shows a hint.
        if (1 == requestCode && grantResults.length==1) {
            // Permission Granted
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraCaptureFile = CommonUtil.startCameraCapture(AdWebViewActivity.this,REQUEST_CAMERA_CAPTURE);
            } else {
                CommonUtil.cancleUploadCallBack(uploadCallback);
                Toast.makeText(this, getString(R.string.camera_premission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
