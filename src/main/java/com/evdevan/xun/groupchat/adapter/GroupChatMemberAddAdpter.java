/*
 * Lists members that can be added to a group chat, each with a check box, and collects the ones
 * the user ticks. Rows whose account is already in existingMembers are shown checked and masked
 * and get no toggle. Other rows toggle in selectedList on tap. Titles come from the relation
 * number or user name known for the watch given at construction, with special text for the current
 * user and for role-200 members. getSelectedMembers then rebuilds the family member list from
 * family data and stored device contacts, and copies each match's nickname and avatar onto the
 * selected Memberbean objects before returning them.
 */
package com.evdevan.xun.groupchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupChatMemberAddAdpter extends RecyclerView.Adapter<GroupChatWatchGroupMemberViewHolder> {

    private Context context;
    private List members;  //待选的成员
    private List existingMembers; //已经在群聊中的用户
    private List selectedList; //勾选后的群组成员
    private String groupId;
    /**
     * Looked up once from the watch eid passed to the constructor. Every title lookup and every
     * getSelectedMembers call reads its eid or family id.
     */
    private WatchData watchData;
    private BralalorApp app;

    public GroupChatMemberAddAdpter(Context context, List members, List existingMembers,String groupId, String watchEid){
        this.context = context;
        this.members = members;
        this.existingMembers = existingMembers;
        this.groupId = groupId;
        selectedList = new ArrayList();
        app = (BralalorApp) this.context.getApplicationContext();
        // The current user must know a watch with watchEid, because watchData is dereferenced on
        // every bind.
        watchData = app.getCurUser().queryWatchDataByEid(watchEid);
    }

    @NonNull
    @Override
    public GroupChatWatchGroupMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_normal_check_style, parent, false);
        GroupChatWatchGroupMemberViewHolder holder = new GroupChatWatchGroupMemberViewHolder(view);
        return holder;
    }

    private ArrayList loadDeviceContacts(String watcheid){
        // Contacts are read from the string stored under the watch eid followed by
        // "device_contact". A null result from parsing is returned as null.
        String str = app.getStringValue(watcheid + "device_contact", null);
        ArrayList phonenumberlist = CloudBridgeUtil.parseContactListFromJsonStr(str);
        if(phonenumberlist != null){
            return phonenumberlist;
        }
        return null;
    }

    /**
     * Maps relation numbers 0 to 23 to their relation_N strings and any other value to an empty
     * string. Callers treat the empty string as meaning there is no relation name.
     */
    private String getRelationName(int attri){
        LogUtil.e("getNicknameByAttri : attr="+attri);
        if(attri == 0){
            return context.getText(R.string.relation_0).toString();
        }else if(attri == 1){
            return context.getText(R.string.relation_1).toString();
        }else if(attri == 2){
            return context.getText(R.string.relation_2).toString();
        }else if(attri == 3){
            return context.getText(R.string.relation_3).toString();
        }else if(attri == 4){
            return context.getText(R.string.relation_4).toString();
        }else if(attri == 5){
            return context.getText(R.string.relation_5).toString();
        }else if(attri == 6){
            return context.getText(R.string.relation_6).toString();
        }else if(attri == 7){
            return context.getText(R.string.relation_7).toString();
        }else if(attri == 8){
            return context.getText(R.string.relation_8).toString();
        }else if(attri == 9){
            return context.getText(R.string.relation_9).toString();
        }else if(attri == 10){
            return context.getText(R.string.relation_10).toString();
        }else if(attri == 11){
            return context.getText(R.string.relation_11).toString();
        }else if(attri == 12){
            return context.getText(R.string.relation_12).toString();
        }else if(attri == 13){
            return context.getText(R.string.relation_13).toString();
        }else if(attri == 14){
            return context.getText(R.string.relation_14).toString();
        }else if(attri == 15){
            return context.getText(R.string.relation_15).toString();
        }else if(attri == 16){
            return context.getText(R.string.relation_16).toString();
        }else if(attri == 17){
            return context.getText(R.string.relation_17).toString();
        }else if(attri == 18){
            return context.getText(R.string.relation_18).toString();
        }else if(attri == 19){
            return context.getText(R.string.relation_19).toString();
        }else if(attri == 20){
            return context.getText(R.string.relation_20).toString();
        }else if(attri == 21){
            return context.getText(R.string.relation_21).toString();
        }else if(attri == 22){
            return context.getText(R.string.relation_22).toString();
        }else if(attri == 23){
            return context.getText(R.string.relation_23).toString();
        }else{
            return "";
        }
    }

    //是否在已经存在的列表中，如果在，则要禁用这个选项


    private boolean isInExistingList(Memberbean member){
        // Membership is decided by equal account, not by object identity. A different Memberbean
        // instance with the same account still counts as present.
        for (int i=0;i<existingMembers.size();i++){
            Memberbean item =(Memberbean) existingMembers.get(i);
            if(member.getAccount().equals(item.getAccount())){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same account match as isInExistingList, applied to the current ticks.
     */
    private boolean isInSelectedList(Memberbean member){
        for (int i=0;i<selectedList.size();i++){
            Memberbean item =(Memberbean) selectedList.get(i);
            if(member.getAccount().equals(item.getAccount())){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one GeneralMember per family member. When a device contact matches the member, the
     * contact's fields are copied with type 0, and an empty nickname is filled from the relation
     * number. Otherwise the eid comes from the member, and the nickname is the member's relation
     * to the watch eid or, if that is empty, the member's own nickname. In that case attri is set
     * to 1000, which is outside the 0–23 relation range.
     */
    private ArrayList  buildGeneralMembers(String eid,FamilyData familyData,ArrayList phonenumberlist){
        ArrayList generalMembers = new ArrayList();
        Iterator localIt = familyData.memberList.iterator();
        while(localIt.hasNext()){
            MemberUserData mmm = (MemberUserData)localIt.next();
            PhoneNumber pnum = app.getPhoneNumberFromMemmberUser(mmm,phonenumberlist);
            GeneralMember tmem = new GeneralMember();
            if(pnum != null) {
                tmem.eid = pnum.userEid;
                tmem.gid = pnum.userGid;
                tmem.contactId = pnum.id;
                tmem.cellnum = pnum.number;
                tmem.subnum = pnum.subNumber;
                tmem.nickname = pnum.nickname;
                tmem.ring = pnum.ring;
                tmem.avatar = pnum.avatar;
                tmem.attri = pnum.attri;
                tmem.type = 0;
                tmem.weight = pnum.weight;
                fillNicknameFromAttri(tmem,pnum);
            }else{
                tmem.eid = mmm.getEid();
                tmem.nickname = mmm.getRelation(eid);
                if(TextUtils.isEmpty(tmem.nickname)){
                    tmem.nickname = mmm.getNickname();
                }
                tmem.attri = 1000;
            }
            // A null head path, or one shorter than 32 characters, leaves headpath unset.
            if(mmm.getHeadPath() != null && mmm.getHeadPath().length()>= 32){
                tmem.headpath = mmm.getHeadPath();
            }
            generalMembers.add(tmem);
        }
        return generalMembers;
    }
    /**
     * Keeps an existing non-empty nickname. Otherwise relation numbers 0 to 23 give the matching
     * relation_N string, and any other number falls back to the contact's own nickname when it has
     * one.
     */
    private void fillNicknameFromAttri(GeneralMember member, PhoneNumber phoneNumber){
        if(member.nickname != null)
        {
            if(member.nickname.length()>0)
            {
                return;
            }
        }
        if(phoneNumber.attri == 0){
            member.nickname = app.getString(R.string.relation_0);
        }else if(phoneNumber.attri == 1){
            member.nickname = app.getString(R.string.relation_1);
        }else if(phoneNumber.attri == 2){
            member.nickname = app.getString(R.string.relation_2);
        }else if(phoneNumber.attri == 3){
            member.nickname = app.getString(R.string.relation_3);
        }else if(phoneNumber.attri == 4){
            member.nickname = app.getString(R.string.relation_4);
        }else if(phoneNumber.attri == 5){
            member.nickname = app.getString(R.string.relation_5);
        }else if(phoneNumber.attri == 6){
            member.nickname = app.getString(R.string.relation_6);
        }else if(phoneNumber.attri == 7){
            member.nickname = app.getString(R.string.relation_7);
        }else if(phoneNumber.attri == 8){
            member.nickname = app.getString(R.string.relation_8);
        }else if(phoneNumber.attri == 9){
            member.nickname = app.getString(R.string.relation_9);
        }else if(phoneNumber.attri == 10){
            member.nickname = app.getString(R.string.relation_10);
        }else if(phoneNumber.attri == 11){
            member.nickname = app.getString(R.string.relation_11);
        }else if(phoneNumber.attri == 12){
            member.nickname = app.getString(R.string.relation_12);
        }else if(phoneNumber.attri == 13){
            member.nickname = app.getString(R.string.relation_13);
        }else if(phoneNumber.attri == 14){
            member.nickname = app.getString(R.string.relation_14);
        }else if(phoneNumber.attri == 15){
            member.nickname = app.getString(R.string.relation_15);
        }else if(phoneNumber.attri == 16){
            member.nickname = app.getString(R.string.relation_16);
        }else if(phoneNumber.attri == 17){
            member.nickname = app.getString(R.string.relation_17);
        }else if(phoneNumber.attri == 18){
            member.nickname = app.getString(R.string.relation_18);
        }else if(phoneNumber.attri == 19){
            member.nickname = app.getString(R.string.relation_19);
        }else if(phoneNumber.attri == 20){
            member.nickname = app.getString(R.string.relation_20);
        }else if(phoneNumber.attri == 21){
            member.nickname = app.getString(R.string.relation_21);
        }else if(phoneNumber.attri == 22){
            member.nickname = app.getString(R.string.relation_22);
        }else if(phoneNumber.attri == 23){
            member.nickname = app.getString(R.string.relation_23);
        }else{
            if(phoneNumber.nickname != null){
                member.nickname = phoneNumber.nickname;
            }
        }
    }

    public List getSelectedMembers() {
        // Family data and stored contacts are read again on every call, so the result reflects
        // their current state.
        FamilyData localFd = app.getCurUser().queryFamilyByGid(watchData.getFamilyId());
        ArrayList phonenumberlist = loadDeviceContacts(watchData.getEid());
        ArrayList generalMembers = this.buildGeneralMembers(watchData.getEid(),localFd,phonenumberlist);

        for (int i=0;i < selectedList.size();i++){
            LogUtil.e("selectedMembers : "+ ((Memberbean)selectedList.get(i)).getAccount() +" | "+ ((Memberbean)selectedList.get(i)).getName());
            Memberbean member = (Memberbean) selectedList.get(i);
            // For each selected member, the first GeneralMember whose eid equals the account
            // supplies the name and avatar. Unmatched members keep their existing values.
            for(int j=0;j<generalMembers.size();j++){
                GeneralMember gm =(GeneralMember) generalMembers.get(j);
                if(gm.eid != null && gm.eid.equals(member.getAccount())){
                    member.setName(gm.nickname);
                    if(gm.avatar != null){
                        member.setAvatar(gm.avatar);
                    }else{
                        // With no avatar, the relation number is stored as text. For example,
                        // attri 3 gives "3", and a member with no matching contact gives "1000".
                        member.setAvatar(String.valueOf(gm.attri));
                    }
                    break;
                }
            }
        }
        // The returned list is selectedList itself, with its Memberbean objects changed in place.
        return selectedList;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupChatWatchGroupMemberViewHolder holder, int position) {
        Memberbean member = (Memberbean) members.get(position);
        // The current user's row shows the relation name with the "me" suffix, for example the
        // relation_2 text followed by "(me)". When the relation number has no name, the plain
        // member name is shown with no suffix. When attri is 1000 or above, the stored user name
        // gets the suffix instead.
        if(member.getAccount().equals(app.getCurUser().getEid())){
            int attri = app.getUserAttriByEid(watchData.getEid(), member.getAccount());
            if (attri < 1000) {
                String relationDescText = getRelationName(attri);
                relationDescText = relationDescText.equals("") ? member.getName() : relationDescText + "(" + context.getString(R.string.me) + ")";
                holder.title.setText(relationDescText);
            } else {
                String userName = app.getUserNameByEid(watchData.getEid(), member.getAccount());
                userName = userName.equals("") ? member.getName() : userName + "(" + context.getString(R.string.me) + ")";
                holder.title.setText(userName);
            }
        }else if(member.getRole() == 200){
            String watchTitle = context.getString(R.string.group_chat_create_watch_title, member.getName());
            holder.title.setText(watchTitle);
        }else if (watchData.getEid().equals("")) {
            holder.title.setText(member.getName());
        } else {
            int attri = app.getUserAttriByEid(watchData.getEid(), member.getAccount());
            if (attri < 1000) {
                holder.title.setText(getRelationName(attri));
            } else {
                holder.title.setText(app.getUserNameByEid(watchData.getEid(), member.getAccount()));
            }
        }

        // Existing members are forced to checked and covered by the mask. Only this branch makes
        // the row unclickable.
        if (this.isInExistingList(member)) {
            holder.checkBox.setChecked(true);
            holder.itemView.setClickable(false);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(isInSelectedList(member));
            holder.maskView.setVisibility(View.GONE);
            // A tap adds the member to selectedList or removes it. All rows are then rebound so
            // the check states refresh.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInSelectedList(member)) {
                        selectedList.remove(member);
                    } else {
                        selectedList.add(member);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
