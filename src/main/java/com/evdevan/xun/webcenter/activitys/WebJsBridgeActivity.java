/*
 * Hosts a bridged web page under a title bar and load progress bar, and lets the page and the app
 * call each other. The page asks for pictures through the "getImg" handler, which opens the image
 * selector with a count limit. A list handed to launch is kept in the static pendingImages field
 * and is taken in onNewIntent. It is then compressed off the main thread and sent back through
 * "setImg" while a blocking dialog shows. Custom-scheme links go to the login screen or to another
 * page, and both back actions first ask the page through "contentChange" whether leaving needs a
 * confirmation.
 */
package com.evdevan.xun.webcenter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.welderex.wear.CallBackFunction;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.PickerDialog2;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.BridgeHandler;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.communityTopics.activitys.ImageSelectorActivity;
import com.evdevan.xun.utils.BitmapUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WebJsBridgeActivity extends NormalAppCompatActivity {
    @BindView(R.id.webcontent)
    public BridgeWebView mBridgeWebView;
    @BindView(R.id.pg_progres_store)
    public ProgressBar pg_progress;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    private String targetUrl;

    /**
     * 待上传的已选图片
     */
    private static ArrayList pendingImages;
    /**
     * 选择的图片
     */
    private ArrayList selectedImages;

    /**
     * Non-cancelable status dialog that stays up for the whole image compression and is cleared on
     * completion or on error.
     */
    private HistoryTraceDialog loadingDialog;

    /**
     * The list travels in a static field, not in the intent, and waits there until onNewIntent
     * takes it. A second launch before that replaces the earlier list.
     */
    public static void launch(Activity context, ArrayList images) {
        pendingImages = images;
        context.startActivity(new Intent(context, WebJsBridgeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_js_bridge);
        ButterKnife.bind(this);
        LogUtil.e("jsbridge:onCreate:");
        // The page URL comes from the "targetUrl" extra. onNewIntent can replace it later.
        targetUrl = getIntent().getStringExtra("targetUrl");

        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
        // Back cannot dismiss the dialog, so only the upload observer closes it.
        loadingDialog.setCancelable(false);

        WebViewUtil.getInstance().initWebSettings(mBridgeWebView, this,getMyApp().miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(mBridgeWebView);

        mBridgeWebView.loadUrl(targetUrl);

        initWebView();

        registerGetImgHandler();

    }

    private void initWebView() {
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 means the page has finished, so the bar is hidden. Any lower value
                // shows it again, for example when a new URL starts loading.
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
                tv_title.setText(title);
            }
        });
        // BridgeUrlClient extends BridgeWebViewClient, so URLs that match neither custom scheme
        // still reach the bridge's own handling.
        mBridgeWebView.setWebViewClient(new BridgeUrlClient(mBridgeWebView));

    }

    private void registerGetImgHandler() {
        // The page sends a JSON object holding imgCount. The handler never calls function, so the
        // page gets no direct reply; the pictures return later through "setImg".
        mBridgeWebView.registerHandler("getImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.e("getImg jsBridge data:"+data);
                JSONObject resultJson = (JSONObject)JSONValue.parse(data);
                // String.valueOf turns a number such as 3 into "3" and a missing imgCount into the
                // text "null". The selector receives the value as a string extra.
                String imgCountString = String.valueOf(resultJson.get("imgCount"));
                Intent intent = new Intent(WebJsBridgeActivity.this, ImageSelectorActivity.class);
                intent.putExtra("image_select_max", imgCountString);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //有选中的图片时上传
        ArrayList images = pendingImages;
        selectedImages = images;
        pendingImages = null;
        if (images != null) {
            uploadSelectedImages();
        }

        targetUrl = intent.getStringExtra("targetUrl");
        // An intent without targetUrl, such as the one built by launch, keeps the current page. A
        // new URL reloads the page and registers getImg again.
        if (!TextUtils.isEmpty(targetUrl)) {
            LogUtil.e("onNewIntent jsBridge:"+targetUrl);
            mBridgeWebView.loadUrl(targetUrl);
            registerGetImgHandler();
        }
    }

    private void uploadSelectedImages() {
        Observable2.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(Emitter<JSONArray> emitter) {
                // The size budget is split across the images with integer division. With 3 images,
                // 1024/3 is 341, and 341*1024 gives 349184.
                JSONArray  jsonArray = BitmapUtil.CompressImageFormSizeAndWH(WebJsBridgeActivity.this, selectedImages, 1000,1024/selectedImages.size()*1024);//压缩图片并转换为JsonArray
                emitter.onNext(jsonArray);//返回值 json格式数组
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer3<JSONArray>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shows the non-cancelable status dialog as soon as the subscription is
                        // made.
                        loadingDialog.setStatus(1,getString(R.string.pic_to_server));
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(JSONArray jsonArray) {
                        // An empty result sends nothing to the page, but the dialog is still
                        // dismissed through onComplete below.
                        if (jsonArray.size() > 0) {
                            //返回h5的方法
                            mBridgeWebView.callHandler("setImg", new Gson().toJson(jsonArray), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    //h5返回值
                                    LogUtil.e("setImg jsBridge data:" + data);
                                }
                            });
                        }
                        // subscribe only ever emits one value and never signals completion, so
                        // calling onComplete here is what dismisses the dialog after that value.
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("uploadSelectedImages error:" + e);
                        // Dismissing here keeps a failed compression from leaving the blocking
                        // dialog on screen.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }


    class BridgeUrlClient extends BridgeWebViewClient {

        public BridgeUrlClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("xunshoplogin://toUrl=")) {
                String url2 = url.substring(21, url.length());
                String str = ("url2:=" + url2);
                // The login screen class comes from the app object. The stripped URL is passed as
                // store_url, along with a back-button flag and a fixed channel.
                Intent intent = new Intent(WebJsBridgeActivity.this, getMyApp().getLoginClass());
                intent.putExtra("isshowback", "true");
                intent.putExtra("store_url", url2);
                intent.putExtra("channel", "channel_sub_find");
                startActivity(intent);
                try {
                    URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Returning true stops the WebView from loading the custom-scheme URL itself.
                return true;

            } else if (url.contains("xiaoxunapp://open")) {
                String url2 = url.substring(url.indexOf("?url=") + 5);
                // Whether dev_server_flag is positive, together with "channel_sub_find", is passed
                // in to pick the channel for the next page.
                String channelId = WebViewUtil.onGetChannalByUrl(url2, getMyApp().getIntValue("dev_server_flag", 0) > 0, "channel_sub_find");
                WebViewUtil.onNextPage(WebJsBridgeActivity.this, url2, channelId);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 点击标题返回按钮，方法一
     */
    private void onActionBack() {
        // Web history is unwound first. The page is asked about leaving only when no earlier entry
        // remains.
        if (mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            // The page answers "contentChange" to say whether leaving needs a confirmation.
            mBridgeWebView.callHandler("contentChange", "", new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    LogUtil.e("contentChange jsBridge：" + data);
                    // Only the exact reply "0" exits at once. Any other reply, including null,
                    // shows the confirmation dialog.
                    if ("0".equals(data)) {//不需要确认弹框直接退出
                        finish();
                    } else {//需要确认弹框
                        PickerDialog2.Builder builder = new PickerDialog2.Builder(WebJsBridgeActivity.this);
                        PickerDialog2 dialog = builder.setType(5)
                                .setTitle(getString(R.string.pulic_save_drafts))
                                .setContent(getString(R.string.pulic_giveup))
                                .setAction2Color(getResources().getColor(R.color.warining_red))
                                .setCancelListener(new DialogClickListener() {
                                    @Override
                                    public void onClick(View view, String str) {
                                        LogUtil.e("here is save drafts!");
                                        // finish waits for the page's reply, so the activity stays
                                        // open until the page answers "unpublishedAdd".
                                        mBridgeWebView.callHandler("unpublishedAdd", "1", new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                                LogUtil.e("jsBridage unpublishedAdd：" + data);
                                                finish();
                                            }
                                        });

                                    }
                                }).setConfirmListener(new DialogClickListener() {
                                    @Override
                                    public void onClick(View view, String str) {
                                        LogUtil.e("here is give up save!");
                                        finish();
                                    }
                                }).build();
                        dialog.show();

                    }

                }
            });
        }
    }

    /**
     * 点击标题返回按钮，方法二
     */
    @OnClick(R.id.iv_title_back)
    public void onClickTitleBack() {
        onActionBack();
    }

    /**
     * 点击手机自带的返回按钮时
     */
    @Override
    public void onBackPressed() {
        // Overriding the system back sends it through the same page-aware path as the title
        // button, instead of the default finish.
        onActionBack();
    }


    @OnClick(R.id.iv_title_menu)
    public void onActionMainMenu() {
        // The menu button closes the screen directly, without asking the page.
        finish();
    }

}
