/*
 * Lets the user build a group chat from the watches of families they administer. onCreate fills
 * familyBeans with the eligible families, wires two lists to adapters that share familyBeans and
 * memberBeans by reference, and selects the first family. Each family selection rebuilds
 * memberBeans: the members common to all selected families, trimmed to those in each selected
 * watch's contact list, plus the selected watches themselves. The next button sends the chosen
 * members to the cloud, refreshes the local group list on success, posts an event on the "connect"
 * bus and opens the new chat. The creating flag and a two-second click window keep a second
 * request from starting while one is in progress.
 */
package com.evdevan.xun.groupchat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.FamilySelectListener;
import com.welderex.wear.FamilyWatchItem;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.MyUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.adapter.GroupChatFamilyAdapter;
import com.evdevan.xun.groupchat.adapter.GroupChatWatchGroupMemberAdapter;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;

public class GroupChatCreateActivity extends AppCompatActivity {
    /**
     * Holds FamilyWatchItem entries and is handed to familyAdapter by reference, so it must be
     * filled before initViews builds the adapter.
     */
    List familyBeans = new ArrayList();
    /**
     * The list memberAdapter displays; reloadMembers clears and refills this same object rather
     * than replacing it, so the adapter keeps seeing the current contents.
     */
    private List memberBeans = new ArrayList();
    BralalorApp app;
    MyUserData user;
    GroupChatFamilyAdapter familyAdapter;
    GroupChatWatchGroupMemberAdapter memberAdapter;
    /**
     * Eid of the watch belonging to the family selected most recently; it is given to the member
     * adapter and sent as the watch in the create request.
     */
    String selectedWatchEid;
    private LoadingDialog loadingDialog;
    /**
     * Set when a click is accepted and cleared only when the create request fails, so later taps
     * return early while a request is pending.
     */
    private boolean creating = false;
    /**
     * Time in milliseconds of the last accepted click; 0 means no click has been accepted yet.
     */
    private long lastClickTime = 0;
    // Adds the members that belong to every selected family.
    private void addCommonMembers(List filterFamilies){
        int familySize = filterFamilies.size();
        // The first family's members are the candidates, and each is checked against every
        // selected family, the first included, so only eids found in all of them are kept. For
        // example, families with members {a,b,c} and {b,c,d} yield b and c. These people get role
        // 100, which buildGroupName leaves out of the name.
        FamilyData firstFamilyData = (FamilyData)filterFamilies.get(0);
        List memberUserDatas = firstFamilyData.memberList;
        for(int i =0;i<memberUserDatas.size();i++){
            MemberUserData memberUserData = (MemberUserData)memberUserDatas.get(i);
            boolean isEffective = true;
            for(int j=0;j<familySize;j++){
                // The &= keeps the result false once any family lacks the eid.
                isEffective &= containsEid(memberUserData,((FamilyData)filterFamilies.get(j)).memberList);
            }
            if(isEffective){
                Memberbean member = new Memberbean(memberUserData.getEid(),memberUserData.getNickname(),memberUserData.getHeadPath(),100);
                memberBeans.add(member);
            }
        }
        LogUtil.e("addFilterMember memberUserDatas size="+memberBeans.size());
    }
    /**
     * Adds every watch in the user's watch list whose family id matches a selected item, giving it
     * role 200, the role buildGroupName counts as a watch.
     */
    private void addWatchMembers(List filterFamilies){
        for(int i=0;i<filterFamilies.size();i++){
            FamilyWatchItem familyWatchItem = (FamilyWatchItem)filterFamilies.get(i);
            for(int j=0;j<user.getWatchList().size();j++){
                WatchData watchData = (WatchData)user.getWatchList().get(j);
                if(watchData.getFamilyId().equals(familyWatchItem.getFamilyId())){
                    Memberbean member = new Memberbean(watchData.getEid(),watchData.getNickname(),watchData.getHeadPath(),200);
                    memberBeans.add(member);
                }
            }
        }
    }
    /**
     * Applies the contact filter once per selected watch, so a member stays in memberBeans only if
     * it appears in the contact list of every selected watch.
     */
    private void removeNonContactMembers(List filterFamilies){
        for(int i=0;i<filterFamilies.size();i++){
            FamilyWatchItem familyWatchItem = (FamilyWatchItem)filterFamilies.get(i);
            ArrayList contactList = loadContactList(familyWatchItem.getEid());
            removeNonContacts(contactList);
        }
    }
    private ArrayList loadContactList(String eid){
        // Contact lists come from the app's stored string keyed by the watch eid followed by
        // "device_contact"; no request is made here.
        String contactString = app.getStringValue(eid+"device_contact",null);
        ArrayList contactList = CloudBridgeUtil.parseContactListFromJsonStr(contactString);
        return contactList;
    }
    /**
     * Joins the names of role-200 members with "、" in list order, so watches A, B and C give
     * "A、B、C"; family members never appear in the name. The first watch is read without a check,
     * so the list is expected to hold at least one watch.
     */
    private String buildGroupName(List members){
        String name = "";
        List selectWatchs = new ArrayList();
        for(int i=0;i<members.size();i++){
            Memberbean member = (Memberbean)members.get(i);
            if(member.getRole()==200){
                selectWatchs.add(member);
            }
        }
        int watchSize = selectWatchs.size();
        // The two-watch branch and the loop give the same format; two watches A and B give "A、B".
        if(watchSize==2){
            name = name+((Memberbean)selectWatchs.get(0)).getName()+"、"+((Memberbean)selectWatchs.get(1)).getName();
        }else {
            name = name+((Memberbean)selectWatchs.get(0)).getName();
            for(int i=1;i<selectWatchs.size();i++){
                Memberbean member = (Memberbean)selectWatchs.get(i);
                name = name+"、"+member.getName();
            }
        }
        return name;
    }
    /**
     * Returns the eid of the first watch in the user's list whose family id matches, or null if
     * none does.
     */
    private String findWatchEid(String familyId){
        List watchList = user.getWatchList();
        for(int i=0;i<watchList.size();i++){
            WatchData watch = (WatchData)watchList.get(i);
            if(watch.getFamilyId().equals(familyId)){
                return watch.getEid();
            }
        }
        return null;
    }
    private void openGroupChat(String gid){
        Intent intent = new Intent(this,GroupChatActivity.class);
        intent.putExtra("gid",gid);
        startActivity(intent);
    }

