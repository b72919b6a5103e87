/*
 * Drives an album screen for one watch. It first fetches the watch's token record, then reads the
 * stored status. That status decides whether the screen shows an authorization hint or runs a
 * chain of encrypted server checks, which ends by loading an album page or an embedded mini-app
 * page. None of the network callbacks touch views; they post numbered messages to MessageHandler,
 * which switches layouts, shows toasts and shows or dismisses the loading dialog. The shared
 * CmccSession holds the status, tokens and ids that each step reads and later steps overwrite.
 * start must be called after construction, because it stores the app and watch that nearly every
 * request and most handler cases read. A UrlInterceptClient on both web views turns one page URL
 * into an access-token refresh and a custom-scheme link into a file download.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityCmccalbum2Binding;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * MessageHandler is built with Handler's no-argument constructor, so the presenter must be
 * constructed on a thread with a Looper. Every view change here then runs in handleMessage on that
 * thread, whichever thread posted the message.
 */
public class CmccAlbumPresenter {

    // ---------------------------------------------------------------------------
    // Dependencies
    // ---------------------------------------------------------------------------
    Context context;
    /**
     * Filled in stages. start sets the app and watch, and the tokenGet response sets the status,
     * tokens and ids. Later, network callbacks and the binding dialog overwrite the access token
     * and the status.
     */
    CmccSession session;
    /**
     * Views are touched only in handleMessage, showAlbumView, setupClickListeners and start.
     */
    ActivityCmccalbum2Binding binding;

    /**
     * Picks the branch after a successful album check: true goes to the member check, false goes
     * to the invitation flow. Case 1001 sets it true when a member token exists and false when it
     * is empty. fetchAccessToken clears it when the server returns a token that differs from the
     * stored one.
     */
    private boolean busy = false;
    /**
     * Created once in the constructor. After that it is used only by showLoading and
     * dismissLoading, which are reached through messages 1201 and 1202.
     */
    private HistoryTraceDialog loadingDialog;
    /**
     * All numbered messages in this class are posted here, and handled on the thread that ran the
     * constructor.
     */
    private MessageHandler handler;

    /**
     * Built with a null argument in the constructor; showAlbumView uses it to open the mini-app
     * page in miniAppWebView.
     */
    private CmccMiniAppClient infoView;

    // ---------------------------------------------------------------------------
    // Nested: MessageHandler
    // ---------------------------------------------------------------------------
    public class MessageHandler extends Handler {

        /**
         * Only the calls to checkFamilyAndAlbum in case 1001 and showAlbumView in case 1007 go
         * through this weak reference. The other cases reach the presenter's fields through the
         * inner-class link.
         */
        private WeakReference<CmccAlbumPresenter> presenter;

