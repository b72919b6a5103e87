/*
 * Shows a switch for the focused watch's 3d_location setting and keeps it in step with the cloud.
 * onCreate builds the views and asks for the stored value with message 60051, and doCallBack uses
 * the 60052 reply to set both the toggle and the enabled field. A user tap sends the new value
 * with message 60031 through setLocation3dFromUi. The 60032 reply then either saves that value
 * locally or rolls the toggle back to enabled.
 */
package com.evdevan.xun.activitys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ThreeDimensionalLocationActivity extends NormalActivity implements CloudCallback {
    ToggleButton locationToggle;
    /**
     * Last state confirmed by the cloud. It starts true, so a failed set before any read reply
     * puts the toggle back to on.
     */
    boolean enabled = true;

    ImageView imageView;
    TextView tipsView;

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.location_3d_switch_label));

        ImageButton ib = findViewById(R.id.iv_title_back);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locationToggle = findViewById(R.id.loc_3d_toggle);
        locationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a user press sends a change. The setChecked calls in doCallBack are not
                // presses, so updating the toggle from a reply never sends another set message.
                if(compoundButton.isPressed()) {
                    if(b){
                        setLocation3dFromUi(ThreeDimensionalLocationActivity.this, 1);
                    }
                    else{
                        setLocation3dFromUi(ThreeDimensionalLocationActivity.this, 0);
                    }
                }
            }
        });

        imageView = findViewById(R.id.img);
        tipsView = findViewById(R.id.tips3);

        TextView tipsView2 = findViewById(R.id.tips2);

        String tips2 = getString(R.string.location_3d_tips2);
        String soManyPlay = getString(R.string.location_3d_tips2_bold);
        // The bold phrase must appear inside the tips text; if indexOf returns -1, start is -1 and
        // setSpan throws. Example: tips "ab XY cd" with bold "XY" gives start 3 and end 5.
        int start = tips2.indexOf(soManyPlay);
        int end = start+soManyPlay.length();
        SpannableString spannableString = new SpannableString(tips2);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.true_black)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView2.setText(spannableString);
    }


    /**
     * Asks for the stored 3d_location key of the focused watch with message 60051, and the reply
     * reaches doCallBack as 60052. When the net service is missing or not connected, nothing is
     * sent and the toggle keeps its layout default.
     */
    private void requestLocation3dState() {
        MyMsgData reqMsg = new MyMsgData();
        reqMsg.setCallback(ThreeDimensionalLocationActivity.this);
        JSONArray keys = new JSONArray();
        keys.add("3d_location");

        JSONObject pl = new JSONObject();
        pl.put("EID", getMyApp().getCurUser().getFocusWatch().getEid());
        pl.put("Keys", keys);
        reqMsg.setReqMsg(getMyApp().obtainCloudMsgContent(60051, pl));
        if (getMyApp().getNetService() != null &&
                getMyApp().getNetService().isConnected()) {
            getMyApp().getNetService().sendNetMsg(reqMsg);
        }
    }

    /**
     * Sends on (1 or 0) as the string value of 3d_location, together with the watch's family and
     * device ids, in a 60031 set message stamped with a fresh serial number and the session token.
     * Unlike the read, this checks only that the net service exists, not that it is connected.
     */
    private void sendLocation3dState(int on) {
        MyMsgData setMsg = new MyMsgData();
        setMsg.setCallback(ThreeDimensionalLocationActivity.this);
        JSONObject data = new JSONObject();
        int sn = TimeUtil.generateMsgSN();
        data.put("3d_location", String.valueOf(on));

        data.put("TGID", myApp.getCurUser().getFocusWatch().getFamilyId());
        data.put("TEID", myApp.getCurUser().getFocusWatch().getEid());
        data.put("settype", "true");
        setMsg.setReqMsg(CloudBridgeUtil.CloudMapSetContent(60031, sn, myApp.getToken(), data));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(setMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void doCallBack(JSONObject requestObject, JSONObject response) {
        // Both kinds of reply arrive here: cid tells them apart, rc 1 marks success, and any other
        // rc takes the failure branch.
        int cid = CloudBridgeUtil.getCloudMsgCID(response);
        int rc = CloudBridgeUtil.getCloudMsgRC(response);

        if (cid == 60032) {
            if(rc == 1){
                LogUtil.e("loc_3d_toggle CID_MAPSET_RESP success.");
                String switchValue;
                // The new state is the one that was sent, which the toggle shows after the tap:
                // checked records on, unchecked records off.
                if(locationToggle.isChecked()) {
                    enabled = true;
                    switchValue = "1";
                }
                else {
                    enabled = false;
                    switchValue = "0";
                }
                // The value is cached under the watch id joined to the key, so eid "E1" stores
                // "E13d_location" as "1" or "0".
                myApp.setValue(getMyApp().getCurUser().getFocusWatch().getEid() + "3d_location",switchValue);
            }
            else {
                // A failed set puts the toggle back to the last confirmed state, and
                // leaves enabled as it was.
                locationToggle.setChecked(enabled);
                ToastUtil2.showToast(this, getString(R.string.set_error));

            }
        } else if (cid == 60052) {
            if(rc == 1) {
                AbstractMap map = CloudBridgeUtil.getCloudMsgPL(response);
                // A null or empty payload leaves both the toggle and enabled unchanged.
                if (map != null && !map.isEmpty()) {
                    String value = (String) map.get("3d_location");
                    // A missing or empty value counts as on, matching enabled's default. Any other
                    // value must parse as an integer: 1 means on and every other number means off,
                    // and a non-numeric string makes parseInt throw.
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) == 1) {
                            enabled = true;
                            locationToggle.setChecked(true);
                        } else {
                            enabled = false;
                            locationToggle.setChecked(false);
                        }
                    }
                    else  {
                        enabled = true;
                        locationToggle.setChecked(true);
                    }
                }
            }
            else {
                LogUtil.e("loc_3d_toggle CID_MAPGET_RESP failed.");
                // A failed read shows the last known state, which is true if nothing has been
                // confirmed yet.
                locationToggle.setChecked(enabled);
            }
        }
    }
    /**
     * Called by the toggle listener with 1 when checked and 0 when unchecked.
     */
    static void setLocation3dFromUi(ThreeDimensionalLocationActivity activity, int on) {
        activity.sendLocation3dState(on);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3d_location);
        initViews();

        // Sent after initViews, so locationToggle already exists when the reply sets it.
        requestLocation3dState();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
