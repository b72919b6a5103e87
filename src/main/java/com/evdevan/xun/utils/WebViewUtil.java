/*
 * Configures WebView instances and routes web URLs to the app's web activities. The three settings
 * methods share one base setup of JavaScript, DOM storage, zoom and wide viewport. They differ in
 * cache mode and in how the user agent is extended. initWebSettings2 chooses between the
 * identifier suffix and the JSON block from mituUAStr according to the app's auto-login state. The
 * static routing helpers choose community and store hosts by isTestUrl, match them against the URL
 * by substring, and start the matching activity with the URL under targetUrl.
 */
package com.evdevan.xun.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welderex.wear.IntentKeys;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AdWebViewActivity;
import com.evdevan.xun.activitys.StoreActivity;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;
import com.evdevan.xun.webcenter.activitys.WebJsBridgeActivity;

import net.minidev.json.JSONObject;

public class WebViewUtil {
    /**
     * Created lazily by getInstance. The class has no other state, so one instance serves every
     * caller.
     */
    private static WebViewUtil instance;
    private static final String TAG = "WebViewUtil";
    private WebViewUtil(){}

    public static synchronized WebViewUtil getInstance() {
        if (instance == null) {
            instance = new WebViewUtil();
        }
        return instance;
    }

    /**
     * Uses LOAD_DEFAULT caching and appends the network type, imeiorOaId, the Android ID and the
     * brand to the user agent. The suffix is added to whatever user agent this WebView already
     * has, so a second call on the same view appends it again.
     */
    public void initWebSettings(WebView mWebView, Context context, String imeiorOaId){
        WebSettings webSettings  = mWebView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        //设置所有的加载里面的图片
        webSettings.setBlockNetworkImage(false);

        String ua = webSettings.getUserAgentString() + " cmsVersion/new Xunversion/3.4.3.01201442 Packagename/com.bralalor.client networkType/"+NetWorkUtils.transNetNameByNetCode(context
        )+" oaid/"+imeiorOaId+" anid/"+ SystemUtils.getANDROID_ID(context)+ " brand/"+SystemUtils.getDeviceBrand();

        LogUtil.d("userAgent:"+ua);
        webSettings.setUserAgentString(ua);
        //支持地理定位
        webSettings.setGeolocationEnabled(true);


    }

    /**
     * 自动登陆时在UA后附加用户信息
     */
    public void initWebSettings2(WebView mWebView, Context context, String imeiorOaId,BralalorApp app,int user_type){
        // With auto-login on, the user agent gets "---" plus the JSON text from mituUAStr instead
        // of the identifier suffix. Otherwise the result matches initWebSettings, except that
        // caching is LOAD_NO_CACHE.
        WebSettings webSettings  = mWebView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        //设置所有的加载里面的图片
        webSettings.setBlockNetworkImage(false);

        String ua =  webSettings.getUserAgentString();
        if (app.isAutoLogin()){
            ua = ua+ "---"+mituUAStr(app, user_type);
            LogUtil.e("xlk ua = "+ua);
        }else {
            ua = webSettings.getUserAgentString() + " cmsVersion/new Xunversion/3.4.3.01201442 Packagename/com.bralalor.client networkType/"+NetWorkUtils.transNetNameByNetCode(context
            )+" oaid/"+imeiorOaId+" anid/"+ SystemUtils.getANDROID_ID(context)+ " brand/"+SystemUtils.getDeviceBrand();

            LogUtil.d("userAgent:"+ua);
        }

        webSettings.setUserAgentString(ua);
        //支持地理定位
        webSettings.setGeolocationEnabled(true);


    }


    /**
     * Applies only the base settings, with LOAD_NO_CACHE. The user agent is left unchanged and
     * geolocation is not enabled.
     */
    public void initWebSettingsNoAgree(WebView mWebView, Context context, String imeiorOaId){
        WebSettings webSettings  = mWebView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        //设置所有的加载里面的图片
        webSettings.setBlockNetworkImage(false);


    }

    /**
     * Returns compact JSON holding data_source and a data object of OS, app, device and account
     * fields. user_id stays empty when there is no login id. fw_ver and product_sn stay empty
     * unless a current user with a focused watch exists.
     */
    private String mituUAStr(BralalorApp app, int user_type) {
        String osname = "Android";
        String osversion = Build.VERSION.RELEASE;
        String brand = AndroidUtil.getPhoneBrand();//手机品牌
        String brand_version = String.valueOf(Build.VERSION.SDK_INT);
        String user_id = "";
        if (app.getLoginXiaomiId()!=null){
            user_id = app.getLoginXiaomiId(); //小米id

        }
        String fw_version = "";
        String sn_no = "";
        if (app.getCurUser()!=null){
            if (app.getCurUser().getFocusWatch()!=null){
                fw_version  = app.getCurUser().getFocusWatch().getVerCur();//版本
                sn_no  = app.getCurUser().getFocusWatch().getMachSn();//sn
            }
        }
        JSONObject mUaJsonObj =new JSONObject();
        mUaJsonObj.put("data_source",getDataSource(user_type));
        JSONObject mJsonObj = new JSONObject();
        mJsonObj.put("OSNanme", osname);
        mJsonObj.put("OSVersion", osversion);
        mJsonObj.put("AppVersion", "3.4.3.01201442");
        mJsonObj.put("Channel", "appstore");
        mJsonObj.put("DeviceBrand", brand);
        mJsonObj.put("DeviceModel", brand_version);
        mJsonObj.put("CountryCode", "86");
        mJsonObj.put("user_id", user_id);
        mJsonObj.put("app_version_code", "3.4.3.01201442");
        mJsonObj.put("fw_ver", fw_version);
        mJsonObj.put("product_sn", sn_no);
        mJsonObj.put("appSource", "xiaomi");
        mJsonObj.put("standby1", "");
        mJsonObj.put("standby2", "");
        mUaJsonObj.put("data",mJsonObj);
        return mUaJsonObj.toJSONString();
    }