    /**
     * Matches by eid only, so the same account with a different nickname or avatar still counts as
     * present.
     */
    private boolean containsEid(MemberUserData memberUserData,List members){
        for(int i=0;i<members.size();i++){
            MemberUserData temp = (MemberUserData)members.get(i);
            if(memberUserData.getEid().equals(temp.getEid())){
                return true;
            }
        }
        return false;
    }

    private void initFamilyBeans(){
         List families = user.getFamilyList();
         LogUtil.e("initFamilyBeans families size="+families.size());
         for(int i=0;i<families.size();i++){
             FamilyData family = (FamilyData)families.get(i);
             LogUtil.e("initFamilyBeans families admin eid ="+family.getAdminEId());
             LogUtil.e("initFamilyBeans families user eid ="+user.getEid());
             // Only families the current user administers are offered. Only their first watch is
             // checked for the multi-chat switch in its device config, and families whose watch
             // lacks that switch are left out.
             if(family.getAdminEId().equals(user.getEid())){
                 WatchData watchData = (WatchData)family.getWatchlist().get(0);
                 LogUtil.e("initFamilyBeans families watchData="+watchData.getEid());
                 boolean isMuiltChatSupport = app.getConfigFormDeviceType(watchData.getDeviceType(),watchData.getVerCur(),watchData.getMachSn()).getSwitch_multi_chat();
                 if(isMuiltChatSupport) {
                     LogUtil.e("initFamilyBeans families groupchat watchData="+watchData.getEid());
                     FamilyWatchItem item = new FamilyWatchItem(watchData.getNickname(), family.getFamilyId(),watchData.getEid());
                     familyBeans.add(item);
                 }
             }
         }
        LogUtil.e("initFamilyBeans families ret="+familyBeans.size());
    }

