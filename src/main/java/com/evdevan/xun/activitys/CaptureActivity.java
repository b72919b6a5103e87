/*
 * Runs a camera code scanner for binding a watch or adding a watch friend, and can also decode a
 * code from an image the user picks. onCreate reads the launch extras, builds the title bar and
 * views, subscribes to the bind-end event and checks camera permission. The scanner view is
 * created only once the permission is granted, either at once or from onRequestPermissionsResult,
 * and each lifecycle callback forwards to it when it exists. Live scans arrive in onResult and
 * picked images in onActivityResult, and both use the first decoded value. In bind mode a code the
 * user already has bound opens BindResultActivity and any other code opens
 * AgreementAndPrivacyActivity; outside bind mode the value goes back to the caller under "result".
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.pribebex.watchface.utils.ScreenUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;

import java.io.IOException;

/**
 * Capture Activity
 */
public class CaptureActivity extends NormalActivity implements OnResultCallback {

    /**
     * 打开相册的请求码
     */
    private static final int REQUEST_IMAGE = 100;
    /**
     * Request codes given to PermissionUtils.checkPermisson and matched in
     * onRequestPermissionsResult. READ_STORAGE and READ_MEDIA_IMAGES both lead to the image
     * picker, and CAMERA leads to the scanner. REQUEST_IMAGE is matched in onActivityResult
     * instead.
     */
    private static final int REQUEST_READ_STORAGE = 2;
    private static final int REQUEST_READ_MEDIA_IMAGES = 3;
    private static final int REQUEST_CAMERA = 26;
    private ImageButton backButton;
    private ImageButton menuButton;
    /**
     * Application instance. Its login state and the current user's watch list decide where back
     * navigation goes.
     */
    private BralalorApp app;

    private ConstraintLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine;
    /**
     * Kept after initView starts it, so onResume can restart the same looping animation that
     * onPause clears.
     */
    private Animation scanLineAnimation;
    private Button selectDocButton;
    /**
     * Created by startScanner only after camera permission is granted and null until then. This is
     * why every lifecycle forwarder checks it, and why onResume shows the no-permission toast.
     */
    RemoteView remoteView;

    /**
     * Raw "goBind" extra. When it is non-empty, back navigation goes to MainActivity (if the user
     * has watches) instead of returning result 2002. It is also passed on to BindResultActivity.
     */
    private String goBind;

    /**
     * Intent extra keys read by onCreate. An actionType equal to "bind" switches the screen into
     * bind mode, which changes the title, the menu button, the permission texts and how results
     * are handled.
     */
    public static String watchIdExtra = "watchId";
    public static String clickAddTimeExtra = "click_add_time";
    public static String typeExtra = "type";
    public String actionType;
    public String watchId;
    /**
     * Time in milliseconds passed by the caller. It defaults to 0 when absent, so the menu
     * button's 2000 ms guard then never blocks a tap.
     */
    public long clickAddTime;
    public static String captureTypeExtra = "capture_type";
    public String captureType;//绑定手表页选择手表跳转过来的类型