    /**
     * Only type 1 gives app_center; any other value, for example 0 or 2, gives sys.
     */
    private String getDataSource(int type) {
        String data_source = "sys";
        switch (type){
            case 1:
                data_source = "app_center";
                break;
            default:
                data_source =  "sys";
                break;
        }
        return data_source;
    }

    /**
     * Removes three named JavaScript interfaces from the view. removeJavascriptInterface exists
     * from API 11 onward, which the annotation reflects.
     */
    @TargetApi(11)
    public void dealJavascriptLeak(WebView mWebView){
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * From API 28, Android does not let several processes share one WebView data directory, and
     * Application.getProcessName is only available from that level. WebView.setDataDirectorySuffix
     * throws IllegalStateException once a WebView has been initialised in the process, so this
     * must run before any WebView is created. The catch only prints such failures.
     */
    public static void setDataDirectorySuffix() {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // 获取当前进程名
                String processName = Application.getProcessName();
                // 非主进程使用独立的 WebView 数据目录
                if (!"com.bralalor.client".equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring, checking the community host first, so a URL containing both hosts
     * opens AdWebViewActivity. The live host strings are not substrings of the test ones. So with
     * isTestUrl false, a test-host URL matches nothing, and the method returns false without
     * starting anything.
     */
    public static boolean jumpDiffPlatFromSubUrl(Context context,String targetUrl,boolean isTestUrl){
        String serUrl = "https://community.example";
        String serUrl2 = "https://store.example";
        if (isTestUrl){
            serUrl = "https://community-test.example";
            serUrl2 = "https://store-test.example";
        }
        if (targetUrl.contains(serUrl)){//子页面跳转
            Intent intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("targetUrl",targetUrl);
            context.startActivity(intent);
            return true;
        }else if (targetUrl.contains(serUrl2)){
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("targetUrl",targetUrl);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    /**
     * 根据url名称判断需要跳转哪个页面
     * @param urlType 1-url商城 2-url上端
     */
    public static boolean jumpDiffPlatformByUrlName(Context context,String targetUrl,int urlType,boolean isTestUrl){
        // Uses the same matching as jumpDiffPlatFromSubUrl, but each host only counts with its own
        // urlType. For example, a store URL with urlType 2 returns false.
        String serUrl = "https://community.example";
        String serUrl2 = "https://store.example";
        if (isTestUrl){
            serUrl = "https://community-test.example";
            serUrl2 = "https://store-test.example";
        }
        if (targetUrl.contains(serUrl) && urlType==2){//子页面跳转
            Intent intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("targetUrl",targetUrl);
            context.startActivity(intent);
            return true;
        }else if (targetUrl.contains(serUrl2) && urlType==1){
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("targetUrl",targetUrl);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 根据url判断不同栏目，区分商城和发现
     * @return channel_sub_find = 发现, channel_sub_store = 商城，其余返回传入的 channalId
     */
    public static String onGetChannalByUrl(String url,boolean isTestUrl,String channalId){
        // A null or empty url yields the find channel, not channalId.
        if (TextUtils.isEmpty(url)){
            return "channel_sub_find";
        }
        String serUrl = "https://community.example";
        String serUrl2 = "https://store.example";
        if (isTestUrl){
            serUrl = "https://community-test.example";
            serUrl2 = "https://store-test.example";
        }
        // The store host is checked before the community host, the reverse of the jump methods, so
        // a URL containing both maps to the store channel. A URL with neither returns channalId as
        // given, including null.
        if (url.contains(serUrl2)){
             return "channel_sub_store";
        }else if (url.contains(serUrl)){
             return "channel_sub_find";
        }
        return channalId;
    }


    /**
     * A url containing jsbridge=1 anywhere opens WebJsBridgeActivity without a channel; any other
     * url opens MultFunWebViewActivity with channalId. Both set FLAG_ACTIVITY_NEW_TASK, which
     * Android needs when context is not an Activity.
     */
    public static void onNextPage(Context context, String url,String channalId) {
        if (TextUtils.isEmpty(url)){
            return ;
        }
        Intent intent;
        if (url.contains("jsbridge=1")) {
            intent = new Intent(context, WebJsBridgeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("targetUrl", url);
        }else {
            intent = new Intent(context, MultFunWebViewActivity.class);
            intent.putExtra("targetUrl",url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IntentKeys.CHANNEL,channalId);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same split, but the channel is fixed to the find channel and FLAG_ACTIVITY_NEW_TASK
     * is not set, so context should be an Activity. Because the argument is a Boolean object,
     * putExtra resolves to its Serializable overload. That overload still stores the Boolean value
     * and accepts null.
     */
    public static  void onNextPage(Context context, String targetUrl, Boolean  showTitleMenu){
        if (TextUtils.isEmpty(targetUrl)){
            return ;
        }
        Intent intent;
        if (targetUrl.contains("jsbridge=1")) {//子页面跳转
            intent = new Intent(context, WebJsBridgeActivity.class);
            intent.putExtra("targetUrl",targetUrl);
        }else {
            intent = new Intent(context, MultFunWebViewActivity.class);
            intent.putExtra("targetUrl",targetUrl);
            intent.putExtra(IntentKeys.CHANNEL,"channel_sub_find");//默认进发现栏目
            intent.putExtra("show_title_menu",showTitleMenu);
        }
        context.startActivity(intent);

    }

}
