/*
 * Shows and edits the settings of one group chat, identified by the "gid" intent extra. The group
 * and its members come from the local database. They feed a member grid laid out with flexbox,
 * where the owner can add or remove members. The screen also handles renaming, dissolving (owner)
 * and leaving (non-owner). Each change goes to the cloud through GroupMsgUtil with a CloudCallback
 * that checks the reply code. On success the code updates the local database, the current user's
 * in-memory group list and the shared `group` and `members` state, then posts a ConnectEvent on
 * the "connect" bus. When the group is gone, the screen returns "chat_dissolve"=1 to its caller.
 */
package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.welderex.wear.GroupDbHelper;
import com.welderex.wear.GroupChat;
import com.welderex.wear.GroupMemberDao;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.groupchat.adapter.GroupChatSettingMemberAdapter;
import com.evdevan.xun.groupchat.bean.IndexedMember;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Keeps `group` (the domain object) and `members` (the adapter's rows) in step. `initData`
 * rebuilds `members` from `group`, and the cloud callbacks edit both in place.
 */
public class GroupChatSettingActivity extends NormalAppCompatActivity{
    private TextView nameView;
    /**
     * Raw list shared by reference with the adapter. It holds IndexedMember rows: type 1 wraps a
     * Memberbean, and for the owner one trailing type 2 has a null member. It is mutated in place
     * so adapter notifications see the changes.
     */
    private List members = new ArrayList<>();
    private GroupChatSettingMemberAdapter memberAdapter;
    /**
     * Key for every database query and cloud call on this screen; read once from the intent.
     */
    private String gid;
    /**
     * Loaded from GroupDbHelper in onCreate and replaced by the current user's in-memory copy
     * after members are added.
     */
    private GroupChat group;
    private BralalorApp app;
    /**
     * Built without being shown; only leaveGroup and the dissolve confirmation display it, and
     * every outcome path dismisses it if showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Main-looper handler. Message 1 is queued at the end of onCreate, so the member refresh runs
     * on a later loop pass after setup. onDestroy clears anything still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Guards against delivery after the activity has been torn down, since the
                    // refresh takes the app and group id.
                    if (!GroupChatSettingActivity.this.isDestroyed()) {
                        GroupMsgUtil.refreshFocusWatchMember(app, group.getGid());
                    }
                    break;
            }
        }
    };

    /**
     * Observer for the "connect" bus. It closes this screen only when a dissolve event names this
     * same gid, so dissolving another chat leaves it open. A missing "chat_gid" is ignored.
     */
    private void onConnectEvent(ConnectEvent connectEvent) {
        if ("com.bralalor.client.group_chat_dissolve".equals(connectEvent.getEventName())){
            //若为取消聊天协议
            String tmp_gid = connectEvent.getStringExtra("chat_gid");
            if (tmp_gid!=null && tmp_gid.equals(gid)){
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        // The group must exist locally for the current user's eid and this gid, because every
        // later step dereferences `group`.
        gid = getIntent().getStringExtra("gid");
        group = GroupDbHelper.getInstance(this).queryGroup(app.getCurUser().getEid(), gid);
        // Members are read separately and attached to `group`, so initData and removeMember can
        // read them from `group.getMembers()`.
        List memberList = GroupMemberDao.getInstance(this).getGroupMembers(gid);
        group.setMembers(memberList);
        // Only builds the dialog here; it is shown later by the leave and dissolve flows.
        showLoadingDialog();

        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView menu = findViewById(R.id.iv_menu);
        // Registered during onCreate, since activity result launchers must be registered before
        // the activity starts. A result with "leave_suc"==1 from the delete screen clears this
        // group's member rows and group row, drops it from the user's group list and passes
        // "chat_dissolve"=1 back.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                if (data.getIntExtra("leave_suc",0)==1){
                                    GroupMemberDao.getInstance(GroupChatSettingActivity.this).deleteGroupMembers(gid);
                                    GroupDbHelper.getInstance(GroupChatSettingActivity.this).deleteGroup(app.getCurUser().getEid(),gid);
                                    // Removes only the first entry with this gid and breaks at
                                    // once, so shifting indexes after remove cannot skip or
                                    // misread entries.
                                    for (int i = 0;i<app.getCurUser().getGroupChatList().size();i++){
                                        GroupChat info = (GroupChat) app.getCurUser().getGroupChatList().get(i);
                                        if (info.getGid().equals(gid)){
                                            app.getCurUser().getGroupChatList().remove(i);
                                            break;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("chat_dissolve", 1);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
        );
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatSettingActivity.this, GroupChatSettingDelActivity.class);
                intent.putExtra("gid",gid);
                intent.putExtra("group_name",group.getName());
                launcher.launch(intent);
            }
        });

        RecyclerView memberView = findViewById(R.id.rv_heads);
        // Flexbox places avatars left to right, wraps into new rows when a row fills and centres
        // each row's items vertically.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // 横向排列
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
// 设置是否允许换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
// 设置主轴的对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
// 设置子控件在交叉轴上的对齐方式
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        memberView.setLayoutManager(flexboxLayoutManager);
        // The adapter gets the `members` list itself plus the owner and device eids, so later
        // edits to `members` only need a notify call.
        memberAdapter = new GroupChatSettingMemberAdapter(GroupChatSettingActivity.this,members,group.getOwnerEid(),group.getDeviceEid());
        memberView.setAdapter(memberAdapter);
        // After a successful add ("add_members"==1), the code re-reads `group` from the user's
        // in-memory list, which already holds the new members. It then rebuilds the rows, moves
        // the newcomers to the end and refreshes the whole grid. Finally it posts a notify event
        // stamped with the local time so other screens reload.
        ActivityResultLauncher<Intent> addMemberLauncher =registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                int memberChange = data.getIntExtra("add_members",0);
                                String memberList = data.getStringExtra("new_members");
                                if(memberChange==1){
                                    LogUtil.e("new members : "+memberList);
                                    group = app.getCurUser().getGrouopChatByGid(gid);
                                    initData();
                                    moveMembersToEnd(memberList);
                                    memberAdapter.notifyDataSetChanged();
                                    ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
                                    event.putExtra("Date", TimeUtil.getTimeStampLocal());
                                    LiveEventBus.get("connect").postOrderly(event);
                                }
                            }
                        }
                    }
                }
        );
        memberAdapter.setOnAddListener(new GroupChatSettingMemberAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(GroupChatSettingActivity.this, GroupChatMemberAddActivity.class);
                intent.putExtra("gid",gid);
                addMemberLauncher.launch(intent);
            }
        });

        // Deletion is not done directly; it goes through a confirmation dialog first.
        memberAdapter.setOnMemberDeleteListener(new GroupChatSettingMemberAdapter.OnMemberDeleteListener() {
            @Override
            public void onDeleteClick(IndexedMember item) {
                showDeleteMemberDialog(item);
            }
        });
        nameView = findViewById(R.id.tv_name);
        nameView.setText(group.getName());
        ConstraintLayout nameLayout = findViewById(R.id.ly_chat_name);
        // Handles a returned "group_name". The label changes only when the name is non-empty; the
        // name is then stored on `group` and written to the database, and a notify event is
        // posted.
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                String changeName = data.getStringExtra("group_name");
                                if(changeName!=null && !changeName.equals("")) {
                                    nameView.setText(changeName);
                                }
                                //update group object

                                group.setName(changeName);
                                //update group info to database
                                GroupDbHelper.getInstance(GroupChatSettingActivity.this).updateGroup(app.getCurUser().getEid(),group);
                                ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
                                event.putExtra("Date", TimeUtil.getTimeStampLocal());
                                LiveEventBus.get("connect").postOrderly(event);
                            }
                        }
                    }
                }
        );
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the rename dialog with the shown label, falling back to the stored name
                // if the label is empty.
                String tmp = nameView.getText().toString();
                if (TextUtils.isEmpty(tmp)){
                    tmp = group.getName();
                }
                showRenameDialog(tmp);
            }
        });
        Button leave = findViewById(R.id.btn_dissolve);
        // The button text follows ownership. The click handler repeats the same eid comparison to
        // pick the dissolve or leave flow.
        if (group.getOwnerEid().equals(app.getCurUser().getEid())){
            leave.setText(R.string.group_chat_setting_dissolve_chat);
        }else{
            leave.setText(R.string.group_chat_setting_leave_chat);
        }
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.getOwnerEid().equals(app.getCurUser().getEid())){
                    //dissolve group
                    showDissolveDialog();
                }else{
                    //leave group
                    showLeaveDialog();
                }

            }
        });
        // Fills the list the adapter already holds, before the first layout, so no notify is
        // needed here.
        initData();
        //注册ConnectEvent事件
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
        handler.sendEmptyMessage(1);
    }



    /**
     * Creates the themed dialog with the "please wait" text but does not display it.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet);
        loadingDialog.setMessage(getString(R.string.please_waiting));
    }

    /**
     * Looks up the Memberbean in `group` by account and sends it to the cloud as a one-item list
     * with operation value 2. If no account matches, an empty list is sent. On reply code 1 the
     * member is removed from the database, `group`, `members` and the grid, and a notify event is
     * posted. Any other code shows a failure toast.
     */
    private void removeMember(final IndexedMember item) {
        //find Memberbean
        final List removed = new ArrayList();
        for(int i=0;i<group.getMembers().size();i++){
            if (((Memberbean) group.getMembers().get(i)).getAccount().equals(item.getMember().getAccount())){
                removed.add((Memberbean) group.getMembers().get(i));
                break;
            }
        }
        GroupMsgUtil.updateGroupMembers(app, gid, removed, 2, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgContent, JSONObject allContent) {
                int rc = CloudBridgeUtil.getCloudMsgRC(allContent);
                if (rc == 1){
                    //update database
                    GroupMemberDao.getInstance(GroupChatSettingActivity.this).deleteMember(item.getMember());
                    for (int i = 0;i<removed.size();i++){
                        Memberbean tmp= (Memberbean) removed.get(i);
                        group.getMembers().remove(tmp);
                    }
                    // Relies on `item` being the same IndexedMember instance the adapter reported.
                    // The index is needed so notifyItemRemoved animates only that row.
                    int idx = members.indexOf(item);
                    members.remove(idx);
                    memberAdapter.notifyItemRemoved(idx);
                    ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
                    event.putExtra("Date", TimeUtil.getTimeStampLocal());
                    LiveEventBus.get("connect").postOrderly(event);
                }else{
                    ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.grouop_chat_del_member_fail);
                }
            }
        });

    }

    /**
     * Shows the loading dialog and finds the current user's Memberbean in the database list,
     * matched by eid. It sends that member with operation value 3. On reply code 1 it clears local
     * data, posts a dissolve event and finishes with "chat_dissolve"=1. If the user is not found
     * or the reply fails, it shows a failure toast and dismisses the dialog.
     */
    private void leaveGroup() {
        if (loadingDialog!=null){
            loadingDialog.show();
        }
        String eid = app.getCurUser().getEid();
        final List memberlist = GroupMemberDao.getInstance(GroupChatSettingActivity.this).getGroupMembers(gid);
        Memberbean memberbean = null;
        for (int i=0;i<memberlist.size();i++){
            Memberbean member = (Memberbean) memberlist.get(i);
            if (member.getAccount().equals(eid)){
                memberbean = member;
                break;
            }
        }
        if (memberbean!=null){
            final List list = new ArrayList();
            list.add(memberbean);
            GroupMsgUtil.updateGroupMembers(app, gid, list, 3, new CloudCallback() {
                @Override
                public void doCallBack(JSONObject msgContent, JSONObject allContent) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(allContent);
                    if (rc == 1){
                        ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.group_chat_setting_leave_chat_suc);

                        // Member rows go before the group row, and the in-memory list entry is
                        // removed after both, matching the leave path in the delete-screen
                        // callback.
                        GroupMemberDao.getInstance(GroupChatSettingActivity.this).deleteGroupMembers(gid);
                        GroupDbHelper.getInstance(GroupChatSettingActivity.this).deleteGroup(app.getCurUser().getEid(),gid);
                        for (int i = 0;i<app.getCurUser().getGroupChatList().size();i++){
                            GroupChat info = (GroupChat) app.getCurUser().getGroupChatList().get(i);
                            if (info.getGid().equals(gid)){
                                app.getCurUser().getGroupChatList().remove(i);
                                break;
                            }
                        }
                        // Lets other screens observing "connect" drop this chat from their views.
                        ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.group_chat_dissolve");
                        LiveEventBus.get("connect").postOrderly(connectEvent);
                        // Waits 300 ms before dismissing the dialog and returning the result, so
                        // the success toast and dialog are seen briefly before the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (GroupChatSettingActivity.this.loadingDialog!=null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                Intent intent = new Intent();
                                // 设置回传的数据
                                intent.putExtra("chat_dissolve", 1);
                                setResult(RESULT_OK, intent); // 状态码 + 回传数据
                                finish(); // 关闭当前页面
                            }
                        },300);

                    }else{
                        ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.group_chat_setting_leave_chat_fail);
                        if (GroupChatSettingActivity.this.loadingDialog!=null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }

                }
            });


        }else{
            ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.group_chat_setting_leave_chat_fail);
            if (loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The argument is one account or several joined by "、". Each matching row is removed, then
     * reinserted at size()-1 of the shortened list, just before the final row. Rows with a null
     * member, such as the owner's add tile, never match. Example: [A,B,C,+] with "B、A" gives
     * [A,C,B,+], then [C,B,A,+].
     */
    private void moveMembersToEnd(String memberAccount) {
        boolean multiMember = memberAccount.contains("、");
        if(!multiMember){
            for (int i=0;i<members.size();i++){
                IndexedMember member = (IndexedMember) members.get(i);
                // The break stops after the first match, so moving a row cannot make the loop
                // visit it twice.
                if (member.getMember()!=null && member.getMember().getAccount().equals(memberAccount)){
                    members.remove(member);
                    members.add(members.size()-1,member);
                    break;
                }
            }
        }else{
            // Each account is handled in the given order, so the last listed account ends up
            // nearest the final row.
            String[] array = memberAccount.split("、");
            for (int j=0;j<array.length;j++){
                String member_account = array[j];
                for (int i=0;i<members.size();i++){
                    IndexedMember member = (IndexedMember) (members.get(i));
                    if (member.getMember()!=null && member.getMember().getAccount().equals(member_account)){
                        members.remove(member);
                        members.add(members.size()-1,member);
                        break;
                    }
                }
            }

        }
    }


    /**
     * The member's name is put into the confirmation text. Only the right button acts; the left
     * button and item clicks do nothing.
     */
    private void showDeleteMemberDialog(IndexedMember item) {
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
            .setTitle(getString(R.string.grouop_chat_del_member_dlg_title))
            .setTvContent(getString(R.string.grouop_chat_del_member_dlg_content, item.getMember().getName()))
            .setClickListener(new MiCustomDialog.OnClickListener() {
                @Override
                public void onRightClick() {
                    removeMember(item);
                }

                @Override
                public void onItemClick(Object o) {
                }

                @Override
                public void onLeftClick() {
                }
            })
            .create();
        dialog.show();
    }
    /**
     * On confirm, the code shows the loading dialog and queries this group's info. Reply code 1
     * leads to a fresh group-list query, and when that also returns 1 it deletes local rows and
     * rebuilds the user's group list from the reply. It then posts a dissolve event and finishes
     * after 300 ms with "chat_dissolve"=1.
     */
    private void showDissolveDialog() {
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
            .setTitle(getResources().getString(R.string.group_chat_setting_dissolve_chat))
            .setTvContent(getResources().getString(R.string.group_chat_setting_dissolve_chat_content))
            .setClickListener(new MiCustomDialog.OnClickListener() {
                @Override
                public void onRightClick() {
                    if (loadingDialog!=null){
                        loadingDialog.show();
                    }
                    GroupMsgUtil.queryGroupInfo(app, gid, new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject msgContent, JSONObject allContent) {
                            int rc = CloudBridgeUtil.getCloudMsgRC(allContent);
                            if (rc == 1){
                                //dissove suc,then clear data from db
                                //then notify chatlist to delete item
                                GroupMsgUtil.queryGroupList(app, new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject msgContent, JSONObject allContent) {
                                        int rc = CloudBridgeUtil.getCloudMsgRC(allContent);
                                        if (rc == 1){
                                            GroupMemberDao.getInstance(GroupChatSettingActivity.this).deleteGroupMembers(gid);
                                            GroupDbHelper.getInstance(GroupChatSettingActivity.this).deleteGroup(app.getCurUser().getEid(),gid);
                                            // Rebuilds the user's group list from the list-query
                                            // reply instead of removing the entry by index as the
                                            // leave paths do.
                                            GroupMsgUtil.parseGroupChatList(app,allContent);
                                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.group_chat_dissolve");
                                            LiveEventBus.get("connect").postOrderly(connectEvent);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (GroupChatSettingActivity.this.loadingDialog!=null && loadingDialog.isShowing()){
                                                        loadingDialog.dismiss();
                                                    }
                                                    Intent intent = new Intent();
                                                    // 设置回传的数据
                                                    intent.putExtra("chat_dissolve", 1);
                                                    setResult(RESULT_OK, intent); // 状态码 + 回传数据
                                                    finish(); // 关闭当前页面
                                                }
                                            },300);


                                        }else{
                                            // A failed list query is only logged and the dialog
                                            // dismissed; unlike a failed first query, no toast is
                                            // shown.
                                            LogUtil.e("GroupChatSettingActivity getGroupChats fail.rc = "+rc);
                                            if (GroupChatSettingActivity.this.loadingDialog!=null && loadingDialog.isShowing()){
                                                loadingDialog.dismiss();
                                            }

                                        }
                                    }
                                });
                            }else{
                                // A failed first query shows a toast and dismisses the loading
                                // dialog.
                                ToastUtil2.showToastText(GroupChatSettingActivity.this,GroupChatSettingActivity.this.getString(R.string.group_chat_setting_dissolve_chat_fail));
                                if (GroupChatSettingActivity.this.loadingDialog!=null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                            }

                        }
                    });
                }

                @Override
                public void onItemClick(Object o) {
                }

                @Override
                public void onLeftClick() {
                }
            })
            .create();
        dialog.show();
    }

    /**
     * Opens an edit dialog prefilled with the current name. A blank entry is rejected with a
     * toast. Otherwise the name goes to the cloud with the value "1", and the dialog closes at
     * once without waiting for the reply.
     */
    private void showRenameDialog(String chatName) {
        BottomEditDialog editDialog = new BottomEditDialog(this,
                getText(R.string.group_chat_setting_chat_name).toString(),
                BottomEditDialog.TYPE.TYPE_CHAR,
                getText(R.string.group_chat_setting_chat_name_empty).toString(),
                getDrawable(R.drawable.edit_close),
                true,
                false,
                16.0f,
                "确认",
                "取消",
                null,
                true,
                15);
        editDialog.setEditText(chatName);
        editDialog.setConfirmCallback(  (name) -> {
            // 修改聊天名称
            if(name.equals("") || TextUtils.isEmpty(name) || name.trim().equals("")){
                ToastUtil2.showToast(this,R.string.group_chat_setting_chat_name_empty);
                if (!isDestroyed()){
                    editDialog.dismiss();
                }

            }else{
                GroupMsgUtil.modifyGroupInfo(app, gid, name, "1", new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject msgContent, JSONObject allContent) {
                        int rc = CloudBridgeUtil.getCloudMsgRC(allContent);
                        if (rc==1){
                            // On reply code 1 the name is set as this activity's result under
                            // "group_name" and shown in the label; other codes only show an error
                            // toast.
                            ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.phone_set_success);
                            Intent intent = new Intent();
                            // 设置回传的数据
                            intent.putExtra("group_name", name);
                            setResult(RESULT_OK, intent); // 状态码 + 回传数据
                            nameView.setText(name);
                        }else{
                            ToastUtil2.showToast(GroupChatSettingActivity.this,R.string.set_error);
                        }
                    }
                });

                editDialog.dismiss();

            }
            return null;
        });
        // The right icon clears the typed text and hides itself.
        editDialog.setRightImgCallback(()->{
            editDialog.setEditText("");
            editDialog.setCloseVisibility(false);
            return null;
        });
        // Cancel adds nothing beyond closing; each lambda returns null as the callback's required
        // return value.
        editDialog.setCancelCallback(()->{
            return null;
        });
        editDialog.show();
    }

    /**
     * Confirmation for a non-owner. Only the right button acts, starting leaveGroup.
     */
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
                public void onItemClick(Object o) {
                }

                @Override
                public void onLeftClick() {
                }
            })
            .create();
        dialog.show();
    }

    /**
     * Rebuilds the rows from `group.getMembers()` in stored order, one type-1 row per member. For
     * the owner it appends a type-2 row with no member. Example: an owner with 3 members gets 4
     * rows; any other user gets 3.
     */
    private void initData() {
        members.clear();
        for (int i=0;i<group.getMembers().size();i++){
            Memberbean member = (Memberbean) group.getMembers().get(i);
            LogUtil.e("GroupChatSetting initdata member name="+member.getName());
            IndexedMember group_chat_member = new IndexedMember(1,member);
            members.add(group_chat_member);
        }
        if (app.getCurUser().getEid().equals(group.getOwnerEid())){
            IndexedMember group_chat_member = new IndexedMember(2,null);
            members.add(group_chat_member);
        }
    }

    /**
     * Drops any pending handler messages so the queued member refresh cannot run after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
