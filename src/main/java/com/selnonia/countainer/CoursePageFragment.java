/*
 * Shows the sport front page in a WebView and sends any link the page follows to
 * WebViewUtil.onNextPage instead of navigating. The view is inflated in onCreateView, the WebView
 * is configured in onViewCreated, and the URL is loaded in onResume, so the page is fetched again
 * each time the fragment resumes. The remaining lifecycle overrides only log.
 */
package com.selnonia.countainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welderex.wear.WebChromeLogClient;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

public class CoursePageFragment extends Fragment {

    WebView webView;

    private void initView(View view) {
        webView = view.findViewById(R.id.wv_content);
    }

    /**
     * Called from onViewCreated, after initView has set webView during onCreateView.
     */
    private void initWebView() {
        WebViewUtil.getInstance().initWebSettings(webView, getContext(), "");
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        webView.setWebChromeClient(new WebChromeLogClient());
        webView.setWebViewClient(new CourseWebClient());
    }

    class CourseWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.e("CoursePageFragment onPageFinished : " +url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e("CoursePageFragment onPageStarted : " +url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().getQueryParameter("url");
            LogUtil.e("CoursePageFragment shouldOverrideUrlLoading : " +url);
            WebViewUtil.onNextPage(getContext(), url, "channel_sub_find");
            // Returning true keeps this WebView on the front page.
            return true;
        }

        /**
         * Overload for older platform versions; it passes the whole URL unchanged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("CoursePageFragment shouldOverrideUrlLoading : " +url);
            WebViewUtil.onNextPage(getContext(), url, "channel_sub_find");
            return true;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.e("CoursePageFragment onAttach");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_course_webview, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("CoursePageFragment onHiddenChanged hidden=" +hidden);
    }

    /**
     * Each resume calls loadUrl again, so coming back to this fragment restarts the page at its
     * home route.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("CoursePageFragment onResume");
        // The base comes from the bralalor.sportfront.url system property or the default.
        String url = System.getProperty("bralalor.sportfront.url", "https://sportfront.example") + "/index.html#/sport/home?showNav=0";
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e("CoursePageFragment onViewCreated");
        initWebView();
    }

}
