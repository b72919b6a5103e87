/*
 * Main screen for a user who is not logged in, built as a two-page pager with a tab bar. On
 * creation it sets up the tabs, warns if the system option that finishes every activity on leave
 * is on, and listens on the "connect" event channel so it can close itself after a successful
 * login. It also checks for privacy-policy updates, on creation and again on each new intent. When
 * an update is found, a dialog lets the user refuse, which logs them out, or agree, which reports
 * the accepted document versions to the cloud.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.ResponseCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.MainPagerAdapter;
import com.evdevan.xun.beans.TabItemInfo;
import com.evdevan.xun.fragment.MeFragment;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.webcenter.fragment.MultiFunFragment;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class NoLoginMainActivity extends NormalActivity{
    private BralalorApp app;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * The setting is read with a default of 0, so a device without the entry counts as off. Only
     * the value 1 opens the prompt, whose second button opens the system developer settings.
     */
    private void checkAlwaysFinishSetting() {
        int fanzhi = Settings.Global.getInt(getContentResolver(),Settings.Global.ALWAYS_FINISH_ACTIVITIES,0);
        if (fanzhi == 1) {
            DialogUtil.ShowCustomSystemDialog(this, app.getString(R.string.friendly_prompt),
                    getString(R.string.isalwaysfinish_prompt),
                    new DialogClickListener2(){
                        @Override
                        public void onClick(View v) {
                        }
                    },
                    app.getString(R.string.quit),
                    new DialogClickListener2(){
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(intent);
                        }
                    }, app.getString(R.string.goto_permission_set));
        }
    }

    /**
     * Each guard returns without a request: auto-login is off, or there is no user, net service or
     * watch list. A user with no eid falls back to the stored "login_eid", and the check stops if
     * that is missing or empty.
     */
    private void checkPrivacyUpdate() {
        if(!myApp.isAutoLogin())
            return;
        if(app.getCurUser() == null)
            return;
        if(app.getNetService() ==null)
            return;
        if(app.getWatchList() == null)
            return;
        if(app.getCurUser().getEid() == null){
            String eid = app.getStringValue("login_eid","");
            if(eid == null || eid.isEmpty()){
                return;
            }else{
                app.getCurUser().setEid(eid);
            }
        }
        LogUtil.e("MainActivity checkNewPrivacyUpdate");
        // The stored app version defaults to 0, so a device that never saved one is sent version
        // 0.
        int ver = app.getIntValue("app_ver",0);
        final JSONObject PersonAlAuth = new JSONObject();
        PersonAlAuth.put("type",1);
        PersonAlAuth.put("uid",app.getCurUser().getEid());
        PersonAlAuth.put("ver",ver);
        PersonAlAuth.put("devices",new JSONArray());
        LogUtil.e("mainActivity PersonAlAuth"+PersonAlAuth.toJSONString());
        CloudApiClient.Builder builder = new CloudApiClient.Builder();
        CloudApiClient cloudApiClient = builder.build2();
        cloudApiClient.getPrivacyUpdate(PersonAlAuth.toJSONString(), app.getNetService().getEncryptKey(),
                app.getToken(),new ResponseCallback() {
                    @Override
                    public void onResult(Object o) {
                        onPrivacyInfo((PrivacyUpdateV2Info) o);
                    }
                    public void onPrivacyInfo(PrivacyUpdateV2Info mPrivacyInfo) {
                        // No dialog appears when the info is null or either list is null; it also
                        // needs at least one of the two lists to be non-empty.
                        if(mPrivacyInfo == null||mPrivacyInfo.getDeviuid() == null||mPrivacyInfo.getDevices() == null){

                        }else {
                            LogUtil.e("PersonAlAuth:" + mPrivacyInfo.toString());

                            if (mPrivacyInfo.getDevices().size() > 0 || mPrivacyInfo.getDeviuid().size() > 0) {
                                DialogUtil.CustomUpdateInfoDialog(NoLoginMainActivity.this, getString(R.string.privacy_update),
                                        mPrivacyInfo, new DialogClickListener2() {
                                            @Override
                                            public void onClick(View v) {
                                                // Refusing the updated privacy terms logs the user
                                                // out.
                                                app.doLogout("do not agree privacy update!");
                                            }
                                        }, getString(R.string.wechat_notice_bind_dialog_refuse), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View v) {
                                        JSONObject privacyState = new JSONObject();
                                        privacyState.put("state", 1);
                                        privacyState.put("uid", app.getCurUser().getEid());
                                        privacyState.put("loginstate", 1);
                                        JSONArray files = new JSONArray();
                                        // Each accepted document becomes a one-entry object
                                        // mapping its name to its integer version; a name "p" with
                                        // version "3" gives {"p":3}. Integer.parseInt throws if a
                                        // version string is not a plain integer.
                                        if (mPrivacyInfo.getDeviuid() != null && mPrivacyInfo.getDeviuid().size() > 0) {
                                            for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo privacyItem : mPrivacyInfo.getDeviuid()) {
                                                JSONObject fileItem = new JSONObject();
                                                fileItem.put(privacyItem.getPrviate(), Integer.parseInt(privacyItem.getVer()));
                                                files.add(fileItem);
                                            }
                                        }
                                        privacyState.put("file", files);
                                        privacyState.put("devices", new JSONArray());
                                        LogUtil.e("mainActivity PersonAlAuth" + privacyState.toJSONString());
                                        CloudApiClient.Builder builder = new CloudApiClient.Builder();
                                        CloudApiClient cloudApiClient = builder.build2();
                                        cloudApiClient.getPrivacyState(privacyState.toJSONString(), app.getNetService().getEncryptKey()
                                                , app.getToken(), new ResponseCallback() {
                                                    @Override
                                                    public void onResult(Object o) {
                                                        onBaseResponse((BaseRcResponse) o);
                                                    }

                                                    // The result of reporting acceptance is received but
                                                    // not acted on.
                                                    public void onBaseResponse(BaseRcResponse baseRcResponse) {

                                                    }
                                                });
                                    }
                                }, getString(R.string.agree)).show();
                            }
                        }
                    }
                } );
    }

    private void initViews(){
        viewPager = findViewById(R.id.container_viewpager);
        tabLayout = findViewById(R.id.tab_layout);
    }
    /**
     * 初始化底部导航中的选项卡
     */
    private void initTabs() {

        List<TabItemInfo> tabItems = new LinkedList<>();
        // Tab order follows list order: index 0 is the multi-function page and index 1 is
        // MeFragment.
        tabItems.add(new TabItemInfo(MultiFunFragment.newInstance(IntentKeys.FIND_TAB_KEY),R.string.ad_title, R.drawable.btn_find_selector));

        tabItems.add(new TabItemInfo(new MeFragment(), R.string.setting, R.drawable.btn_me_selector));

        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        // The limit of 5 is above the page count of 2, so both fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(5);
        // The screen opens on index 1, the MeFragment tab, not on the first tab.
        viewPager.setCurrentItem(1);
        // 定制View
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
    }

    private void onConnectEvent(ConnectEvent event) {
        // Only the "login.success" event name closes this screen; other connect events are
        // ignored.
        if(event.getEventName().equals("login.success")) {
            finish();
        }
    }

    private void observeConnectEvents(){
        // The observer is bound to this activity as lifecycle owner, so events reach it only while
        // the activity is alive.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,
                event ->onConnectEvent(event)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nologin_main);
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.activity_nologin_main));
        app = (BralalorApp) getApplication();
        initViews();
        initTabs();
        checkAlwaysFinishSetting();
        observeConnectEvents();
        checkPrivacyUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity that is reused and brought back with a new intent checks for privacy updates
        // again, since onCreate does not run in that case.
        checkPrivacyUpdate();
    }
}
