/*
 * Shows a group QR code image fetched from a remote files host and lets the user save it to the
 * media store, then switch to an external messaging app. onCreate wires up the views and starts an
 * asynchronous Glide load whose callbacks set imageLoaded. The save button reads that flag to
 * choose between saving and showing a failure toast. onWindowFocusChanged sizes the tips block and
 * the QR image from the background layout's height, so both scale with the screen.
 */
package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.FileTools;

public class QrcodeWechatGroupActivity extends NormalActivity {
    ImageButton titleBackButton;
    ImageView qrcodeImage, saveAndGotoWechatView;
    RelativeLayout bgLayout;
    TextView scanTipsView;
    LinearLayout tipsLayout;
    LinearLayout tipsTitleLayout;
    /**
     * Written only by the Glide callbacks and read by the save button; it stays false until a load
     * has succeeded.
     */
    private boolean imageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_wechat_group);
        TextView titleView = (TextView)findViewById(R.id.tv_title);
        titleBackButton = (ImageButton)findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bgLayout = (RelativeLayout) findViewById(R.id.bg_ly);
        scanTipsView = (TextView)findViewById(R.id.scan_tips);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_ly);
        tipsTitleLayout = (LinearLayout)findViewById(R.id.tips_title_ly);
        titleView.setText(getString(R.string.wechat_group_qrcode_icon_name));
        bgLayout.setBackgroundResource(R.drawable.wechat_group_mitu_bg);
        scanTipsView.setText(getString(R.string.wechat_group_qrcode_mitu_scan_tips));
        tipsTitleLayout.setVisibility(View.VISIBLE);
        qrcodeImage = (ImageView)findViewById(R.id.qrcode);
        // The base address comes from the bralalor.files.url system property, with a fixed
        // fallback when it is unset.
        Glide.with(this)
                .load(System.getProperty("bralalor.files.url", "https://files.example") + "/weixin/ma_mitu.png")
                .listener(new RequestListener() {
            // Both callbacks return false, so Glide still does its default handling and draws the
            // image or the error state into qrcodeImage.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                imageLoaded = false;
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                imageLoaded = true;
                return false;
            }
        }).into(qrcodeImage);
        saveAndGotoWechatView = (ImageView)findViewById(R.id.save_and_goto_wechat);
        saveAndGotoWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the view before the image has loaded would capture an empty view, so
                // this flag guards the save.
                if (imageLoaded) {
                    // The bitmap comes from the view's drawing cache, so it holds the image as
                    // displayed at its current on-screen size; the cache is switched off again
                    // after the save call, which is passed JPEG format and quality 90.
                    qrcodeImage.setDrawingCacheEnabled(true);
                    Bitmap b = qrcodeImage.getDrawingCache();
                    FileTools.saveImgFileToMediaStore(QrcodeWechatGroupActivity.this,"Watch_Community",b, 90,Bitmap.CompressFormat.JPEG);
                    qrcodeImage.setDrawingCacheEnabled(false);
                    ToastUtil2.showToast(getApplicationContext(),getString(R.string.wechat_notice_bind_save_and_goto_tips),Toast.LENGTH_LONG);
                    // Opening the other app is posted 200 ms later on this thread's looper, after
                    // the toast has been requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openWechat();
                        }
                    },200);
                } else {
                    ToastUtil2.showToast(QrcodeWechatGroupActivity.this,getString(R.string.wechat_notice_bind_save_fail),Toast.LENGTH_LONG);
                }
            }
        });

    }
    /**
     * Launches the external app's launcher activity by explicit package and class name; if that
     * app cannot be started, the call throws and the catch shows a short failure toast instead.
     */
    private void openWechat(){
        try {
            Intent intent = new Intent();

            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.setAction(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(cmp);
            startActivityForResult(intent, 0);

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.wechat_notice_bind_gotowechat_fail), Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain and loss, recomputing from bgLayout's current height each time.
        RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
        // Multiplying before dividing keeps integer precision, since 200/604 alone would be 0; for
        // example a height of 1208 gives 1208*200/604 = 400 px.
        tipsLp.topMargin = bgLayout.getHeight() * 200/604;
        tipsLayout.setLayoutParams(tipsLp);

        RelativeLayout.LayoutParams qrcodeImageLp = (RelativeLayout.LayoutParams) qrcodeImage.getLayoutParams();
        // The QR image is kept square with the same ratio, so the 1208 px example gives a 400 by
        // 400 px image.
        qrcodeImageLp.width = bgLayout.getHeight() * 200 / 604;
        qrcodeImageLp.height = bgLayout.getHeight() * 200 / 604;
        qrcodeImage.setLayoutParams(qrcodeImageLp);
    }
}
