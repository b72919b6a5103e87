/*
 * Edits the name of one group chat, identified by the gid and the starting name passed in the
 * launching intent. Save sends the new name to the cloud and, on success, returns it to the caller
 * as the "group_name" result extra. While the screen is open it listens on the "connect" event bus
 * and closes itself if that same group is dissolved.
 */
package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class GroupChatEditNameActivity extends NormalAppCompatActivity {
    private String groupName;
    private String gid;
    private BralalorApp app;
    /**
     * Only dissolve events whose chat_gid equals this screen's gid close it; events for other
     * groups, or with no gid, are ignored.
     */
    private void onConnectEvent(ConnectEvent connectEvent){
        if("com.bralalor.client.group_chat_dissolve".equals(connectEvent.getEventName())){
            String dissolvedGid =connectEvent.getStringExtra("chat_gid");
            if(dissolvedGid!=null&&dissolvedGid.equals(gid)){
                finish();
            }
        }
    }
    private void initViews(){
        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText editText = (EditText)findViewById(R.id.et_name);
        editText.setText(groupName);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button btnSave = (Button)findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                // An empty name is rejected here with a toast and no request is sent; text made
                // only of spaces still passes this check.
                if(name.equals("")){
                    ToastUtil2.showToastById(GroupChatEditNameActivity.this,R.string.group_chat_setting_chat_name_empty);
                    return;
                }
                GroupMsgUtil.modifyGroupInfo(app, gid, name, "1", new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject msg, JSONObject response) {
                        int rc = CloudBridgeUtil.getCloudMsgRC(response);
                        // RC 1 means success, and the caller gets the new name through setResult
                        // before the screen finishes; on any other code the screen stays open so
                        // the user can retry.
                        if(rc ==1){
                            ToastUtil2.showToastById(GroupChatEditNameActivity.this,R.string.phone_set_success);
                            Intent intent = new Intent();
                            intent.putExtra("group_name",name);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            ToastUtil2.showToastById(GroupChatEditNameActivity.this,R.string.set_error);
                        }
                    }
                });
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_edit_name);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        groupName = getIntent().getStringExtra("group_name");
        gid = getIntent().getStringExtra("gid");
        initViews();
        // Passing this activity as the lifecycle owner ties the subscription to its lifecycle, so
        // onDestroy needs no manual unregister.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, new Observer<ConnectEvent>() {
            @Override
            public void onChanged(ConnectEvent conn) {
                onConnectEvent(conn);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
