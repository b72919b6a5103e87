/*
 * Edits the SIM number of one watch, chosen by the watch_id extra, and syncs the change with the
 * server. onClick validates the input and, when it differs from the stored number, sets it on the
 * watch and sends a set-number request. onResponse handles the reply: on success it saves the
 * watch, refreshes group members, sends a contact update and broadcasts action.add.watch.contact.
 * On failure the DAO resets the watch and initViews reloads the input. The same instance is the
 * response listener for both requests it sends.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.database.ContactDao;
import com.bralalor.client.network.ResponseListener;
import com.bralalor.client.beans.GroupBean;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.FileUtil2;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import net.minidev.json.JSONObject;

public class SetDeviceNumberActivity extends NormalActivity implements
    View.OnClickListener, ResponseListener {

    private Button nextButton;

    private ImageButton backButton;

    private EditText phoneInput;

    private TextView inputHint;

    private TextView descText;

    private String watchId;

    /**
     * Number being edited. It holds the formatted stored number after initViews and the raw input
     * once Next is clicked.
     */
    private String simNo;

    /**
     * Group id of the watch, captured at creation and used both for the group refresh and as the
     * contact update target.
     */
    private String tgId;

    ImageButton deleteButton;

    private TextWatcher phoneTextWatcher;

    private Watch watch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_phone_number);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.set_device_number_title));

        // Requires a watch_id extra naming a watch known to AppContext, since watch is
        // dereferenced immediately and throughout.
        watchId = getIntent().getExtras().getString("watch_id");

        watch = AppContext.getInstance().getWatch(watchId);
        
        tgId = watch.getGroupId();
        
        initViews();
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        phoneInput.setHint(R.string.set_device_phonenum_guide);

        inputHint = (TextView) findViewById(R.id.tv_input_phone_number);
        inputHint.setText(getString(R.string.input_device_number));
        descText = (TextView) findViewById(R.id.tv_phone_number_desc);
        descText.setText(getString(R.string.device_number_desc));
        deleteButton = (ImageButton) findViewById(R.id.delete_keyword);
        deleteButton.setOnClickListener(this);
        // initViews runs again after failed replies, so the watcher is added only on the first
        // call to avoid stacking duplicate listeners.
        if (phoneTextWatcher == null) {
            phoneTextWatcher = new PhoneTextWatcher(this);
            phoneInput.addTextChangedListener(phoneTextWatcher);
        }

        simNo = watch.getSimNo();
        // The stored number is shown formatted with the cursor at its end; an empty or missing
        // number leaves the hint visible.
        if (simNo != null && simNo.length() > 0) {
            simNo = FileUtil2.formatPhoneNumber(simNo);
            phoneInput.setText(simNo);
            phoneInput.setSelection(simNo.length());
        }

        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(JSONObject requestMsg, JSONObject responseMsg) {
        int action = MessageUtil.getMessageType(responseMsg);
        int status = MessageUtil.getResultCode(responseMsg);

        switch (action) {
        // Both action codes share one handler, and any other action is ignored. Status 1 is
        // success, -201 and -202 are network failures, and every other status is a plain failure.
        case 10252:
        case 60152:
            if (status == 1) {
                ToastUtil.show(this, getString(R.string.modify_success),
                    Toast.LENGTH_SHORT);
                GroupBean groupBean = AppContext.getInstance().getGroup(tgId);
                                
                if (groupBean != null) {
                    // Members are rebuilt through FileUtil2 for the cached group, and the edited
                    // watch is written to the database before the contact update goes out.
                    groupBean.setMembers(
                        FileUtil2.getGroupMembers(groupBean, getApplicationContext()));
                }

                ContactDao contactDao = ContactDao.getInstance(getApplicationContext());
                contactDao.saveWatch(watch);
                
                sendContactUpdate(watchId, tgId);
                
                Intent intent = new Intent("action.add.watch.contact");
                intent.putExtra("eid", watchId);
                sendBroadcast(intent);

                finish();
            }else if (status == -201 || status == -202 ){
                //network error
                ToastUtil.show(this, getString(R.string.phone_network_error_prompt),
                    Toast.LENGTH_SHORT);
                
                ContactDao contactDao = ContactDao.getInstance(getApplicationContext());
                // Both failure branches reset the watch through the DAO and re-run initViews,
                // which refills the input from watch.getSimNo().
                contactDao.resetWatch(watch);
                initViews();
 
            } 
            else {
                ToastUtil.show(this, getString(R.string.modify_failed),
                    Toast.LENGTH_SHORT);
                ContactDao contactDao = ContactDao.getInstance(getApplicationContext());
                contactDao.resetWatch(watch);
                initViews();
                
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            simNo = phoneInput.getText().toString();

            // Validation runs on the raw text before formatting.
            if (!FileUtil2.isValidPhoneNumber(simNo, 2)) {
                ToastUtil.show(SetDeviceNumberActivity.this,
                    getText(R.string.format_error).toString(),
                    Toast.LENGTH_SHORT);
                return;
            }

            if (simNo != null && simNo.length() > 0) {
                // The unchanged check compares the raw input with the stored number before
                // formatting. A match skips the network and is treated as success, with the same
                // broadcast.
                if (!simNo.equals(watch.getSimNo())) {
                    simNo = FileUtil2.formatPhoneNumber(simNo);
                    // The watch is updated before the server answers; the failure paths in
                    // onResponse then call resetWatch.
                    watch.setSimNo(simNo);
                    sendSetNumberCommand();
                } else {
                    ToastUtil.show(this, getString(R.string.modify_success),
                        Toast.LENGTH_SHORT);
                    Intent intent = new Intent("action.add.watch.contact");
                    intent.putExtra("eid", watchId);
                    sendBroadcast(intent);
                    finish();
                }
            } else {
                ToastUtil.show(SetDeviceNumberActivity.this,
                    getText(R.string.format_error).toString(),
                    Toast.LENGTH_SHORT);
                return;
            }
        } else if ( view == backButton ) {
            finish();
        } else if (view == deleteButton ) {
            phoneInput.setText("");
            deleteButton.setVisibility(View.GONE);
        }

    }

    private int sendSetNumberCommand() {

        // send modify msg to server
        NetRequest request = new NetRequest();
        request.setListener(this);

        JSONObject dataBody = new JSONObject();
        dataBody.put("TGID", watch.getGroupId());
        dataBody.put("sub_action", 180);
        dataBody.put("SimNo", simNo);
        dataBody.put("EID", watch.getEid());
        dataBody.put("RemoveOld", 0);

        // The sequence is the current time narrowed to int by intValue, which keeps only its low
        // 32 bits; it is also returned.
        int sequence = Long.valueOf(TimeUtil.getCurrentTime()).intValue();
        request.setMessage(MessageUtil.buildMessage(
            60151, sequence,
            AppContext.getSessionId(), (Object) dataBody));
        AppContext.getNetService().sendRequest(request);
        return sequence;
    }
    
    private void sendContactUpdate(String eid, String tgid) {

        NetRequest request = new NetRequest();
        request.setListener(this);

        JSONObject dataBody = new JSONObject();

        dataBody.put("sub_action", 210);
        dataBody.put("EID", eid);

        // Sent as a targeted message to the group with sub_action 210, and only when the net
        // service exists.
        request.setMessage(MessageUtil.buildTargetedMessage(
            30031, Long.valueOf(TimeUtil.getCurrentTime()).intValue(),
            AppContext.getSessionId(), null, tgid, dataBody));

        if (AppContext.getNetService() != null) {
            AppContext.getNetService().sendRequest(request);
        }
    }
}
