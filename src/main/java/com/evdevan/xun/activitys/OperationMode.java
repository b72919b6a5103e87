/*
 * Lets the user pick the focused watch's operation mode from a list and sends the choice to the
 * cloud. onCreate builds the screen, shows the mode cached under the watch eid plus
 * "operation_mode_value" (default 3), then queries the cloud, whose reply overwrites both the
 * selection and the cache. Tapping a row maps its position to a mode value and asks for
 * confirmation, but confirming only changes the screen; the title menu or the next-step button
 * sends the pending mode. doCallBack routes each reply by CID, and a successful set stores the
 * sent value in the watch data and the cache. Opened with "bindstate", the screen blocks back,
 * sends mode 4 at once and uses the next-step button to move on.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.DeviceModeAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.PromptUtils;

import net.minidev.json.JSONObject;

public class OperationMode extends NormalActivity implements CloudCallback {
    private RecyclerView recyclerView;
    private DeviceModeAdapter modeAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingDialog loadingDialog;
    private ArrayMap modeItems;
    /**
     * Adapter row to highlight; the starting 1 is the row transforMode gives for the default mode
     * 3.
     */
    private int selectedIndex = 1;
    /**
     * Pending mode, the value the menu and next-step buttons send; a cancelled dialog resets it to
     * saveOperationMode.
     */
    private int operationMode = 3;
    /**
     * Mode confirmed on screen, used to skip re-selecting the current row and as the value a
     * cancel restores.
     */
    private int saveOperationMode = 3;
    private boolean isFromBindPerson = false;
    private WatchData watchData;
    private Button nextStep;
    private View ivTitleMenu;
    private View ivTitleBack;
    private LinearLayout layoutOperationModeRemmind;
    private boolean autoSaving = false;
    /**
     * Value of the last set request, kept because the success reply is applied from this field
     * rather than from operationMode.
     */
    private int sentOperationMode = 3;

    /**
     * If the net service is null nothing is sent and the screen keeps the cached value; a reply is
     * handled in processQueryOperationModeCloudCallback.
     */
    private void getOperationModeInfoFromCloud(){
        String[] productKeys={"operation_mode_value"};
        if(myApp.getNetService()!=null) myApp.getNetService().queryWatchParams(watchData.getEid(),productKeys,this);
    }
    /**
     * A cached mode outside 3, 4 and 5 (for example 7) makes transforMode return -1, which is
     * passed to the adapter as the selection.
     */
    private void operationModeInitShow(){
        operationMode = myApp.getIntValue(watchData.getEid()+"operation_mode_value",3);
        if(operationMode == 7)
            autoSaving = true;
        saveOperationMode = operationMode;
        selectedIndex = transforMode(saveOperationMode);
        modeAdapter.setSelected(selectedIndex);
        modeAdapter.notifyDataSetChanged();
    }
    // list position -> operation mode value
    private int transforIndex(int index){
        // Any position other than 0 or 2 falls back to 3, so row 1 gives mode 3.
        switch (index){
            case 0:
                return 4;
            case 2:
                return 5;
        }
        return 3;
    }

    // operation mode value -> list position
    private int transforMode(int mode){
        // Unknown modes, such as 7, give -1.
        switch (mode){
            case 4:
                return 0;
            case 3:
                return 1;
            case 5:
                return 2;
        }
        return -1;
    }
    private void bindEvents() {
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        modeAdapter.setOnItemClickLitener(new DeviceModeAdapter.ModeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the row of the confirmed mode does nothing; e.g. row 1 while
                // saveOperationMode is 3 gives operationMode 3, equal to it, so no dialog opens.
                selectedIndex = position;
                operationMode = transforIndex(selectedIndex);
                if (saveOperationMode != operationMode) {
                    if(operationMode == 4) {
                        showoperationmodeDialog(operationMode,getString(R.string.start_powerSaving_mode_setting),getString(R.string.start_powerSaving_mode_setting_desc));
                    } else if(operationMode == 3){
                        showoperationmodeDialog(operationMode,getString(R.string.normal_alert_title),getString(R.string.normal_alert_detail));
                    } else if (operationMode == 5){
                        showoperationmodeDialog(operationMode,getString(R.string.performance_alert_title),getString(R.string.performance_alert_detail));
                    } else if(operationMode == 7){
                        showoperationmodeDialog(operationMode,getString(R.string.auto_alert_title),getString(R.string.autoSaving_summary));
                    }else {
                        setoperationModeUI(operationMode);
                    }
                }
            }
        });
    }
    private void setOperationModeToCloud( int mNewMode){
        // Recorded before the request so the success handler applies exactly the value sent, even
        // if operationMode changes while the request is pending.
        sentOperationMode = mNewMode;
        if(myApp.getNetService()!=null) myApp.getNetService().setWatchParam(watchData.getEid(),watchData.getFamilyId(), "operation_mode_value", Integer.toString(mNewMode), this);
    }

    private void showoperationmodeDialog(final int operationmode, final String title, final String desc) {
        // The first listener is the cancel button and restores operationMode; the confirm button
        // only updates the local selection, and nothing reaches the cloud until a send button is
        // pressed.
        Dialog dialog = DialogUtil.CustomNormalDialog(this, title, desc, new DialogClickListener() {
            @Override
            public void onClick(View v) {
                operationMode = saveOperationMode;
            }
        }, getString(R.string.cancel), new DialogClickListener() {
            @Override
            public void onClick(View v) {
                setoperationModeUI(operationmode);
            }
        }, getString(R.string.confirm));
        dialog.show();

        // Covers the dialog being dismissed by back or an outside tap, which also reverts the
        // pending mode.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                operationMode = saveOperationMode;
            }
        });

    }

    private void updateModeState(int operationmode) {

    }

    @Override
    public void doCallBack(JSONObject jsBody,JSONObject jsSubContent){
        // The cast needs CID to be an Integer in the reply; CIDs other than the three below are
        // ignored.
        int cid = (int) jsSubContent.get("CID");
        new StringBuilder().append("doCallBack: ").append(jsSubContent.toString());
        switch (cid){
            case 30012:
                processSetModeMyselfCallback(jsSubContent);
                break;
            case 60032:
                processSetModeCloudCallback(jsSubContent);
                break;
            case 60052:
                processQueryOperationModeCloudCallback(jsSubContent);
                break;
        }
    }


    /**
     * Marks the mode as confirmed on screen; mode 4 labels the button as the finishing step, any
     * other mode as going on to the next step.
     */
    private void setoperationModeUI(int mOperationMode) {
        saveOperationMode = mOperationMode;
        selectedIndex = transforMode(saveOperationMode);
        modeAdapter.setSelected(selectedIndex);
        modeAdapter.notifyDataSetChanged();
        if(mOperationMode==4)
            nextStep.setText(R.string.complete);
        else
            nextStep.setText(R.string.security_zone_next);
    }

    private void processSetModeCloudCallback(JSONObject jsSubContent) {
        // Any positive rc counts as success; the loading dialog is closed on both success and
        // failure.
        int rc = CloudBridgeUtil.getCloudMsgRC(jsSubContent);
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(rc>0) {
            // It records the value that was last sent.
            operationMode = sentOperationMode;
            watchData.setOperationMode(operationMode);
            saveOperationMode = operationMode;
            selectedIndex = transforMode(saveOperationMode);
            if(operationMode == 4) {
                nextStep.setText(R.string.complete);
            }else {
                nextStep.setText(R.string.security_zone_next);
            }
            modeAdapter.setSelected(selectedIndex);
            modeAdapter.notifyDataSetChanged();
            myApp.setValue(watchData.getEid()+"operation_mode_value",operationMode);
            // Outside the bind flow the screen closes once the cloud accepts the mode.
            if (!isFromBindPerson) {
                finish();
            }
        } else {
            // Only -200, -201, -202 and -12 produce a toast; other failure codes fail silently.
            if(rc==-200){
                ToastUtil2.showToast(this, getString(R.string.phone_set_timeout),Toast.LENGTH_SHORT);
            } else if(rc==-201 || rc ==-202){
                ToastUtil2.showToast(this, getString(R.string.network_err),Toast.LENGTH_SHORT);
            } else if(rc==-12){
                ToastUtil2.showToast(this, getString(R.string.set_error), Toast.LENGTH_SHORT);
            }
        }
    }

    private void processQueryOperationModeCloudCallback(JSONObject jsSubContent) {
        int rc = CloudBridgeUtil.getCloudMsgRC(jsSubContent);
        // Only rc 1 is read; any other code shows the network error toast and leaves the current
        // selection.
        if(rc==1){
            JSONObject jsPL  = (JSONObject) jsSubContent.get("PL");
            String paramStr = (String) jsPL.get("operation_mode_value");
            // A missing or empty value leaves state unchanged; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if(paramStr!=null&&paramStr.length()>0){
                operationMode = Integer.parseInt(paramStr);
                watchData.setOperationMode(operationMode);
                saveOperationMode = operationMode;
                selectedIndex = transforMode(saveOperationMode);
                modeAdapter.setSelected(selectedIndex);
                modeAdapter.notifyDataSetChanged();
                myApp.setValue(watchData.getEid()+"operation_mode_value",operationMode);
                if(operationMode == 4) {
                    nextStep.setText(R.string.complete);
                }else {
                    nextStep.setText(R.string.security_zone_next);
                }
            }
        } else {
            ToastUtil2.showToast(this, getString(R.string.network_err),Toast.LENGTH_SHORT);
        }
    }

    private void processSetModeMyselfCallback(JSONObject jsSubContent) {
        // Reply routed from CID 30012; when it carries PL, PL's own RC decides the outcome,
        // otherwise the outer rc does.
        int rc = CloudBridgeUtil.getCloudMsgRC(jsSubContent);
        JSONObject jsPl  = (JSONObject) jsSubContent.get("PL");

        if(jsPl!=null){
            // The cast requires PL's RC to be an Integer; RC 1 goes on to send the pending mode to
            // the cloud.
            int watchRc = ((Integer)jsPl.get("RC"));
            if(watchRc==1) {
                updateModeState(operationMode);
                setOperationModeToCloud(operationMode);
            }else{
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Any watch RC other than 1 closes the loading dialog and shows a fixed toast.
                ToastUtil2.showToast(this,"电信卡和虚拟运营商卡不支持",Toast.LENGTH_SHORT);
            }
        }else{
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            // -160 shows an offline prompt built for this watch; unlisted codes fall to the
            // generic set error.
            if(rc==-160) {
                ToastUtil2.showMessage(this, PromptUtils.getOfflinePrompt1(myApp, watchData.getEid()));
            } else if(-200==rc){
                ToastUtil2.showMessage(this, getString(R.string.phone_set_timeout));
            } else if(rc==-201 || rc ==-202){
                ToastUtil2.showToast(this, getString(R.string.network_err),Toast.LENGTH_SHORT);
            }else{
                ToastUtil2.showMessage(this, getString(R.string.set_error));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In the bind flow back is ignored, so the user can only leave through the next-step
        // button.
        if (!isFromBindPerson) {
            super.onBackPressed();
        }
    }

    private void initData() {
        // Keys 0 to 2 are the list positions that transforIndex and transforMode translate.
        modeItems = new ArrayMap<Integer, String[]>();
        modeItems.put(0, new String[]{getString(R.string.powerSaving_mode_setting),getString(R.string.battery_op_content)});
        modeItems.put(1, new String[]{getString(R.string.performance_mode_setting),getString(R.string.normal_summary)});
        modeItems.put(2, new String[]{getString(R.string.fast_mode_setting),getString(R.string.performance_summary)});
        // When the watch is device 102 and isControledByVersion returns false for "T26", the third
        // row is dropped, leaving only the rows for modes 4 and 3.
        if(watchData.isDevice102()&&!myApp.isControledByVersion(watchData,false, "T26")) {
            modeItems.removeAt(2);
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        modeAdapter = new DeviceModeAdapter(this, modeItems);
        recyclerView.setAdapter(modeAdapter);
        // selectedIndex here is the field default 1, or 0 if initView already entered the bind
        // flow.
        modeAdapter.setSelected(selectedIndex);
        modeAdapter.notifyDataSetChanged();

    }

    private void initView() {
        ivTitleBack = (TextView) findViewById(R.id.iv_title_back);
        ivTitleMenu = (TextView) findViewById(R.id.iv_title_menu);
        // Sends the pending mode without waiting, leaving the result to the cloud callbacks.
        ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateModeState(operationMode);
                setOperationModeToCloud(operationMode);
            }
        });
        layoutOperationModeRemmind = (LinearLayout) findViewById(R.id.layout_operation_mode_remmind);
        recyclerView = (RecyclerView) findViewById(R.id.alarm_time_recyclerview);
        nextStep = (Button) findViewById(R.id.btn_next_step);
        // Sends the pending mode and leaves the screen right away; the reply may arrive after
        // finish.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateModeState(operationMode);
                setOperationModeToCloud(operationMode);
                // The cache is written when the cloud confirms.
                // Power saving, mode 4, skips the security zone step and goes to the function list
                // check instead.
                if(operationMode!=4) {
                    Intent securityIntent = new Intent(OperationMode.this,SecurityZoneActivity.class);
                    securityIntent.putExtra("enter", "first_set");
                    securityIntent.putExtra("EID", watchData.getEid());
                    startActivity(securityIntent);
                    finish();
                } else {
                    myApp.checkSetFunctionList(OperationMode.this, watchData);
                    finish();
                }
            }
        });
        // The bind flow sends mode 4 at once and selects row 0, but operationModeInitShow later
        // replaces the selection from the cache.
        isFromBindPerson = getIntent().getBooleanExtra("bindstate",false);
        if(isFromBindPerson) {
            nextStep.setVisibility(View.VISIBLE);
            setOperationModeToCloud(4);
            selectedIndex = 0;
            ivTitleBack.setVisibility(View.GONE);
            ivTitleMenu.setVisibility(View.GONE);
        } else {
            nextStep.setVisibility(View.GONE);
            ivTitleMenu.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: watchData must be set before initView sends in the bind flow,
        // recyclerView must exist before initData, and modeAdapter must exist before bindEvents
        // and operationModeInitShow.
        setContentView(R.layout.activity_operation_mode);

        TextView tv_title_text = (TextView) findViewById(R.id.tv_title);
        tv_title_text.setText(getText(R.string.operation_mode_setting));

        watchData = ((BralalorApp) getApplication()).getCurUser().getFocusWatch();
        initView();
        initData();
        bindEvents();
        operationModeInitShow();
        // Queried last, so the cached value shows first and the cloud answer replaces it when it
        // arrives.
        getOperationModeInfoFromCloud();
    }
}
