/*
 * Shows a QR code and identifiers for the watch named by the "watch_id" extra. onCreate looks up
 * the watch, picks device or phone wording from its type config, binds views, and then
 * loadQrAndInfo draws the QR bitmap and fills the IMEI, serial and admin-account lines. Each line
 * without a value is hidden.
 */
package com.evdevan.xun.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.MD5;

import java.util.ArrayList;

public class DeviceQrActivity extends NormalActivity {
    private ImageButton backButton;
    private ImageView qrImageView;
    private TextView imeiView;
    private TextView machSnView;
    private TextView adminAccountView;
    /**
     * Set in onCreate from the device config, and used only to choose between the device and phone
     * string resources.
     */
    private boolean isWatchDevice = false;

    private WatchData watchData;
    private String imei;
    private String machSn;

    private void bindBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadQrAndInfo(){
        String qr = "";
        if(watchData.isDevice102()){
            // For 102 devices, the code is built from a fixed address plus a 16-character slice
            // (indices 8 to 23) of the lower-cased MD5 of the watch id; other devices use the
            // string stored on the watch data.
            qr = "http://app.qr-service.example/qr?sn=AA."+ MD5.md5_string(watchData.getWatchId()).substring(8,24).toString().toLowerCase();
        }else{
            qr = watchData.getQrStr();
        }
        Bitmap qrImage = ImageUtil.createQRImage(qr);
        qrImageView.setImageBitmap(qrImage);

        imei = watchData.getImei();
        // A null or empty IMEI hides the line instead of showing an empty label; the serial below
        // follows the same rule.
        if(imei==null||imei.length()<=0){
            imeiView.setVisibility(View.GONE);
        }else{
            if (isWatchDevice) {
                imeiView.setText(getString(R.string.device_tv_imei,imei));
            } else {
                imeiView.setText(getString(R.string.phone_tv_imei,imei));
            }
        }

        machSn = watchData.getMachSn();
        if(machSn == null || machSn.length() <= 0)
        {
            machSnView.setVisibility(View.GONE);
        }else
        {
            if (isWatchDevice) {
                machSnView.setText(getString(R.string.device_tv_machsn, machSn));
            } else {
                machSnView.setText(getString(R.string.phone_tv_machsn, machSn));
            }
        }

        //获取管理员账号信息
        String adminEid = myApp.getCurUser().getAdminEidByWatch(myApp.getCurUser().getFocusWatch());
        // Finds the family member whose eid equals the admin's eid and takes that member's account
        // id; mobile stays null when nobody matches, and the line is filled only for a value
        // longer than one character.
        ArrayList<MemberUserData> listData = myApp.getCurUser().getUserDataByFamily(myApp.getCurUser().getFocusWatch().getFamilyId());
        String mobile = null;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getEid().equals(adminEid)) {
                mobile = listData.get(i).getXiaomiId();
                break;
            }
        }
        if(mobile!=null&&mobile.length()>1){
            adminAccountView.setText(getString(R.string.device_tv_admin_account)+mobile);
        }else{
            adminAccountView.setVisibility(View.GONE);
        }

        adminAccountView.setVisibility(View.GONE);
        machSnView.setVisibility(View.GONE);
    }

    private void initView(){
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        qrImageView = (ImageView) findViewById(R.id.iv_device_qr);
        imeiView = (TextView) findViewById(R.id.tv_imei);
        machSnView = (TextView) findViewById(R.id.tv_machsn);
        adminAccountView = (TextView) findViewById(R.id.tv_admin_account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_qr);

        Bundle bd = getIntent().getExtras();
        String watchId = bd.getString("watch_id");
        // The id must match one of the current user's watches, because the result is dereferenced
        // straight away.
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);

        // The config is looked up from type, current version and serial; when its switch is set,
        // the device title and device wording are used, otherwise the phone ones.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_is_not_watch()) {
            isWatchDevice = true;
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(R.string.device_qr);
        }else{
            isWatchDevice = false;
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(R.string.phone_qr);
        }

        initView();
        bindBackButton();
        // Runs last because it needs both the bound views and isWatchDevice.
        loadQrAndInfo();
    }
}
