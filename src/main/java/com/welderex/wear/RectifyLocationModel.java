/*
 * Runs the location-correction flow through dialogs. checkRectifyMode asks which kind of
 * correction to run and forwards the choice through onRectifyModeResult to the wrapped presenter.
 * submitRectifyInfo shows a floor picker and sends the chosen floor to the cloud API. showResult
 * turns the reply's RC field into a success dialog or a failure toast. Each step takes its Context
 * and payload from a BaseVPInfo, whose numbered info fields carry the request JSON, the path, the
 * identifier and the current floor.
 */
package com.welderex.wear;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

public class RectifyLocationModel implements RectifyPresenter{
    /**
     * Receives the mode choice forwarded by onRectifyModeResult.
     */
    RectifyPresenter presenter;
    /**
     * Holds "1" until a pick is confirmed, then the last confirmed floor.
     */
    String floorValue = "1";
    public RectifyLocationModel(RectifyPresenter presenter) {
        this.presenter = presenter;
    }

    public void showResult(BaseVPInfo rspInfo){
        Context context = rspInfo.getmContext();
        String message = rspInfo.getmInfo1();
        // The reply must parse to a JSON object; only RC equal to 1 counts as success, and any
        // other value shows the failure toast.
        JSONObject res = (JSONObject) JSONValue.parse(message);
        int RC = (int)res.get("RC");
        if(RC==1){
            new MiCustomDialog.Builder(context)
                    .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setOnlyBotton(true)
                    .setTitle(context.getString(R.string.rectify_location_button))
                    .setTvContent(context.getString(R.string.rectify_location_success_info))
                    .setTvIsCenter(false)
                    .setLeftText(context.getString(R.string.donothing_text))
                    .create().show();
        }else {
            ToastUtil2.showToast(context, context.getString(R.string.rectify_location_fail));
        }

    }
    @Override
    public void onRectifyModeResult(BaseVPInfo info) {
        // checkRectifyMode calls this once the user has picked a mode.
        presenter.onRectifyModeResult(info);
    }


    @Override
    public void submitRectifyInfo(BaseVPInfo info){
        String TAG = "RectifyLocationModel";
        Context context = info.getmContext();
        String message = info.getmInfo1();
        // info1 is the request JSON, info2 and info3 go to the API call, and info4 is the current
        // floor, used both to seed the picker and for the no-change check.
        String imeiPath = info.getmInfo2();
        String imei = info.getmInfo3();
        String floor = info.getmInfo4();
        ArrayList<String> floorItems = new ArrayList<>();
        // Builds floors "1" to "99"; the loop bound leaves out 100.
        for(int i = 1; i<100; i++){
            floorItems.add(String.valueOf(i));
        }
        ArrayList<String> heightItems = new ArrayList<>();
        // The second picker column holds only the unit label.
        heightItems.add(context.getString(R.string.rcf_loc_unit));
        ArrayList<String> initValues = new ArrayList<>();
        // The current floor is passed in as the picker's initial value.
        initValues.add(floor);

        PickViewSelectDialog dialogSelectGroup = new PickViewSelectDialog<>
                (context,context.getString(R.string.rectify_location_floor_select_title),"",
                floorItems,
                heightItems,
                initValues,
                new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onConfirm(String value1, String value2, String value3) {
                        // Only the first column's value is used; value2 and value3 are ignored.
                        floorValue = value1;
                        // The request JSON is parsed again on each confirm, so its floor field
                        // always holds this pick.
                        JSONObject jObj = (JSONObject) JSONValue.parse(message);
                        jObj.put("floor", floorValue);

                        // A pick equal to info4, e.g. "3" and "3", shows the no-change toast and
                        // sends no request.
                        if(floorValue.equals(floor)){
                            ToastUtil2.showToastWithDuration(context, context.getResources().getString(R.string.rectify_floor_undo), 0);
                            return;
                        }
                        LogUtil.e(TAG + ":" + jObj.toString());
                        // A new client is built for each request, with test mode off.
                        CloudApiClient apiClient = new CloudApiClient.Builder()
                                .setTestMode(false)
                                .build2();
                        // The reply body is read in the callback and passed to showResult with the
                        // same context. A read failure prints a stack trace and shows the failure toast.
                        apiClient.getRectifyLocation(jObj.toJSONString(), imeiPath, imei, new ResponseCallback() {
                            @Override
                            public void onResult(Object response) {
                                ResponseBody body = (ResponseBody) response;
                                try {
                                    // string() reads the whole body in one call, and an OkHttp
                                    // body can only be consumed once.
                                    String msg = body.string();
                                    LogUtil.e(TAG+":"+msg);
                                    BaseVPInfo rspInfo = new BaseVPInfo(context,msg);
                                    showResult(rspInfo);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtil2.showToast(context, context.getString(R.string.rectify_location_fail));
                                }
                            }
                        },null);
                    }
                });
        dialogSelectGroup.show();
    }
    /**
     * 展示定位和楼层选择框
     * @param info
     */
    @Override
    public void checkRectifyMode(BaseVPInfo info){
        Context context = info.getmContext();
        ArrayList<String>items = new ArrayList<>();
        items.add(context.getText(R.string.rectify_location).toString());
        items.add(context.getText(R.string.rectify_floor).toString());
        // The context must be an AppCompatActivity, or this cast throws.
        BottomSelectorDialog dialog = new BottomSelectorDialog((AppCompatActivity)context,
                context.getText(R.string.rectify_type).toString(), BottomSelectorDialog.TYPE.TYPE_SEL);
        dialog.setData(items);
        dialog.setCheckCallback(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                int type = -1;
                // The location label gives type 1, and any other choice gives 0.
                if(s.equals(context.getText(R.string.rectify_location).toString())){
                    type = 1;
                }else {
                    type = 0;
                }
                // The type overwrites info1 as text, e.g. "1" for location, before the same info
                // is forwarded.
                info.setmInfo1(String.valueOf(type));
                onRectifyModeResult(info);
                return null;
            }
        });
        dialog.show();
    }

}