    private String titleText;
    /**
     * Usage explanation dialog shown for a pending permission request. The permission callbacks
     * and dialog listeners dismiss it.
     */
    Dialog authDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_zbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (BralalorApp) getApplication();
        goBind = getIntent().getStringExtra("goBind");
        if(getIntent() != null){
            actionType = getIntent().getStringExtra(typeExtra);
            watchId = getIntent().getStringExtra(watchIdExtra);
            clickAddTime = getIntent().getLongExtra(clickAddTimeExtra,0);
            captureType = getIntent().getStringExtra(captureTypeExtra);
        }
        // The order matters: initTitleBar sets titleText and menuButton from actionType, and
        // initView then uses both.
        initTitleBar();
        initView();
        observeConnectEvents();
        // Starts the scanner right away if camera permission is already held; otherwise the
        // scanner waits for onRequestPermissionsResult.
        checkCameraPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scanner exists only after permission is granted, so this forward is skipped until
        // then.
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    private void checkCameraPermission() {
        // checkPermisson returns true when CAMERA is already granted. REQUEST_CAMERA is the code
        // onRequestPermissionsResult matches to start the scanner later.
        if (!PermissionUtils.checkPermisson(this, getString(R.string.need_camera_permission), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA, new DialogClickListener2() {
            @Override
            public void onClick(View view) {
                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            }
        })) {
            // The dialog text depends on the mode: bind coming from the watch-change chooser, any
            // other bind, or adding a friend.
            authDialog = ShowAuthUseRequest.showCurDialogUseInfo(CaptureActivity.this,!TextUtils.isEmpty(actionType) && actionType.equals("bind")?
                    (!TextUtils.isEmpty(captureType) && captureType.equals("watch_change_choose"))?
                            getString(R.string.auth_permission_use_1,getString(R.string.phont_auth_title_5),
                                    getString(R.string.camera_permission_purpose_4))
                            :
                            getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_5),
                                    getString(R.string.bind_new_watch))
                    :
                    getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_5),
                            getString(R.string.add_watch_friend)));
        } else {
            startScanner();
        }
    }

    private void initTitleBar() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定模式下已有手表时，返回主界面
                if (app.isAutoLogin() && app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty() && !TextUtils.isEmpty(actionType) && actionType.equals("bind")) {
                    Intent intent = new Intent(CaptureActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // In the other cases, a non-empty goBind sends the user to MainActivity only
                    // if they already have a watch, and an empty goBind gives the caller result
                    // code 2002. Either way the screen finishes.
                    if(!TextUtils.isEmpty(goBind)){
                        if (app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty()) {
                            Intent intent = new Intent(CaptureActivity.this,MainActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        setResult(2002);
                    }
                    finish();
                }

            }
        });
        menuButton = (ImageButton)findViewById(R.id.iv_title_menu);
        // Bind mode shows the type-the-code menu button and the bind title. Any other type hides
        // the button and uses the add-friend title, which the storage permission prompts also use.
        if(!TextUtils.isEmpty(actionType) && actionType.equals("bind")){
            titleText = getString(R.string.bind_new_watch);
            menuButton.setVisibility(View.VISIBLE);
        }else{
            titleText = getString(R.string.add_watch_friend);
            menuButton.setVisibility(View.GONE);
        }
        // the word under the "type the code" button shows only with it
        findViewById(R.id.tv_title_menu_label).setVisibility(menuButton.getVisibility());
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleText);
        menuButton.setBackgroundResource(R.drawable.btn_bindcode_selector);
    }

    private void observeConnectEvents(){
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> handleConnectEvent4(event));
    }

    private void handleConnectEvent4(ConnectEvent err){
        // Only the bind-end action closes the screen; every other connect event is ignored.
        if(err.getEventName().equals("com.bralalor.client.action.receive.bindend")) {
            this.finish ();
        }
    }

    private void startScanner() {
        final int screenWidth = ScreenUtils.getScreenWidth(this);
        final int screenHeight = ScreenUtils.getScreenHeight(this);
        // An existing view is reused rather than rebuilt. The bounding box covers the whole
        // screen, so a 1080x2340 screen gives Rect(0, 0, 1080, 2340).
        if (remoteView == null) {
            remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(new Rect(0, 0, screenWidth, screenHeight))
                    .setFormat(0).build();
        }

        // The view starts with no saved state. It must be created, given the result callback and
        // attached to the ll_scan frame before onStart runs it.
        remoteView.onCreate(null);
        remoteView.setOnResultCallback(this);
        FrameLayout frameLayout = findViewById(R.id.ll_scan);
        frameLayout.addView(remoteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanLine != null && scanLineAnimation != null) {
            scanLine.setVisibility(View.VISIBLE);
            scanLine.startAnimation(scanLineAnimation);
        }
        // A null scanner here means camera permission has not been granted yet, so the user gets a
        // toast instead of a camera preview.
        if (remoteView == null) {
            ToastUtil2.showToast(this,getString(R.string.no_camera_permission_tip));
        } else {
            remoteView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan line is hidden while paused; onResume shows it and restarts its animation.
        if(scanLine!=null){
            scanLine.clearAnimation();
            scanLine.setVisibility(View.GONE);
        }
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Same bind-mode check as the back key: a logged-in user who already has watches is sent
        // to MainActivity before the default back handling runs.
        if (app.isAutoLogin() && app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty() && !TextUtils.isEmpty(actionType) && actionType.equals("bind")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself and returns true, so the default key handling does not run.
        // Its branches match those of the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //绑定模式下已有手表时，返回主界面
            if (app.isAutoLogin() && app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty() && !TextUtils.isEmpty(actionType) && actionType.equals("bind")) {
                Intent intent2 = new Intent(CaptureActivity.this, MainActivity.class);
                startActivity(intent2);
                finish();
            }else{
                if(!TextUtils.isEmpty(goBind)){
                    if (app.getCurUser().getWatchList() != null && !app.getCurUser().getWatchList().isEmpty()) {
                        Intent intent2 = new Intent(CaptureActivity.this, MainActivity.class);
                        startActivity(intent2);
                    }
                }else{
                    setResult(2002);
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type and CATEGORY_OPENABLE asks for an image that can
     * be opened. The chosen Uri comes back in onActivityResult under REQUEST_IMAGE.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("image/*");
        // 打开相册。使用startActivityForResult是为了拿到选中的图片的uri
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_qrcode_image)), REQUEST_IMAGE);
    }

    /**
     * Passes the scanned code and the launching watchId to the agreement screen. This activity
     * does not wait for that screen's result.
     */
    private void navigateToAgreement(String qrcode){
        Intent intent = new Intent(this, AgreementAndPrivacyActivity.class);
        intent.putExtra("qrcode", qrcode);
        intent.putExtra(watchIdExtra,watchId);
        startActivity(intent);
    }

    private void initView() {
        captureContainer = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine =findViewById(R.id.capture_scan_line);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap too soon after the add tap that opened this screen. With
                // clickAddTime 10000 and now 11500, the gap is 1500 ms, which is under 2000, so
                // the tap is dropped; from 12000 onward BindInputImsiActivity opens.
                long nowTime=System.currentTimeMillis();
                if((nowTime-clickAddTime) < 2000){
                    return;
                }else{
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, BindInputImsiActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Moves the scan line from the top of its parent down to 90% of the parent's height over
        // 3000 ms. A repeat count of -1 means it repeats without end, each time restarting from
        // the top.
        TranslateAnimation animation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,
                0f,Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,
                0.9f
        );
        animation2.setDuration(3000);
        animation2.setRepeatCount(-1);
        animation2.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation2);
        scanLineAnimation = animation2;


        selectDocButton =(Button)findViewById(R.id.btn_sel_doc);
        selectDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean granted;
                // API 33 and up reads images through READ_MEDIA_IMAGES, while older versions ask
                // for external storage read and write. Each uses its own request code, and
                // onRequestPermissionsResult handles both the same way.
                if (Build.VERSION.SDK_INT >= 33) {
                    granted = PermissionUtils.checkPermisson(CaptureActivity.this, getString(R.string.need_permission_to_use,titleText), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_READ_MEDIA_IMAGES, new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        }
                    });
                }else{
                    granted = PermissionUtils.checkPermisson(CaptureActivity.this, getString(R.string.need_storage_to_use,titleText), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE, new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        }
                    });
                }

                // When permission is missing, the usage dialog names the media or storage
                // permission according to the API level. It picks the purpose by mode:
                // watch-change chooser, any other bind, or adding a friend.
                if(granted){
                    openImagePicker();
                }else{
                    String bindType = "";
                    if(!TextUtils.isEmpty(actionType) && actionType.equals("bind")){
                        if(!TextUtils.isEmpty(captureType) && captureType.equals("watch_change_choose")){
                            bindType = getString(R.string.auth_permission_use_1,
                                    Build.VERSION.SDK_INT >= 33 ? getString(R.string.phont_auth_title_11) :
                                    getString(R.string.phont_auth_title_6),
                                    getString(R.string.album_permission_purpose_4));
                        }else{
                            bindType = getString(R.string.auth_permission_use_1,
                                    Build.VERSION.SDK_INT >= 33 ? getString(R.string.phont_auth_title_11) :
                                    getString(R.string.phont_auth_title_6),
                                    getString(R.string.album_permission_purpose_3));
                        }
                    }else{
                        bindType = getString(R.string.auth_permission_use_1,
                                Build.VERSION.SDK_INT >= 33 ? getString(R.string.phont_auth_title_11) :
                                getString(R.string.phont_auth_title_6),
                                getString(R.string.album_permission_purpose_2));
                    }
                    authDialog = ShowAuthUseRequest.showCurDialogUseInfo(CaptureActivity.this,bindType);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_STORAGE:
            case REQUEST_READ_MEDIA_IMAGES:{
                // An empty grantResults (an interrupted request) counts as not granted.
                // Both image request codes share this handling.
                boolean isAllGranted = grantResults.length > 0;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // On grant the usage dialog closes and the picker opens at once, so the user does
                // not have to tap the button again.
                if (isAllGranted) {
                    // 如果所有的权限都授予了，do thing
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                    openImagePicker();
                } else {
                    // 弹出对话框告诉用户需要权限的原因，并引导用户去应用权限管理中手动打开权限按钮
                    PermissionUtils.showPermissionPromptDialog(CaptureActivity.this, getString(R.string.need_permission_to_use,titleText), new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        }
                    }, true);
                    // On denial a prompt dialog is shown and the usage dialog is closed. The
                    // return skips the super call.
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                    return;
                }
                break;
            }
            // Mirrors the image case but starts the scanner on grant. The return after both
            // branches also skips the super call, so the super call runs only for other request
            // codes.
            case REQUEST_CAMERA:{
                boolean isAllGranted = grantResults.length > 0;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    // 如果所有的权限都授予了，do thing
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                    startScanner();
                } else {
                    // 弹出对话框告诉用户需要权限的原因，并引导用户去应用权限管理中手动打开权限按钮
                    PermissionUtils.showPermissionPromptDialog(CaptureActivity.this, getString(R.string.need_camera_permission), new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                        }
                    }, true);
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stop and destroy are forwarded only when the scanner was created.
        if (remoteView != null) {
            remoteView.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick under REQUEST_IMAGE is handled. Cancelling the picker leaves the
        // screen as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // 获取选中的图片
                Bitmap scanBitmap = null;
                try {
                    scanBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Photo mode decodes a still image and looks only for QR and DataMatrix codes. If
                // several are found, only the first is used.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE,HmsScanBase.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create();
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this,scanBitmap,options);
                if (hmsScans != null && hmsScans.length > 0) {
                    String result = hmsScans[0].getOriginalValue();
                    // An empty value does nothing, and the screen stays open.
                    if (!TextUtils.isEmpty(result)) {
                        LogUtil.i("ScanResult = " + result);

                        if (!TextUtils.isEmpty(actionType) && actionType.equals("bind")) {
                            if (!TextUtils.isEmpty(result)) {//进设备信息绑定
                                // The code is compared with the current user's bound watch
                                // serials. A match shows the already-bound page with result_code
                                // 0, and any other code continues to the agreement page.
                                boolean bBind = getMyApp().getCurUser().isWatchSNBinded(result);
                                if (bBind) {
                                    LogUtil.e("xlk hm capture start bindresult.");
                                    Intent intent = new Intent();
                                    intent.setClass(this, BindResultActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                    // BindResultActivity to the front and removes the activities
                                    // above it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("result_code", 0);
                                    intent.putExtra("msg_content", getText(R.string.bind_result_binded));
                                    intent.putExtra("goBind",goBind);
                                    startActivity(intent);
                                } else {
                                    navigateToAgreement(result);
                                }
                            } else {//去错误码页面
                                Intent intent = new Intent();
                                intent.setClass(this, BindResultActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("goBind",goBind);
                                intent.putExtra("result_code", 0);
                                intent.putExtra("msg_content", getText(R.string.bind_result_wrong));
                                startActivity(intent);
                            }
                            // Both bind outcomes finish this screen after starting the next one.
                            finish();
                        } else {
                            // Outside bind mode, the decoded text goes back to the caller as the
                            // "result" string extra with RESULT_OK.
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                    }
                } else {
                    // No code was found in the image, so the user is told the image format is
                    // wrong.
                    ToastUtil2.showToast(getApplicationContext(),getString(R.string.image_format_wrong));
                }
            }
        }
    }

    /**
     * 处理扫码结果，并根据传递过来的类型处理跳转逻辑
     */
    private void handleScanResult(String result) {
        // Results that arrive after finish() has been called are dropped, so one scan leads to at
        // most one navigation.
        if (isFinishing()) {
            return;
        }

        // Empty input shows a toast but still reaches the finish() below.
        if (result.equals("")) {
            ToastUtil2.showToastWithDuration(this, "Scan failed!", Toast.LENGTH_SHORT);
        }else {

            if (!TextUtils.isEmpty(actionType) && actionType.equals("bind")) {
                // Same bound-serial check and routing as the picked-image path in
                // onActivityResult.
                boolean bBind = getMyApp().getCurUser().isWatchSNBinded(result);
                if (bBind) {
                    LogUtil.e("xlk capture start bindresult.");
                    Intent intent = new Intent();
                    intent.setClass(this, BindResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("result_code", 0);
                    intent.putExtra("msg_content", getText(R.string.bind_result_binded));
                    intent.putExtra("goBind",goBind);
                    startActivity(intent);
                } else {
                    navigateToAgreement(result);
                }
            } else {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                resultIntent.putExtras(bundle);
                // The value goes back to the caller. Unlike the picked-image path, this method
                // finishes once at the end for every branch.
                this.setResult(RESULT_OK, resultIntent);
            }
        }
        finish();
    }

    @Override
    public void onResult(HmsScan[] result) {
        // Only the first entry is read. An empty array shows the scan-error toast, and an empty
        // value leads to nothing at all.
        if (result.length > 0 && result[0] != null) {
            String qrcode = result[0].getOriginalValue();
            if (!TextUtils.isEmpty(qrcode)) {
                LogUtil.i("ScanResult = " + qrcode);
                handleScanResult(qrcode);
            }
        } else {
            ToastUtil2.showToast(getApplicationContext(),getString(R.string.cdb_bind_qrcode_scan_error));
        }
    }
}
