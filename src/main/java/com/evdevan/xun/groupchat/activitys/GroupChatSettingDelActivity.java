/*
 * Shows a group chat's name and lets the current user leave it after confirming in a dialog. The
 * gid and group name come from the launching intent. The leave button opens the dialog, and its
 * confirm side calls leaveGroup. leaveGroup finds the user's own member record locally, sends a
 * leave request, and on success returns RESULT_OK with leave_suc to the caller. A dissolve event
 * for this group closes the screen.
 */
package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.GroupMemberDao;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class GroupChatSettingDelActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private String gid;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting_del);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        gid = getIntent().getStringExtra("gid");
        groupName = getIntent().getStringExtra("group_name");
        initViews();

        // Bound to this activity's lifecycle, so the dissolve check runs only while the screen
        // exists.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this,
                connectEvent -> {
                    onGroupDissolve(connectEvent);
                });
    }

    private void initViews() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_group_name);
        title.setText(groupName);
        //退出群聊
        Button btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
    }

    private void leaveGroup(){
        String eid = app.getCurUser().getEid();
        // The user's record is found by matching each member's account against the current user's
        // eid, and the first match wins.
        List<Memberbean> members = GroupMemberDao.getInstance(GroupChatSettingDelActivity.this).queryByGroup(gid);
        Memberbean member = null;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAccount().equals(eid)) {
                member = members.get(i);
                break;
            }
        }
        // If the local table has no record for the user, no request is sent and no message is
        // shown.
        if (member != null) {
            List<Memberbean> members1 = new ArrayList<>();
            members1.add(member);
            // Operation code 3 is sent with a one-element list holding only the user's own record.
            GroupMsgUtil.groupChatOperate(app, gid, members1, 3, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject cbRequest, JSONObject cb) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(cb);
                    // An rc of 1 counts as success: a toast, RESULT_OK with leave_suc=1 for the
                    // caller, and the screen closes. Any other rc shows a failure toast and the
                    // screen stays open.
                    if (rc == 1) {
                        //退出成功  退出群聊
                        ToastUtil2.show(GroupChatSettingDelActivity.this, R.string.group_chat_setting_leave_chat_suc);
                        Intent intent = new Intent();
                        intent.putExtra("leave_suc", 1);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil2.show(GroupChatSettingDelActivity.this, R.string.group_chat_setting_leave_chat_fail);
                    }
                }
            });
        }
    }

    private void showLeaveDialog() {
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.group_chat_setting_leave_chat))
                .setTvContent(getResources().getString(R.string.group_chat_setting_leave_chat_content))
                .setRightText(getResources().getString(R.string.confirm))
                .setLeftText(getResources().getString(R.string.cancel))
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onRightClick() {
                        leaveGroup();
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onItemClick(Object o) {
                    }
                }).create();
        dialog.show();
    }


    private void onGroupDissolve(ConnectEvent event) {
        String cmdName = event.getEventName();
        // Finishes only when the event name matches the dissolve command and its chat_gid equals
        // this gid. A null chat_gid is ignored.
        if("com.bralalor.client.group_chat_dissolve".equals(cmdName)) {
            String eid = event.getStringExtra("chat_gid");
            if(eid != null && eid.equals(this.gid)) {
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
