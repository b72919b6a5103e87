/*
 * Shows and toggles the remote-loss switch of the focused watch. onCreate binds the views, shows
 * the cached state, then queries the server, whose reply (CID 60022) sets the switch and refreshes
 * the cache. A tap flips remoteLossOn at once and sends "1" or "0". The set reply (CID 60032) then
 * redraws the switch and caches the state, or flips the flag back if the set was not confirmed. A
 * 1.5-second timer ignores repeated taps.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.IntentKeys;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;

public class WRemoteLossActivity extends NormalActivity
        implements CloudCallback {

    private WatchData watch;
    private boolean remoteLossOn = false;
    /**
     * Cleared only by the timer, not by a server reply, so a second tap after 1.5 seconds can send
     * another request while the first is still pending.
     */
    private boolean requestPending = false;
    private NetService netService;

    @BindView(R.id.ib_remote_loss_onoff)
    ImageButton mRemoteLossOnOff;
    @BindView(R.id.tv_title)
    TextView mHeadTitle;
    @BindView(R.id.tv_loss_info_4)
    TextView mGoToSmartStaff;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_remote_loss);
        // Must come before the loaders, because updateSwitchImage and initView use the bound
        // fields.
        ButterKnife.bind(this);
        this.loadWatchAndService();
        this.initView();
        this.loadRemoteLossState();
        this.queryRemoteLoss();
    }

    private void loadRemoteLossState() {
        // The cached string is turned into a boolean by CommonUtil, and the switch is drawn from
        // it before the server answers.
        String remote_loss_state = myApp.getStringValue(watch.getEid() + IntentKeys.REMOTE_LOSS_STATE, "");
        this.remoteLossOn = CommonUtil.setFunctionStateByStrAndDefClose(remote_loss_state);
        updateSwitchImage();
    }

    private void queryRemoteLoss() {
        if (this.netService != null) {
            this.netService.getDeviceConfig(this.watch.getEid(), "remote_loss", this);
        }

    }

    private void loadWatchAndService() {
        this.watch = this.myApp.getCurUser().getFocusWatch();
        this.netService = this.myApp.getNetService();
    }

    private void updateSwitchImage() {
        if (this.remoteLossOn) {
            this.mRemoteLossOnOff.setBackgroundResource(R.drawable.switch_toggle_on);
        } else {
            this.mRemoteLossOnOff.setBackgroundResource(R.drawable.switch_toggle_off);
        }

    }

    private void initView() {
        this.mHeadTitle.setText(R.string.setting_watch_loss);
    }

    @Override
    public void doCallBack(JSONObject msg, JSONObject msgRet) {
        int cid = (Integer) msgRet.get("CID");
        // The payload is read for every CID but used only by the query reply.
        AbstractMap<?, ?> pl = (JSONObject) msgRet.get("PL");
        switch (cid) {
            case 60022:         //获取设备配置 getDeviceConfig
                if (CloudBridgeUtil.getCloudMsgRC(msgRet) == 1) {
                    String remote_loss_state_by_www = (String) pl.get("remote_loss");
                    this.remoteLossOn = CommonUtil.setFunctionStateByStrAndDefClose(remote_loss_state_by_www);
                    this.updateSwitchImage();
                    // The server state is cached under the watch eid, so the next visit starts
                    // from it.
                    this.myApp.setValue(this.watch.getEid() + IntentKeys.REMOTE_LOSS_STATE, CommonUtil.setFunctionStateByBool(this.remoteLossOn));
                }
                break;
            case 60032:         //设置设备配置 setDeviceConfig
                // Only a confirmed set refreshes the switch image and cache. The flag itself was
                // already flipped on tap, and is flipped back when the set is not confirmed.
                if (CloudBridgeUtil.getCloudMsgRC(msgRet) == 1) {
                    this.updateSwitchImage();
                    this.myApp.setValue(this.watch.getEid() + IntentKeys.REMOTE_LOSS_STATE, CommonUtil.setFunctionStateByBool(this.remoteLossOn));
                } else {
                    this.remoteLossOn = !this.remoteLossOn;
                }
        }

    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_title_back)
    public void onBackViewClick(View view) {
        this.finish();
    }

    @OnClick(R.id.tv_loss_info_4)
    public void onGoToMiAiSmartService() {
        CommonUtil.gotoMiAiService(WRemoteLossActivity.this,getString(R.string.setting_watch_loss));
    }

    /**
     * 远程挂失开启或关闭
     */
    @OnClick(R.id.ib_remote_loss_onoff)
    public void onUpdateRemoteLossState() {
        // Taps within 1.5 seconds of the last accepted one are ignored.
        if (this.requestPending) {              // 操作控制
            return;
        }

        this.requestPending = true;
        this.resetPendingAfterDelay();
        String remote_loss_state_toSend;
        // The flag flips before the request is sent, while the image still shows the old state
        // until a confirmed reply arrives.
        if (this.remoteLossOn) {
            this.remoteLossOn = false;
            remote_loss_state_toSend = "0";
        } else {
            this.remoteLossOn = true;
            remote_loss_state_toSend = "1";
        }

        if (this.netService != null) {
            this.netService.setDeviceConfig(this.watch.getEid(), this.watch.getFamilyId(), "remote_loss", remote_loss_state_toSend, this);
        } else {
            // With no service, the flag flips back right away, because no reply will come.
            this.remoteLossOn = !this.remoteLossOn;
        }

    }

    private void resetPendingAfterDelay() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WRemoteLossActivity.this.requestPending = false;
            }
        }, 1500L);
    }
}
