/*
 * Hosts the sport-course web page in a WebView with pull-to-refresh, and lets page script launch
 * games by calling loadGame on the AIGameBridge object. onCreateView inflates the layout and
 * stores the application object, then wires up the WebView; onViewCreated loads the course page
 * and hooks the refresh gesture to reloadPage. A loadGame call first asks the cloud for the focus
 * watch's heart-rate authorisation. Then, depending on the locally stored authorisation and
 * whether the user is an admin, it may show a dialog before opening a landscape or portrait game
 * activity chosen from the game URL. Links followed inside the page never navigate this WebView;
 * each one is handed to WebViewUtil.onNextPage.
 */
package com.selnonia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnonia.countainer.AiCountainLandActivity;
import com.selnonia.countainer.AicountainPortraitActivity;
import com.selnonia.view.CustomSwipeRefreshLayout;
import com.welderex.wear.WebChromeLogClient;
import com.welderex.wear.WebJsBridge;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.WebViewUtil;

public class SportGameFragment extends Fragment {

    /**
     * Set in initView and used by initWebView, onViewCreated and reloadPage, so initView must run
     * before any of them.
     */
    private WebView webView;
    /**
     * Cast in onCreateView before initWebView runs, so the OCJSBridge object and every loadGame
     * callback get a non-null application reference.
     */
    private BralalorApp app;
    private CustomSwipeRefreshLayout refreshLayout;
    private int mode = 1;

    /**
     * Looks up views in the inflated layout; only the refresh layout and the WebView are kept in
     * fields for later use.
     */
    private void initView(View view) {
        TextView gameTextView = view.findViewById(R.id.tv_game);
        TextView courseTextView = view.findViewById(R.id.tv_course);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        webView = view.findViewById(R.id.wv_course);
    }

