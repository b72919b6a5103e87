/*
 * Base activity that ties each screen to the app-wide "connect" event stream and to the
 * application object's foreground bookkeeping. onCreate caches the application object, subscribes
 * to events for this activity's lifecycle and colours the status bar. The lifecycle callbacks then
 * update the application's back-home flag and foreground state, so subclasses must call through to
 * super. The quit event closes the screen, and the two unbind events go to overridable hooks whose
 * default is to finish.
 */
package com.evdevan.xun.activitys;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.HttpNetUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

/**
 * Base activity. It closes itself on the "bralalor.quit" event, and subclasses override the two
 * unbind hooks to react instead of finishing.
 */
public class NormalActivity extends AppCompatActivity {

    BralalorApp myApp;

    private boolean isFcState = false;


    /**
     * Runs from the lifecycle-bound observer registered in onCreate; names other than the three
     * handled here are ignored.
     */
    private void handleConnectEvent(ConnectEvent event){
        String eventName = event.getEventName();
        if(eventName.equals("bralalor.quit"))
            finish();
        else if(eventName.equals("com.bralalor.client.action.unbind.resetwatch")){
            unbindResetFocusWatch();
        }else if(eventName.equals("com.bralalor.client.action.unbind.otherwatch")){
            // Only the other-watch event reads an extra, and it is handed to the hook unchanged.
            String familyId = event.getStringExtra("family_id");
            unbindOtherWatch(familyId);
        }
    }

    /**
     * Does nothing in this class; subclasses can override it to apply the colour.
     */
    public void setTintColor(int tintColor){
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

    /**
     * Null until onCreate has run.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's application class to be BralalorApp, otherwise onCreate
        // throws.
        myApp = (BralalorApp) getApplication();
        // A non-null saved state means the system is recreating the activity rather than starting
        // it fresh, which is logged and remembered.
        if(savedInstanceState != null){
            myApp.sdcardLog("NormalActivity is fc!");
            isFcState = true;
        }
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,event -> {
            handleConnectEvent(event);
        });
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.appstore_amway_bg));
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
        // The loop runs five times, passing 10, 11, 12, 13 and 14 to cleanNotice; i only counts
        // iterations and mSum carries the argument.
        int mSum = 10;
        for(int i =10;i<=14;i++){
            myApp.cleanNotice(null,mSum);
            mSum++;
        }
        myApp.isCurrentRunningForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Nothing below runs unless the stored agreement value is exactly 1; a missing key reads
        // as 0 and returns early.
        if(myApp.getIntValue("share_pref_privacy_agree",0) != 1)
            return;

        // Unlike onResume, which sets the flag to true outright, onStop recomputes it from the
        // application's own check.
        myApp.isCurrentRunningForeground = myApp.isRunningForeground();
        if (!myApp.isCurrentRunningForeground) {
            LogUtil.d(">>>>>>>>>>>>>>>>>>>切到后台 Normal activity process");
            myApp.sdcardLog(">>>>>>>>>>>>>>>>>>>切到后台 Normal activity process");
        }
    }

    public void sendTuibidaWakeMsg() {
        // Returns silently when the network service or watch list is not ready; an exception while
        // sending is printed and swallowed, and both callbacks only log.
        if(myApp.getNetService() == null ||myApp.getWatchList() == null)
            return;
        try {
            HttpNetUtils.threeCheckTuibida(myApp, this, new HttpNetUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d("发送推必达唤醒指令成功!");
                }
                @Override
                public void onFail(String result) {
                    LogUtil.d("发送推必达唤醒指令失败!");
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
