package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.telecom.websdk.NormalWebView;
import com.tencent.tauth.Tencent;
import com.evdevan.xun.services.OnlineMusicService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONObject;

public class OnlineMusicActivity extends NormalActivity {
    private String logTag = "OnlineMusicActivity";
    private NormalWebView webView;
    private ImageView playButton,trackIcon,nextButton;
    private TextView trackNameView;
    /**
     * Default page; replaced in onCreate when the intent carries a non-empty onlineResourceUrl.
     */
    private String resourceUrl = ServerConfig.getInstance().getBaseUrl() + "/cmsfrontend/index";
    private OnlineMusicService musicService;
    private ImageDownloadHelper imageDownloadHelper;
    /**
     * Set by the next button and consumed in onPrepared2, so playback of the next track starts
     * only after prepareSong finishes.
     */
    private boolean pendingPlay = false;
    private RelativeLayout playerToolLayout;
    /**
     * Only "0" makes setupPlayer replace the service's playlist; instances opened from a page's
     * "open" link get "1" and keep the current one.
     */
    private String openType = "0"; //0:app call 1:webView call
    /**
     * Becomes "1" on connect and is not reset on disconnect, which lets onResume tell a lost
     * connection apart from one not yet made.
     */
    private String bindStatus = "0"; //0:has not bound or has unbind 1:has bound

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.d(logTag + "  in onServiceConnected");
            OnlineMusicService.LocalBinder localBinder = (OnlineMusicService.LocalBinder)binder;
            musicService = localBinder.getService();
            // Setting bindStatus before setupPlayer means a later disconnect leaves "1" behind for
            // onResume's rebind check.
            bindStatus = "1";
            setupPlayer();
        }

        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(logTag + "  in onServiceDisconnected");
            // bindStatus stays "1" here, so the next onResume rebinds.
            musicService = null;
        }
    };

    private void setupWebView() {
        // Both overrides only defer to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routes by scheme: js links are handled in-app and always consumed, some app
                // schemes are passed to CommonUtil, http(s) loads normally, and any other scheme
                // is swallowed by returning true.
                Uri u = Uri.parse(url);
                String scheme = u.getScheme();
                if (scheme.equals("js")) {
                    String authority = u.getAuthority();
                    if (authority.equals("xunkidsMedia")) {
                        String type = u.getQueryParameter("type");
                        if(type != null && !type.equals("")){
                            if(type.equals("back")){
                                goBackInWebView();
                            }else if(type.equals("player")){
                                String arg1 = u.getQueryParameter("arg1");
                                if(arg1 != null && !arg1.equals("")){
                                    Intent audioPlayerIntent = new Intent(OnlineMusicActivity.this, OnLineMediaPlayerActivity.class);
                                    audioPlayerIntent.putExtra("trackid", arg1);
                                    audioPlayerIntent.putExtra("type", "0");
                                    startActivity(audioPlayerIntent);
                                }
                            }else if(type.equals("open")){
                                String url2 = u.getQueryParameter("url");
                                if(url2 != null && !url2.equals("")){
                                    // Opens a new copy of this activity with openType "1", so that
                                    // copy does not overwrite the running playlist.
                                    Intent audioListIntent = new Intent(OnlineMusicActivity.this, OnlineMusicActivity.class);
                                    audioListIntent.putExtra("onlineResourceUrl",url2);
                                    audioListIntent.putExtra("openType","1");
                                    startActivity(audioListIntent);
                                }
                            }
                        }
                    }
                    // Consumed even when the authority or type is not recognised, so the WebView
                    // never tries to load a js: URL.
                    return true;
                } else if ("mqqwpa".equals(scheme) || "alipays".equals(scheme) || "weixin".equals(scheme)) {
                    return CommonUtil.openURIView(OnlineMusicActivity.this, u, scheme);
                } else if ("xunshopmini".equals(scheme)) {
                    return CommonUtil.openWeiXinMiNiProgram(OnlineMusicActivity.this, u);
                } else if ("xunshopshare".equals(scheme)) {
                    //分享专用scheme
                    DialogUtil.shareDialog(OnlineMusicActivity.this, url);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        });
    }

    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ServerConfig.getInstance().getBaseUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null || base.getHost() == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equalsIgnoreCase(base.getHost());
    }

    private void loadAuthenticatedPage(){
        // With no net service the page is not loaded at all.
        if(myApp.getNetService() == null) {return;}
        // Pages on other hosts get a plain GET without the user info.
        if(!isServerUrl(resourceUrl)) {
            webView.loadUrl(resourceUrl);
            return;
        }
        JSONObject jWaterUserInfo = new JSONObject();
        jWaterUserInfo.put("eid",myApp.getCurUser().getFocusWatch().getEid());
        jWaterUserInfo.put("uid",myApp.getCurUser().getEid());
        jWaterUserInfo.put("gid",myApp.getCurUser().getFocusWatch().getFamilyId());
        // The body is the Base64 of the AES-CBC ciphertext of the eid/uid/gid JSON, with the net
        // service's encrypt key passed for both key arguments, and the app token appended as plain
        // text.
        String jsonUrl = BASE64Encoder.encode(AESUtil.encryptAESCBC(jWaterUserInfo.toString(),myApp.getNetService().getEncryptKey(),myApp.getNetService().getEncryptKey())) + myApp.getToken();
        webView.postUrl(resourceUrl,jsonUrl.getBytes());
    }

    private void initView() {
        playButton = (ImageView) findViewById(R.id.iv_player_play);
        playerToolLayout = (RelativeLayout)findViewById(R.id.layout_player_tool);
        trackIcon = (ImageView) findViewById(R.id.iv_player_track_icon);
        trackNameView = (TextView) findViewById(R.id.tv_player_track_name);
        nextButton = (ImageView) findViewById(R.id.iv_player_next);
        webView = (NormalWebView) findViewById(R.id.wv_online_music);
        // The WebView must be configured before setupWebView installs its clients and before
        // loadAuthenticatedPage runs in onCreate.
        WebViewUtil.getInstance().initWebSettings(webView, this, myApp.miit_oaid);
        WebViewUtil.getInstance().dealJavascriptLeak(webView);
        setupWebView();
        playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggling is ignored until the service is bound and the app's isPreparedComplete
                // flag is set.
                if (musicService != null&&getMyApp().isPreparedComplete) {
                    if(musicService.isPlaying()) {
                        musicService.pauseSong();
                    }else {
                        musicService.playSong();
                    }
                    updatePlayButton();
                }
            }
        });

        playerToolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens the full player without a track id, unlike the page's player
                // link, which passes type "0" and a trackid.
                Intent audioPlayerIntent = new Intent(OnlineMusicActivity.this, OnLineMediaPlayerActivity.class);
                audioPlayerIntent.putExtra("type", "1");
                startActivity(audioPlayerIntent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    // playNext moves the index and prepareSong loads that track. The flag makes
                    // onPrepared2 start it. The new index is saved as a string so it persists
                    // under online_music_cursong.
                    musicService.playNext();
                    musicService.prepareSong();
                    pendingPlay = true;
                    updatePlayButton();
                    updateTrackInfo();
                    myApp.setValue("online_music_cursong", String.valueOf(musicService.getCurrentIndex()));
                }

            }
        });
    }

    private void setupPlayer(){
        // Also shows or hides the player bar. With no stored data, or an empty "{}", the method
        // stops before any listener is registered.
        String onlineMusicData = loadOnlineMusicData();
        if(onlineMusicData == null || onlineMusicData.equals("") || onlineMusicData.equals("{}")){
            return;
        }
        if(openType.equals("0")){
            ArrayList<Map<String, Object>> listItem = new ArrayList<>();
            // convertJsonToTrackList fills listItem and returns the selected position as a string
            // that appears to count from 1. For example "3" gives index 2, and "0" gives -1, which
            // is clamped to 0.
            String curSelect = XimalayaStoryUtil.convertJsonToTrackList(onlineMusicData,listItem);

            int index = Integer.valueOf(curSelect) - 1;
            if(index < 0) {
                index = 0;
            }

            musicService.setCurrentIndex(index);
            if (musicService != null) {
                musicService.setPlayList(listItem);
                musicService.prepareSong();
            }
        }


        musicService.addOnPlayerStatusListener(new OnlineMusicService.PlayerStatusListener(){
            @Override
            public void onPrepared2() {
                LogUtil.e(logTag + "media prepare complete1!");
                // 根据pendingPlay的值来决定是否播放
                if(pendingPlay)
                {
                    pendingPlay = false;
                    musicService.playSong();
                    updatePlayButton();
                    updateTrackInfo();
                }
            }

            @Override
            public void onCompletion2() {
                // On track end the current index is saved and the position rewound to 0.
                if (musicService != null) {
                    myApp.setValue("online_music_cursong", String.valueOf(musicService.getCurrentIndex()));
                    musicService.seekTo(0);
                    updatePlayButton();
                    updateTrackInfo();
                }
            }

            @Override
            public void onError2() {

            }
        });
        // Initial UI sync after connecting, covering playback that is already running in the
        // service.
        updatePlayButton();
        updateTrackInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume while bound refreshes the bar's visibility and labels and adds another
        // status listener.
        if(musicService != null){
            // Called for its visibility side effect; the returned data is not used here.
            loadOnlineMusicData();
            updatePlayButton();
            updateTrackInfo();
            musicService.addOnPlayerStatusListener(new OnlineMusicService.PlayerStatusListener(){
                @Override
                public void onPrepared2() {
                    LogUtil.e(logTag + "media prepare complete1!");
                    // 根据pendingPlay的值来决定是否播放
                    if(pendingPlay)
                    {
                        pendingPlay = false;
                        musicService.playSong();
                    }
                    updatePlayButton();
                    updateTrackInfo();

                }

                @Override
                public void onCompletion2() {
                    if (musicService!= null) {
                        myApp.setValue("online_music_cursong", String.valueOf(musicService.getCurrentIndex()));
                        musicService.seekTo(0);
                        updatePlayButton();
                        updateTrackInfo();
                    }
                }

                @Override
                public void onError2() {

                }
            });

        }
        else
        {
            // Reached when the service dropped after having been bound. Rebinding with openType
            // "1" lets setupPlayer keep the service's existing playlist instead of reloading the
            // stored one.
            if(musicService == null && bindStatus.equals("1")){
                LogUtil.e("here is FlagStatus");
                openType = "1";
                bindStatus = "0";
                unbindService(serviceConnection);
                bindService(new Intent(this, OnlineMusicService.class), serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }

        }
    }

    private String loadOnlineMusicData(){
        // Reads the playlist JSON saved under online_music_data. The bar is hidden for null, empty
        // or "{}" and shown otherwise.
        String txtMusicData = myApp.getStringValue("online_music_data", "");
        if(txtMusicData == null || txtMusicData.equals("") || txtMusicData.equals("{}")){
            playerToolLayout.setVisibility(View.GONE);
        }
        else
        {
            playerToolLayout.setVisibility(View.VISIBLE);
        }
        return txtMusicData;
    }


    private void loadTrackIcon(String url)
    {
        if(url == null) {return;}
        // A bitmap returned right away is shown at once. Otherwise the default drawable is set,
        // and the listener replaces it whenever it receives a non-null bitmap.
        Bitmap bitmap = imageDownloadHelper.downloadImage(url, new ImageDownloadHelper.OnImageDownloadListener(){

            @Override
            public void onImageDownload(String url, Bitmap bitmap) {
                if(trackIcon != null && bitmap != null) {
                    trackIcon.setImageBitmap(bitmap);
                }
            }
        });
        if(bitmap != null) {
            trackIcon.setImageBitmap(bitmap);
        }else {
            trackIcon.setImageResource(R.drawable.track_default);
        }
    }

    /**
     * The icon follows isPlaying, and the next button is enabled exactly when the service reports
     * a following song.
     */
    private void updatePlayButton() {
        if(musicService.isPlaying()){
            playButton.setBackgroundResource(R.drawable.ic_player_small_pause);
        }
        else
        {
            playButton.setBackgroundResource(R.drawable.ic_player_small_play);
        }

        if(musicService.hasNextSong()){
            nextButton.setEnabled(true);
        }
        else
        {
            nextButton.setEnabled(false);
        }

    }

    private void updateTrackInfo() {
        // Falls back to a fixed string resource when the service has no song name.
        if(musicService.getSongName() != null){
            trackNameView.setText(musicService.getSongName());
        }else{
            trackNameView.setText(R.string.ximalaya_story);
        }
        loadTrackIcon(musicService.getCoverUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_music);
        imageDownloadHelper = new ImageDownloadHelper(getApplicationContext());
        // The intent extras must be read before binding and loading, since setupPlayer and
        // loadAuthenticatedPage depend on openType and resourceUrl.
        String suffixUrl = getIntent().getStringExtra("onlineResourceUrl");
        if(suffixUrl != null && !suffixUrl.equals("")){
            resourceUrl = suffixUrl;
        }
        openType = getIntent().getStringExtra("openType");
        bindStatus = "0";
        bindService(new Intent(this, OnlineMusicService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        // initView runs after bindService because the binding callback is delivered later, after
        // the views it updates exist.
        initView();
        loadAuthenticatedPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("keycode_back");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                // Going back in history prefers cached pages over the network.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.goBack();
                return true;
            }
            // When there is no web history, the back key closes the screen.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the page's "back" command the same way as the hardware back key.
     */
    private void goBackInWebView(){
        if (webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10104 are forwarded to the Tencent SDK with no listener.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }
}
