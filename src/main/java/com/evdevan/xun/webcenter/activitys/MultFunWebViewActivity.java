/*
 * Hosts a WebView that loads a URL taken from the launching intent, shows a progress bar and the
 * page title, and hands a page's file input to a gallery picker once read-media or storage
 * permissions are granted. onCreate reads extras, adjusts the title bar, configures settings and a
 * script bridge, then installs the chrome client, a page client chosen by the entry tag and a
 * download handler before loading the URL. Fullscreen video goes through showCustomView and
 * exitFullscreen, which share customView, fullscreenContainer and customViewCallback. The back key
 * and title back step through page history before finishing, and a new intent can reload the page,
 * optionally posting encrypted user details.
 */
package com.evdevan.xun.webcenter.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ChannelWebViewClient;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.WebJsBridge;
import com.bralalor.client.R;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.UriUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.minidev.json.JSONObject;

public class MultFunWebViewActivity extends NormalActivity {

    private final File cameraFile = null;

    private final File cropFile = null;

    /**
     * Request codes for the picker activities; onActivityResult matches results against them, and
     * modeGallery is also the code passed to startPickPhoto.
     */
    private final int modeGallery = 0;
    private final int modeCrop = 1;
    private final int modeCamera = 2;
    /**
     * Shared match-parent params, used both for the custom view inside its container and for the
     * container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    @BindView(R.id.iv_title_menu)
    public ImageView iv_title_menu;
    @BindView(R.id.webcontent)
    public WebView webcontent;
    @BindView(R.id.pg_progres_store)
    public ProgressBar pg_progress;
    Dialog authDialog;

    @BindView(R.id.tv_title)
    public TextView tv_title;
    /**
     * orientation is overwritten from the script bridge each time a custom view is shown.
     */
    private String targetUrl, orientation = "transverse";// "transverse" is landscape, anything else is portrait
    private String entryTag;
    /**
     * Stored just before the picker starts and handed in onActivityResult to CommonUtil, either
     * with the picked image or to its cancel helper.
     */
    private ValueCallback uploadCallback;
    private WebJsBridge jsBridge;
    /**
     * These three are set together by showCustomView; exitFullscreen clears the view and
     * container, so a non-null customView means fullscreen is up.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean showTitleMenu = true;

    /**
     * Read from the "channerShop" extra with default 0; the value 1 makes stopAndFinish call
     * SettingFragment.notifyRefresh.
     */
    private int channelType = 0;

    /**
     * Runs the page's mediapause script through a javascript: URL before finishing, and for
     * channel type 1 also notifies the settings fragment.
     */
    private void stopAndFinish() {
        webcontent.loadUrl("javascript:yuer.mediapause()");
        if (channelType == 1) {
            SettingFragment.notifyRefresh();
        }
        finish();
    }

