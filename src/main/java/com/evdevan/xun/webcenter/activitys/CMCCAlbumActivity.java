/*
 * Shows a watch's family cloud album in an embedded WebView and walks the user through binding,
 * joining or opening it. onCreate asks the server for the watch's bind state. The on* callbacks
 * then decrypt each reply, store ids and tokens in fields, and start the next request, so the
 * order of calls is a chain of server round trips. The chain branches on whether the current user
 * is the watch's admin. All screen changes go through ActivityHandler as message codes: 1001–1010
 * run actions such as the loading dialog, toasts, result pages or loading a URL, and any other
 * code is taken as an album page state. appId, appKey, familyId, albumId, accessToken, memberToken
 * and verifyCode are shared between callbacks, so a later step only works after an earlier one has
 * filled them.
 */
package com.evdevan.xun.webcenter.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ServerConfig;
import com.welderex.wear.CmccMiniAppClient;
import com.welderex.wear.ApiHelper;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.MiniAppApi;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.PickerDialog2;
import com.welderex.wear.FileDownloader;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Each outgoing MiniAppApi request is forwarded to delegate, which is built with this activity.
 * Each on* override reads its reply text from getmInfo1 of the BaseVPInfo it gets, and all but
 * onAccessToken decrypt it with the app's AES key first.
 */
public class CMCCAlbumActivity extends NormalActivity implements MiniAppApi {

    @BindView(R.id.tv_show_info)
    public TextView mTvShowInfo;

    /**
     * The test input: onText loads whatever URL is typed here into mWebView.
     */
    @BindView(R.id.et_test)
    public EditText mETTest;
    @BindView(R.id.tv_open_cmcc_album)
    public TextView mOpenCmccAlbum;
    @BindView(R.id.group_open_album)
    public Group mGroupOpenAlbum;
    @BindView(R.id.tv_middle_info_1)
    public TextView mTvMiddleInfo1;
    @BindView(R.id.tv_middle_center)
    public TextView mTvMiddleCenter;
    @BindView(R.id.tv_middle_bottom)
    public TextView mTvMiddleBottom;
    @BindView(R.id.group_middle_page)
    public Group mGroupMiddlePage;
    @BindView(R.id.tv_hint_info)
    public TextView mTvHintInfo;
    @BindView(R.id.tv_hint_info_1)
    public TextView mTvHintInfo1;
    @BindView(R.id.tv_notice_hint_info)
    public TextView mTvNoticeHintInfo;
    @BindView(R.id.group_notice_hint_info)
    public Group mGroupNoticeHintInfo;
    @BindView(R.id.group_test)
    public Group mGroupTest;
    @BindView(R.id.iv_middle_fail_icon)
    public ImageView mIvMiddleFailIcon;

    /**
     * Shows the final album URL from message 1002; whenever it is made visible, mWebView1 is
     * hidden.
     */
    @BindView(R.id.web_view)
    public WebView mWebView;
    /**
     * Shows the page opened by openAlbumWebView; whenever it is made visible, mWebView is hidden.
     */
    @BindView(R.id.web_view_1)
    public WebView mWebView1;

    @BindView(R.id.tv_title)
    TextView mTvTitle;


