/*
 * Shows and edits the sedentary ("longsit") reminder settings of the user's focused watch.
 * onCreate builds the views and sends a cloud request for the stored settings. When the reply
 * arrives, doCallBack copies the values into the shared SedentarySettings object and refreshUi
 * redraws the screen from it. The switches and the two time pickers change that same object.
 * Tapping confirm sends the whole object back, and a successful reply to that write closes the
 * screen.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SedentaryActivity extends NormalActivity implements CloudCallback {

    /**
     * The one mutable copy of the settings that the listeners, the cloud reply handler and the
     * sender all read and write. It shows disabled with 08:00–21:00 until a cloud reply replaces
     * it.
     */
    SedentarySettings settings = new SedentarySettings(0,"08","00","21","00",0);

    ToggleButton sedentarySwitch;
    ToggleButton silenceSwitch;
    RelativeLayout startTimeLayout;
    TextView startTimeText;
    RelativeLayout endTimeLayout;
    TextView endTimeText;

    TextView titleText;
    ImageButton cancelButton;
    TextView confirmButton;

    TextView startTimeTitle;
    TextView endTimeTitle;
    TextView silenceTitle;
    RelativeLayout saveLayout;

    // Requests the stored "longsit" settings of the focused watch.
    private void requestSedentaryData(){
        // The activity registers itself as callback, so the reply is handled in doCallBack.
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONArray args = new JSONArray();
        args.add("longsit");
        JSONObject payload = new JSONObject();
        payload.put("EID", getMyApp().getCurUser().getFocusWatch().getEid());
        payload.put("Keys",args);
        String str = getMyApp().obtainCloudMsgContent(60051,payload);
        myMsgData.setReqMsg(str);
        // Sends only when a net service exists and is connected; otherwise nothing is sent, no
        // error is shown, and the screen keeps the defaults.
        if (getMyApp().getNetService() != null && getMyApp().getNetService().isConnected()){
            getMyApp().getNetService().sendMessage(myMsgData);
        }
    }

    /**
     * Binds the views, wires every listener, and builds the hour and minute lists that the time
     * pickers use. This must run before refreshUi can be called, because refreshUi uses these
     * fields.
     */
    private void initViews()
    {
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(R.string.sedentary_str);
        cancelButton = (ImageButton)findViewById(R.id.ib_title_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton = (TextView)findViewById(R.id.ib_title_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSedentarySettings();
            }
        });

        startTimeTitle = (TextView)findViewById(R.id.start_time_title);
        endTimeTitle = (TextView)findViewById(R.id.end_time_title);
        silenceTitle = (TextView)findViewById(R.id.sedentary_silence_title);
        saveLayout = (RelativeLayout)findViewById(R.id.layout_save);

        sedentarySwitch = (ToggleButton)findViewById(R.id.sedentary_switch);
        sedentarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits updates to real user taps. refreshUi calls setChecked in code,
                // and without this check that call would write back into settings and toggle the
                // options a second time.
                if (buttonView.isPressed()){
                    if (isChecked){
                        settings.enabled = 1;
                        enableOptions();
                    }else {
                        settings.enabled = 0;
                        disableOptions();
                    }
                }
            }
        });

        silenceSwitch = (ToggleButton)findViewById(R.id.sedentary_silence_switch);
        // At this point settings still holds the defaults, so the switch starts unchecked. The
        // real value comes later from refreshUi.
        silenceSwitch.setChecked(settings.classModeOn == 1);
        silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()){
                    if (isChecked){
                        settings.classModeOn = 1;
                    }else {
                        // Unchecking does not clear classModeOn yet. The switch already shows off,
                        // but the value stays 1 until the dialog's right button is chosen.
                        showDuringClassDialog();
                    }
                }
            }
        });

        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time_ly);
        startTimeText = (TextView) findViewById(R.id.start_time_txt);

        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();

        // Builds "00" to "23" and pads single digits with a leading zero, so 7 becomes "07". These
        // labels match the two-character form the settings store.
        for (int i = 0; i < 24; i++){
            if (i < 10){
                hours.add("0"+i);
            }else {
                hours.add(""+i);
            }
        }

        // Builds "00" to "59" the same way. Both time pickers share these two lists.
        for (int i = 0; i < 60; i++){
            if (i < 10){
                minutes.add("0"+i);
            }else {
                minutes.add(""+i);
            }
        }

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time rows ignore taps while the reminder is off, so the times can only be
                // edited when enabled is 1.
                if (settings.enabled != 1){
                    return;
                }
                ArrayList<String> units = new ArrayList<>();
                units.add("时");
                units.add("分");

                ArrayList<String> defaultValues = new ArrayList<>();
                // Opens the picker at the current start time. This assumes startHour and
                // startMinute match entries in the lists, for example "08" and "00".
                defaultValues.add(settings.startHour);
                defaultValues.add(settings.startMinute);

                PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog<>(SedentaryActivity.this, getString(R.string.start_time), "", new IsolateData(hours, minutes), units, defaultValues, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String firstpickerSelectedTag, String secondPickerSelectedTag, String unit) {
                        // Confirming stores the picked labels directly, so the stored time keeps
                        // the zero-padded form, e.g. "09" and "30". Cancel changes nothing.
                        settings.startHour = firstpickerSelectedTag;
                        settings.startMinute = secondPickerSelectedTag;
                        setTimeText(startTimeText,firstpickerSelectedTag,secondPickerSelectedTag);
                    }

                    @Override
                    public void onCancel() {

                    }

                });
                pickViewSelectDialog.show();
            }
        });

        endTimeLayout = (RelativeLayout) findViewById(R.id.end_time_ly);
        endTimeText = (TextView) findViewById(R.id.end_time_txt);

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the start row: while disabled the end time can't be edited.
                if (settings.enabled != 1){
                    return;
                }
                ArrayList<String> units = new ArrayList<>();
                units.add("时");
                units.add("分");

                ArrayList<String> defaultValues = new ArrayList<>();
                defaultValues.add(settings.endHour);
                defaultValues.add(settings.endMinute);

                PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog<>(SedentaryActivity.this, getString(R.string.end_time), "", new IsolateData(hours, minutes), units, defaultValues, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String firstpickerSelectedTag, String secondPickerSelectedTag, String unit) {
                        // The end time is stored as picked. No check compares it with the start
                        // time, so an end earlier than the start is accepted.
                        settings.endHour = firstpickerSelectedTag;
                        settings.endMinute = secondPickerSelectedTag;
                        setTimeText(endTimeText, firstpickerSelectedTag, secondPickerSelectedTag);
                    }

                    @Override
                    public void onCancel() {

                    }

                });
                pickViewSelectDialog.show();
            }
        });
    }

    /**
     * Returns true only when the value under key equals the empty string. Any other value counts
     * as present.
     */
    private boolean isValueEmpty(JSONObject payload,String key){
        return payload.get(key).equals("");
    }

    /**
     * Writes the current settings to the focused watch. All seven fields go out as one JSON
     * object, and no check is made that any of them changed.
     */
    private void sendSedentarySettings(){
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(SedentaryActivity.this);
        JSONObject payload = new JSONObject();
        JSONObject value = new JSONObject();
        // timeid stamps this version of the settings with the current GMT time each time it is
        // sent.
        value.put("timeid", TimeUtil.getTimeStampGMT());
        value.put("starthour", settings.startHour);
        value.put("startmin", settings.startMinute);
        value.put("endhour", settings.endHour);
        value.put("endmin", settings.endMinute);
        value.put("onoff", settings.enabled);
        value.put("classonoff", settings.classModeOn);
        // The longsit value is sent as a JSON string nested inside the payload, not as an object.
        // The read path in doCallBack parses it back from a string in the same way.
        payload.put("longsit", value.toString());
        payload.put("TGID", myApp.getCurUser().getFocusWatch().getFamilyId());
        payload.put("TEID", myApp.getCurUser().getFocusWatch().getEid());
        payload.put("settype","true");
        String str = CloudBridgeUtil.CloudMapSetContent(60031,TimeUtil.generateMsgSN(),myApp.getToken(),payload);
        myMsgData.setReqMsg(str);
        // As with the request, a missing or disconnected net service drops the write without a
        // message, and the screen stays open.
        if (myApp.getNetService() != null && myApp.getNetService().isConnected()){
            myApp.getNetService().sendMessage(myMsgData);
        }
    }

    /**
     * Asks the user to confirm turning off the class-time mode.
     */
    private void showDuringClassDialog(){
        new MiCustomDialog.Builder(this).setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle(getString(R.string.prompt)).setTvContent(getString(R.string.sedentary_duaring_class_tips))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The left button puts the switch back to on. Because this setChecked does
                        // not come from a press, the listener skips it and classModeOn stays 1.
                        silenceSwitch.setChecked(true);
                    }

                    @Override
                    public void onRightClick() {
                        // The right button confirms turning it off. Only here does the stored
                        // value change to 0.
                        settings.classModeOn = 0;
                    }

                    @Override
                    public void onItemClick(Object tag) {

                    }
                }).setTvIsCenter(true).create().show();
    }

    /**
     * Writes hour and minute into the given view, joined by a colon.
     */
    private void  setTimeText(TextView valueId,String hour,String min){
        String minute = String.format(min,"%2d");
        String hourOfDay = String.format(hour,"%2d");
        valueId.setText(hourOfDay+":"+minute);
    }

    /**
     * Redraws every control from settings. It is called after the cloud reply has filled the
     * values in.
     */
    private void refreshUi(){
        if (settings.classModeOn == 1){
            silenceSwitch.setChecked(true);
        }else {
            silenceSwitch.setChecked(false);
        }

        // enableOptions and disableOptions run here as well as in the switch listener, because the
        // programmatic setChecked above is filtered out by isPressed and so does not trigger them.
        if (settings.enabled == 1){
            sedentarySwitch.setChecked(true);
            enableOptions();
        }else {
            sedentarySwitch.setChecked(false);
            disableOptions();
        }

        setTimeText(startTimeText,settings.startHour,settings.startMinute);
        setTimeText(endTimeText,settings.endHour,settings.endMinute);
    }

    /**
     * Greys out the titles and time texts and locks the silence switch. A switch that is on gets a
     * waiting-state background so it still reads as on.
     */
    private void disableOptions(){
        startTimeTitle.setTextColor(getResources().getColor(R.color.dialog_listview_divide_color));
        endTimeTitle.setTextColor(getResources().getColor(R.color.dialog_listview_divide_color));
        silenceTitle.setTextColor(getResources().getColor(R.color.dialog_listview_divide_color));
        startTimeText.setTextColor(getResources().getColor(R.color.dialog_listview_divide_color));
        endTimeText.setTextColor(getResources().getColor(R.color.dialog_listview_divide_color));

        silenceSwitch.setEnabled(false);
        if (silenceSwitch.isChecked()){
            silenceSwitch.setBackgroundDrawable(getDrawable(R.drawable.switch_on_wait));
        }

        // Removes every child view of the save layout. enableOptions does not add them back.
        saveLayout.removeAllViews();
    }

    /**
     * Restores the active text colours and unlocks the silence switch. The toggle background is
     * swapped only when the switch is on.
     */
    private void enableOptions(){
        startTimeTitle.setTextColor(getResources().getColor(R.color.black));
        endTimeTitle.setTextColor(getResources().getColor(R.color.black));
        silenceTitle.setTextColor(getResources().getColor(R.color.black));
        startTimeText.setTextColor(getResources().getColor(R.color.sedentary_time_color));
        endTimeText.setTextColor(getResources().getColor(R.color.sedentary_time_color));

        silenceSwitch.setEnabled(true);
        if (silenceSwitch.isChecked()){
            silenceSwitch.setBackgroundDrawable(getDrawable(R.drawable.switch_toggle_selector));
        }

    }

    /**
     * Handles both cloud replies, choosing by the CID in the reply. An rc of 1 counts as success
     * for both.
     */
    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject repMsg){
        int cid = (int)repMsg.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(repMsg);
        switch (cid){
            // A successful settings write shows a toast and closes the screen. A failure is only
            // logged, and the screen stays open so the user can retry.
            case 60032:
                if (rc == 1){
                    LogUtil.e("sendDataToCloud success.");
                    ToastUtil2.showToast(this,getString(R.string.phone_set_success));
                    finish();
                }else {
                    LogUtil.e("sendDataToCloud failed.cause : "+rc);
                }
                break;
            // Handles the settings read. An absent or empty PL, or an empty longsit string, leaves
            // the defaults in place without updating the screen.
            case 60052:
                if (rc == 1){
                    JSONObject payload = (JSONObject) repMsg.get("PL");
                    if (payload == null || payload.isEmpty()){
                        return;
                    }
                    if (!isValueEmpty(payload,"longsit")){
                        // The longsit value arrives as a JSON string and is parsed into an object
                        // here, matching how it is written when the settings are sent.
                        JSONObject value = (JSONObject) JSONValue.parse((String) payload.get("longsit"));
                        int onoff = (int) value.get("onoff");
                        int classOnoff = (int)value.get("classonoff");
                        String startHour = (String)value.get("starthour");
                        String startMinute = (String)value.get("startmin");
                        String endHour = (String)value.get("endhour");
                        String endMinute = (String)value.get("endmin");
                        // Every field is overwritten at once, and then refreshUi shows them.
                        settings.enabled = onoff;
                        settings.classModeOn = classOnoff;
                        settings.startHour = startHour;
                        settings.startMinute = startMinute;
                        settings.endHour = endHour;
                        settings.endMinute = endMinute;
                        refreshUi();
                    }else {
                        LogUtil.e("getDataFromCloud longsit value empty.");
                    }
                }else {
                    LogUtil.e("getDataFromCloud failed.cause : "+rc);
                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Order matters here: the views must be bound by initViews before the request goes out,
     * because the reply calls refreshUi and that touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedentary);
        initViews();
        requestSedentaryData();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * A plain holder for one settings snapshot. The int flags use 1 for on and 0 for off, and the
     * times are two-character strings.
     */
    static class SedentarySettings{

        public SedentarySettings(int enabled,String startHour,String startMinute,String endHour,String endMinute,int classModeOn){
            this.enabled = enabled;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
            this.classModeOn = classModeOn;
        }

        /**
         * 1 when the reminder is on. While it is not 1, the time rows ignore taps.
         */
        int enabled;
        String startHour;
        String startMinute;
        String endHour;
        String endMinute;
        /**
         * 1 when class-time mode is on. It is set back to 0 only after the user confirms in the
         * dialog.
         */
        int classModeOn;
    }

}
