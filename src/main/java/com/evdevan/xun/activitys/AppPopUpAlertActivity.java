/*
 * Shows a pop-up, usually with an image from a file path passed in the intent, and acts on a tap
 * according to the "type" extra. Type "0" opens the show_view URL as a web page, "1" starts the
 * activity whose class name is in show_view, and "2" does nothing. The back key is ignored, so
 * only a tap or the close button leaves the screen. Statistics events 62 and 63 record the display
 * and the tap.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.io.File;

public class AppPopUpAlertActivity extends NormalActivity {

    /**
     * The default is replaced in readIntentExtras. A missing "type" extra makes this null, which
     * matches no branch in pop_up_click.
     */
    String popUpType = "2"; //0:webview ,1:intent , 2:不跳转
    String showView = "";
    String showPicPath = "";

    ImageView previewImage;

    private void readIntentExtras() {

        Intent it = getIntent();
        popUpType = it.getStringExtra("type");
        showView = it.getStringExtra("show_view");
        showPicPath = it.getStringExtra("show_pic");
    }

    private void showPreviewImage() {
        // No image is set when the path is absent or the file does not exist, and the layout's own
        // content is left as it is.
        if (showPicPath == null) return;
        File f = new File(showPicPath);
        if (f.exists()) {
            Bitmap b = BitmapFactory.decodeFile(showPicPath);
            previewImage = (ImageView)findViewById(R.id.newFun_show_iv);
            previewImage.setImageBitmap(b);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_pop_up_alert);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.halftrans));
        readIntentExtras();
        showPreviewImage();

        BaiDuStatCollect.onBaiDuStatHandlerById(this, 62);
    }

    public void pop_up_click(View v) {
        // 百度统计：弹图事件
        BaiDuStatCollect.onBaiDuStatHandlerById(this, 63);
        if("0".equals(popUpType)) {
            // Any positive dev_server_flag value tells the channel lookup to treat the dev server
            // as active.
            boolean flag = (myApp.getIntValue("dev_server_flag", 0) > 0);
            String channel = WebViewUtil.onGetChannalByUrl(showView, flag, "channel_sub_find");
            WebViewUtil.onNextPage(this, showView, channel);
            finish();
        } else if("1".equals(popUpType)) {
            try {
                // show_view must be a fully qualified class name. If the class is not found, the
                // stack trace is printed and the pop-up stays open.
                Intent it = new Intent(this , Class.forName(showView));
                startActivity(it);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if("2".equals(popUpType)) {

        }
    }

    public void pop_up_close(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