    private BralalorApp app;
    private MiniAppApi delegate;
    private WatchData watchData;
    private ActivityHandler handler;
    /**
     * Bind status taken from the onToken reply; onAccessToken shows the success page only when it
     * is 0 or 2.
     */
    private int status = 0;
    private String appId;
    private String appKey;
    private String accessToken;
    private String familyId;
    private String albumId;
    /**
     * Timestamped code built from appId. It is sent to exchange for an access token and later sent
     * along with setToken and the usertokenSet upload.
     */
    private String verifyCode;
    /**
     * Token used for the join-family invitation request and the member album status check, while
     * accessToken is used for the family check and album URL requests.
     */
    private String memberToken;
    /**
     * Page state 0 to 6 read by updateViewsByState and by the notice click handler; onToken sets
     * it and any handler message outside 1001–1010 overwrites it.
     */
    private int albumState;
    private HistoryTraceDialog loadingDialog;
    /**
     * Becomes true only after a non-admin user received a non-empty accesstoken from tokenGet. It
     * decides whether a member goes to the membership check or to the join dialog.
     */
    private boolean tokenReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccmcalbum);
        ButterKnife.bind(this);
        initData();
        initView();
        initWebView();
        // Request body carries the watch EID and source_type 2, and is sent with the AES key and
        // session token; the reply arrives in onToken.
        JSONObject out = new JSONObject();
        out.put("EID", watchData.getEid());
        out.put("source_type", 2);
        requestToken(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
    }

    /**
     * The handler is created in onCreate, so it runs on the main thread. Network callbacks
     * therefore post codes here instead of touching views directly. Action codes that end a step
     * queue 1007 first, so the loading dialog is closed right after the current message.
     */
    public class ActivityHandler extends Handler {
        private WeakReference<CMCCAlbumActivity> activityRef;

        public ActivityHandler(CMCCAlbumActivity activity) {
            activityRef = new WeakReference<CMCCAlbumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Used as the general retry route: it closes loading and reopens the album page,
                // which requires appId and appKey.
                case 1001://init webview
                    handler.sendEmptyMessage(1007);
                    activityRef.get().openAlbumWebView();
                    break;
                case 1002:
                    // The album URL string from onHcyWebUrl is carried in obj.
                    String shareUrl = (String) msg.obj;
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView1.setVisibility(View.GONE);
                    activityRef.get().openUrl(mWebView, new BaseVPInfo(null, shareUrl));
                    break;
                case 1003:
                    handler.sendEmptyMessage(1007);
                    // Text filled in by sendMessageById from a string resource.
                    String info = (String) msg.obj;
                    ToastUtil.showMyToast(activityRef.get(), info, Toast.LENGTH_SHORT);
                    break;
                case 1004:
                    handler.sendEmptyMessage(1007);
                    // Fills the result page with the success icon and three texts. Callers send
                    // state 6 afterwards to make that page visible.
                    activityRef.get().showMiddlePage(R.drawable.hcy_success_hint, getString(R.string.cmcc_album_success_hint0),
                            getString(R.string.cmcc_album_success_hint1), getString(R.string.cmcc_album_success_hint2), true, true);
                    break;
                case 1005:
                    handler.sendEmptyMessage(1007);
                    activityRef.get().showJoinFamilyDialog();
                    break;
                case 1006://loading
                    activityRef.get().showLoadingDialog();
                    break;
                case 1007://close Loading
                    activityRef.get().dismissLoadingDialog();
                    break;
                // Fills the result page with the invalid-family text only; center and bottom lines
                // are hidden.
                case 1008://Invail
                    handler.sendEmptyMessage(1007);
                    activityRef.get().showMiddlePage(R.drawable.hcy_fail_hint, "", getString(R.string.cmcc_check_family_invail), "", false, false);
                    break;
                case 1009://max 10
                    handler.sendEmptyMessage(1007);
                    activityRef.get().showMiddlePage(R.drawable.hcy_fail_hint, "", getString(R.string.cmcc_check_family_max_10), "", false, false);
                    break;
                case 1010:
                    handler.sendEmptyMessage(1007);
                    activityRef.get().showMiddlePage(R.drawable.hcy_fail_hint, "", getString(R.string.cmcc_check_member_fail), "", false, false);
                    break;
                default:
                    // any other value is a page state for updateViewsByState
                    activityRef.get().setAlbumState(msg.what);
                    activityRef.get().updateViewsByState();
                    break;
            }
        }
    }

    /**
     * The watch comes from the "watchEid" intent extra when present, otherwise from the current
     * user's focused watch. Every later request uses its EID.
     */
    private void initData() {
        handler = new ActivityHandler(this);
        app = getMyApp();
        String watchEid = getIntent().getStringExtra("watchEid");
        if (watchEid != null) {
            watchData = app.getCurUser().queryWatchDataByEid(watchEid);
        } else {
            watchData = app.getCurUser().getFocusWatch();
        }
        delegate = new CmccMiniAppClient(this);
    }

    private void initView() {
        mTvTitle.setText(getString(R.string.setting_hcy_cmcc));
        // Loading dialog shown by code 1006 and closed by 1007; it can be cancelled by the user.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
        loadingDialog.setCancelable(true);
        mOpenCmccAlbum.setText(getString(R.string.cmcc_open_service, watchData.getNickname()));
    }

    private void initWebView() {
        // Both views get the same handler and close-loading code 1007, plus their own
        // AlbumWebViewClient.
        ApiHelper.setupWebView(mWebView, this, new AlbumWebViewClient(), handler, 1007);
        ApiHelper.setupWebView(mWebView1, this, new AlbumWebViewClient(), handler, 1007);
    }

    /**
     * The String argument selects the MiniAppApi requestAccessToken overload, not the private
     * boolean one. The reply comes back through onAccessToken.
     */
    private void queryVerifyCode() {
        requestAccessToken(new BaseVPInfo(CMCCAlbumActivity.this, verifyCode));
    }

    /**
     * Intercepts two kinds of navigation: the redirect to the base index page, and album links
     * that ask for a file download. Anything else loads normally.
     */
    private class AlbumWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String reqURL = request.getUrl().toString();
            String scheme = request.getUrl().getScheme();
            // Reaching the index page under the configured base URL means the embedded flow
            // finished. The load is cancelled and verifyCode is exchanged for an access token
            // instead.
            if (reqURL.contains(ServerConfig.getInstance().getBaseUrl() + "/cmccIndex.html")) {
                LogUtil.e("CmccBindState:" + reqURL);
                queryVerifyCode();
                return true;
            } else if (scheme.equals("mcloudalbum")) {
                mTvShowInfo.setText(reqURL);
                // Everything after the first '?' is split into key/value pairs, and a pair without
                // '=' maps to an empty string. With no '?', indexOf gives -1, so the whole URL is
                // parsed.
                String paramString = reqURL.substring(reqURL.indexOf("?") + 1);
                String[] params = paramString.split("&");
                HashMap<String, String> map = new HashMap<>();
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                // contentName is URL-decoded and cut to its last path segment. A missing or empty
                // name consumes the link without downloading anything.
                String fileName = baseFileName(ApiHelper.urlDecode(map.get("contentName")));
                if (TextUtils.isEmpty(fileName)) {
                    return true;
                }
                FileDownloader.download(CMCCAlbumActivity.this, ApiHelper.urlDecode(map.get("downloadUrl")), fileName);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Keeps the part after the last '/' or '\'. For "dir/sub\pic.jpg" the larger index is 7, so
     * the result is "pic.jpg"; with no separator, max(-1,-1)+1 is 0 and the whole name is kept.
     * "." and ".." give null, so the result never names a directory. A trailing separator gives
     * "", which the caller rejects.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    /**
     * The first argument is the message code and the second a string resource id, whose text
     * becomes obj, as code 1003 expects.
     */
    private void sendMessageById(int only, int str) {
        Message msg = Message.obtain();
        msg.what = only;
        msg.obj = getString(str);
        handler.sendMessage(msg);
    }

    /**
     * Needs appId and appKey from the onToken reply; without them it only shows a parameter error
     * toast. Each call first sends state 5 to show the web views, then makes a fresh verifyCode
     * and loads the bind page into mWebView1.
     */
    public void openAlbumWebView() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            ToastUtil.showMyToast(this, getString(R.string.cmcc_prams_error), Toast.LENGTH_SHORT);
        } else {
            handler.sendEmptyMessage(5);
            verifyCode = ApiHelper.buildTimestampedToken(appId);
            BaseVPInfo baseVPInfo = new BaseVPInfo(this, appId, appKey, watchData.getEid(), verifyCode);
            mWebView.setVisibility(View.GONE);
            mWebView1.setVisibility(View.VISIBLE);
            openMiddlePage(mWebView1, baseVPInfo);
        }
    }

    /**
     * With false, asks whether the family and album exist using accessToken, and the reply goes to
     * onFamilyAlbumChecked. With true, checks the member's album status using memberToken, and the
     * reply goes to onFamilyAlbumResult. albumId travels as an extra BaseVPInfo field in both
     * cases.
     */
    private void requestAccessToken(boolean getMember) {
        JSONObject out = new JSONObject();
        out.put("EID", watchData.getEid());
        out.put("familyid", familyId);
        if (!getMember) {
            out.put("token", accessToken);
            checkFamilyAndAlbum(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken(), albumId));
        } else {
            out.put("token", memberToken);
            checkFamilyAlbumStatus(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken(), albumId));
        }
    }

    /**
     * An admin already holds the token from onToken and goes straight to the family check. A
     * member first fetches the admin-provided accesstoken from tokenGet.
     */
    private void fetchMemberToken() {
        if (app.getCurUser().isMeAdminByWatch(watchData)) {
            requestAccessToken(false);
        } else {
            JSONObject out = new JSONObject();
            out.put("EID", watchData.getEid());
            out.put("source_type", 2);
            out.put("userId", app.getCurUser().getEid());
            ApiHelper.postEncryptedJson(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken()), ServerConfig.getInstance().getServerUrl() + "/tokenGet", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JSONObject object2 = new JSONObject();
                    object2.put("code", -1001);
                    // A failed request is handled like the other failures, by sending the retry
                    // code 1001.
                    handler.sendEmptyMessage(1001);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resData = ApiHelper.decryptAesBase64(response.body().string(), app.getNetService().getAESKey());
                    LogUtil.e("member get received");
                    LogUtil.oo_sdcardLog(app, "member get received");
                    JSONObject resJson = (JSONObject) JSONValue.parse(resData);
                    int code = (Integer) resJson.get("code");
                    // Only code 1 with a non-empty accesstoken marks the token ready and continues
                    // to the family check. Every other reply routes to 1001.
                    if (code == 1) {
                        JSONObject data = (JSONObject) resJson.get("data");
                        accessToken = (String) data.get("accesstoken");
                        if (TextUtils.isEmpty(accessToken)) {
                            handler.sendEmptyMessage(1001);
                        } else {
                            tokenReady = true;
                            requestAccessToken(false);
                        }
                    } else {
                        handler.sendEmptyMessage(1001);//没token请求失败等同于 1001
                    }
                }
            });
        }
    }

    /**
     * Requests the album web URL for familyId and albumId; the reply is handled by onHcyWebUrl.
     * For a member it also uploads verifyCode and accessToken to usertokenSet, whose reply is only
     * logged.
     */
    private void loadAlbum() {
        // The albumList parameter joins the two ids with a comma; familyId "F1" and albumId "A9"
        // give "F1,A9".
        String redirectUrl = "https://yun.139.com/mcloudalbum/#/main?albumList=" + familyId + "," + albumId + "&source=app-embed-example&channel=YOUR_CHANNEL_ID";
        JSONObject out = new JSONObject();
        out.put("EID", watchData.getEid());
        out.put("token", accessToken);
        out.put("type", "cmcc");
        out.put("redirecturl", redirectUrl);
        requestHcyWebUrl(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
        if (!app.getCurUser().isMeAdminByWatch(watchData)) {//不是管理员则需要将token上传至后台
            // verifyCode is still null when openAlbumWebView never ran, as on the member path
            // started from onCreate, so one is built here from appId.
            if (verifyCode == null) {
                verifyCode = ApiHelper.buildTimestampedToken(appId);
            }
            JSONObject object1 = new JSONObject();
            object1.put("EID", watchData.getEid());
            object1.put("code", verifyCode);
            object1.put("token", accessToken);
            object1.put("type", "cmcc");
            object1.put("userId", app.getCurUser().getEid());
            ApiHelper.postEncryptedJson(new BaseVPInfo(CMCCAlbumActivity.this, object1.toJSONString(), app.getNetService().getAESKey(), app.getToken()), ServerConfig.getInstance().getServerUrl() + "/usertokenSet", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JSONObject object2 = new JSONObject();
                    object2.put("code", -1001);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resData = ApiHelper.decryptAesBase64(response.body().string(), app.getNetService().getAESKey());
                    LogUtil.e("member set:" + resData);
                    LogUtil.oo_sdcardLog(app, "member set:" + resData);
                }
            });
        }
    }

    @Override
    public void onStatusSet(BaseVPInfo info) {

    }

    /**
     * Handles the reply to setToken. Code 1 stores the returned family and album ids, clears the
     * stored token value for this user and watch, and opens the album. One other specific code
     * shows the 1009 page, then state 6. Any other code sends no message.
     */
    @Override
    public void onTokenSet(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc album data:" + fullData + ":" + content);
        LogUtil.oo_sdcardLog(this, "cmcc album data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            sendMessageById(1003, R.string.network_err);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            if (code == 1) {
                JSONObject data = (JSONObject) resJson.get("data");
                familyId = (String) data.get("familyid");
                albumId = (String) data.get("albumid");
                // The key is the user's EID, the watch's EID and a fixed suffix.
                // onInvitationConfirmed later writes "timestamp:token" under the same key.
                app.setValue(app.getCurUser().getEid() + watchData.getEid() + "hcy_token", "");
                loadAlbum();
            } else if (code == 1809011503) {
                //family is full
                handler.sendEmptyMessage(1009);
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Unlike the other callbacks, this reply is parsed without decrypting, and success is code 0
     * rather than 1. Other codes send no message.
     */
    @Override
    public void onAccessToken(BaseVPInfo info) {
        String content = info.getmInfo1();
        LogUtil.e("cmcc token received");
        LogUtil.oo_sdcardLog(this, "cmcc token received");
        JSONObject resJson = (JSONObject) JSONValue.parse(content);
        int code = (Integer) resJson.get("code");
        if (code == 0) {
            JSONObject data = (JSONObject) resJson.get("data");
            accessToken = (String) data.get("accessToken");
            if (app.getCurUser().isMeAdminByWatch(watchData)) {
                // For an admin, the new token also becomes memberToken, and setToken registers it
                // with the nickname as album and family name. The result arrives in onTokenSet.
                memberToken = accessToken;//添加家人的token
                JSONObject out = new JSONObject();
                out.put("code", verifyCode);
                out.put("EID", watchData.getEid());
                out.put("token", memberToken);
                out.put("albumname", watchData.getNickname());
                out.put("familyname", watchData.getNickname());
                out.put("type", "cmcc");
                setToken(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
                // 1004 is queued before 6, so the success texts are filled before the result page
                // becomes visible.
                if (status == 0 || status == 2) {
                    handler.sendEmptyMessage(1004);
                    handler.sendEmptyMessage(6);
                }
            } else {
                //查询成员身份
                requestAccessToken(false);
            }
        }
    }

    /**
     * Handles the reply to the bind-state request from onCreate. A bound watch fills every id and
     * token field and gets its page state from getWatchPermission. An unbound watch gets state 0
     * for an admin or 2 for a member. An empty reply only closes loading and leaves the page state
     * unchanged.
     */
    @Override
    public void onToken(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc bindstate data received");
        LogUtil.oo_sdcardLog(this, "cmcc bindstate data received");
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1007);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            JSONObject data = (JSONObject) resJson.get("data");
            if (code == 1 && !data.isEmpty()) {
                status = (int) data.get("status");
                albumState = ApiHelper.getWatchPermission(app, watchData, status);
                familyId = (String) data.get("familyid");
                albumId = (String) data.get("albumid");
                appId = (String) data.get("appid");
                appKey = (String) data.get("appkey");
                appKey = (String) data.get("appkey");
                memberToken = (String) data.get("accesstoken");
                accessToken = (String) data.get("accesstoken");
            } else {
                //没有绑定
                if (app.getCurUser().isMeAdminByWatch(watchData)) {
                    albumState = 0;
                } else {
                    albumState = 2;
                }
            }
            // States 3 and 5 show the album, so the loading dialog stays open while
            // fetchMemberToken continues the chain. Other states close it here.
            if (albumState == 5 || albumState == 3) {
                fetchMemberToken();
            } else {
                handler.sendEmptyMessage(1007);
            }
            // The state is sent as the message code itself; values 0 to 6 reach the handler's
            // default branch and redraw the page.
            handler.sendEmptyMessage(albumState);
        }
    }

    @Override
    public void checkFamilyAlbumStatus(BaseVPInfo info) {
        delegate.checkFamilyAlbumStatus(info);
    }

    @Override
    public void setToken(BaseVPInfo info) {
        delegate.setToken(info);
    }

    @Override
    public void openUrl(WebView webView, BaseVPInfo info) {
        delegate.openUrl(webView, info);
    }

    @Override
    public void requestHcyWebUrl(BaseVPInfo info) {
        delegate.requestHcyWebUrl(info);
    }

    @Override
    public void setStatus(BaseVPInfo info) {
        delegate.setStatus(info);
    }

    @Override
    public void confirmInvitation(BaseVPInfo info) {
        delegate.confirmInvitation(info);
    }

    @Override
    public void checkFamilyAndAlbum(BaseVPInfo info) {
        delegate.checkFamilyAndAlbum(info);
    }

    @Override
    public void requestAccessToken(BaseVPInfo info) {
        delegate.requestAccessToken(info);
    }

    @Override
    public void requestInvitationCode(BaseVPInfo info) {
        delegate.requestInvitationCode(info);
    }

    @Override
    public void openMiddlePage(WebView webView, BaseVPInfo info) {
        delegate.openMiddlePage(webView, info);
    }

    /**
     * Shows the loading dialog through the handler before the request leaves, so the dialog is
     * queued before any reply can close it.
     */
    @Override
    public void requestToken(BaseVPInfo info) {
        handler.sendEmptyMessage(1006);
        delegate.requestToken(info);
    }

    /**
     * Handles the album URL reply. On code 1 the data is the URL string: state 5 shows the web
     * views, then 1002 loads the URL into mWebView. An empty reply retries through 1001; other
     * codes send nothing.
     */
    @Override
    public void onHcyWebUrl(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc albumurl data:" + fullData);
        LogUtil.oo_sdcardLog(app, "cmcc albumurl data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1001);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            if (code == 1) {
                String albumUrl = (String) resJson.get("data");
                handler.sendEmptyMessage(5);
                Message msg = Message.obtain();
                msg.what = 1002;
                msg.obj = albumUrl;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Handles the reply to checkFamilyAndAlbum. Code 1 with data 1 lets an admin open the album at
     * once. A member with a token is checked against the family member list, and one without a
     * token is offered the join dialog. For any other reply, code -1001 and admins retry through
     * 1001, and a member with a token checks album status with memberToken.
     */
    @Override
    public void onFamilyAlbumChecked(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc CheckFamilyAndAlbum data:" + fullData);
        LogUtil.oo_sdcardLog(app, "cmcc CheckFamilyAndAlbum data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1001);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            // data stays 0 when the key is absent, so only an explicit 1 counts as success.
            int data = 0;
            if (resJson.containsKey("data")) {
                data = (int) resJson.get("data");
            }
            if (code == 1 && data == 1) {
                if (app.getCurUser().isMeAdminByWatch(watchData)) {
                    //直接进入相册
                    loadAlbum();
                } else {
                    //初始家人token
                    if (tokenReady) {
                        //check 是否在成员名单上
                        JSONObject out = new JSONObject();
                        out.put("EID", watchData.getEid());
                        out.put("familyid", familyId);
                        out.put("token", accessToken);
                        // The member list check uses accessToken and familyId. A pass opens the
                        // album; any other answer shows the no-permission page, and a network
                        // failure retries through 1001.
                        ApiHelper.postEncryptedJson(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken(), albumId), ServerConfig.getInstance().getServerUrl() + "/familymemberCheck", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.sendEmptyMessage(1001);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String fullData = ApiHelper.decryptAesBase64(response.body().string(), getMyApp().getNetService().getAESKey());
                                LogUtil.e("cmcc CheckMemberState data:" + fullData);
                                LogUtil.oo_sdcardLog(app, "cmcc CheckMemberState data:" + fullData);
                                if (TextUtils.isEmpty(fullData)) {
                                    handler.sendEmptyMessage(1001);
                                } else {
                                    JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
                                    int code1 = (Integer) resJson.get("code");
                                    int data1 = 0;
                                    if (resJson.containsKey("data")) {
                                        data1 = (int) resJson.get("data");
                                    }
                                    if (code1 == 1 && data1 == 1) {
                                        loadAlbum();
                                    } else {
                                        //提示不在范围内，无权限
                                        handler.sendEmptyMessage(1010);
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(1005);
                    }
                }
            } else {
                if (code == -1001) {
                    handler.sendEmptyMessage(1001);
                } else {
                    if (app.getCurUser().isMeAdminByWatch(watchData)) {//账号管理员
                        handler.sendEmptyMessage(1001);

                    } else {//成员账号
                        if (tokenReady) {
                            requestAccessToken(true);
                        } else {
                            handler.sendEmptyMessage(1005);
                        }

                    }
                }
            }
        }


    }

    /**
     * Sends the given status for this watch through setStatus. The notice button uses value 2 when
     * the user acknowledges state 2 or 4.
     */
    public void reportStatus(int status) {
        JSONObject out = new JSONObject();
        out.put("EID", watchData.getEid());
        out.put("status", status);
        setStatus(new BaseVPInfo(CMCCAlbumActivity.this, out.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
    }

    /**
     * Handles the reply to the invitation request from the join dialog. Code 1 confirms the
     * returned invitation code with accessToken, and the result goes to onInvitationConfirmed. An
     * empty reply or any other code shows the invalid-family page.
     */
    @Override
    public void onInvitationCode(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc Invitation data:" + fullData);
        LogUtil.oo_sdcardLog(app, "cmcc Invitation data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1008);
            handler.sendEmptyMessage(6);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            if (code == 1) {
                JSONObject data = (JSONObject) resJson.get("data");
                String invitationCode = (String) data.get("invitationcode");
                JSONObject object2 = new JSONObject();
                object2.put("EID", watchData.getEid());
                object2.put("token", accessToken);
                object2.put("type", "cmcc");
                object2.put("invitationcode", invitationCode);
                confirmInvitation(new BaseVPInfo(CMCCAlbumActivity.this, object2.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
            } else {
                handler.sendEmptyMessage(1008);
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * The dialog can't be dismissed by touching outside or pressing back, so the user must choose.
     * Refusing closes the activity, and agreeing requests an invitation code with memberToken and
     * familyId.
     */
    private void showJoinFamilyDialog() {
        new PickerDialog2.Builder(this)
                .setType(4)
                .setTitle(getString(R.string.cmcc_join_family, watchData.getNickname()))
                .setCancelText(getString(R.string.wechat_notice_bind_dialog_refuse))
                .setConfirmText(getString(R.string.agree))
                .setCancelableOnTouchOutside(false)
                .setCancelableOnBack(false)
                .setCancelListener(new DialogClickListener() {
                    @Override
                    public void onClick(View view, String str) {
                        finish();
                    }
                })
                .setConfirmListener(new DialogClickListener() {
                    @Override
                    public void onClick(View view, String str) {
                        JSONObject object2 = new JSONObject();
                        object2.put("EID", watchData.getEid());
                        object2.put("token", memberToken);
                        object2.put("type", "cmcc");
                        object2.put("familyid", familyId);
                        requestInvitationCode(new BaseVPInfo(CMCCAlbumActivity.this, object2.toJSONString(), app.getNetService().getAESKey(), app.getToken()));
                    }
                })
                .build().show();
    }

    /**
     * On code 1, stores "timestamp:accessToken" under the same key that onTokenSet clears, opens
     * the album, and uploads verifyCode and accessToken to usertokenSet. That upload's reply is
     * only logged. Failure shows the invalid-family page.
     */
    @Override
    public void onInvitationConfirmed(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc ComfirmInvitation data:" + fullData);
        LogUtil.oo_sdcardLog(app, "cmcc ComfirmInvitation data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1008);
            handler.sendEmptyMessage(6);
        } else {
            JSONObject resJson = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) resJson.get("code");
            if (code == 1) {
                app.setValue(app.getCurUser().getEid() + watchData.getEid() + "hcy_token", TimeUtil.getTimeStampLocal() + ":" + accessToken);
                loadAlbum();
                JSONObject object1 = new JSONObject();
                object1.put("EID", watchData.getEid());
                object1.put("code", verifyCode);
                object1.put("token", accessToken);
                object1.put("type", "cmcc");
                object1.put("userId", app.getCurUser().getEid());
                ApiHelper.postEncryptedJson(new BaseVPInfo(CMCCAlbumActivity.this, object1.toJSONString(), app.getNetService().getAESKey(), app.getToken()), ServerConfig.getInstance().getServerUrl() + "/usertokenSet", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        JSONObject object2 = new JSONObject();
                        object2.put("code", -1001);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String resData = ApiHelper.decryptAesBase64(response.body().string(), app.getNetService().getAESKey());
                        LogUtil.e("member set:" + resData);
                        LogUtil.oo_sdcardLog(app, "member set:" + resData);
                    }
                });
            } else {
                handler.sendEmptyMessage(1008);
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Handles the member album status reply. Code 1 with data 1 shows the member check failure
     * page (1010); every other reply shows the invalid page (1008). Both are followed by state 6
     * to make that page visible.
     */
    @Override
    public void onFamilyAlbumResult(BaseVPInfo info) {
        String content = info.getmInfo1();
        String fullData = ApiHelper.decryptAesBase64(content, getMyApp().getNetService().getAESKey());
        LogUtil.e("cmcc CheckFamilyAndAlbum data:" + fullData);
        LogUtil.oo_sdcardLog(app, "cmcc CheckFamilyAndAlbum data:" + fullData);
        if (TextUtils.isEmpty(fullData)) {
            handler.sendEmptyMessage(1008);
            handler.sendEmptyMessage(6);
        } else {
            JSONObject out = (JSONObject) JSONValue.parse(fullData);
            int code = (Integer) out.get("code");
            int data = 0;
            if (out.containsKey("data")) {
                data = (int) out.get("data");
            }
            if (code == 1 && data == 1) {
                handler.sendEmptyMessage(1010);
                handler.sendEmptyMessage(6);
            } else {
                handler.sendEmptyMessage(1008);
                handler.sendEmptyMessage(6);
            }
        }
    }


    private void setAlbumState(int state) {
        albumState = state;
    }

    /**
     * Switches among four areas: the open-album prompt, the notice texts, the two web views and
     * the result page. States 1 and 4 differ only in the notice line, 3 and 5 show the web views,
     * and 6 shows the result page. Any other value leaves the views as they are.
     */
    private void updateViewsByState() {
        switch (albumState) {
            case 0:
                mGroupOpenAlbum.setVisibility(View.VISIBLE);
                mGroupNoticeHintInfo.setVisibility(View.GONE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.GONE);
                mGroupMiddlePage.setVisibility(View.GONE);
                break;
            case 1:
                mGroupOpenAlbum.setVisibility(View.GONE);
                mGroupNoticeHintInfo.setVisibility(View.VISIBLE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.GONE);
                mGroupMiddlePage.setVisibility(View.GONE);
                mTvHintInfo.setText(getString(R.string.cmcc_exit_album));
                mTvHintInfo1.setText(getString(R.string.cmcc_exit_album_admin));
                mTvNoticeHintInfo.setText(getString(R.string.cmcc_exit_album_auth));
                break;
            case 2:
                mGroupOpenAlbum.setVisibility(View.GONE);
                mGroupNoticeHintInfo.setVisibility(View.VISIBLE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.GONE);
                mGroupMiddlePage.setVisibility(View.GONE);
                mTvHintInfo.setText(getString(R.string.cmcc_group_person_hint0));
                mTvHintInfo1.setText(getString(R.string.cmcc_group_person_hint1));
                mTvNoticeHintInfo.setText(getString(R.string.cmcc_group_person_hint2));
                break;
            case 3:
            case 5:
                mGroupOpenAlbum.setVisibility(View.GONE);
                mGroupNoticeHintInfo.setVisibility(View.GONE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.VISIBLE);
                mGroupMiddlePage.setVisibility(View.GONE);
                break;
            case 4:
                mGroupOpenAlbum.setVisibility(View.GONE);
                mGroupNoticeHintInfo.setVisibility(View.VISIBLE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.GONE);
                mGroupMiddlePage.setVisibility(View.GONE);
                mTvHintInfo.setText(getString(R.string.cmcc_exit_album));
                mTvHintInfo1.setText(getString(R.string.cmcc_exit_album_admin));
                mTvNoticeHintInfo.setText(getString(R.string.cmcc_exit_notice_admin));
                break;
            case 6:
                mGroupOpenAlbum.setVisibility(View.GONE);
                mGroupNoticeHintInfo.setVisibility(View.GONE);
                ApiHelper.setViewsVisibility(mWebView, mWebView1, View.GONE);
                mGroupMiddlePage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The icon gets resID, the first line gets fail, the center line gets hintInfo and the bottom
     * line gets tip. show and middleShow hide the center and bottom lines; 1008, for example,
     * shows only the icon and one line. This fills the page but does not make it visible.
     */
    private void showMiddlePage(int resID, String hintInfo, String fail, String tip, boolean show, boolean middleShow) {
        mIvMiddleFailIcon.setBackgroundResource(resID);
        mTvMiddleInfo1.setText(fail);
        mTvMiddleCenter.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvMiddleCenter.setText(hintInfo);
        mTvMiddleBottom.setVisibility(middleShow ? View.VISIBLE : View.GONE);
        mTvMiddleBottom.setText(tip);

    }

    private void showLoadingDialog() {
        // The check keeps a second 1006 from showing the dialog again while it is already up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setStatus(1, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @OnClick(R.id.tv_test)
    public void onText() {
        String url = mETTest.getText().toString();
        mWebView.loadUrl(url);
    }

    /**
     * Back steps each web view back through goBackOrFinish and closes the activity once both views
     * are hidden. The notice button acts on albumState: 1 reopens the bind page, while 2 and 4
     * report status 2 and show the result page with matching texts. Other states do nothing.
     */
    @OnClick({R.id.iv_title_back, R.id.tv_notice_hint_info, R.id.tv_open_cmcc_album})
    public void onClickToBack(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                ApiHelper.goBackOrFinish(mWebView, this);
                ApiHelper.goBackOrFinish(mWebView1, this);
                if (mWebView.getVisibility() == View.GONE && mWebView1.getVisibility() == View.GONE) {
                    finish();
                }
                break;
            case R.id.tv_notice_hint_info:

                switch (albumState) {
                    case 1:
                        handler.sendEmptyMessage(1001);
                        break;
                    case 4:
                        //上报后台，更新updateViews
                        reportStatus(2);
                        showMiddlePage(R.drawable.hcy_fail_hint, getString(R.string.cmcc_exit_album), getString(R.string.cmcc_exit_album_admin), getString(R.string.cmcc_group_person_hint3), true, true);
                        handler.sendEmptyMessage(6);
                        break;
                    case 2:
                        reportStatus(2);
                        showMiddlePage(R.drawable.hcy_fail_hint, getString(R.string.cmcc_group_person_hint0), getString(R.string.cmcc_group_person_hint1), getString(R.string.cmcc_group_person_hint3), true, true);
                        handler.sendEmptyMessage(6);
                        break;
                }
                break;
            case R.id.tv_open_cmcc_album:
                openAlbumWebView();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs. The
        // activity closes only when neither web view is visible.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ApiHelper.goBackOrFinish(mWebView, this);
            ApiHelper.goBackOrFinish(mWebView1, this);
            if (mWebView.getVisibility() == View.GONE && mWebView1.getVisibility() == View.GONE) {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
