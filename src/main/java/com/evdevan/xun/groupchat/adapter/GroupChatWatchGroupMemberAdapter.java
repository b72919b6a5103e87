/*
 * Binds a RecyclerView of Memberbean rows for picking the members of a watch group chat, then
 * turns the picked rows back into filled-in Memberbean objects. Each bind looks up a display name
 * through the app: a relation label for attributes under 1000, otherwise a stored user name. A row
 * is checked when its position is in selectedPositions. The current user's row and rows of type
 * 200 are added to the selection on bind and ignore taps; any other row toggles on tap, and then
 * every row is rebound. getSelectedMembers reads the watch's family and its stored device
 * contacts, merges them into GeneralMember records, and copies a nickname and avatar onto each
 * selected member.
 */
package com.evdevan.xun.groupchat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.List;

public class GroupChatWatchGroupMemberAdapter extends RecyclerView.Adapter<GroupChatWatchGroupMemberViewHolder> {
    /**
     * Holds Memberbean items; selectedPositions records indexes into this list, so replacing or
     * reordering it without clearSelection leaves selections pointing at other members.
     */
    List members;  //当前群组成员列表
    Context context;
    /**
     * Positions are kept as decimal strings, so remove(String.valueOf(p)) resolves to
     * List.remove(Object) and deletes the value p, not the element at index p. Entries stay in the
     * order they were added, which is the order getSelectedMembers returns.
     */
    List selectedPositions = new ArrayList<String>();  //选中项的位置集合
    String selfEid;
    /**
     * Watch eid used for every name lookup; it stays empty until setEid is called, and while it is
     * empty ordinary rows show the raw nickname.
     */
    String eid="";
    BralalorApp app;

    public GroupChatWatchGroupMemberAdapter(Context context, List members,String selfEid ) {
        super();
        this.context = context;
        this.members=members;
        this.selfEid=selfEid;
      // The application object must be a BralalorApp; otherwise this cast throws
      // ClassCastException.
      app = (BralalorApp)context.getApplicationContext();
    }

    /**
     * Does not rebind, so rows already on screen keep their old names until the adapter is
     * notified.
     */
    public void setEid(String watchEid){
        this.eid = watchEid;
    }

