/*
 * Lets the user choose how the focused watch auto-answers calls, and keeps that choice in step
 * with the cloud and a local cache. onCreate builds the option rows, shows the cached mode, then
 * asks the cloud for the stored "auto_answer" value; replies arrive in doCallBack. Rows are
 * addressed by display position, while the cloud and the cache hold a receive mode, and
 * toReceiveMode and toDisplayPosition convert between the two according to the ban-auto-answer-now
 * switch. A tap sends the new mode at once, and only a fetched value or a successful save moves
 * previousMode and rewrites the cache.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.DeviceModeAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class DeviceAutoAnswerActivity extends NormalActivity implements CloudCallback {
    private TextView titleView;
    private ImageButton backButton;
    private RecyclerView modeRecyclerView;
    private DeviceModeAdapter modeAdapter;
    private LinearLayoutManager layoutManager;


    private WatchData watchData;
    private ArrayMap modeTexts;
    private int receiveMode = 1;//保存后接受的设置，0，表示不自动接听，1，表示稍后自动接听，2，表示立即自动接听
    private int previousMode;//上次保存的模式
    /**
     * Adapter row index, not a receive mode; it is derived from receiveMode through
     * toDisplayPosition.
     */
    private int displayMode = 2;

    /**
     * Defaults to true and asks myApp.isControledByVersion, with the tag shown, only for 102
     * devices and for 105 devices of type SW105; the item-click listener uses it to guard row 2.
     */
    private boolean isDeviceControllable(){

        boolean b = true;
        if(watchData.isDevice102()){
            b =  myApp.isControledByVersion(watchData, true,"T29");
        }else if(watchData.isDevice105() && watchData.getDeviceType().equals("SW105")){
            b =  myApp.isControledByVersion(watchData, true,"T10");
        }

        return b;

    }

    private void requestAutoAnswerSetting(){
        String toID = myApp.getCurUser().getFocusWatch().getEid();
        String[] dstKey = {"auto_answer"};
        if(myApp.getNetService() != null){
            // The reply that carries PL.auto_answer is handled in the 60052 branch of doCallBack;
            // nothing is requested when there is no net service.
            myApp.getNetService().requestValueByKey(toID,dstKey[0],this);
        }
    }

    private void sendAutoAnswerSettingValue(String value){
        if( myApp.getNetService() != null) {
            // The save result is handled in the 60032 branch of doCallBack, which refreshes and
            // caches the mode only on a positive code.
            myApp.getNetService().sendMapSetRequestWithSn(watchData.getEid(), watchData.getFamilyId(), "auto_answer", value, this);
        }
    }

    private void applyMode(int receiveMode){

    }


    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAutoAnswerActivity.this.finish();
            }
        });

        modeAdapter.setOnItemClickLitener(new DeviceModeAdapter.ModeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 2 exists only when the ban switch is off, and it maps to receive mode 1; a
                // device that fails isDeviceControllable gets a toast, and nothing changes.
                if(position == 2){
                    if(!isDeviceControllable()){
                        ToastUtil2.show(DeviceAutoAnswerActivity.this, DeviceAutoAnswerActivity.this.getText(R.string.please_update_new_version).toString());
                        return;
                    }
                }
                displayMode = position;
                receiveMode = toReceiveMode(displayMode);
                // 选择模式后立即发送保存
                if(previousMode != receiveMode){
                    applyMode(receiveMode);
                    sendAutoAnswerSettingValue(Integer.toString(receiveMode));
                }
            }
        });
    }

    /**
     * Maps a row to the value sent to the cloud. With the switch on there are two rows: 0 stays 0
     * and any other row becomes 1. With it off, row 0 gives 0, row 1 gives 2 and row 2 gives 1, so
     * tapping row 1 sends "2".
     */
    private int toReceiveMode(int displayMode){
        boolean switch_ban_auto_answer_now = (boolean)myApp.getCurWatchConfigData().isSwitch_ban_auto_answer_now();
        if(switch_ban_auto_answer_now){
            switch (displayMode){
                case 0:
                    return 0;
                default:
                    return 1;
            }
        }
        switch (displayMode){
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                return 1;
        }
    }
    /**
     * Inverse of toReceiveMode. With the switch off, 0 maps to 0, 2 to 1 and any other value,
     * including 1, to 2; with it on, everything but 0 lands on row 1.
     */
    private int toDisplayPosition(int receiveMode){
        boolean switch_ban_auto_answer_now = (boolean)myApp.getCurWatchConfigData().isSwitch_ban_auto_answer_now();
        if(switch_ban_auto_answer_now){
            switch (receiveMode){
                case 0:
                    return 0;
                default:
                    return 1;
            }
        }
        switch (receiveMode){
            case 0:
                return 0;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    private void loadSavedMode(){
        //根据上次保存的状态设置当前选择模式
        String sEid = myApp.getCurUser().getFocusWatch().getEid();
        // Cached per watch under eid + "watch_auto_receive", with "1" as the default when there is
        // no entry; a non-numeric entry makes parseInt throw NumberFormatException.
        String saveMode = myApp.getStringValue(sEid + "watch_auto_receive", "1");
        receiveMode = Integer.parseInt(saveMode);
        refreshModeUi();
    }

    private void refreshModeUi(){
        // Marks receiveMode as confirmed, highlights its row and writes it back to the cache, so
        // the page and the cache match after a load, a fetch or a successful save.
        previousMode = receiveMode;
        displayMode = toDisplayPosition(previousMode);
        modeAdapter.setSelected(displayMode);
        modeAdapter.notifyDataSetChanged();
        //只要更新了数据（modeAdapter.notifyDataSetChanged()），必须保存新的设置（初始化页面、设备更新回调页面）
        String sEid = watchData.getEid();
        String key = sEid + "watch_auto_receive";
        String selectedMode = Integer.toString(receiveMode);
        myApp.setValue(key, selectedMode);
    }

    private void bindViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getText(R.string.setting_auto_answer));

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        modeRecyclerView = findViewById(R.id.autoanswer_recyclerview);
    }


    private void initData() {
        // Row texts keyed by display position. The ban switch decides between two rows (none,
        // delayed) and three (none, immediate, delayed), and the newtime flag picks which delayed
        // texts are used.
        modeTexts = new ArrayMap<>();
        modeTexts.put(0,new String[]{getString(R.string.no_auto_answer),getString(R.string.no_auto_answer_desc)});
        boolean switch_ban_auto_answer_now = (boolean)myApp.getCurWatchConfigData().isSwitch_ban_auto_answer_now();
        if(switch_ban_auto_answer_now){
            if(myApp.getCurWatchConfigData().getSupport_auto_answer_newtime()){
                modeTexts.put(1,new String[]{getString(R.string.auto_answer_after2),getString(R.string.auto_answer_after_desc2)});
            }else{
                modeTexts.put(1,new String[]{getString(R.string.auto_answer_after),getString(R.string.auto_answer_after_desc)});
            }
        }else{
            modeTexts.put(1,new String[]{getString(R.string.auto_answer_rightnow),getString(R.string.auto_answer_rightnow_desc)});
            if(myApp.getCurWatchConfigData().getSupport_auto_answer_newtime()){
                modeTexts.put(2,new String[]{getString(R.string.auto_answer_after2),getString(R.string.auto_answer_after_desc2)});
            }else{
                modeTexts.put(2,new String[]{getString(R.string.auto_answer_after),getString(R.string.auto_answer_after_desc)});
            }
        }
        layoutManager = new LinearLayoutManager(this);
        modeRecyclerView.setLayoutManager(layoutManager);
        modeAdapter = new DeviceModeAdapter(this, modeTexts);
        modeRecyclerView.setAdapter(modeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.transparent));
        setContentView(R.layout.activity_auto_answer);

        BralalorApp myApp = (BralalorApp) getApplication();
        watchData = myApp.getCurUser().getFocusWatch();

        // Order matters: initData needs the recycler view from bindViews, bindListeners needs the
        // adapter from initData, and loadSavedMode updates that adapter.
        bindViews();
        initData();
        bindListeners();
        loadSavedMode();
        requestAutoAnswerSetting();
    }

    @Override
    public void doCallBack(JSONObject jSON, final JSONObject retObj) {
        // Dispatches on the reply's command id: 60052 carries the fetched value, 60032 the save
        // result, and any other id is ignored.
        int Cid = (Integer) retObj.get("CID");
        switch (Cid) {
            case 60052:
            {
                int iRet = CloudBridgeUtil.getCloudMsgRC(retObj);
                // Only result code 1 counts as success; a missing or empty value leaves the cached
                // mode on screen.
                if (iRet == 1) {
                    JSONObject o = (JSONObject) retObj.get("PL");
                    String dstValue = (String) o.get("auto_answer");
                    if (dstValue != null) {
                        if (dstValue.length() > 0) {
                            receiveMode = Integer.parseInt(dstValue);
                            refreshModeUi();
                        }
                    }
                }else {
                    ToastUtil2.showWithDuration(this, getString(R.string.network_err),Toast.LENGTH_SHORT);
                }
            }break;
            case 60032:
                int iResult = CloudBridgeUtil.getCloudMsgRC(retObj);
                // Any positive code counts as saved. -200, -201/-202 and -12 each show a toast,
                // and other codes pass silently, leaving receiveMode changed but previousMode and
                // the cache as they were.
                if (iResult > 0) {
                    refreshModeUi();
                } else if (iResult == -200) {
                    ToastUtil2.showWithDuration(DeviceAutoAnswerActivity.this, getString(R.string.phone_set_timeout),Toast.LENGTH_SHORT);
                } else if (iResult == -201 || iResult == -202) {
                    ToastUtil2.showWithDuration(DeviceAutoAnswerActivity.this, getString(R.string.network_err),Toast.LENGTH_SHORT);
                } else if(iResult == -12){
                    ToastUtil2.showWithDuration(DeviceAutoAnswerActivity.this, getString(R.string.set_error),Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }
}