    /**
     * Needs webView from initView and app from onCreateView, because the OCJSBridge object is
     * built from app.
     */
    private void initWebView() {
        WebViewUtil.getInstance().initWebSettings(webView, getContext(), "");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        webView.setWebChromeClient(new WebChromeLogClient());
        webView.setWebViewClient(new WebPageClient());
        // Page script sees WebJsBridge under the name OCJSBridge; on this fragment, only methods
        // marked @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(new WebJsBridge(getActivity(), app), "OCJSBridge");
        webView.addJavascriptInterface(this, "AIGameBridge");   // the course page starts its games through loadGame
        // Each touch asks ancestor views not to intercept the gesture, so drags stay with the page
        // instead of being taken by an enclosing container; returning false keeps the normal
        // WebView handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    // "orientation=1" in the game URL means the game runs in landscape
    private boolean isLandscapeUrl(String url) {
        String sub = "orientation=";
        // A URL without the orientation key is treated as portrait.
        int subIndex = url.indexOf(sub);
        if (subIndex < 0) {
            return false;
        }
        // Takes the text after the first "orientation=" up to the next '&' or '#', or to the end.
        // For example, "g?orientation=1&v=2" gives "1" and true, and "orientation=10" gives "10"
        // and false.
        String orientationStr = url.substring(subIndex + sub.length()).split("[&#]")[0];
        return orientationStr.equals("1");
    }

    //下拉刷新
    private void reloadPage() {
        webView.reload();
        // reload() only starts the load, so the spinner is cleared at once instead of when the
        // page finishes.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Called from page script with a JSON string that carries "url" and, optionally, "videoUrl".
     * The callback ignores the cloud result's code and data and decides by the heart-rate
     * authorisation stored for the focus watch.
     */
    @JavascriptInterface
    public void loadGame(String gameJson) {
        // Queries the "heartRate" authorisation for the focus watch's eid; all of the game-opening
        // logic runs inside this listener.
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),
                "heartRate", app, new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int code, String data) {
                        // Not authorised: admins get the grant dialog, and other users get a
                        // dialog with left and right buttons.
                        if (!PersonalAuth.isHeartRateAuthorised(app,
                                app.getCurUser().getFocusWatch().getEid())) {
                            if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                // The game is opened whichever status the dialog reports, agree or
                                // refuse; the status is only logged.
                                PersonalAuth.showHeartRateAuthorisedDialog(getActivity(), app,
                                        app.getCurUser().getEid(),
                                        app.getCurUser().getFocusWatch().getEid(),
                                        new PersonalAuth.DialogClickListener() {
                                            @Override
                                            public void onClick(int status) {
                                                if (status == 1) {
                                                    LogUtil.e("agree auth");
                                                } else {
                                                    LogUtil.e("refuse auth");
                                                }
                                                // When parse returns null, no activity is started.
                                                net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject)
                                                        net.minidev.json.JSONValue.parse(gameJson);
                                                if (obj != null) {
                                                    String gameUrl = (String) obj.get("url");
                                                    String videoUrl = (String) obj.get("videoUrl");
                                                    // A null or non-landscape URL takes the portrait
                                                    // branch, which passes the URL on unchanged, even
                                                    // when it is null.
                                                    if (gameUrl != null && isLandscapeUrl(gameUrl)) {
                                                        LogUtil.e("loadGame land : " + gameUrl);
                                                        // Both activities receive the same two extras;
                                                        // video_url is null when the JSON has no "videoUrl".
                                                        Intent intent = new Intent(getActivity(),
                                                                AiCountainLandActivity.class);
                                                        intent.putExtra("game_url", gameUrl);
                                                        intent.putExtra("video_url", videoUrl);
                                                        startActivity(intent);
                                                    } else {
                                                        LogUtil.e("loadGame Portrait : " + gameUrl);
                                                        Intent intent = new Intent(getActivity(),
                                                                AicountainPortraitActivity.class);
                                                        intent.putExtra("game_url", gameUrl);
                                                        intent.putExtra("video_url", videoUrl);
                                                        startActivity(intent);
                                                    }
                                                }

                                            }
                                        });
                            } else {
                                // For non-admins, only the right button opens the game; the left
                                // button and item clicks start nothing.
                                PersonalAuth.showHeartRateAuthorisedNotAdminDialogWithCB(getActivity(), app,
                                        new MiCustomDialog.OnClickListener() {
                                            @Override
                                            public void onLeftClick() {

                                            }

                                            @Override
                                            public void onRightClick() {
                                                // Same parsing and orientation dispatch as in the
                                                // admin dialog callback.
                                                net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject)
                                                        net.minidev.json.JSONValue.parse(gameJson);
                                                if (obj != null) {
                                                    String gameUrl = (String) obj.get("url");
                                                    String videoUrl = (String) obj.get("videoUrl");
                                                    if (gameUrl != null && isLandscapeUrl(gameUrl)) {
                                                        LogUtil.e("loadGame land : " + gameUrl);
                                                        Intent intent = new Intent(getActivity(),
                                                                AiCountainLandActivity.class);
                                                        intent.putExtra("game_url", gameUrl);
                                                        intent.putExtra("video_url", videoUrl);
                                                        startActivity(intent);
                                                    } else {
                                                        LogUtil.e("loadGame Portrait : " + gameUrl);
                                                        Intent intent = new Intent(getActivity(),
                                                                AicountainPortraitActivity.class);
                                                        intent.putExtra("game_url", gameUrl);
                                                        intent.putExtra("video_url", videoUrl);
                                                        startActivity(intent);
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onItemClick(Object obj) {

                                            }
                                        });

                            }
                        } else {
                            // Already authorised: the game opens straight away, with no dialog.
                            net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject)
                                    net.minidev.json.JSONValue.parse(gameJson);
                            if (obj != null) {
                                String gameUrl = (String) obj.get("url");
                                String videoUrl = (String) obj.get("videoUrl");
                                if (gameUrl != null && isLandscapeUrl(gameUrl)) {
                                    LogUtil.e("loadGame land : " + gameUrl);
                                    Intent intent = new Intent(getActivity(),
                                            AiCountainLandActivity.class);
                                    intent.putExtra("game_url", gameUrl);
                                    intent.putExtra("video_url", videoUrl);
                                    startActivity(intent);
                                } else {
                                    LogUtil.e("loadGame Portrait : " + gameUrl);
                                    Intent intent = new Intent(getActivity(),
                                            AicountainPortraitActivity.class);
                                    intent.putExtra("game_url", gameUrl);
                                    intent.putExtra("video_url", videoUrl);
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                });


    }

    /**
     * The application object is fetched before initView and initWebView because initWebView hands
     * app to WebJsBridge.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_sport_game_fragment, container, false);
        app = (BralalorApp) getContext().getApplicationContext();
        initView(view);
        initWebView();
        return view;
    }

    /**
     * Logs page start and finish, and routes every URL load that reaches shouldOverrideUrlLoading
     * away from this WebView.
     */
    class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.e("SportGameFragment onPageFinished : " +url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e("SportGameFragment onPageStarted : " +url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            LogUtil.e("SportGameFragment shouldOverrideUrlLoading : " +url);
            int urlIndex = url.indexOf("?url=");
            String newUrl = urlIndex >= 0 ? url.substring(urlIndex + 5) : url;
            WebViewUtil.onNextPage(getContext(), newUrl, "channel_sub_find");
            // Returning true stops this WebView from navigating, so the course page stays loaded.
            return true;
        }

        /**
         * Overload that the platform calls on versions older than the WebResourceRequest variant;
         * it forwards the whole URL without extracting a url= part.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("SportGameFragment shouldOverrideUrlLoading : " +url);
            WebViewUtil.onNextPage(getContext(), url, "channel_sub_find");
            return true;
        }
    }

    /**
     * Runs after onCreateView, so webView and refreshLayout are already set; the page is loaded
     * once for each view creation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusbarSeatHeight(getActivity(), view.findViewById(R.id.statusbar_seat),
                getResources().getColor(R.color.white));
        // The base address comes from the bralalor.sportcourse.url system property, with a
        // fallback default; the path and hash route are appended, and showNav=0 is passed to the
        // page.
        String url = System.getProperty("bralalor.sportcourse.url", "https://sport-course.example") + "/mitu/sport-course-front/finalPath/index.html#/sport/home?showNav=0";
        webView.loadUrl(url);
        refreshLayout.setOnRefreshListener(() -> { reloadPage(); });
    }
}
