/*
 * Shows a switch for the focused watch's 3d_location setting. It reads the setting from the cloud
 * with message 60051 on create and writes it with message 60031 when the user taps the toggle.
 * doCallBack handles both replies: the 60052 read reply sets the toggle and the enabled field, and
 * the 60032 set reply caches the result and, when location has just been turned on, opens a bottom
 * dialog. The enabled field links the two paths, because the set reply compares it with the toggle
 * to tell which way the change went. When trace_watch_type is "1", a different tip text is used.
 */
package com.evdevan.xun.activitys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalSpanDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ThreeDimensionalLocationV0Activity extends NormalActivity implements CloudCallback {
    ToggleButton locationToggle;
    /**
     * Last state confirmed by the cloud, true until a read reply says otherwise. The set reply
     * reads it to tell a switch-on from a switch-off.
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
                // Only a user press sends a change, so setChecked calls made from replies never
                // trigger another set message.
                if(compoundButton.isPressed()) {
                    if (b) {
                        setLocation3dFromUi(ThreeDimensionalLocationV0Activity.this, 1);
                    } else {
                        setLocation3dFromUi(ThreeDimensionalLocationV0Activity.this, 0);
                    }
                }
            }
        });

        imageView = findViewById(R.id.img);
        tipsView = findViewById(R.id.tips3);
        // For trace_watch_type "1", the high track mode phrase is set in bold. That phrase must
        // occur in the tips text, or indexOf gives -1 and setSpan throws.
        if(myApp.getCurWatchConfigData().getTrace_watch_type().equals("1")) {
            String tips = getString(R.string.location_3d_tips3);
            String trackTR = getString(R.string.track_high_mode);
            int start = tips.indexOf(trackTR);
            int end = start + trackTR.length();

            SpannableString spannableString = new SpannableString(tips);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setText(spannableString);

            tipsView.setVisibility(View.GONE);
        }
        else {
            tipsView.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for the stored 3d_location key of the focused watch with message 60051, whose reply
     * doCallBack handles as 60052. When the net service is missing or not connected, nothing is
     * sent.
     */
    private void requestLocation3dState() {
        MyMsgData reqMsg = new MyMsgData();
        reqMsg.setCallback(ThreeDimensionalLocationV0Activity.this);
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
     * Sends on (1 or 0) as a string, with the watch's family and device ids, in a 60031 set
     * message that carries a fresh serial number and the session token. This checks only that the
     * net service exists, not that it is connected.
     */
    private void sendLocation3dState(int on) {
        MyMsgData setMsg = new MyMsgData();
        setMsg.setCallback(ThreeDimensionalLocationV0Activity.this);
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

    /**
     * Builds the dialog body. For trace_watch_type "1" it is the tips3 text with the high track
     * mode phrase in bold, the same precondition as in initViews; for any other type it is the
     * plain enable tips text.
     */
    private void showTipsDialog() {
        String st = getString(R.string.location_3d_enable_tips);

        SpannableString spannableString;
        if(myApp.getCurWatchConfigData().getTrace_watch_type().equals("1")) {
            String tips = getString(R.string.location_3d_tips3);
            String trackTR = getString(R.string.track_high_mode);
            int start = tips.indexOf(trackTR);
            int end = start + trackTR.length();

            spannableString = new SpannableString(tips);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            spannableString = new SpannableString(st);
        }

        String dialogTitle = getString(R.string.location_3d_switch_label);
        final BottomNormalSpanDialog bottomNormalDialog = new BottomNormalSpanDialog(this, dialogTitle, spannableString, getText(R.string.cancel)
                .toString(), null, getString(R.string.confirm), new DialogClickListener2() {
            @Override
            public void onClick(View v) {

            }
        }, Gravity.CENTER);
        // The back key closes the dialog, but a touch outside it does not.
        bottomNormalDialog.setCancelable(true);
        bottomNormalDialog.setCanceledOnTouchOutside(false);
        bottomNormalDialog.show();
    }

    @Override
    public void doCallBack(JSONObject requestObject, JSONObject response) {
        // cid picks which reply this is, and rc 1 marks success; any other rc takes the failure
        // branch.
        int cid = CloudBridgeUtil.getCloudMsgCID(response);
        int rc = CloudBridgeUtil.getCloudMsgRC(response);

        if (cid == 60032) {
            if(rc == 1){
                LogUtil.e("loc_3d_toggle CID_MAPSET_RESP success.");
                String switchValue;
                // Only a change from not enabled to checked counts as switching on and shows the
                // dialog; every other success records off. Example: enabled false with the toggle
                // checked gives "1" and enabled true, while enabled true with the toggle unchecked
                // gives "0" and enabled false.
                if(!enabled && locationToggle.isChecked()) {
                    enabled = true;
                    switchValue = "1";
                    //弹窗提示
                    showTipsDialog();

                }
                else {
                    enabled = false;
                    switchValue = "0";
                }
                // Cached under the watch id joined to the key, so eid "E1" stores "E13d_location".
                myApp.setValue(getMyApp().getCurUser().getFocusWatch().getEid() + "3d_location",switchValue);
            }
            else {
                // On a failed set the toggle is unchecked no matter which way it was tapped, and
                // enabled keeps its value.
                locationToggle.setChecked(false);
                ToastUtil2.showToast(this, getString(R.string.set_error));

            }
        } else if (cid == 60052) {
            if(rc == 1) {
                AbstractMap map = CloudBridgeUtil.getCloudMsgPL(response);
                // A null or empty payload leaves the toggle and enabled unchanged.
                if (map != null && !map.isEmpty()) {
                    String value = (String) map.get("3d_location");
                    // A missing or empty value counts as on. Any other value must parse as an
                    // integer: 1 means on and every other number means off, and a non-numeric
                    // string makes parseInt throw.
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
    static void setLocation3dFromUi(ThreeDimensionalLocationV0Activity activity, int on) {
        activity.sendLocation3dState(on);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_dimensional_location_v0);
        initViews();

        // Sent after initViews, so locationToggle already exists when the reply sets it.
        requestLocation3dState();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
