/*
 * Settings screen for map display and location options. It reads is_show_satellite and change_map
 * from app storage, labels the map mode as 2D or 3D, and shows rows according to the current watch
 * config. Choosing a new mode in the bottom dialog stores it, marks mapChanged and refreshes the
 * screen. Leaving through either back path returns result 2 if anything changed, otherwise 1.
 * Rectify calls go to a RectifyLocationModel, and the operation-mode row fetches the watch's
 * current value from the cloud before opening its selector.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.RectifyLocationModel;
import com.welderex.wear.RectifyPresenter;
import com.bralalor.client.R;
import com.evdevan.xun.battery.operationmode.OperationSelectActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.longBattery.LongBatteryActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class MapFctSettingActivity extends NormalActivity implements RectifyPresenter {
    @BindView(R.id.layout_map_mode)MiCustomSettingView mapModeView;
    @BindView(R.id.cv_setting_1)CardView settingCard;
    @BindView(R.id.layout_operation_mode) MiCustomSettingView operationModeView;
    @BindView(R.id.layout_long_battery) MiCustomSettingView longBatteryView;
    /**
     * Set to true only when a dialog choice actually changes the satellite flag, and never reset
     * afterwards; exitWithResult uses it to pick the result code.
     */
    private boolean mapChanged = false;
    /**
     * 0 selects the 2D label and 1 the 3D label. Reloaded from is_show_satellite on each
     * refreshMapState.
     */
    private int isShowSatellite = 0;
    private int mapType = 1;
    private RectifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_fct_setting);
        StatusBarUtil.changeStatusBarColor(this, this.getResources().getColor(R.color.white));
        ButterKnife.bind(this);
        refreshMapState();

        // The operation-mode and long-battery rows are visible only when the current watch config
        // has the long-battery switch on.
        if(myApp.getCurWatchConfigData().isSwitch_long_battery()){

            operationModeView.setVisibility(View.VISIBLE);
            longBatteryView.setVisibility(View.VISIBLE);

        }else {

            operationModeView.setVisibility(View.GONE);
            longBatteryView.setVisibility(View.GONE);
        }


        // submitRectifyInfo and checkRectifyMode both go through presenter, which is assigned only
        // here.
        presenter = new RectifyLocationModel(this);

    }

    /**
     * Reloads both stored values with defaults 0 and 1, so with nothing stored the row shows 2D.
     * It also runs after each dialog change, so the label always follows the stored value.
     */
    private void refreshMapState() {
        isShowSatellite = myApp.getIntValue("is_show_satellite", 0);
        mapType = myApp.getIntValue("change_map", 1);
        mapModeView.setState(getString(isShowSatellite == 0 ? R.string.map_2d : R.string.map_3d));
        // The settings card shows only when the watch config has 3D location enabled, and this is
        // rechecked on every refresh.
        boolean is3dLoc = this.myApp.getCurWatchConfigData().getSwitch_3d_location();
        if (is3dLoc){
            settingCard.setVisibility(View.VISIBLE);
        }else{
            settingCard.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.iv_back)
    public void onBackAction(){
        exitWithResult();
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    /**
     * Both the back button and the back key land here, so the result code is always set before
     * finish().
     */
    public void exitWithResult() {
        LogUtil.e("mapFctSettingActivity:" + this.mapChanged);
        if(this.mapChanged){
            this.setResult(2);
        }else{
            this.setResult(1);
        }
        finish();
    }


    @OnClick(R.id.layout_map_mode)
    public void onMapModeTypeChangeAction(){
        BottomSelectorDialog<String> selectorDialog = new BottomSelectorDialog<>(this, getString(R.string.map_mode_type), BottomSelectorDialog.TYPE.TYPE_SEL, R.layout.item_bottom_map, false);
        // Picking the mode already in effect only closes the dialog. For example, with
        // isShowSatellite at 0, tapping 2D returns at once, while tapping 3D stores 1, sets
        // mapChanged and relabels the row.
        selectorDialog.setItemCallback(item -> {
            if(item.equals(getString(R.string.map_2d))){
                if(isShowSatellite == 0){
                    selectorDialog.dismiss();
                    return null;
                }
                myApp.setValue("is_show_satellite", 0);
                mapChanged = true;
                refreshMapState();
                selectorDialog.dismiss();
            }else if(item.equals(getString(R.string.map_3d))){
                if(isShowSatellite == 1){
                    selectorDialog.dismiss();
                    return null;
                }
                myApp.setValue("is_show_satellite", 1);
                mapChanged = true;
                refreshMapState();
                selectorDialog.dismiss();
            }
            // An item matching neither string leaves the dialog open, since neither branch runs
            // and so nothing dismisses it.
            return null;
        });

        // The list order decides the display order, 2D first and then 3D. The callback matches
        // items by text, not by position.
        ArrayList<String> listData = new ArrayList<>();
        listData.add(getString(R.string.map_2d));
        listData.add(getString(R.string.map_3d));
        selectorDialog.setData(listData);
        selectorDialog.show();
    }

    @Override
    public void onRectifyModeResult(BaseVPInfo vpInfo) {
        // A getmInfo1 value of "1" opens the rectify page and stops there. Any other value builds
        // a fresh BaseVPInfo from the focused watch's current location and submits it.
        if(vpInfo.getmInfo1().equals("1")){
            startActivity(new Intent(this, RectifyLocationAMapActivity.class));
            return;
        }
        WatchData watchData = myApp.getCurUser().getFocusWatch();
        String info = getText(R.string.rcf_loc_info6).toString();
        // The floor string falls back to "0" when the current location has no floor info. The same
        // value goes into both the rectify text and the new BaseVPInfo.
        String osinf = watchData.getCurLocation().getPtFloorInfo() != null ? watchData.getCurLocation().getPtFloorInfo().floor : "0";
        info = CommonUtil.getRectifyLocationInfo(watchData, osinf, info);
        // The incoming vpInfo is replaced, so only its getmInfo1 value is ever read. The new one
        // carries the session id and token from the app.
        vpInfo = new BaseVPInfo(MapFctSettingActivity.this, info, myApp.getNetService().getSessionId(), myApp.getToken(), osinf);
        submitRectifyInfo(vpInfo);
    }

    @Override
    public void submitRectifyInfo(BaseVPInfo vpInfo) {
        presenter.submitRectifyInfo(vpInfo);
    }

    @Override
    public void checkRectifyMode(BaseVPInfo vpInfo) {
        presenter.checkRectifyMode(vpInfo);
    }

    @OnClick(R.id.layout_floor_notice)
    public void onWeixinNoticeAction() {
        CommonUtil.goto3dLocationPage(myApp, this);
    }

    @OnClick(R.id.layout_location_introduce)
    public void onLocationIntroduceAction() {
        startActivity(new Intent(this, LocationTypeActivity.class));
    }

    @OnClick(R.id.layout_long_battery)
    public void startLongBattry(){

        startActivity(new Intent(this, LongBatteryActivity.class));

    }
    @OnClick(R.id.layout_operation_mode)
    public void startOperationMode(){

        String eid =  getMyApp().getCurUser().getFocusWatch().getEid();
        final String[] itemsInfo = {"operation_mode_value"};
        // Asks only for operation_mode_value of the focused watch's eid. The selector page opens
        // inside the reply, never before it.
        getMyApp().getNetService().requestWatchValues(eid, itemsInfo, new CloudCallback() {

            @Override
            public void doCallBack(JSONObject jsonObject, JSONObject jsonObject1) {

                // An RC of 1 means success. The payload value arrives as a string and is parsed to
                // an int. It is then cached under the eid with operation_mode_value appended (eid
                // "E1" gives key "E1operation_mode_value") and passed on as cur_op.
                if (CloudBridgeUtil.getCloudMsgRC(jsonObject1) == 1) {

                    JSONObject pl = CloudBridgeUtil.getCloudMsgPL(jsonObject1);
                    String operationValue = (String)pl.get("operation_mode_value");
                    int opValue = Integer.parseInt(operationValue);

                    myApp.setValue(getMyApp().getCurUser().getFocusWatch().getEid() +"operation_mode_value",opValue);

                    Intent intent = new Intent(MapFctSettingActivity.this,OperationSelectActivity.class);
                    intent.putExtra("cur_op",opValue);
                    startActivity(intent);

                } else {
                    // Any other RC logs and shows a network error toast, and no page opens.
                    LogUtil.e("mapGet info failed.");

                    ToastUtil.showMyToast(MapFctSettingActivity.this, MapFctSettingActivity.this.getString(R.string.network_err), Toast.LENGTH_SHORT);
                }
            }
        });

    }
}