    @Override
    public GroupChatWatchGroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_normal_check_style, parent,false);
        return new GroupChatWatchGroupMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupChatWatchGroupMemberViewHolder holder, int position) {
        Memberbean memberbean = (Memberbean) members.get(position);
        // The own row gets the name plus a parenthesised "me" suffix and is forced into the
        // selection.
        if(memberbean.getEid().equals(selfEid)){
            int attr = app.getUserAttriByEid(eid,memberbean.getEid());
            // Attributes below 1000 are relation codes resolved by getRelationName; 1000 and above
            // fall back to the user name stored for this watch.
            if(attr < 1000){
                String nickname = getRelationName(attr)+"("+context.getString(R.string.me)+")";
                holder.title.setText(colorParentheses(nickname));
            }else{
                String nickname = app.getUserNameByEid(eid,memberbean.getEid())+"("+context.getString(R.string.me)+")";
                holder.title.setText(colorParentheses(nickname));
            }
            // Checking isSelected first stops the same position being added again each time the
            // row is rebound.
            if(!isSelected(position)) selectedPositions.add(String.valueOf(position));
            holder.checkBox.setChecked(true);
        } else if(memberbean.getType()==200){  //手表好友
            holder.checkBox.setChecked(true);
            String nickname = context.getString(R.string.group_chat_create_watch_title,memberbean.getNickname());
            holder.title.setText(colorParentheses(nickname));
            if(!isSelected(position))selectedPositions.add(String.valueOf(position));
        }
        else{
            if(eid.equals(""))
                holder.title.setText(memberbean.getNickname());
            else {
                int attr = app.getUserAttriByEid(eid,memberbean.getEid());
                if(attr < 1000){
                    holder.title.setText(getRelationName(attr));
                }else{
                    holder.title.setText(app.getUserNameByEid(eid,memberbean.getEid()));
                }
            }
            // The checked state is set in both branches because a recycled holder still carries
            // the previous row's state.
            if(isSelected(position))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);



        }



        // The listener captures this bind's position and memberbean; every toggle rebinds all
        // rows, so each row then gets a fresh listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked rows, the own row and type 200, ignore taps so they stay selected.
                if(memberbean.getEid().equals(selfEid)||memberbean.getType()==200)return;
                if(isSelected(position)){
                    selectedPositions.remove(String.valueOf(position));
                }
                else{
                    selectedPositions.add(String.valueOf(position));
                }
                LogUtil.e("onBindViewHolder selected : "+position+" | list size="+selectedPositions.size());
                // Rebinds every row so the check boxes match the new selection; the member list
                // itself is unchanged.
                notifyDataSetChanged();
            }
        });
    }

    private boolean isSelected(int position){
         return selectedPositions.contains(String.valueOf(position));
    }

    /**
     * Reads the watch data and family of the watch set through setEid, so it should be called
     * after setEid. It changes the Memberbean objects in members in place and returns them in
     * selection order.
     */
    public List getSelectedMembers() {
        WatchData wd = app.getCurUser().queryWatchDataByEid(eid);
        String familyId = wd.getFamilyId();
        FamilyData fd = app.getCurUser().queryFamilyByGid(familyId);
        ArrayList phoneNumbers = loadDeviceContacts(eid);
        ArrayList<GeneralMember> gMemberList = buildGeneralMembers(eid, fd, phoneNumbers);
        List list = new ArrayList();
        LogUtil.e("getSelectedMembers selectmember size="+selectedPositions.size());
        for(int i = 0;i<selectedPositions.size();i++){
            // Each stored string is parsed back to an index, which must still be a valid position
            // in members.
            int index = Integer.parseInt((String) selectedPositions.get(i));
            Memberbean memberbean = (Memberbean) members.get(index);
            // A type 100 member takes its nickname and avatar from the first GeneralMember with
            // the same eid; with no match it keeps its current values.
            if(memberbean.getType()==100) {
                for (int n = 0; n < gMemberList.size(); n++) {
                    GeneralMember gm = gMemberList.get(n);
                    if(gm.eid!=null&&gm.eid.equals(memberbean.getEid())){
                        memberbean.setNickname(gm.nickname);
                        // An empty avatar falls back to the attribute number as text, e.g. attri 3
                        // gives "3", and a member without a contact entry gives "1000".
                        if(gm.avatar==null||gm.avatar.equals(""))
                            memberbean.setAvatar(String.valueOf(gm.attri));
                        else
                            memberbean.setAvatar(gm.avatar);
                        break;
                    }
                }
            }else{  //手表好友
                // Every member whose type is not 100 is treated as a watch, and its head path is
                // read from that watch's own data; an empty path becomes "default_head".
                WatchData wd_group = app.getCurUser().queryWatchDataByEid(
                        memberbean.getEid());
                String avatar = wd_group.getHeadPath();
                if(avatar==null||avatar.equals(""))
                    avatar = "default_head";
                memberbean.setAvatar(avatar);
                LogUtil.e("getSelectedMembers selectmember avatar="+wd_group.getNickname()+" | "+avatar);
            }
            list.add(memberbean);
        }
        return list;
    }

    /**
     * Maps relation codes 0 to 23 to their string resources, e.g. attr 5 gives relation_5. Any
     * other code returns an empty string, so the own row would then show only the parenthesised
     * suffix.
     */
    private String getRelationName(int attr){
        LogUtil.e("getNicknameByAttri : attr="+attr);
        String nickname = "";
        if (attr == 0) {
            nickname = context.getText(R.string.relation_0).toString();
        } else if (attr == 1) {
            nickname = context.getText(R.string.relation_1).toString();

        } else if (attr == 2) {
            nickname = context.getText(R.string.relation_2).toString();

        } else if (attr == 3) {
            nickname = context.getText(R.string.relation_3).toString();

        } else if (attr == 4) {
            nickname = context.getText(R.string.relation_4).toString();

        } else if (attr == 5) {
            nickname = context.getText(R.string.relation_5).toString();

        } else if (attr == 6) {
            nickname = context.getText(R.string.relation_6).toString();

        } else if (attr == 7) {
            nickname = context.getText(R.string.relation_7).toString();

        } else if (attr == 8) {
            nickname = context.getText(R.string.relation_8).toString();

        } else if (attr == 9) {
            nickname = context.getText(R.string.relation_9).toString();

        } else if (attr == 10) {
            nickname = context.getText(R.string.relation_10).toString();

        } else if (attr == 11) {
            nickname = context.getText(R.string.relation_11).toString();

        } else if (attr == 12) {
            nickname = context.getText(R.string.relation_12).toString();

        } else if (attr == 13) {
            nickname = context.getText(R.string.relation_13).toString();

        } else if (attr == 14) {
            nickname = context.getText(R.string.relation_14).toString();

        } else if (attr == 15) {
            nickname = context.getText(R.string.relation_15).toString();

        } else if (attr == 16) {
            nickname = context.getText(R.string.relation_16).toString();

        } else if (attr == 17) {
            nickname = context.getText(R.string.relation_17).toString();

        } else if (attr == 18) {
            nickname = context.getText(R.string.relation_18).toString();

        } else if (attr == 19) {
            nickname = context.getText(R.string.relation_19).toString();

        } else if (attr == 20) {
            nickname = context.getText(R.string.relation_20).toString();

        } else if (attr == 21) {
            nickname = context.getText(R.string.relation_21).toString();

        } else if (attr == 22) {
            nickname = context.getText(R.string.relation_22).toString();

        } else if (attr == 23) {
            nickname = context.getText(R.string.relation_23).toString();

        }
        return nickname;
    }

    private ArrayList loadDeviceContacts(String watchEid) {
        // Contacts are parsed from the app string value stored under the watch eid followed by
        // "device_contact", with null as the default.
        return CloudBridgeUtil.parseContactListFromJsonStr(app.getStringValue(watchEid + "device_contact", null));
    }

    /**
     * Produces one GeneralMember per family member, in family order. A member with a matching
     * contact copies every contact field and gets type 0; one without gets its relation for this
     * watch, or its own nickname when that is empty, plus attri 1000.
     */
    private ArrayList<GeneralMember> buildGeneralMembers(String watchEid, FamilyData fd, ArrayList phoneNumbers) {
        ArrayList<GeneralMember> gMemberList = new ArrayList<>();
        for (Object aFd : fd.memberList) {
            MemberUserData md = (MemberUserData) aFd;
            PhoneNumber pn = app.getPhoneNumberFromMemmberUser(md, phoneNumbers);
            GeneralMember gm = new GeneralMember();
            if (pn != null) {

                gm.eid = pn.userEid;
                gm.gid = pn.userGid;
                gm.contactId = pn.id;
                gm.cellnum = pn.number;
                gm.subnum = pn.subNumber;
                gm.nickname = pn.nickname;
                gm.ring = pn.ring;
                gm.avatar = pn.avatar;
                gm.attri = pn.attri;
                gm.type = 0;
                gm.weight = pn.weight;

                fillNickname(gm, pn);
            } else {
                gm.eid = md.getEid();
                gm.nickname = md.getRelation(watchEid);
                if (TextUtils.isEmpty(gm.nickname))
                    gm.nickname = md.getNickname();
                gm.attri = 1000;
            }
            // A head path that is null or shorter than 32 characters is dropped, leaving headpath
            // unset.
            if (md.getHeadPath() != null && md.getHeadPath().length() >= 32)
                gm.headpath = md.getHeadPath();
            gMemberList.add(gm);
        }
        return gMemberList;
    }

    /**
     * Leaves a non-empty nickname untouched. Otherwise it uses the relation string for codes 0 to
     * 23, and for any other code the contact's nickname when it is not null.
     */
    private void fillNickname(GeneralMember gmd, PhoneNumber pnd) {
        if (gmd.nickname != null && gmd.nickname.length() > 0) {
            return;
        }
        if (pnd.attri == 0) {
            gmd.nickname = app.getString(R.string.relation_0);
        } else if (pnd.attri == 1) {
            gmd.nickname = app.getString(R.string.relation_1);
        } else if (pnd.attri == 2) {
            gmd.nickname = app.getString(R.string.relation_2);
        } else if (pnd.attri == 3) {
            gmd.nickname = app.getString(R.string.relation_3);
        } else if (pnd.attri == 4) {
            gmd.nickname = app.getString(R.string.relation_4);
        } else if (pnd.attri == 5) {
            gmd.nickname = app.getString(R.string.relation_5);
        } else if (pnd.attri == 6) {
            gmd.nickname = app.getString(R.string.relation_6);
        } else if (pnd.attri == 7) {
            gmd.nickname = app.getString(R.string.relation_7);
        } else if (pnd.attri == 8) {
            gmd.nickname = app.getString(R.string.relation_8);
        } else if (pnd.attri == 9) {
            gmd.nickname = app.getString(R.string.relation_9);
        } else if (pnd.attri == 10) {
            gmd.nickname = app.getString(R.string.relation_10);
        } else if (pnd.attri == 11) {
            gmd.nickname = app.getString(R.string.relation_11);
        } else if (pnd.attri == 12) {
            gmd.nickname = app.getString(R.string.relation_12);
        } else if (pnd.attri == 13) {
            gmd.nickname = app.getString(R.string.relation_13);
        } else if (pnd.attri == 14) {
            gmd.nickname = app.getString(R.string.relation_14);
        } else if (pnd.attri == 15) {
            gmd.nickname = app.getString(R.string.relation_15);
        } else if (pnd.attri == 16) {
            gmd.nickname = app.getString(R.string.relation_16);
        } else if (pnd.attri == 17) {
            gmd.nickname = app.getString(R.string.relation_17);
        } else if (pnd.attri == 18) {
            gmd.nickname = app.getString(R.string.relation_18);
        } else if (pnd.attri == 19) {
            gmd.nickname = app.getString(R.string.relation_19);
        } else if (pnd.attri == 20) {
            gmd.nickname = app.getString(R.string.relation_20);
        } else if (pnd.attri == 21) {
            gmd.nickname = app.getString(R.string.relation_21);
        } else if (pnd.attri == 22) {
            gmd.nickname = app.getString(R.string.relation_22);
        } else if (pnd.attri == 23) {
            gmd.nickname = app.getString(R.string.relation_23);
        } else {
            if (pnd.nickname != null)
                gmd.nickname = pnd.nickname;
        }

    }

    /**
     * Colors the text from the first '(' through the first ')'; e.g. "ab(me)" has '(' at 2 and ')'
     * at 5, so the span covers [2, 6). The text must contain '(' before ')' for setSpan to accept
     * the range, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
     */
    private SpannableStringBuilder colorParentheses(String nickname){

        SpannableStringBuilder style = new SpannableStringBuilder(nickname);
        ForegroundColorSpan fSpan = new ForegroundColorSpan(context.
                getResources().getColor(R.color.txt_loc_type_black));
        style.setSpan(fSpan, nickname.indexOf("("), nickname.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members==null?0:members.size();
    }

    /**
     * Does not notify the view; the own row and type 200 rows are added back on their next bind.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }
}
