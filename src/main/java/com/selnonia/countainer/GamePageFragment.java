/*
 * Hosts the AI game list page in a WebView. When page script calls loadGame on AIGameBridge, it
 * opens the game in a landscape or portrait activity, chosen by the URL's orientation parameter.
 * onCreateView inflates the layout, finds the WebView and configures it; onViewCreated then loads
 * the list page once per view creation.
 */
package com.selnonia.countainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welderex.wear.GameWebViewClient;
import com.welderex.wear.WebChromeLogClient;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

public class GamePageFragment extends Fragment {

    WebView webView;

    private void initView(View view) {
        webView = view.findViewById(R.id.wv_content);
    }

    // "orientation=1" in the game URL means the game runs in landscape
    private boolean isLandscapeUrl(String url) {
        String sub = "orientation=";
        // Reads the value after the first "orientation=" up to the next '&' or the end of the URL.
        // For example, "?orientation=1&a=b" gives true, "orientation=2" gives false, a URL with no
        // key gives false, and "orientation=1#x" yields "1#x" and false, because only '&' ends the
        // value.
        int start = url.indexOf(sub);
        if (start < 0) {
            return false;
        }
        start += sub.length();
        int end = url.indexOf('&', start);
        String orientationStr = end < 0 ? url.substring(start) : url.substring(start, end);
        return orientationStr.equals("1");
    }

    private void initWebView() {
        WebSettings wvSettings = webView.getSettings();
        wvSettings.setJavaScriptEnabled(true);
        // With no cache, each load fetches the list page from the network.
        wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wvSettings.setDomStorageEnabled(true);
        wvSettings.setUseWideViewPort(true);
        wvSettings.setLoadWithOverviewMode(true);
        wvSettings.setAllowContentAccess(false);
        wvSettings.setBlockNetworkImage(false);
        wvSettings.setSupportZoom(true);
        wvSettings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new GameWebViewClient());
        webView.setWebChromeClient(new WebChromeLogClient());
        // Removes the objects that older platform versions add under these names, then exposes
        // this fragment to script as AIGameBridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(this, "AIGameBridge");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
    }

    /**
     * Takes a plain game URL, not JSON, from page script and starts the matching activity with the
     * game_url extra only.
     */
    @JavascriptInterface
    public void loadGame(String url) {
        if (isLandscapeUrl(url)) {
            LogUtil.e("loadGame land : " + url);
            Intent intent = new Intent(getActivity(), AiCountainLandActivity.class);
            intent.putExtra("game_url", url);
            startActivity(intent);
        } else {
            LogUtil.e("loadGame Portrait : " + url);
            Intent intent = new Intent(getActivity(), AicountainPortraitActivity.class);
            intent.putExtra("game_url", url);
            startActivity(intent);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The WebView is configured here, before onViewCreated calls loadUrl, so the client and
        // bridge are in place for the first request.
        View view = inflater.inflate(R.layout.activity_main_page, container, false);
        initView(view);
        initWebView();
        LogUtil.e("GamePageFragment onCreateView");
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("GamePageFragment onHiddenChanged hidden=" +hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("GamePageFragment onResume.");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e("GamePageFragment onViewCreated");
        // The base comes from the bralalor.games.url system property or the default, followed by
        // the aiGame home route.
        String url = System.getProperty("bralalor.games.url", "https://games.example") + "/index.html#/aiGame/home";
        webView.loadUrl(url);
    }

}
