/*
 * Hosts a guide web page with JavaScript enabled and exposes a JsBridge object to it under the
 * name NFCJSBridge. The page's call to toOpenMiHome decides how the screen ends. The URL and title
 * come from the extras bundle, and type, pass_through, code and msg come from the Intent. The
 * bridge can hand pass_through, code and msg back to the caller as a cancelled result, open a
 * plugin deep link in another installed app, or simply close the screen. Links followed inside the
 * page load in the same WebView.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class DoorCardGuideWebActivity extends NormalActivity {

    private String webUrl = "";
    private String webTitle = "";
    private WebView webView;

    private int type;
    private String passThrough;
    private int code;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_guide_web);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, so the caller has to supply
        // the url and title keys.
        webUrl = bundle.getString("key.webview.url");
        webTitle = bundle.getString("key.webview.title");
        type = getIntent().getIntExtra("type", 1);
        passThrough = getIntent().getStringExtra("pass_through");
        code = getIntent().getIntExtra("code", 0);
        msg = getIntent().getStringExtra("msg");

        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(webTitle);
        ImageButton backIb = findViewById(R.id.iv_title_back);
        backIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();

        //JS必须支持
        settings.setJavaScriptEnabled(true);

        //网页自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);

        // The bridge is registered before loadUrl so that the first loaded page can already call
        // it.
        webView.addJavascriptInterface(new JsBridge(), "NFCJSBridge");
        webView.loadUrl(webUrl);

        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("DoorCardGuideWebActivity shouldOverrideUrlLoading url \uff1b" + url);
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * Scans every installed package for an exact package-name match and returns true on the first
     * hit. A null or empty list gives false.
     */
    private boolean isMiHomeInstalled() {
        boolean isInstalled = false;
        List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packageName = packageInfoList.get(i).packageName;
                if ("com.xiaomi.smarthome".equals(packageName)) {
                    isInstalled = true;
                    return isInstalled;
                }
            }
        }
        return isInstalled;
    }

    private class JsBridge {
        /**
         * Methods marked with JavascriptInterface are called on a WebView background thread, not
         * on the UI thread.
         */
        @JavascriptInterface
        public void toOpenMiHome() {
            if (type == 1 ){
                // When the caller passed pass_through, the screen returns RESULT_CANCELED and
                // sends the three received values back, so the caller resumes its own flow instead
                // of another app being launched.
                if (passThrough != null){
                    Intent intent = new Intent();
                    intent.putExtra("pass_through", passThrough);
                    intent.putExtra("code", code);
                    intent.putExtra("msg", msg);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }else{
                    boolean isMiHomeInstalled = isMiHomeInstalled();
                    // If the target app is not installed, a toast is shown and the page stays
                    // open.
                    if (!isMiHomeInstalled) {
                        ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_doorcard_not_install_mihome));
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mihomeplugin://open?action=ACTIVATE_NFC_FOR_LOCK"));
                    // NEW_TASK starts the deep link in its own task, and this screen finishes
                    // afterwards.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }else{
                // Any type other than 1 just closes the page.
                finish();
            }
        }
    }
}
