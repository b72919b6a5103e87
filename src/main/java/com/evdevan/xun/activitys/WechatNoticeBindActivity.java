/*
 * Shows a QR code that binds WeChat notices to the user's focused watch, and offers ways to carry
 * that binding into WeChat. On every resume, fetchQrCodeUrl builds a signed URL into the static
 * qrCodeUrl, and requestQrCode then posts the watch's device id to it. showQrCode loads the
 * returned image with Glide, and a successful load sets qrLoaded, which gates saving and sharing.
 * Clicks go through one onClick: the mini-program path fetches server info on an io thread and
 * launches through the wxApi made in onCreate, while sharing writes ScanIt.jpg under dirPath and
 * sends it to WeChat. On resume, a stored flag can also raise a dialog that posts a bind request.
 */
package com.evdevan.xun.activitys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welderex.wear.Disposable;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.Observable2;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A single View.OnClickListener is shared by the back button, QR image and the three setting rows,
 * and onClick routes each click by view id.
 */
public class WechatNoticeBindActivity extends NormalActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private ImageView qrImage;
    private MiCustomSettingView toWechatMiniView, managerView, shareToGalleryView;
    /**
     * The field is static, so every instance of this activity shares it; onResume rebuilds it
     * before requestQrCode reads it.
     */
    private static String qrCodeUrl = "";
    private ProgressBar progressBar;
    private String dirPath;
    /**
     * Only the Glide listener in showQrCode sets this to true, and the share_to_gallery click
     * refuses to save while it is false.
     */
    private boolean qrLoaded = false;
    private BralalorApp app;

    /**
     * It stays null until onCreate, so every WeChat call below depends on onCreate having run
     * first.
     */
    IWXAPI wxApi = null;
    /**
     * Stays empty until a successful getWxminiInfo response fills it in handleResponse.
     */
    private String miniUserName = "";
    /**
     * This default is overwritten by the server's minipath before any launch, because
     * launchMiniProgramNow is only called from handleResponse.
     */
    private String miniPath = "pages/deviceid/index";


    /**
     * Draws each of Len characters from the 62-character alphanumeric alphabet with SecureRandom;
     * Len 14 gives a 14-character string and Len 0 gives an empty one.
     */
    private String randomString(int Len)     //length为指定长度
    {
        StringBuilder sb = new StringBuilder();
        String str = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random rand = new SecureRandom();
        for (int i = 0; i < Len; ++i) {
            int num = rand.nextInt(str.length());
            sb.append(str.charAt(num));
        }
        return sb.toString();

    }

    /**
     * Signs the doInform request: a fresh timestamp and a 14-character sn are hashed with the key
     * prefix, and all three go into the query so the same values that were signed travel with the
     * URL. Each call yields a new sn and sign; sendBindRequest calls it once per request.
     */
    private String buildInformUrl() {

        // The pattern produces a 15-digit string (4+2+2+2+2+3 digits), and this same string is
        // both hashed and sent as updateTime.
        DateFormat df = new SimpleDateFormat("yyyymmddHHssSSS");
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        String timeStamp = df.format(date);
        String sn = randomString(14);
        String sign = StrUtil.md5("SIGN_KEY_PLACEHOLDER" + sn + timeStamp);
        return ServerConfig.getInstance().getBaseUrl() + "/xuncloud/doInform?updateTime=" + timeStamp + "&sn=" + sn + "&sign=" + sign;

    }

    /**
     * Uses the same signing scheme as buildInformUrl but targets getTemporaryQrCode and stores the
     * result in qrCodeUrl instead of returning it, so it must run before requestQrCode.
     */
    private void fetchQrCodeUrl() {
        DateFormat df = new SimpleDateFormat("yyyymmddHHssSSS");
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        String timeStamp = df.format(date);
        String sn = randomString(14);
        String sign = StrUtil.md5("SIGN_KEY_PLACEHOLDER" + sn + timeStamp);
        qrCodeUrl = ServerConfig.getInstance().getBaseUrl() + "/qrCode/getTemporaryQrCode?updateTime=" + timeStamp + "&sn=" + sn + "&sign=" + sign;
    }

    /**
     * Encodes the bitmap as PNG into memory; when needRecycle is true the bitmap is recycled after
     * compression, so the caller must not touch it again.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Expects JSON whose RC is an Integer; only RC 1 loads downloadUrl into qrImage, and any other
     * code shows the failure toast while the previous image stays.
     */
    private void showQrCode(String data) {
        JSONObject jsonObject = (JSONObject) JSONValue.parse(data);
        int RC = ((Integer) jsonObject.get("RC")).intValue();
        if (RC == 1) {
            String downloadUrl = (String) jsonObject.get("downloadUrl");
            // Reset before the new load starts, so an earlier success cannot allow saving while
            // this image is still pending or after it fails.
            qrLoaded = false;
            // Both callbacks return false, which lets Glide still place the loaded image, or its
            // failure handling, into qrImage.
            Glide.with(getApplicationContext()).load(downloadUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    qrLoaded = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    qrLoaded = true;
                    return false;
                }
            }).into(qrImage);
            // This flag is set once the image has actually loaded, and it is what lets
            // share_to_gallery save the image.
        } else {
            ToastUtil2.showWithDuration(WechatNoticeBindActivity.this, getString(R.string.wechat_notice_bind_url_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * fetchMiniInfo runs its blocking post on the io scheduler, and the response comes back on the
     * main thread, where handleResponse can show toasts and call the WeChat API.
     */
    private void requestMiniInfo() {
        Observable2.create(
                emitter -> fetchMiniInfo(emitter)
        )
                .observeOn(SchedulerProvider.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer3() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpWorks.HttpResponse2) o);
                    }

                    private void handleResponse(HttpWorks.HttpResponse2 resp) {
                        if (resp.isSuccess()) {
                            // The response data is expected to hold username and minipath strings,
                            // which replace both mini-program fields.
                            net.minidev.json.JSONObject object = (net.minidev.json.JSONObject) JSONValue.parse(resp.data);
                            miniUserName = (String)object.get("username");
                            miniPath = (String)object.get("minipath");

                            // The focused watch's id becomes a query parameter; for example,
                            // minipath "pages/a" and eid "E1" give "pages/a?deviceid=E1".
                            miniPath = miniPath + "?deviceid=" + app.getCurUser().getFocusWatch().getEid();

                            // Launching only here guarantees the request carries the server's user
                            // name and path rather than the defaults.
                            launchMiniProgramNow();

                        } else {
                            ToastUtil2.show(getApplicationContext(), getString(R.string.wechat_notice_bind_get_data_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil2.show(getApplicationContext(), getString(R.string.wechat_notice_bind_get_data_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Binds the title bar, image and setting rows; the image and the to_wechatmini row both lead
     * to the same mini-program flow in onClick.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.wechat_notice_bind_title));
        titleView.setTextColor(getResources().getColor(R.color.true_black));

        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        qrImage = findViewById(R.id.img);
        // The fail drawable stays visible until showQrCode's Glide load replaces it.
        Glide.with(this).load(R.drawable.wechat_bind_img_fail).into(qrImage);

        toWechatMiniView = findViewById(R.id.to_wechatmini);
        toWechatMiniView.setOnClickListener(this);
        qrImage.setOnClickListener(this);

        managerView = findViewById(R.id.manager);
        managerView.setOnClickListener(this);

        progressBar = findViewById(R.id.progressbar);

        shareToGalleryView = findViewById(R.id.share_to_gallery);
        shareToGalleryView.setOnClickListener(this);
    }

    /**
     * Walks every installed package looking for the WeChat package name; it returns false when
     * none matches or when the list is null.
     */
    public static boolean isWechatInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> inforList = packageManager.getInstalledPackages(0);
        if (inforList != null) {
            for (int i = 0; i < inforList.size(); i++) {
                PackageInfo info = inforList.get(i);

                if (info.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Sends an empty-body post to getWxminiInfo, then emits exactly one response followed by
     * completion, so onNext runs once per request.
     */
    private static void fetchMiniInfo(Emitter emitter) {
        HttpWorks.HttpResponse2 response = HttpWorks.httpPost(ServerConfig.getInstance().getBaseUrl() + "/qrCode/getWxminiInfo", "");
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * Posts {"DeviceId": eid} to qrCodeUrl, which the caller must have refreshed through
     * fetchQrCodeUrl. A null or empty result, or one shorter than 4 characters, counts as a
     * network error, and the progress bar is hidden on every outcome.
     */
    private void requestQrCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DeviceId", app.getCurUser().getFocusWatch().getEid());

        HttpPostTask getNoticeInfoReq = new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("") && result.length() >= 4) {
                    showQrCode(result);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    app.sdcardLog("xxxxno result!");
                    ToastUtil.showInThread(getApplicationContext(), getString(R.string.network_err));
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(String e) {

                ToastUtil.showInThread(getApplicationContext(), getString(R.string.network_err));
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartDownload() {

            }
        });
        getNoticeInfoReq.post(qrCodeUrl, jsonObject.toJSONString());
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to dirPath plus name plus ".jpg", replacing any
     * earlier file of that name, and then broadcasts a media-scan request for it. Failures show
     * the save-failed toast.
     */
    private void saveBitmapToFile(Bitmap bitmap, String _file) {
        File myCaptureFile = null;
        FileOutputStream outputStream = null;
        try {
            myCaptureFile = new File(dirPath, _file + ".jpg");
            outputStream = new FileOutputStream(myCaptureFile.toString());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.getStackTrace();
            ToastUtil2.showWithDuration(WechatNoticeBindActivity.this, getString(R.string.wechat_notice_bind_save_fail), Toast.LENGTH_LONG);
        } finally {
            if (outputStream != null) {
                try {
                    // Flushing and closing happen in finally, so the stream is released even when
                    // compress throws.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil2.showWithDuration(WechatNoticeBindActivity.this, getString(R.string.wechat_notice_bind_save_fail), Toast.LENGTH_LONG);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", myCaptureFile.getAbsolutePath());
        values.put("mime_type", "image/jpeg");

        // ask the media scanner to index the saved file
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(myCaptureFile));
        sendBroadcast(intent);
    }

    /**
     * The post body carries device id, open id, nickname and auth code; the share paths and
     * onResume pass 0 or 1 as the code. Any RC other than 1 shows a toast, and a transport error
     * shows the error text itself.
     */
    private void sendBindRequest(String openId, String deviceNickName, String deviceId, int outhCode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DeviceId", deviceId);
        jsonObject.put("OpenId", openId);
        jsonObject.put("DeviceNickName", deviceNickName);
        jsonObject.put("OuthCode", outhCode);

        HttpPostTask post = new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                if (data != null && !data.equals("") && data.length() >= 4) {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(data);
                    int RC = ((Integer) jsonObject.get("RC")).intValue();
                    if (RC != 1) {//失败
                        ToastUtil2.showWithDuration(getApplicationContext(), "set onoff failed." , Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(String e) {
                ToastUtil2.showWithDuration(getApplicationContext(), e, Toast.LENGTH_LONG);
            }

            @Override
            public void onStartDownload() {
            }
        });
        String url = buildInformUrl();
        post.post(url, jsonObject.toJSONString());
    }

    /**
     * Used below API 30: it reads the saved file by path and returns silently if it is absent. A
     * 150x150 thumbnail is made, the full bitmap is recycled, and bitmapToBytes recycles the
     * thumbnail after encoding it. scene 0 is passed to the request.
     */
    private void shareImageFileToWx() {
        String filePath = new File(dirPath, "ScanIt.jpg").getAbsolutePath();
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.description = getResources().getString(R.string.wechat_notice_bind_share_description);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        mediaMessage.thumbData = bitmapToBytes(scaledBitmap, true);
        mediaMessage.title = getResources().getString(R.string.wechat_notice_bind_title);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the current milliseconds gives each share request its own transaction id.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = 0;

        wxApi.sendReq(req);
    }

    /**
     * Used from API 30 up: the image path is the FileProvider content URI string that getShareUri
     * creates, and no thumbnail is attached.
     */
    private void shareImageUriToWx() {
        String filePath = getShareUri(WechatNoticeBindActivity.this, new File(dirPath, "ScanIt.jpg"));

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.description = getResources().getString(R.string.wechat_notice_bind_share_description);
        mediaMessage.title = getResources().getString(R.string.wechat_notice_bind_title);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = 0;

        wxApi.sendReq(req);
    }

    private void launchMiniProgramNow() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniUserName;
        req.path = miniPath;
        // Opens the released build of the mini program named by miniUserName at miniPath.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    /**
     * For an existing file, builds a content URI through the app's FileProvider authority and
     * grants the WeChat package read access to it; it returns null when the file is null or
     * missing.
     */
    public String getShareUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(context, "com.bralalor.client.xun.fileprovider", file);
            context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.img:
            case R.id.to_wechatmini:
                // Both the image and the mini-program row check for WeChat before any network
                // request is made.
                if (!isWechatInstalled(this)) {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.steps_share_no_app));
                    break;
                }

                requestMiniInfo();
                break;
            case R.id.manager:
                Intent intent = new Intent(this, WechatBindManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.share_to_gallery:
                if (!isWechatInstalled(this)) {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.steps_share_no_app));
                    break;
                }

                // Saving is allowed only after Glide has reported a successful load, so the fail
                // placeholder is never shared.
                if (qrLoaded) {
                    // Turning on the drawing cache makes getDrawingCache return the view's
                    // rendered bitmap, and it is turned off again right after the file is written.
                    qrImage.setDrawingCacheEnabled(true);
                    saveBitmapToFile(qrImage.getDrawingCache(), "ScanIt");//第一个参数是要报春的Bitmap，第二个参数是图片名称
                    qrImage.setDrawingCacheEnabled(false);


                    // The share is posted 200 ms later on the main looper, and the branch picks a
                    // file path below API 30 or a content URI from API 30 up.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // 延时运行的代码

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                shareImageFileToWx();
                            } else {
                                shareImageUriToWx();
                            }
                        }
                    }, 200); // 延时毫秒值
                } else {
                    ToastUtil2.showWithDuration(WechatNoticeBindActivity.this, getString(R.string.wechat_notice_bind_save_fail), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * wxApi is registered and dirPath is set here, before any click handler can use them; dirPath
     * ends with a separator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_notice_bind);

        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.wechat_notice_bind_root));
        app = (BralalorApp) getApplication();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        initViews();

        // The app-specific external files directory holds ScanIt.jpg, and both share methods read
        // it from there.
        dirPath = getExternalFilesDir("") + File.separator;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the manager screen, signs a new URL and reloads
        // the QR code, with the progress bar shown until requestQrCode finishes.
        progressBar.setVisibility(View.VISIBLE);
        fetchQrCodeUrl();
        requestQrCode();

        //如果符合条件，则显示微信公众号消息
        if (1 == app.getIntValue("get_wechat_bind_msg", 0)) {
            String nickName = app.getStringValue("get_wechat_bind_msg_nickName", "");
            String wathcName = app.getStringValue("get_wechat_bind_msg_wathcName", "");
            String id = app.getStringValue("get_wechat_bind_msg_id", "");
            String deviceId = app.getStringValue("get_wechat_bind_msg_deviceId", "");
            DialogUtil.ShowCustomSingleTopSystemDialog(getApplicationContext(),
                    getString(R.string.wechat_notice_bind_title),
                    getString(R.string.wechat_notice_bind_dialog_inf, nickName, wathcName),
                    Gravity.START,
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            // Both buttons reset the flag to 0 before posting, so the dialog does
                            // not reappear on the next resume even if the request fails.
                            app.setValue("get_wechat_bind_msg", 0);
                            if (wathcName != null) {
                                sendBindRequest(id, wathcName, deviceId, 0);
                            } else {
                                sendBindRequest(id, getString(R.string.wechat_notice_bind_nickname), deviceId, 0);
                            }
                        }
                    },
                    getString(R.string.wechat_notice_bind_dialog_refuse),
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            // This button sends the same request with auth code 1 instead of 0.
                            app.setValue("get_wechat_bind_msg", 0);
                            if (wathcName != null) {
                                sendBindRequest(id, wathcName, deviceId, 1);
                            } else {
                                sendBindRequest(id, getString(R.string.wechat_notice_bind_nickname), deviceId, 1);
                            }
                        }
                    },
                    getString(R.string.agree));
        }
    }
}
