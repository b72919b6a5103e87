/*
 * Hosts the chat screen for the focused watch: a ViewPager with a messages tab and a notices tab,
 * a whisper-mode icon and a new-notice badge. On creation it picks the watch from the "EID" extra,
 * loads that watch's chat records and notice messages into app-wide maps once per watch id, binds
 * NetService to sync messages, and listens for audio-mode broadcasts. While resumed it marks the
 * chat page visible and uses the proximity sensor to switch audio output. onPause undoes the
 * registrations made in onResume, and onDestroy undoes those made in onCreate.
 */
package com.evdevan.xun.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bralalor.client.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.db.MessageDao;
import com.welderex.wear.ChatMsgStore;
import com.evdevan.xun.adapter.MsgPageAdapter;
import com.evdevan.xun.beans.ChatRecord;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SettingsManager;

import java.util.ArrayList;

public class NewChatMsgActivity extends AppCompatActivity implements SensorEventListener {
    private BralalorApp app;
    private NetService netService = null;
    private ServiceConnection serviceConnection;

    private BroadcastReceiver modeReceiver;

    private AudioManager audioManager = null;

    private ImageView insertModeIcon = null;
    private ImageView newNoticeIcon = null;

    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;

    private MsgPageAdapter msgPageAdapter = null;

    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;

    public enum State {
        /**
         * 距离传感器距离接近。
         */
        NEAR,

        /**
         * 距离传感器距离较远
         */
        FAR
    }
    /**
     * Starts FAR, so a first FAR reading causes no switch and only a move to NEAR changes the
     * output.
     */
    private NewChatMsgActivity.State proximityState = NewChatMsgActivity.State.FAR;

