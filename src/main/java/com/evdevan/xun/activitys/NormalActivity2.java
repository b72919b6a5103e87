/*
 * Base activity with the same event handling and lifecycle bookkeeping as NormalActivity, plus
 * styling of a full-bleed status bar. onCreate first sets the translucent-status flag and
 * configures a tint manager with an orange colour and dark mode. It then clears translucency and
 * lays the window out under a transparent status bar that the window draws itself; these window
 * calls run last, so they decide the final flags. The tint manager is kept in a field so
 * setTintColor can recolour it later, which works only after onCreate has run.
 */
package com.evdevan.xun.activitys;

import android.app.Service;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SystemBarTintManager;

public class NormalActivity2 extends AppCompatActivity {

    BralalorApp myApp;

    private Vibrator vibrator;
    private long[] vibratePattern = {100, 600, 200, 600};

    private boolean isFcState = false;


    /**
     * Quit finishes; the two unbind names go to the overridable hooks, and any other name is
     * ignored.
     */
    private void handleConnectEvent(ConnectEvent event){
        String eventName = event.getEventName();
        if(eventName.equals("bralalor.quit"))
            finish();
        else if(eventName.equals("com.bralalor.client.action.unbind.resetwatch")){
            unbindResetFocusWatch();
        }else if(eventName.equals("com.bralalor.client.action.unbind.otherwatch")){
            String familyId = event.getStringExtra("family_id");
            unbindOtherWatch(familyId);
        }
    }

    /**
     * Sets or clears the translucent-status bit in a copy of the window attributes and applies
     * them back to the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 子类可重写，具体实现方法
     */
    protected void unbindResetFocusWatch(){
        finish();
    }

    /**
     * 子类可重写，具体实现方法
     */
    protected void unbindOtherWatch(String family_id){
        finish();
    }

    protected BralalorApp getMyApp(){
        return myApp;
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res ;
    }

    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (BralalorApp) getApplication();
        // A non-null saved state means the system is recreating the activity; the log text is the
        // same one NormalActivity writes.
        if(savedInstanceState != null){
            myApp.sdcardLog("NormalActivity is fc!");
            isFcState = true;
        }
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // 初始化通知
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,event -> {
            handleConnectEvent(event);
        });
        setTranslucentStatus(true);
        // 创建状态栏的管理实例
        tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        //设置颜色
        tintManager.setTintColor(getResources().getColor(R.color.bg_color_orange));
        //设置状态栏深色模式
        tintManager.setStatusBarDarkMode(true,this);

        Window window = getWindow();
        // Clears the translucent bit set by setTranslucentStatus above; with LAYOUT_STABLE and
        // LAYOUT_FULLSCREEN the content extends under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is 1 only between resume and pause of a screen built on this base.
        myApp.setmBackHomeFlag(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myApp.setmBackHomeFlag(1);
        int mSum = 10;
        // Five calls to cleanNotice with 10 through 14; mSum carries the argument while i only
        // counts.
        for(int i =10;i<=14;i++){
            myApp.cleanNotice(null,mSum);
            mSum++;
        }
        myApp.isCurrentRunningForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Exits early unless the stored agreement value is exactly 1; an absent key reads as 0.
        if(myApp.getIntValue("share_pref_privacy_agree",0) != 1)
            return;

        // Recomputed from the application's own check rather than set outright as in onResume.
        myApp.isCurrentRunningForeground = myApp.isRunningForeground();
        if (!myApp.isCurrentRunningForeground) {
            LogUtil.d(">>>>>>>>>>>>>>>>>>>切到后台 Normal activity process");
            myApp.sdcardLog(">>>>>>>>>>>>>>>>>>>切到后台 Normal activity process");
        }
    }


    /**
     * Passes the value straight to the tint manager; tintManager is null before onCreate, so an
     * earlier call throws.
     */
    public void setTintColor(int resId) {
        tintManager.setTintColor(resId);
    }
}