    /**
     * Exits fullscreen mode and then notifies
     * the custom view callback that the view is hidden.
     */
    private void exitFullscreen() {
        // Portrait is requested even when no custom view is shown, because this runs before the
        // null check.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try {
            if (this.customView == null) {
                return;
            }
            // Passing true clears the window's fullscreen flag that showCustomView set.
            setFullscreenFlag(true);

            ((FrameLayout) getWindow().getDecorView()).removeView(this.fullscreenContainer);
            this.fullscreenContainer = null;
            this.customView = null;
            // Tells the page its custom view is gone; any exception in this block is only logged,
            // leaving the remaining steps undone.
            this.customViewCallback.onCustomViewHidden();
            this.webcontent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty "wherego" extra overrides entryTag; this runs after binding because the
     * find-channel case already uses webcontent.
     */
    private void readIntentExtras() {
        targetUrl = getIntent().getStringExtra("targetUrl");
        channelType = this.getIntent().getIntExtra("channerShop", 0);
        entryTag = getIntent().getStringExtra(IntentKeys.ENTRY_TAG);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wherego"))) {
            entryTag = getIntent().getStringExtra("wherego");
            try {
                // Normalises the URL through java.net.URI; if parsing fails the URL is kept as
                // given.
                targetUrl = new URI(targetUrl).toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if ("channel_sub_find".equals(entryTag)) {
                // For the find channel the page starts loading here, before settings and clients
                // are set, and setupWebClients loads targetUrl again later.
                webcontent.loadUrl(targetUrl);
            }
            LogUtil.e("MultWebView initActManage:" + targetUrl + ":" + entryTag);
        }
    }

    /**
     * Applies shared settings through WebViewUtil and exposes a WebJsBridge to page scripts under
     * the name OCJSBridge; showCustomView later reads the requested orientation from this bridge,
     * so it must be created before any custom view is shown.
     */
    private void setupWebView() {
        //video playback support
        webcontent.getSettings().setMediaPlaybackRequiresUserGesture(false);

        WebViewUtil.getInstance().initWebSettings(webcontent, this, getMyApp().miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webcontent);

        jsBridge = new WebJsBridge(this, getMyApp());
        webcontent.addJavascriptInterface(jsBridge, "OCJSBridge");
    }

    /**
     * Installs the chrome client, picks the page client by entry tag, starts loading targetUrl and
     * routes downloads to other apps; it also runs again from onRequestPermissionsResult after a
     * grant, which replaces the clients and reloads the page.
     */
    private void setupWebClients() {
        webcontent.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Returns an empty full-size frame as the view shown while fullscreen video
                // buffers.
                FrameLayout frameLayout = new FrameLayout(MultFunWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden but keeps its layout space, since INVISIBLE is used
                // rather than GONE; any lower value shows it and sets the level.
                if (newProgress == 100) {
                    pg_progress.setVisibility(View.INVISIBLE);
                } else {
                    pg_progress.setVisibility(View.VISIBLE);
                    pg_progress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // A page titled "sport-front" leaves the previous title text in place.
                if (!titleStr.equals("sport-front")) {
                    tv_title.setText(titleStr);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            //picks an image for a page's file input once the needed permissions are granted
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                LogUtil.e("onShowFileChooser upload");
                try {
                    // API 33 and above checks READ_MEDIA_IMAGES with request code 3, older
                    // versions check external storage read and write with code 2;
                    // onRequestPermissionsResult matches both codes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!PermissionUtils.checkPermisson(MultFunWebViewActivity.this, getString(R.string.need_permission_to_use, getString(R.string.load_image_list)), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 3, new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                            }
                        })) {
                            // On a failed check an explanation dialog is shown and kept in
                            // authDialog so the permission result or the prompt's button can
                            // dismiss it; returning false leaves the request to default handling
                            // and the callback is not kept.
                            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(MultFunWebViewActivity.this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_11), getString(R.string.album_permission_purpose_1)));
                            return false;
                        }
                    } else {
                        if (!PermissionUtils.checkPermisson(MultFunWebViewActivity.this, getString(R.string.need_storage_to_use, getString(R.string.load_image_list)), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                            }
                        })) {
                            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(MultFunWebViewActivity.this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_6), getString(R.string.album_permission_purpose_1)));
                            return false;
                        }
                    }
                    // The callback is stored before the picker starts so onActivityResult can
                    // deliver to it; true is returned even if starting the picker throws.
                    uploadCallback = uploadMsg;
                    CommonUtil.startPickPhoto(MultFunWebViewActivity.this, modeGallery);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
        // Any tag other than the find channel gets the store client.
        if (entryTag.equals("channel_sub_find")) {
            webcontent.setWebViewClient(new ChannelWebViewClient(this, getMyApp(), "channel_sub_find"));
        } else {
            webcontent.setWebViewClient(new ChannelWebViewClient(this, getMyApp(), "channel_sub_store"));
        }
        webcontent.loadUrl(targetUrl);
        webcontent.setDownloadListener(new DownloadIntentListener());
    }

    /**
     * Instead of downloading inside the WebView, opens the URL with ACTION_VIEW so another app
     * handles it; if no app can, the exception is logged and nothing else happens.
     */
    private class DownloadIntentListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With auto-login on and a non-empty AES key, posts to targetUrl a body built from the current
     * user's fields as JSON, AES-CBC encrypted through AESUtil with the key passed as both key
     * arguments and then Base64 encoded; otherwise the URL is loaded with a plain GET.
     */
    private void loadUrlWithLogin() {
        if (getMyApp().isAutoLogin() && !TextUtils.isEmpty(getMyApp().getNetService().getAesKey())) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EID", getMyApp().getCurUser().getEid());
            jsonObject.put("openId", getMyApp().getLoginId());
            jsonObject.put("uuid", getMyApp().getLastUnionId());
            jsonObject.put("nickName", getMyApp().getCurUser().getNickname());
            jsonObject.put("cellPhone", getMyApp().getCurUser().getCellNum());
            jsonObject.put("headImg", getMyApp().getCurUser().getHeadPath());

            String authInfo = BASE64Encoder.encode(AESUtil.encryptAESCBC(jsonObject.toString(), getMyApp().getNetService().getAesKey(), getMyApp().getNetService().getAesKey()));
            // The token is appended after encoding, so it stays outside the encrypted part.
            authInfo += getMyApp().getToken();
            try {
                // The whole string, token included, is URL-encoded as UTF-8 and its bytes become
                // the POST body; a failure is logged and nothing loads.
                webcontent.postUrl(targetUrl, URLEncoder.encode(authInfo, StandardCharsets.UTF_8).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webcontent.loadUrl(targetUrl);
        }

    }

    /**
     * Only the FLAG_FULLSCREEN bit is touched by the mask: true writes 0 and clears it, false sets
     * it.
     */
    private void setFullscreenFlag(boolean disable) {
        final int uiOptions = disable ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(uiOptions, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows the page's custom view (such as fullscreen video) in a
     * container over the window's decor view.
     *
     * @param view     The View to be shown.
     * @param callback Notified when the view is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The container goes on the decor view so it covers the whole window, title bar included,
        // not just the WebView area.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // BlockingFrameLayout consumes touches, so they do not fall through to the page
        // underneath.
        fullscreenContainer = new BlockingFrameLayout(this);
        fullscreenContainer.addView(view, fullScreenParams);

        decor.addView(fullscreenContainer, fullScreenParams);

        this.customView = view;
        setFullscreenFlag(false);
        this.customViewCallback = callback;
        // The orientation comes from the page through the bridge; null or anything but
        // "transverse" is treated as portrait.
        orientation = jsBridge.getHtml();

        if (orientation != null && orientation.equals("transverse")) {
            //landscape
            int navBarH = SystemUtils.getNavigationBarHeight(this);
            // Padding by the navigation bar height goes on the right edge in landscape and on the
            // bottom in portrait, keeping the content clear of that bar.
            fullscreenContainer.setPadding(0, 0, navBarH, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //portrait
            int navBarH = SystemUtils.getNavigationBarHeight(this);
            fullscreenContainer.setPadding(0, 0, 0, navBarH);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Hides the menu icon when the "show_title_menu" extra is false (default true), and for the
     * store entry sets a fixed title that a later page title can replace.
     */
    private void initView() {
        showTitleMenu = getIntent().getBooleanExtra("show_title_menu", true);
        if (!showTitleMenu) {
            iv_title_menu.setVisibility(View.GONE);
        }
        if ("channel_sub_store".equals(entryTag)) {
            tv_title.setText(getString(R.string.xun_store));
        }
    }

    /**
     * When auto-login is on and CommonUtil.isHaveWatchList returns true, starts MainActivity in a
     * new task before finishing; otherwise it only finishes.
     */
    private void onBackClick() {
        if (getMyApp().isAutoLogin() && CommonUtil.isHaveWatchList(getMyApp())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        stopAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("requestcode:" + requestCode + ":" + resultCode);
        // Request code 10104 is forwarded to the Tencent SDK with no listener; the checks below
        // still run for it.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

        // The picked file is compressed through ImageUtil with 480 by 480 and JPEG quality 75 into
        // the icon cache, e.g. photo.png becomes photo.png_compress.jpg, then passed to the upload
        // callback; a compression failure cancels the callback.
        if (requestCode == modeGallery && resultCode == RESULT_OK) {
            try {
                // onActivityResult runs on the main thread, so runOnUiThread executes at once; an
                // exception while resolving the path, outside the inner try, therefore reaches the
                // outer catch and cancels the callback too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File orgFile = new File(UriUtil.getPath(MultFunWebViewActivity.this, data.getData()));
                        try {
                            File cFile = ImageUtil.compressImage(orgFile, 480, 480,
                                    Bitmap.CompressFormat.JPEG, 75, BralalorApp.getIconCacheDir().getAbsolutePath() + "/" + orgFile.getName() + "_compress.jpg");
                            CommonUtil.setPicToView(MultFunWebViewActivity.this, cFile, uploadCallback);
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
        } else if (requestCode == modeCamera) {

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.setPicToView(MultFunWebViewActivity.this, cameraFile, uploadCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.cancleUploadCallBack(uploadCallback);
            }
        } else if (requestCode == modeCrop && resultCode == RESULT_OK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.setPicToView(MultFunWebViewActivity.this, cropFile, uploadCallback);
                }
            });
        } else if (resultCode == 0) {
            try {
                CommonUtil.cancleUploadCallBack(uploadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps back in page history first; at the first page it takes the onBackClick path when
     * MainActivity is not open, else just finishes, which matches the back key except that the key
     * also leaves fullscreen.
     */
    @OnClick(R.id.iv_title_back)
    public void onClickTitleBack() {
        if (webcontent.canGoBack()) {
            webcontent.goBack();
        } else {
            if (!getMyApp().getIsMainActivityOpen()) {
                onBackClick();
            } else {
                stopAndFinish();
            }
        }
    }

    /**
     * The menu icon takes the onBackClick path whether or not MainActivity is open or the page has
     * history.
     */
    @OnClick(R.id.iv_title_menu)
    public void onClickTitleMenu() {
        onBackClick();
    }

    /**
     * Order matters: binding precedes anything touching views, readIntentExtras sets entryTag
     * before initView and setupWebClients read it, and the bridge exists before the chrome client
     * can show a custom view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_a_web_view);
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
        setupWebView();
        getMyApp().initFileDirs();
        setupWebClients();
    }

    /**
     * Loads a blank page before destroying the WebView and nulls the field, which is why onPause
     * and onResume check it for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webcontent.loadUrl("about:blank");
        webcontent.destroy();
        webcontent = null;
    }


    /**
     * Consumes every back press: leaves fullscreen if a custom view is up, otherwise follows the
     * title back button's path; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
            } else {
                if (webcontent.canGoBack()) {
                    webcontent.goBack();
                } else {
                    if (!getMyApp().getIsMainActivityOpen()) {
                        onBackClick();
                    } else {
                        stopAndFinish();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    /**
     * A non-empty "wherego" extra reloads targetUrl directly for the find channel or through
     * loadUrlWithLogin otherwise, without updating entryTag; without that extra the new URL is
     * loaded by plain GET.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("wherego"))) {
            String whereGo = intent.getStringExtra("wherego");
            targetUrl = intent.getStringExtra("targetUrl");
            if ("channel_sub_find".equals(whereGo)) {
                webcontent.loadUrl(targetUrl);
            } else {
                loadUrlWithLogin();
            }
            LogUtil.e("MultWebView onNewIntent:" + targetUrl);
        } else {
            targetUrl = intent.getStringExtra("targetUrl");
            webcontent.loadUrl(targetUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webcontent != null) {
            webcontent.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, any denied entry shows a toast pointing to settings and stops; otherwise
        // file dirs are prepared and the clients reinstalled, which reloads the page.
        if (1 == requestCode) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.need_go_to_setting_permissions_set), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            getMyApp().initFileDirs();
            setupWebClients();
        } else if (requestCode == 3 || requestCode == 2) {
            // true only when at least one result exists and all were granted
            boolean isAuth = false;
            // e.g. results [granted, denied] set isAuth true then false and show the prompt; an
            // empty array leaves it false.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAuth = false;
                    PermissionUtils.showPermissionPromptDialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getString(R.string.need_permission_to_use, getString(R.string.load_image_list)) : getString(R.string.need_storage_to_use, getString(R.string.load_image_list)), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        }
                    }, true);
                    break;
                }
                isAuth = true;
            }
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (isAuth) {
                getMyApp().initFileDirs();
                // A grant reruns setupWebClients, which reloads targetUrl rather than reopening
                // the picker.
                setupWebClients();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webcontent != null) {
            webcontent.onResume();
        }
    }

    /**
     * Black full-window backdrop for a custom view; its onTouchEvent returns true, claiming any
     * touch that its children do not consume.
     */
    static class BlockingFrameLayout extends FrameLayout {
        public BlockingFrameLayout(Context context) {
            super(context);
            super.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        //prevent events pass through webview
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            return true;
        }
    }
}