    private void initViews(){
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Families scroll horizontally across the top, and members are listed vertically below
        // them.
        RecyclerView watchGroupView = (RecyclerView)findViewById(R.id.rv_watch_group);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        watchGroupView.setLayoutManager(linearLayoutManager);
        familyAdapter = new GroupChatFamilyAdapter(this,familyBeans);
        watchGroupView.setAdapter(familyAdapter);
        RecyclerView memvberView = (RecyclerView)findViewById(R.id.rv_members);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        memvberView.setLayoutManager(ll);
        memberAdapter = new GroupChatWatchGroupMemberAdapter(this,memberBeans,user.getEid());
        memvberView.setAdapter(memberAdapter);
        // Each family tap points selectedWatchEid at that family's watch and rebuilds the member
        // list from the adapter's current selection.
        familyAdapter.setListener(new FamilySelectListener() {
            @Override
            public void onFamilySelected(String familyId) {
                selectedWatchEid = findWatchEid(familyId);
                reloadMembers();
            }
        });
        Button btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within two seconds of the last accepted one are dropped without updating
                // lastClickTime. For example, after a click accepted at t=1000 ms, a tap at 2500
                // ms is ignored and one at 3100 ms passes.
                if (!isWithinClickWindow()) {
                    lastClickTime = System.currentTimeMillis();
                    app.sdcardLog("group chat creat click.isCreating = " + creating);
                    // Even after the click window has passed, this still blocks a click while an
                    // earlier request is outstanding.
                    if (creating) {
                        return;
                    }
                    creating = true;
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    List seleList = memberAdapter.getSelectedMembers();
                    // This loop only logs the selected names; the list itself is passed on
                    // unchanged.
                    Iterator iterator = seleList.iterator();

                    while (iterator.hasNext()) {
                        Memberbean member = (Memberbean) iterator.next();
                        LogUtil.e("next list : " + member.getName());
                    }

                    String groupName = buildGroupName(seleList);
                    GroupMsgUtil.createGroupChat(app, groupName, "1", user.getEid(), selectedWatchEid, seleList, new CloudCallback() {
                        public void doCallBack(JSONObject msg, JSONObject response) {
                            // An RC of 1 counts as success; the new group id is read from the GID
                            // field of the reply payload.
                            if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {
                                JSONObject pl = CloudBridgeUtil.getCloudMsgPL(response);
                                String gid = (String) pl.get("GID");
                                // The group list is fetched and parsed into the app before the
                                // chat opens, so the new group is known locally when the chat
                                // screen starts.
                                GroupMsgUtil.queryGroupList(app, new CloudCallback() {
                                    public void doCallBack(JSONObject msg, JSONObject response) {
                                        // The activity may have closed while this second request
                                        // ran; in that case the callback does nothing.
                                        if (GroupChatCreateActivity.this.isDestroyed()) {
                                            return;
                                        }
                                        int rc = CloudBridgeUtil.getCloudMsgRC(response);
                                        if (rc == 1) {
                                            GroupMsgUtil.parseGroupChatList(app, response);
                                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
                                            LiveEventBus.get("connect").postOrderly(event);
                                            if (gid != null) {
                                                openGroupChat(gid);
                                            }

                                            // The create screen closes whether or not a gid came
                                            // back, so going back from the new chat does not
                                            // return here.
                                            finish();
                                        } else {
                                            LogUtil.e("GroupChatCreateActivity getGroupChats fail.rc=" + rc);
                                        }

                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }

                                        app.sdcardLog("group chat creat msg fiinish.");
                                    }
                                });
                            } else {
                                // On failure the dialog is dismissed and creating is reset, so the
                                // user can tap again to retry.
                                ToastUtil2.showToast(GroupChatCreateActivity.this, GroupChatCreateActivity.this.getString(R.string.group_chat_create_fail));
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                creating = false;
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the waiting dialog without showing it; the next button shows it when a request
     * starts.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet);
        loadingDialog.setMessage(getString(R.string.please_waiting));
    }

    /**
     * True only after a click has been accepted and while fewer than 2000 ms have passed since it.
     */
    private boolean isWithinClickWindow() {
        long now = System.currentTimeMillis();
        return lastClickTime != 0L && now - lastClickTime < 2000L;
    }
    // Keeps only the members found in the watch's contact list.
    private void removeNonContacts(ArrayList contacts){
        // A member is kept when its account equals some contact's userEid. After a removal the
        // index steps back, so the element that slid into slot i is still checked: with [a,x,b]
        // and x missing, b moves to index 1 and i-- makes the loop visit it.
        for(int i=0;i<memberBeans.size();i++){
            Memberbean member =(Memberbean) memberBeans.get(i);
            boolean isRemove = true;
            for(int j=0;j<contacts.size();j++){
                PhoneNumber ph = (PhoneNumber)contacts.get(j);
                if(member.getAccount().equals(ph.userEid)){
                    isRemove = false;
                    break;
                }
            }
            if(isRemove){
                LogUtil.e("filter member : "+member.getName()+" | "+member.getAccount());
                memberBeans.remove(member);
                i--;
            }
        }

    }
    private void reloadMembers() {
        // Cleared in place because memberAdapter holds this same list object.
        memberBeans.clear();
        memberAdapter.setEid(selectedWatchEid);
        // Selected adapter items are matched to the full FamilyData by family id, because member
        // lists live on FamilyData.
        List filterFamilies = familyAdapter.getSelectedItems();
        List allFamilies = user.getFamilyList();
        List selectFamilies = new ArrayList();
        for(int i=0;i<filterFamilies.size();i++){
            FamilyWatchItem familyWatchItem = (FamilyWatchItem)filterFamilies.get(i);
            for(int j=0;j<allFamilies.size();j++){
                FamilyData temp = (FamilyData)allFamilies.get(j);
                if(familyWatchItem.getFamilyId().equals(temp.getFamilyId())){
                    selectFamilies.add(temp);
                }
            }
        }
        // Order matters: common members come first, then the contact filter, then the watches, so
        // the filter never removes the selected watches.
        addCommonMembers(selectFamilies);
        removeNonContactMembers(filterFamilies);
        addWatchMembers(filterFamilies);
        // The selection is cleared because earlier choices would not line up with the rebuilt
        // list.
        memberAdapter.clearSelection();
        memberAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_create);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp)getApplication();
        user = app.getCurUser();
        // initFamilyBeans must run before initViews, because the family adapter wraps familyBeans.
        initFamilyBeans();
        initViews();
        showLoading();
        // The first eligible family becomes the default and its members load at once; this relies
        // on initFamilyBeans having found at least one family.
        String defaultFamilyId = ((FamilyWatchItem)familyBeans.get(0)).getFamilyId();
        selectedWatchEid = findWatchEid(defaultFamilyId);
        reloadMembers();
    }
}