        public MessageHandler(CmccAlbumPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes used: 1101 error toast, 1201/1202 show/dismiss the loading dialog, 1001 react
            // to status, 1002 auth layout with hint5, 1003 load album URL, 1004 text toast, 1005
            // loading layout, 1006 error layout, 1007 mini-app view.
            switch (msg.what) {
                case 1101: { // error toast, obj carries the error code
                    // obj must be an Integer. notifyParamError sends -101, which picks the
                    // parameter-error toast. Any code other than -101 or -102 shows nothing.
                    int errorCode = (Integer) msg.obj;
                    if (errorCode == -102) {
                        ToastUtil.show(context, context.getString(R.string.cmcc_check_member_fail));
                    } else if (errorCode == -101) {
                        ToastUtil.show(context, context.getString(R.string.cmcc_prams_error));
                    }
                    break;
                }
                case 1201:
                    showLoading();
                    break;
                case 1202:
                    dismissLoading();
                    break;

                case 1001: { // react to the current group status
                    // The status is read when the message is handled, so the value a callback
                    // stored just before posting 1001 is the one used. A status other than 0, 1,
                    // 3, 4 or 5 changes nothing and leaves the loading dialog as it is.
                    int status = session.getStatus();
                    switch (status) {
                        case 0:
                        case 4:
                            // Posted rather than called, so the dismissal happens after this case
                            // returns, in queue order.
                            handler.sendEmptyMessage(1202);
                            binding.authLayout.setVisibility(View.VISIBLE);
                            // An admin of the watch gets the binding dialog at once. Other users
                            // only see hint2 and can tap it, which the click listener turns into a
                            // status-4 request.
                            if (session.getApp().getCurUser().isMeAdminByWatch(session.getWatch())) {
                                binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint1));
                                CmccBindingDialog dialog = new CmccBindingDialog(context, session.getWatch().getEid(), session.getApp(), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirming the dialog does three things. It shows the
                                        // dialog_2 toast, switches to the auth layout with hint5
                                        // through 1002, and stores status 5. A later tap on the
                                        // hint therefore takes the status-3/5 branch of the click
                                        // listener.
                                        Message message = handler.obtainMessage();
                                        message.what = 1004;
                                        message.obj = session.getApp().getString(R.string.cmcc_v2_dialog_2);
                                        handler.sendMessage(message);
                                        handler.sendEmptyMessage(1002);
                                        session.setStatus(5);
                                    }
                                }, null);
                                dialog.show();
                            } else {
                                binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint2));
                            }
                            break;
                        case 3:
                        case 5:
                            // Statuses 3 and 5 only show a hint here. For an admin, the tap on the
                            // hint sends the status-5 request.
                            handler.sendEmptyMessage(1202);
                            binding.authLayout.setVisibility(View.VISIBLE);
                            if (session.getApp().getCurUser().isMeAdminByWatch(session.getWatch())) {
                                binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint5));
                            } else {
                                binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint3));
                            }
                            break;
                        case 1:
                            // A null or empty member token shows hint4 filled with the watch
                            // nickname. busy is cleared, so any later album check goes to the
                            // invitation flow.
                            if (TextUtils.isEmpty(session.getMemberToken())) { // token not exist
                                handler.sendEmptyMessage(1202);
                                busy = false;
                                binding.authLayout.setVisibility(View.VISIBLE);
                                binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint4, session.getWatch().getNickname()));
                            } else {
                                // The loading dialog is not dismissed on this path. It stays up
                                // until the check chain started here posts 1202 or 1003.
                                busy = true;
                                binding.authLayout.setVisibility(View.GONE);
                                presenter.get().checkFamilyAndAlbum();
                            }

                            break;
                    }
                    break;
                }

                case 1002:
                    // Shows only the auth layout with hint5. The status itself is left to the
                    // caller, as in the dialog click that also stores 5.
                    binding.albumWebView.setVisibility(View.GONE);
                    binding.miniAppWebView.setVisibility(View.GONE);
                    binding.loadingLayout.setVisibility(View.GONE);
                    binding.authLayout.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                    binding.authHintText.setText(context.getString(R.string.cmcc_v2_auth_hint5));
                    break;

                case 1003: { // load the album url into the web view
                    handler.sendEmptyMessage(1202);
                    binding.authLayout.setVisibility(View.GONE);
                    // obj is the URL taken from the hcyweburlGet response. The album view is shown
                    // and loaded here, so the WebView call stays on the handler's thread.
                    String url = (String) msg.obj;
                    binding.loadingLayout.setVisibility(View.GONE);
                    binding.errorLayout.setVisibility(View.GONE);
                    binding.albumWebView.setVisibility(View.VISIBLE);
                    binding.miniAppWebView.setVisibility(View.GONE);
                    binding.albumWebView.loadUrl(url);
                    break;
                }
                case 1004: {
                    // obj must be a String. The toast uses the app from the session, not the
                    // screen's context.
                    String msgStr = (String) msg.obj;
                    ToastUtil.show(session.getApp(), msgStr);
                    break;
                }
                case 1005:
                    // Used right after the invitation is confirmed, so the loading layout shows
                    // while the album URL is being fetched.
                    binding.loadingLayout.setVisibility(View.VISIBLE);
                    binding.authLayout.setVisibility(View.GONE);
                    binding.errorLayout.setVisibility(View.GONE);
                    binding.albumWebView.setVisibility(View.GONE);
                    binding.miniAppWebView.setVisibility(View.GONE);
                    break;
                case 1006:
                    // Network failures in this class post this right after 1202, leaving only the
                    // error layout visible.
                    binding.loadingLayout.setVisibility(View.GONE);
                    binding.authLayout.setVisibility(View.GONE);
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    binding.albumWebView.setVisibility(View.GONE);
                    binding.miniAppWebView.setVisibility(View.GONE);
                    break;
                case 1007:
                    // showAlbumView reads the access token and mini-app parameter at the moment it
                    // runs, so it shows whatever the session holds then.
                    presenter.get().showAlbumView();
                    break;
                default:
                    break;
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Inner WebViewClient
    // ---------------------------------------------------------------------------
    private class UrlInterceptClient extends WebViewClient {
        /**
         * Returning true keeps the WebView from loading the URL. Only the two matched cases below
         * do that; every other URL goes to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            String scheme = request.getUrl().getScheme();

            // A URL containing the base URL plus /cmccIndex.html is not loaded. Instead the
            // loading dialog is shown and fetchAccessToken runs; its success reruns
            // checkFamilyAndAlbum.
            if (url.contains(ServerConfig.getInstance().getBaseUrl() + "/cmccIndex.html")) {
                LogUtil.e("CmccBindState:" + url);
                handler.sendEmptyMessage(1201);
                fetchAccessToken();
                return true;
            }

            if (scheme.equals("mcloudalbum")) {
                // Everything after the first '?' is the query. With no '?', indexOf gives -1, so
                // the whole URL is parsed as the query.
                String paramString = url.substring(url.indexOf("?") + 1);
                String[] parameters = paramString.split("&");
                HashMap<String, String> params = new HashMap<>();
                for (String param : parameters) {
                    // The limit of 2 keeps any '=' inside a value. A parameter with no '=' maps to
                    // null, and a repeated key keeps its last value, since HashMap.put overwrites.
                    String[] keyValue = param.split("=", 2);
                    params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
                }
                // contentName is reduced to its last path segment. For example, a decoded
                // "../pics/a.jpg" becomes "a.jpg". A name that ends up empty, "." or ".." is
                // dropped with no download, but the URL is still consumed.
                String contentName = ApiHelper.urlDecode(params.get("contentName"));
                if (contentName != null) {
                    contentName = new File(contentName).getName();
                    if (contentName.isEmpty() || ".".equals(contentName) || "..".equals(contentName)) {
                        return true;
                    }
                }
                // downloadUrl is decoded the same way. A missing contentName reaches the
                // downloader as null.
                FileDownloader.download(context, ApiHelper.urlDecode(params.get("downloadUrl")), contentName);
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------
    public CmccAlbumPresenter(ActivityCmccalbum2Binding binding, Context context) {
        this.binding = binding;
        this.context = context;
        this.session = new CmccSession();
        // The handler must exist before setupClickListeners and before any request, since all of
        // them post to it.
        this.handler = new MessageHandler(this);
        this.infoView = new CmccMiniAppClient(null);
        // Built once and kept for the presenter's life; setCancelable(true) lets the user dismiss
        // it with back.
        this.loadingDialog = new HistoryTraceDialog(context, R.style.Theme_DataSheet, null);
        this.loadingDialog.setCancelable(true);
        // Runs last, once binding, session and handler are set, because the listeners read all
        // three when clicked.
        setupClickListeners();
    }

    // ---------------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------------

    private void dismissLoading() {
        // The dialog reference is kept, so showLoading can show it again afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // The isShowing check keeps a second 1201 from re-showing the dialog, for example one from
        // the URL interceptor while the one from start is still up. Each show resets its status
        // text to the loading string.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setStatus(1, context.getString(R.string.loading));
            loadingDialog.show();
        }
    }

    private void showAlbumView() {
        // The timestamped token is rebuilt from the current access token on every call, so it
        // follows any refresh done by fetchAccessToken.
        session.setTimestampedToken(ApiHelper.buildTimestampedToken(session.getAccessToken()));
        BaseVPInfo baseVPInfo = new BaseVPInfo(
                context,
                session.getAccessToken(),
                session.getMiniAppParam(),
                session.getWatch().getEid(),
                session.getUuid());
        // The two web views are swapped so only the mini-app view is visible. The loading, auth
        // and error layouts are left as the caller set them.
        binding.albumWebView.setVisibility(View.GONE);
        binding.miniAppWebView.setVisibility(View.VISIBLE);
        infoView.openMiddlePage(binding.miniAppWebView, baseVPInfo);
    }

    private void fetchAlbumUrl() {
        // The album list joins the family id and album id with a comma. For family "f1" and album
        // "a9" the redirect holds albumList=f1,a9.
        String redirectUrl = "https://yun.139.com/mcloudalbum/#/main?albumList="
                + session.getFamilyId() + "," + session.getAlbumId()
                + "&source=app-embed-example&channel=CHANNEL_ID_PLACEHOLDER";
        JSONObject obj = new JSONObject();
        obj.put("EID",         session.getWatch().getEid());
        // The server is asked for a page URL for this watch, authorized by the member token and
        // pointing at the redirect built above.
        obj.put("token",       session.getMemberToken());
        obj.put("type",        "cmcc");
        obj.put("redirecturl", redirectUrl);
        BaseVPInfo baseVPInfo = new BaseVPInfo(
                context,
                obj.toJSONString(),
                session.getApp().getNetService().getAesKey(),
                session.getApp().getToken());
        ApiHelper.postEncryptedJson(
                baseVPInfo,
                ServerConfig.getInstance().getBaseUrl() + "/hcyweburlGet",
                new okhttp3.Callback() {
                    // A failure is logged and the error layout is shown.
                    @Override public void onFailure(Call call, IOException e) {
                        LogUtil.e("cmcc GET_HCY_WEBURL error:" + e.getMessage());
                        handler.sendEmptyMessage(1202);
                        handler.sendEmptyMessage(1006);
                    }
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        // The body is decrypted with the app's network AES key.
                        // response.body().string() consumes the body, so it can be read only once.
                        String decrypt = ApiHelper.decryptAesBase64(response.body().string(),
                                session.getApp().getNetService().getAesKey());
                        LogUtil.e("cmcc albumurl data:" + decrypt);
                        // An empty result returns without posting anything, so the loading dialog
                        // and the current layouts stay as they are.
                        if (TextUtils.isEmpty(decrypt)) return;
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(decrypt);
                        int code = (Integer) jsonObject.get("code");
                        // Any code other than 1 shows the error layout, and no 1003 is posted.
                        if (code == 1) {
                            // On success, data is the album URL. It is passed through 1003, which
                            // dismisses the loading dialog and loads it.
                            String url = (String) jsonObject.get("data");
                            Message message = Message.obtain();
                            message.what = 1003;
                            message.obj  = url;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(1202);
                            handler.sendEmptyMessage(1006);
                        }
                    }
                });
    }

    // ---------------------------------------------------------------------------
    // setupClickListeners
    // ---------------------------------------------------------------------------
    private void setupClickListeners() {

        binding.titleBinding.backButton.setOnClickListener(new View.OnClickListener() {
            // Casts the context, so the presenter must be built with an Activity for the back
            // button to work.
            @Override public void onClick(View v) { ((Activity) context).finish(); }
        });

        binding.authHintText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tap depends on the status at tap time. For 0/4, admins get the binding
                // dialog and others request status 4. Status 1 opens the mini-app view. For 3/5,
                // only admins request status 5. Any other case does nothing.
                if (session.getStatus() == 0
                        || session.getStatus() == 4) {
                    if (session.getApp().getCurUser().isMeAdminByWatch(session.getWatch())) {
                        CmccBindingDialog dialog = new CmccBindingDialog(
                                context,
                                session.getWatch().getEid(),
                                session.getApp(),
                                new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        Message message = handler.obtainMessage();
                                        message.what = 1004;
                                        message.obj  = session.getApp().getString(R.string.cmcc_v2_dialog_2);
                                        handler.sendMessage(message);
                                        handler.sendEmptyMessage(1002);
                                        session.setStatus(5);
                                    }
                                },
                                null);
                        dialog.show();
                    } else {
                        // A non-admin asks the server to store status 4 for the watch. The hint3
                        // toast follows any response, whatever its content. A failed request shows
                        // nothing.
                        JSONObject objx = new JSONObject();
                        objx.put("EID",    session.getWatch().getEid());
                        objx.put("status", 4);
                        BaseVPInfo baseVPInfo2 = new BaseVPInfo(
                                context,
                                objx.toJSONString(),
                                session.getApp().getNetService().getAesKey(),
                                session.getApp().getToken());
                        ApiHelper.postEncryptedJson(baseVPInfo2,
                                ServerConfig.getInstance().getBaseUrl() + "/v2/statusSet",
                                new okhttp3.Callback() {
                                    @Override public void onFailure(Call call, IOException e) {}
                                    @Override public void onResponse(Call call, Response response) throws IOException {
                                        // The raw body is only logged and not decrypted or
                                        // checked.
                                        LogUtil.e("cmcc2" + response.body().string());
                                        Message message = handler.obtainMessage();
                                        message.what = 1004;
                                        message.obj  = session.getApp().getString(R.string.cmcc_group_person_hint3);
                                        handler.sendMessage(message);
                                    }
                                });
                    }
                } else if (session.getStatus() == 1) {
                    // Status 1 opens the mini-app view directly, with no family, album or member
                    // check.
                    showAlbumView();
                } else if ((session.getStatus() == 5
                        || session.getStatus() == 3)
                        && session.getApp().getCurUser().isMeAdminByWatch(session.getWatch())) {
                    // An admin with status 3 or 5 asks the server to store status 5. The hint4
                    // toast follows any response, and a failure shows nothing.
                    JSONObject objx = new JSONObject();
                    objx.put("EID",    session.getWatch().getEid());
                    objx.put("status", 5);
                    BaseVPInfo baseVPInfo = new BaseVPInfo(
                            context,
                            objx.toJSONString(),
                            session.getApp().getNetService().getAesKey(),
                            session.getApp().getToken());
                    ApiHelper.postEncryptedJson(baseVPInfo,
                            ServerConfig.getInstance().getBaseUrl() + "/v2/statusSet",
                            new okhttp3.Callback() {
                                @Override public void onFailure(Call call, IOException e) {}
                                @Override public void onResponse(Call call, Response response) throws IOException {
                                    LogUtil.e("cmcc2" + response.body().string());
                                    Message message = handler.obtainMessage();
                                    message.what = 1004;
                                    message.obj  = session.getApp().getString(R.string.cmcc_group_person_hint4);
                                    handler.sendMessage(message);
                                }
                            });
                }
            }
        });
    }

    // ---------------------------------------------------------------------------
    // Network calls
    // ---------------------------------------------------------------------------

    private void checkFamilyAndAlbum() {

        // Step one of the chain sends the family id and family token. The album id travels as the
        // fifth BaseVPInfo argument and is read back later through getmInfo4.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID",      session.getWatch().getEid());
        jsonObject.put("familyid", session.getFamilyId());
        jsonObject.put("token",    session.getFamilyToken());
        final BaseVPInfo familyInfo = new BaseVPInfo(
                context,
                jsonObject.toJSONString(),
                session.getApp().getNetService().getAesKey(),
                session.getApp().getToken(),
                session.getAlbumId());
        LogUtil.e("cmcc FamilyAndAlbum request");
        ApiHelper.postEncryptedJson(
                familyInfo,
                ServerConfig.getInstance().getBaseUrl() + "/familyidCheck",
                new okhttp3.Callback() {
                    @Override public void onFailure(Call call, IOException e) {
                        LogUtil.e("cmcc FamilyAndAlbum error" + e.getMessage());
                        // Failure, an empty response and a non-1 code all go to resetState, which
                        // clears the access token and re-evaluates the status.
                        resetState();
                    }
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        // This response is decrypted with familyInfo.getmInfo2(). The other
                        // responses here use the net service AES key.
                        String decrypt = ApiHelper.decryptAesBase64(response.body().string(),
                                familyInfo.getmInfo2());
                        LogUtil.e("cmcc CheckFamilyAndAlbum data:" + decrypt);
                        if (TextUtils.isEmpty(decrypt)) {
                            resetState();
                            return;
                        }
                        JSONObject dataJson = (JSONObject) JSONValue.parse(decrypt);
                        // Only code 1 goes on to the album check; anything else resets.
                        int code = (int) dataJson.get("code");
                        if (code == 1) {
                            // getmInfo1 is parsed again into a new object, so adding albumid does
                            // not change familyInfo.
                            final JSONObject obj2 = (JSONObject) JSONValue.parse(familyInfo.getmInfo1());
                            obj2.put("albumid", familyInfo.getmInfo4());
                            // The album check is sent with the family-check payload plus the
                            // album id.
                            BaseVPInfo albumInfo = new BaseVPInfo(
                                    context,
                                    obj2.toJSONString(),
                                    session.getApp().getNetService().getAesKey(),
                                    session.getApp().getToken());
                            // Step two checks the album. Success needs both code 1 and data 1.
                            ApiHelper.postEncryptedJson(
                                    albumInfo,
                                    ServerConfig.getInstance().getBaseUrl() + "/albumidCheck",
                                    new okhttp3.Callback() {
                                        @Override public void onFailure(Call call, IOException e) {
                                            // A failure here is only logged. No message is posted,
                                            // so the screen keeps its current state.
                                            LogUtil.e("cmcc Album error" + e.getMessage());
                                        }
                                        @Override public void onResponse(Call call, Response response) throws IOException {
                                            String deried = ApiHelper.decryptAesBase64(response.body().string(),
                                                    session.getApp().getNetService().getAesKey());
                                            LogUtil.e("cmcc CheckFamilyAndAlbum data:" + deried);
                                            if (TextUtils.isEmpty(deried)) {
                                                resetState();
                                                return;
                                            }
                                            JSONObject result3 = (JSONObject) JSONValue.parse(deried);
                                            int code2 = (int) result3.get("code");
                                            // A missing data field counts as 0, so only an
                                            // explicit data of 1 passes.
                                            int data2 = 0;
                                            if (result3.containsKey("data")) {
                                                data2 = (int) result3.get("data");
                                            }
                                            if (code2 == 1 && data2 == 1) {
                                                // Both a status of 1 and busy are needed for the
                                                // member check. Otherwise the invitation flow runs,
                                                // for example after fetchAccessToken cleared busy on
                                                // a changed token.
                                                if (session.getStatus() == 1
                                                        && busy) {
                                                    JSONObject objx = new JSONObject();
                                                    objx.put("EID",      session.getWatch().getEid());
                                                    objx.put("familyid", session.getFamilyId());
                                                    // The member check sends the member token, not the
                                                    // family token used in step one.
                                                    objx.put("token",    session.getMemberToken());
                                                    BaseVPInfo baseVPInfo3 = new BaseVPInfo(
                                                            context,
                                                            objx.toJSONString(),
                                                            session.getApp().getNetService().getAesKey(),
                                                            session.getApp().getToken(),
                                                            session.getAlbumId());
                                                    LogUtil.e("cmcc CHECK_MEMBER request");
                                                    ApiHelper.postEncryptedJson(
                                                            baseVPInfo3,
                                                            ServerConfig.getInstance().getBaseUrl() + "/familymemberCheck",
                                                            new okhttp3.Callback() {
                                                                // A failed member check ends on the error layout.
                                                                @Override public void onFailure(Call call, IOException e) {
                                                                    LogUtil.e("cmcc CHECK_MEMBER error:" + e.getMessage());
                                                                    handler.sendEmptyMessage(1202);
                                                                    handler.sendEmptyMessage(1006);
                                                                }
                                                                @Override public void onResponse(Call call, Response response) throws IOException {
                                                                    String des = ApiHelper.decryptAesBase64(response.body().string(),
                                                                            session.getApp().getNetService().getAesKey());
                                                                    LogUtil.e("cmcc CheckMemberState data:" + des);
                                                                    // An empty member-check result still opens the
                                                                    // mini-app view after dismissing the dialog, rather
                                                                    // than showing the error layout.
                                                                    if (TextUtils.isEmpty(des)) {
                                                                        handler.sendEmptyMessage(1202);
                                                                        handler.sendEmptyMessage(1007);
                                                                        return;
                                                                    }
                                                                    JSONObject datas = (JSONObject) JSONValue.parse(des);
                                                                    JSONObject dataObj2 = datas;
                                                                    int cd = (int) dataObj2.get("code");
                                                                    int dt = 0;
                                                                    if (dataObj2.containsKey("data")) {
                                                                        dt = (int) dataObj2.get("data");
                                                                    }
                                                                    // A confirmed member (code 1, data 1) gets the album
                                                                    // URL, and fetchAlbumUrl's own callbacks handle
                                                                    // dismissal. Any other result opens the mini-app
                                                                    // view.
                                                                    if (cd == 1 && dt == 1) {
                                                                        fetchAlbumUrl();
                                                                    } else {
                                                                        handler.sendEmptyMessage(1202);
                                                                        handler.sendEmptyMessage(1007);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // INVITATION_CODE
                                                    JSONObject objx = new JSONObject();
                                                    objx.put("EID",      session.getWatch().getEid());
                                                    // The invitation code request uses the family token
                                                    // and family id.
                                                    objx.put("token",    session.getFamilyToken());
                                                    objx.put("type",     "cmcc");
                                                    objx.put("familyid", session.getFamilyId());
                                                    BaseVPInfo baseVPInfo2 = new BaseVPInfo(
                                                            context,
                                                            objx.toJSONString(),
                                                            session.getApp().getNetService().getAesKey(),
                                                            session.getApp().getToken());
                                                    ApiHelper.postEncryptedJson(
                                                            baseVPInfo2,
                                                            ServerConfig.getInstance().getBaseUrl() + "/invitationcodeGet",
                                                            new okhttp3.Callback() {
                                                                @Override public void onFailure(Call call, IOException e) {
                                                                    // Only logged; the screen keeps its current state.
                                                                    LogUtil.e("cmcc INVITATION_CODE error:" + e.getMessage());
                                                                }
                                                                @Override public void onResponse(Call call2, Response response2) throws IOException {
                                                                    String decrypt2 = ApiHelper.decryptAesBase64(response2.body().string(),
                                                                            session.getApp().getNetService().getAesKey());
                                                                    LogUtil.e("cmcc Invitation data:" + decrypt2);
                                                                    if (TextUtils.isEmpty(decrypt2)) {
                                                                        handler.sendEmptyMessage(1202);
                                                                        handler.sendEmptyMessage(1006);
                                                                        return;
                                                                    }
                                                                    JSONObject data = (JSONObject) JSONValue.parse(decrypt2);
                                                                    int code3 = (int) data.get("code");
                                                                    if (code3 == 1) {
                                                                        // On code 1, data must be an object holding
                                                                        // invitationcode. That code is confirmed next with
                                                                        // the member token.
                                                                        JSONObject result = (JSONObject) data.get("data");
                                                                        String ic = (String) result.get("invitationcode");
                                                                        JSONObject objxx = new JSONObject();
                                                                        objxx.put("EID", session.getWatch().getEid());
                                                                        objxx.put("token",          session.getMemberToken());
                                                                        objxx.put("type",           "cmcc");
                                                                        objxx.put("invitationcode", ic);
                                                                        BaseVPInfo baseVPInfo4 = new BaseVPInfo(
                                                                                context,
                                                                                objxx.toJSONString(),
                                                                                session.getApp().getNetService().getAesKey(),
                                                                                session.getApp().getToken());
                                                                        ApiHelper.postEncryptedJson(
                                                                                baseVPInfo4,
                                                                                ServerConfig.getInstance().getBaseUrl() + "/confirmInvitation",
                                                                                new okhttp3.Callback() {
                                                                                    @Override public void onFailure(Call call3, IOException e) {
                                                                                        // Only logged; the screen keeps its current state.
                                                                                        LogUtil.e("cmcc CONFIRM_INVITATION error:" + e.getMessage());
                                                                                    }
                                                                                    @Override public void onResponse(Call call3, Response response3) throws IOException {
                                                                                        String decrypt3 = ApiHelper.decryptAesBase64(response3.body().string(),
                                                                                                session.getApp().getNetService().getAesKey());
                                                                                        LogUtil.e("cmcc ComfirmInvitation data:" + decrypt3);
                                                                                        if (TextUtils.isEmpty(decrypt3)) {
                                                                                            handler.sendEmptyMessage(1202);
                                                                                            handler.sendEmptyMessage(1006);
                                                                                            return;
                                                                                        }
                                                                                        JSONObject jdata3 = (JSONObject) JSONValue.parse(decrypt3);
                                                                                        int cData3 = (int) jdata3.get("code");
                                                                                        if (cData3 == 1) {
                                                                                            // fetchAlbumUrl starts its request, then 1005 shows
                                                                                            // the loading layout. When fetchAlbumUrl's 1003
                                                                                            // arrives after that, it replaces the loading layout
                                                                                            // with the album view.
                                                                                            fetchAlbumUrl();
                                                                                            handler.sendEmptyMessage(1005);

                                                                                            JSONObject objxxx = new JSONObject();
                                                                                            objxxx.put("EID",      session.getWatch().getEid());
                                                                                            // The session uuid is stored under "code", together
                                                                                            // with the member token, album, family and user id.
                                                                                            objxxx.put("code",     session.getUuid());
                                                                                            objxxx.put("token",    session.getMemberToken());
                                                                                            objxxx.put("albumid",  session.getAlbumId());
                                                                                            objxxx.put("familyid", session.getFamilyId());
                                                                                            objxxx.put("type",     "cmcc");
                                                                                            objxxx.put("userId",   session.getApp().getCurUser().getEid());
                                                                                            BaseVPInfo baseVPInfo5 = new BaseVPInfo(
                                                                                                    context,
                                                                                                    objxxx.toJSONString(),
                                                                                                    session.getApp().getNetService().getAesKey(),
                                                                                                    session.getApp().getToken());
                                                                                            // The tokenSet reply is only decrypted and logged;
                                                                                            // success and failure both leave the screen
                                                                                            // unchanged.
                                                                                            ApiHelper.postEncryptedJson(
                                                                                                    baseVPInfo5,
                                                                                                    ServerConfig.getInstance().getBaseUrl() + "/v2/tokenSet",
                                                                                                    new okhttp3.Callback() {
                                                                                                        @Override public void onFailure(Call call, IOException e) {}
                                                                                                        @Override public void onResponse(Call call, Response response) throws IOException {
                                                                                                            String re = response.body().string();
                                                                                                            LogUtil.e("member set0:" + re);
                                                                                                            String result5 = ApiHelper.decryptAesBase64(re,
                                                                                                                    session.getApp().getNetService().getAesKey());
                                                                                                            LogUtil.e("member set:" + result5);
                                                                                                        }
                                                                                                    });
                                                                                        } else {
                                                                                            // A non-1 confirm code ends on the error layout,
                                                                                            // like an empty reply.
                                                                                            handler.sendEmptyMessage(1202);
                                                                                            handler.sendEmptyMessage(1006);
                                                                                        }
                                                                                    }
                                                                                });
                                                                    } else {
                                                                        // A non-1 invitation code ends on the error layout.
                                                                        handler.sendEmptyMessage(1202);
                                                                        handler.sendEmptyMessage(1006);
                                                                    }
                                                                }
                                                            });
                                                }
                                            } else {
                                                // A failed album check (either code or data not 1)
                                                // resets, like a failed family check.
                                                resetState();
                                            }
                                        }
                                    });
                        } else {
                            resetState();
                        }
                    }
                });
    }

    private void fetchAccessToken() {
        // Builds a new client for each refresh, and the request is enqueued, so the callbacks run
        // off the handler's thread.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();

        // The body carries only the session uuid, as plain JSON with no AES wrapping.
        json.put("uuid", session.getUuid());
        RequestBody requestBody = RequestBody.create(mediaType, json.toJSONString());
        LogUtil.e("onLoginGetAccessToken:" + json.toJSONString());

        // The host comes from the bralalor.cmccminiapp.url system property, with a built-in
        // default when it is unset.
        Request request = new Request.Builder()
                .url(System.getProperty("bralalor.cmccminiapp.url", "https://miniapp.yun.139.com") + "/open-mpplatform/oauth2/accessToken1")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                LogUtil.e("onLoginGetAccessToken error:" + e.getMessage());
                // Failure dismisses the dialog and re-evaluates the stored status with the old
                // access token unchanged.
                handler.sendEmptyMessage(1202);
                handler.sendEmptyMessage(1001);
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                LogUtil.e("onLoginGetAccessToken onResponse");
                if (TextUtils.isEmpty(responseData)) {
                    handler.sendEmptyMessage(1202);
                    handler.sendEmptyMessage(1001);
                    return;
                }
                JSONObject dataJson = (JSONObject) JSONValue.parse(responseData);
                int code     = (int) dataJson.get("code");
                // Success here is code 0, unlike the 1 used by the other endpoints. A non-zero
                // code posts nothing, so the loading dialog shown by the interceptor stays up.
                if (0 == code) {
                    JSONObject datajsonBj1 = (JSONObject) dataJson.get("data");
                    String accessToken = (String) datajsonBj1.get("accessToken");
                    // For example, a stored token "A" and a returned "B" clear busy, so the album
                    // check that follows takes the invitation flow. An unchanged token leaves busy
                    // as it was.
                    if (!accessToken.equals(session.getAccessToken())) {
                        // access token changed
                        busy = false;
                    }
                    session.setAccessToken(accessToken);
                    // The new token is stored before the checks start, so showAlbumView later
                    // builds its timestamped token from it.
                    checkFamilyAndAlbum();
                }
            }
        });
    }

    private void notifyParamError() {
        // Goes through the handler so the toast is shown on the handler's thread. The obj value is
        // autoboxed to the Integer that case 1101 unboxes.
        Message message = handler.obtainMessage();
        message.what = 1101;
        message.obj  = -101;
        handler.sendMessage(message);
    }

    /**
     * Clearing the access token and then posting 1001 shows the auth hint again for the current
     * status. The member token is the access token, so status 1 shows the sign-in hint.
     */
    private void resetState() {
        session.setAccessToken(null);
        handler.sendEmptyMessage(1202);
        handler.sendEmptyMessage(1001);
    }


    // ---------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------
    public void start(BralalorApp app, WatchData watchData) {
        // The app and watch must be stored first, since every request below and the 1001 handling
        // read them from the session.
        session.setApp(app);
        session.setWatch(watchData);
        binding.titleBinding.titleText.setText(context.getString(R.string.setting_hcy_cmcc));

        // The loading dialog stays until a later 1202, posted by status handling, a failure path
        // or 1003.
        handler.sendEmptyMessage(1201);

        // Both web views share one handler and the dismiss-loading code 1202. Each gets its own
        // UrlInterceptClient, so either one can trigger the token refresh or a download.
        ApiHelper.setupWebView(binding.albumWebView, context, new UrlInterceptClient(),handler, 1202);
        ApiHelper.setupWebView(binding.miniAppWebView, context, new UrlInterceptClient(),handler, 1202);

        final JSONObject obj = new JSONObject();
        obj.put("EID",         session.getWatch().getEid());
        // source_type 2 is sent with the watch and user ids to fetch this watch's token record.
        obj.put("source_type", 2);
        obj.put("userId",      session.getApp().getCurUser().getEid());
        BaseVPInfo baseVPInfo = new BaseVPInfo(
                context,
                obj.toJSONString(),
                app.getNetService().getAesKey(),
                app.getToken());

        ApiHelper.postEncryptedJson(
                baseVPInfo,
                ServerConfig.getInstance().getBaseUrl() + "/v2/tokenGet",
                new okhttp3.Callback() {
                    @Override public void onFailure(Call call, IOException e) {
                        // On failure the parameter-error toast shows, the dialog is dismissed, and
                        // 1001 runs with whatever status the session already holds.
                        notifyParamError();
                        handler.sendEmptyMessage(1202);
                        handler.sendEmptyMessage(1001);
                    }
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        LogUtil.e("cmcc2:" + res);
                        // The raw encrypted body is logged before decryption; the decrypted text
                        // is not logged.
                        String re2 = ApiHelper.decryptAesBase64(res, session.getApp().getNetService().getAesKey());
                        LogUtil.e("cmcc2:decrypt received");
                        if (TextUtils.isEmpty(re2)) {
                            notifyParamError();
                            handler.sendEmptyMessage(1202);
                            handler.sendEmptyMessage(1001);
                            return;
                        }
                        JSONObject returnObj = (JSONObject) JSONValue.parse(re2);
                        int code = (int) returnObj.get("code");
                        JSONObject object1 = (JSONObject) returnObj.get("data");
                        // Only code 1 with a non-empty data object fills the session. With any
                        // other code, the session keeps its earlier values.
                        if (code == 1 && !object1.isEmpty()) {
                            // status must arrive as an Integer. It is stored before 1001 is
                            // posted, so the handler sees the new value.
                            session.setStatus((Integer) object1.get("status"));
                            session.setAccessToken((String) object1.get("accesstoken"));
                            session.setAppId((String) object1.get("appid"));
                            session.setFamilyId((String) object1.get("familyid"));
                            session.setAlbumId((String) object1.get("albumid"));
                            session.setAppKey((String) object1.get("appkey"));
                            session.setAdminToken((String) object1.get("admintoken"));
                        }
                        // Posted whether or not the record was stored, so the screen always moves
                        // on from the loading state according to the status then held.
                        handler.sendEmptyMessage(1001);
                    }
                });
    }

}
