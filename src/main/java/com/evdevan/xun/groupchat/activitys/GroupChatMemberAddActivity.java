/*
 * Builds the list of people who can be added to a group chat and sends the chosen ones to the
 * cloud. onCreate reads the group id from the intent. loadMembers then fills the fields that
 * initViews hands to the adapter, so the two must run in that order. On save, an add request is
 * sent, the group list is fetched again and stored, and the activity returns RESULT_OK with the
 * added accounts. A dissolve event for the same group closes the screen.
 */
package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.GroupChat;
import com.welderex.wear.GroupDbHelper;
import com.welderex.wear.GroupMemberDao;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.groupchat.adapter.GroupChatMemberAddAdpter;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class GroupChatMemberAddActivity extends NormalAppCompatActivity {
    private BralalorApp app;
    private String gid;
    private GroupChatMemberAddAdpter adapter;
    /**
     * Filled by loadMembers. Role-200 members from the local table come first, then role-100
     * entries built from shared family members. The adapter receives this same list instance.
     */
    private List<Memberbean> candidates = new ArrayList<>();
    private List<Memberbean> existingMembers;
    private GroupChat userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_member_add);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        gid = getIntent().getStringExtra("gid");
        // Must run before initViews, which reads userInfo, candidates and existingMembers when it
        // builds the adapter.
        loadMembers(gid);
        initViews();

        // The observer is tied to this activity's lifecycle, so events stop arriving once the
        // activity is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            onGroupDissolve(connectEvent);
        });
    }

    private void loadMembers(String gid) {
        // Group record for the current user's eid and this gid. Its device eid is used for name
        // lookups below, and initViews passes its owner and device eids to the adapter.
        userInfo = GroupDbHelper.getInstance(this).queryGroup(app.getCurUser().getEid(), gid);
        existingMembers = GroupMemberDao.getInstance(this).queryByGroup(gid);
        List<Memberbean> groups = new ArrayList<>();
        for (int i = 0; i < existingMembers.size(); i++) {
            // Only role-200 members seed the candidate list and drive the family lookup below. If
            // there are none, memberLists stays empty and no role-100 candidates are added.
            if (existingMembers.get(i).getRole() == 200) {
                groups.add(existingMembers.get(i));
                candidates.add(existingMembers.get(i));
            }
        }
        List<List<MemberUserData>> memberLists = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            // Each role-200 member's account is used as an eid and mapped to its watch data's
            // family id. That family's member list is collected, giving one list per role-200
            // member.
            String eid = groups.get(i).getAccount();
            String gid1 = app.getCurUser().queryWatchDataByEid(eid).getFamilyId();
            List<MemberUserData> member = app.getCurUser().queryFamilyByGid(gid1).getMemberList();
            memberLists.add(member);
        }
        if (memberLists.size() > 0) {
            // keep only users that belong to every family of the listed members
            for (int i = 0; i < memberLists.get(0).size(); i++) {
                boolean add = true;
                // The first list is the base, and j starts at 1 so each of its users is checked
                // against every other list. Example: families {u1,u2,u3} and {u2,u3,u4} keep only
                // u2 and u3.
                for (int j = 1; j < memberLists.size(); j++) {
                    add &= containsEid(memberLists.get(0).get(i), memberLists.get(j));
                }
                MemberUserData uInfo = memberLists.get(0).get(i);
                String name = app.getUserNameByEid(userInfo.getDeviceEid(), uInfo.getEid());
                // A user becomes a candidate only if present in all lists and the app returns a
                // non-empty name for them under the group's device eid. The new entry gets role
                // 100.
                if (add && !name.isEmpty()) {
                    Memberbean f = new Memberbean(uInfo.getEid(), uInfo.getNickname(), uInfo.getHeadPath(), 100);
                    candidates.add(f);
                }
            }
        }
    }

    /**
     * Linear scan comparing eids with equals. It returns true on the first match and false for an
     * empty list.
     */
    private boolean containsEid(MemberUserData f, List<MemberUserData> list) {
        for (int i = 0; i < list.size(); i++) {
            if (f.getEid().equals(list.get(i).getEid())) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.group_chat_create_title);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv_list = findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(llm);
        // The adapter gets the candidates, the current members and the owner and device eids. The
        // save button reads the choice back through getSelectedMembers.
        adapter = new GroupChatMemberAddAdpter(this, candidates, existingMembers, userInfo.getOwnerEid(), userInfo.getDeviceEid());
        rv_list.setAdapter(adapter);
        //确认
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Memberbean> selectMember = adapter.getSelectedMembers();
                // An empty selection only shows a toast and sends nothing, so joinMemberNames is
                // never given an empty list from here.
                if (selectMember.size() == 0) {
                    //请勾选要添加的新成员。
                    ToastUtil2.show(GroupChatMemberAddActivity.this, R.string.group_chat_add_member_need_select_new);
                } else {

                    // Operation code 1 is sent with the selected members. In the callback an rc of
                    // 1 counts as success; any other value shows a failure toast and keeps the
                    // screen open.
                    GroupMsgUtil.groupChatOperate(app, gid, selectMember, 1, new CloudCallback() {
                        @Override
                        public void doCallBack(JSONObject cbRequest, JSONObject cb) {
                            int rc = CloudBridgeUtil.getCloudMsgRC(cb);
                            if (rc == 1) {
                                //添加成员成功  强制更新群聊信息
                                GroupMsgUtil.getGroupChats(app, new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject cbRequest, JSONObject cb) {
                                        int rc = CloudBridgeUtil.getCloudMsgRC(cb);
                                        if (rc == 1) {
                                            //保存群聊数据的接口
                                            GroupMsgUtil.saveGroupChats(app, cb);
                                            Intent intent = new Intent();
                                            // add_members set to 1 tells the caller that
                                            // membership changed.
                                            intent.putExtra("add_members", 1);
                                            //新添加的成员列表
                                            intent.putExtra("new_members", joinMemberNames(selectMember));
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            // The add itself already succeeded, so even when the
                                            // refetch fails the caller still gets RESULT_OK with
                                            // the same extras. Only the local save is skipped.
                                            LogUtil.e("GroupChatMemberAddActivity getGroupChats fail.rc = " + rc);
                                            Intent intent = new Intent();
                                            intent.putExtra("add_members", 1);
                                            intent.putExtra("new_members", joinMemberNames(selectMember));
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                //添加失败
                                ToastUtil2.show(GroupChatMemberAddActivity.this, R.string.group_chat_add_member_fail);
                                LogUtil.e("GroupChatMemberAddActivity groupChatOprate fail.rc = " + rc
                                );
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins the account values, not nicknames, with the 、 separator, so [a, b, c] gives a、b、c. An
     * empty list returns null.
     */
    private String joinMemberNames(List<Memberbean> members) {
        if (members.size() < 1) {
            return null;
        }
        String names = members.get(0).getAccount();
        for (int i = 1; i < members.size(); i++) {
            names += "、" + members.get(i).getAccount();
        }
        return names;
    }

    private void onGroupDissolve(ConnectEvent event){
        String cmdName = event.getEventName();
        // Only the dissolve event for this exact group closes the screen. Other event names, a
        // missing chat_gid or a different gid are ignored.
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