    /**
     * Text after the first underscore of the "EID" extra; "1" selects the notices tab in onResume.
     */
    private String subPage = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newchatmsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }

        app = (BralalorApp) getApplication();

        String pageid = getIntent().getStringExtra("EID");
        // An extra such as "w1_1" splits into watch id "w1" and subPage "1"; with several
        // underscores only the first one splits, so "a_b_c" gives "a" and "b_c". Without an
        // underscore the whole extra is the watch id.
        if(pageid!=null&&pageid.indexOf("_")!=-1){
            subPage = pageid.substring(pageid.indexOf("_")+1);
            pageid = pageid.substring(0,pageid.indexOf("_"));
        }
        if(pageid!=null){
            app.setFocusWatch(app.getCurUser().findWatchByEid(pageid));
        }
        // Records are read from the database only when the app map has no entry for this watch, so
        // later visits reuse the cached list.
        if(app.getChatRecordMap().get(app.getCurUser().getFocusWatch().getEid())==null){
            ArrayList<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
            ArrayList msgItems = new ArrayList<>();
            MessageDao.getInstance(getApplicationContext()).readChatMsgs(app.getCurUser().getFocusWatch().getEid(), chatRecords, msgItems);
            app.getChatRecordMap().put(app.getCurUser().getFocusWatch().getEid(),chatRecords);
            // With more than 30 items, the loop copies the last 31: for 40 items it takes indices
            // 9 through 39.
            if(msgItems.size() > 30){
                ArrayList listSegment = new ArrayList<>();
                int len = msgItems.size();
                for(int i = 0 ; i <= 30; i++)
                    listSegment.add(msgItems.get(len - 1 - 30 + i));
            }
        }
        if(app.getNoticeMsgMap().get(app.getCurUser().getFocusWatch().getEid())==null){
            ArrayList<NoticeMsgData> evenMsgItems = new ArrayList<NoticeMsgData>();
            // Notices are loaded per watch and per user, and cached in the app map the same way as
            // chat records.
            ChatMsgStore.obtain(getApplicationContext()).loadAllChatMsgs(app.getCurUser().getFocusWatch().getEid(),app.getCurUser().getUserId(), evenMsgItems);
            app.getNoticeMsgMap().put(app.getCurUser().getFocusWatch().getEid(), evenMsgItems);
        }
        bindNetService();
        initTabs();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Created after initTabs because onReceive touches insertModeIcon, which would still be
        // null before it.
        modeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.bralalor.client.action.change.audio.mode")){
                    if(app.isWhisperMode()){
                        insertModeIcon.setVisibility(View.VISIBLE);
                    }else{
                        insertModeIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralalor.client.action.change.audio.mode");
        registerReceiver(modeReceiver, filter);
    }

    /**
     * 设置透明状态栏
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clearing ANDs with the complement so the other window flags are kept.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initTabs(){
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.title_tab);
        insertModeIcon = (ImageView) findViewById(R.id.insert_mode);
        if(app.isWhisperMode()){
            insertModeIcon.setVisibility(View.VISIBLE);
        }else{
            insertModeIcon.setVisibility(View.INVISIBLE);
        }

        newNoticeIcon = (ImageView)findViewById(R.id.new_notice);
        viewPager = (ViewPager) findViewById(R.id.msg_container);
        msgPageAdapter = new MsgPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(msgPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both selected branches stop voice playback and broadcast a stop for the voice animation,
        // so playback started on one tab is stopped when the user switches. The whisper icon uses
        // whisper1 while the messages tab is selected and whisper once that tab is left.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab == tabLayout.getTabAt(0)){
                    MiStatInterface.recordCountEvent("ButtonClick","点击聊天页消息");
                    LogUtil.info("buttonClick is click xiaoxi");
                    viewPager.setCurrentItem(0);
                    insertModeIcon.setBackgroundResource(R.drawable.whisper1);
                    SettingsManager.getInstance().stopPlay(app);
                    sendBroadcast(new Intent("com.bralalor.client.action.stop.voice.animation"));
                }else if(tab == tabLayout.getTabAt(1)){
                    MiStatInterface.recordCountEvent("ButtonClick","点击聊天页动态");
                    LogUtil.info("buttonClick is click dongtai");
                    viewPager.setCurrentItem(1);
                    newNoticeIcon.setVisibility(View.INVISIBLE);
                    // Clears the new-notice flag for this watch so onResume does not show the
                    // badge again.
                    app.setHasNewNotice(app.getCurUser().getFocusWatch().getEid(), false) ;
                    SettingsManager.getInstance().stopPlay(app);
                    sendBroadcast(new Intent("com.bralalor.client.action.stop.voice.animation"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                   if(tab == tabLayout.getTabAt(0)){
                       insertModeIcon.setBackgroundResource(R.drawable.whisper);
                   }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void bindNetService() {
        Intent intent = new Intent(this, NetService.class);
        // BIND_AUTO_CREATE starts NetService if needed; once connected, messages are synced only
        // if the service reports a logged-in session.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0,
                                           IBinder localIBinder) {
                netService = (((NetService.LocalBinder) localIBinder).getService());
                if(netService != null && netService.isLoggedIn()){
                    netService.syncMessages();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }

        };
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();

        MiStatInterface.recordCountEvent("inputpage","聊天页");

        // The extra is parsed again here because the ViewPager exists only after initTabs, so
        // onCreate cannot select the notices tab itself.
        String pageid = getIntent().getStringExtra("EID");
        if(pageid!=null&&pageid.indexOf("_")!=-1){
            subPage = pageid.substring(pageid.indexOf("_")+1);
            pageid = pageid.substring(0,pageid.indexOf("_"));
            if(subPage.equals("1"))
                viewPager.setCurrentItem(1);
        }
        if(pageid!=null){
            app.setFocusWatch(app.getCurUser().findWatchByEid(pageid));
        }
        // Done after the focus watch is set so the cleanup and the flags below apply to the watch
        // this screen shows.
        app.cleanNotice(app.getCurUser().getFocusWatch().getEid(), 11);
        app.setChatPageVisible(true);
        if(app.isWhisperMode()){
          insertModeIcon.setVisibility(View.VISIBLE);
        }else{
          insertModeIcon.setVisibility(View.INVISIBLE);
        }
        // The badge stays hidden while the notices tab is shown and otherwise mirrors the app's
        // new-notice flag for this watch.
        if(viewPager.getCurrentItem() == 1 ){
            newNoticeIcon.setVisibility(View.INVISIBLE);
        }else{
            if(app.hasNewNotice(app.getCurUser().getFocusWatch().getEid())){
                newNoticeIcon.setVisibility(View.VISIBLE);
            }else{
                newNoticeIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Registered here and unregistered in onPause, so the proximity sensor is read only while
        // the screen is in the foreground.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        app.setChatPageState(1);
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Each app flag set in onResume is reset here, any voice playback is stopped, and the
        // unread flag for this watch is cleared.
        app.setChatPageVisible(false);
        SettingsManager.getInstance().stopPlay(app);

        sensorManager.unregisterListener(this);
        app.setChatPageState(0);
        app.setUnreadFlag(app.getCurUser().getFocusWatch().getEid(),false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and service binding made in onCreate.
        unregisterReceiver(modeReceiver);
        unbindService(serviceConnection);
    }

    private NewChatMsgActivity.State toProximityState(float distanceCm) {
        // Readings at or beyond 5 cm, or at the sensor's maximum range, count as FAR; a sensor
        // with a 1.0 maximum that reports 0 or 1 gives NEAR for 0 and FAR for 1.
        boolean far = (distanceCm >= 5.0f) || (distanceCm >= proximitySensor.getMaximumRange());
        return far ? NewChatMsgActivity.State.FAR : NewChatMsgActivity.State.NEAR;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored in whisper mode, leaving the audio output unchanged while it is on.
        if (event.values == null
                || event.values.length == 0
                || app.isWhisperMode()) {
            return;
        }

        final NewChatMsgActivity.State state = toProximityState(event.values[0]);

        // Acting only on a state change keeps repeated readings from switching the output again;
        // NEAR passes true and FAR passes false to switchAudioOutput.
        if (state != this.proximityState) {
            this.proximityState = state;
            if (state == State.FAR) {
                SettingsManager.getInstance().switchAudioOutput(app.voicePlayer, app, false);
            } else {
                SettingsManager.getInstance().switchAudioOutput(app.voicePlayer, app, true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
