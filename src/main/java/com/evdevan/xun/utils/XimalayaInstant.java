/*
 * Holds one process-wide setup of the audio SDK. The first getInstance call builds it, and from
 * then on every caller shares the player manager and a play-without-Wi-Fi flag.
 */
package com.evdevan.xun.utils;

import android.content.Context;

import com.welderex.wear.PrefKeys;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

/**
 * 使用单例案例使用喜马拉雅
 */
public class XimalayaInstant {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private  volatile static XimalayaInstant ximalayaInstant;
    private XmPlayerManager mXimalayaPlayerManager;
    /**
     * Kept only in memory, so it returns to false whenever the process starts.
     */
    private boolean isPlayWithoutWifi = false;
    /**
     * Sets the three audio-focus options first. It then starts the request client with the app key
     * and 20 items per page, and creates and initialises the player manager. The connect listener
     * does nothing when called.
     */
    private XimalayaInstant(Context context) {
        //设置播放器handle audio focus事件
        XmPlayerConfig.getInstance(context).setSDKHandleAudioFocus(true);
        //设置播放器handle 电话incoming 事件
        XmPlayerConfig.getInstance(context).setSDKHandlePhoneComeAudioFocus(true);
        //设置播放器handle 耳机连接断开事件
        XmPlayerConfig.getInstance(context).setSDKHandleHeadsetPlugAudioFocus(true);
        CommonRequest mXimalayaRequest = CommonRequest.getInstanse();
        mXimalayaRequest.init(context, PrefKeys.APP_SECRET);
        mXimalayaRequest.setDefaultPagesize(20);
        mXimalayaPlayerManager = XmPlayerManager.getInstance(context);
        mXimalayaPlayerManager.init();
        //设置播放器连接监听
        mXimalayaPlayerManager.setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
            }
        });
    }


    /**
     * Only the context from the first call is used; once the instance exists, later contexts are
     * ignored.
     */
    public static   XimalayaInstant getInstance(Context context) {

        if (ximalayaInstant == null) {
            synchronized (XimalayaInstant.class) {
                if (ximalayaInstant == null) {
                    ximalayaInstant = new XimalayaInstant(context);
                }
            }
        }
        return ximalayaInstant;
    }


    public  XmPlayerManager getmXimalayaPlayerManager() {
        return mXimalayaPlayerManager;
    }

    public void setmXimalayaPlayerManager(XmPlayerManager mXimalayaPlayerManager) {
        this.mXimalayaPlayerManager = mXimalayaPlayerManager;
    }






    public boolean isPlayWithoutWifi() {
        return isPlayWithoutWifi;
    }

    public void setPlayWithoutWifi(boolean playWithoutWifi) {
        isPlayWithoutWifi = playWithoutWifi;
    }
}
