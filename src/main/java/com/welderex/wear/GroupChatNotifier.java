/*
 * Handles group-chat push notices: the public entry reads sub_action and sends each notice to a
 * handler for member changes, renames, creation or dissolution. The handlers change the current
 * user's in-memory group list (app.getCurUser().getGroupChatList()) together with the group,
 * member and chat tables. For a visible change they insert a type-18 system message into the
 * group's chat and flag it as new. They then post a ConnectEvent on the "connect" LiveEventBus
 * channel so listening screens refresh. Creation, and being added to a group, re-query the group
 * list and post their event from the async callback.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.View;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 接收推送使用
 * 用于解析“群聊通知”中的相关消息
 */
public abstract class GroupChatNotifier {
    /**
     * 解析对应的成员变动
     */
    private static void handleGroupMemberChange(final BralalorApp app, JSONObject info){
        StringBuilder sb = new StringBuilder();
        String gid = (String)info.get("GID");
        Integer opType = (Integer)info.get("opType");
        //opType: 操作类型(1-新增成员；2-踢人；3-退出群聊)
        GroupChat tmpGroup;
        String date = "";
        List<GroupChat> groupChats = app.getCurUser().getGroupChatList();

        // Linear search of the cached groups by GID. It stays null when the user does not yet hold
        // this group, which is expected when the user is the one being added.
        tmpGroup = null;
        for(GroupChat tmp: groupChats){
            if(gid.equals(tmp.getGid())){
                tmpGroup = tmp;
                break;
            }
        }

        // A missing opType changes nothing but still reaches the final refresh event, with an
        // empty date.
        if(opType != null) {
            // Only an add may proceed without a cached group. Kicks and leaves index into
            // tmpGroup.getMembers(), so below this check tmpGroup is non-null for them.
            if(tmpGroup == null && opType!=1) {
                LogUtil.e("receviceGroupChatChangeMember gid did not find.");
                return;
            }

            if(opType == 1){//新增
                //获取被加入成员列表
                JSONArray eids = (JSONArray) info.get("eids");
                if(eids != null && eids.size() > 0) {
                    for (int i = 0; i < eids.size(); i++) {
                        JSONObject object = (JSONObject) eids.get(i);
                        //获取数据
                        String eid = (String) object.get("eid");
                        String nickName = (String) object.get("nickName");
                        String headIcon = (String) object.get("headIcon");
                        Integer eType = (Integer) object.get("eType");
                        Memberbean bean = new Memberbean(eid, nickName, headIcon, eType);
                        bean.setGid(gid);
                        // When the current user is among the added members, no local member row is
                        // written. The whole group list is fetched again instead, and the group is
                        // marked with the same "group_chat_creat_current" flag that
                        // createGroupChat sets. The callback parses the response without checking
                        // its result code.
                        if(eid.equals(app.getCurUser().getEid())){
                            //自己被加入群聊，重新查询群列表
                            GroupMsgUtil.queryGroupList(app, new CloudCallback() {
                                @Override
                                public void doCallBack(JSONObject request, JSONObject response) {
                                    app.setValue("group_chat_creat_current"+gid, 1);
                                    GroupMsgUtil.parseGroupChatList(app, response);
                                    ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");//有新消息
                                    LiveEventBus.get("connect").postOrderly(event);
                                }
                            });
                        }else{
                            // Other added members are recorded only if the group is already
                            // cached; otherwise they are skipped and left out of the system
                            // message.
                            if(tmpGroup != null) {
                                tmpGroup.getMembers().add(bean);
                                //保存到数据库
                                GroupMemberDao.getInstance(app).saveMember(bean);
                                sb.append(nickName).append("、");
                            }
                        }
                    }
                    // sb ends with a trailing "、", which the substring drops: for members A and B
                    // it holds "A、B、" and the message gets "A、B". If every added eid was the
                    // user's own or the group was unknown, sb stays empty and no message is
                    // written.
                    if(sb.length() > 0) {
                        ChatMsgEntity sysMsgEntity = new ChatMsgEntity();
                        sysMsgEntity.setmType(18);
                        date = TimeUtil.getTimeStampLocal();
                        sysMsgEntity.setmDate(date);
                        sysMsgEntity.setmFamilyId(gid);
                        String tmp = sb.toString();
                        sysMsgEntity.setmAudioPath(app.getString(R.string.group_chat_add_new_member, tmp.substring(0, tmp.length() - 1)));//面板显示机器人消息内容
                        sysMsgEntity.setmIsFrom(true);
                        sysMsgEntity.setmSrcId("");
                        ChatDao.getInstance(app).insertChatMsg(gid, sysMsgEntity);//插入机器人消息到数据库
                        // The group's next content key is derived from this message's timestamp
                        // through TimeUtil.timeInc. The new-message flag is then set so the group
                        // shows unread content.
                        app.setNextGroupChatContentKey(gid, TimeUtil.timeInc(TimeUtil.getOrderTime(date)));
                        app.setHasNewGroupChatMsg(gid, true);
                        LogUtil.e("groupchat add msg : " + sysMsgEntity.toString());
                    }
                }
            }else if(opType == 2){//踢人
                JSONArray eids = (JSONArray) info.get("eids");
                if(eids != null && eids.size() > 0) {
                    List<Memberbean> memberlist = tmpGroup.getMembers();
                    for (int i = 0; i < eids.size(); i++) {
                        JSONObject object = (JSONObject) eids.get(i);
                        //获取数据
                        sb.append((String) object.get("nickName")).append("、");
                        String eid = (String) object.get("eid");
                        // Being kicked yourself removes the group's members, the group row and all
                        // its chat messages. The group also leaves the cached list, and a dissolve
                        // event carrying the gid is posted. The early return skips any eids after
                        // this one, the system message and the final refresh event.
                        if(eid.equals(app.getCurUser().getEid())){
                             //自己被踢了
                             GroupMemberDao.getInstance(app).deleteByGroup(gid);
                             GroupDbHelper.getInstance(app).deleteGroup(app.getCurUser().getEid(), gid);
                             ChatDao.getInstance(app).deleteAllChatMsg(gid);
                            List<GroupChat> groupChatList = app.getCurUser().getGroupChatList();
                            for (GroupChat tmp: groupChatList) {
                                // The break right after remove leaves the for-each loop before its
                                // iterator advances again, which would otherwise throw
                                // ConcurrentModificationException.
                                if(tmp.getGid().equals(gid)){
                                    groupChatList.remove(tmp);
                                    break;
                                }
                            }
                            ConnectEvent event = new ConnectEvent("com.bralalor.client.group_chat_dissolve");
                            event.putExtra("chat_gid", gid);
                            LiveEventBus.get("connect").postOrderly(event);
                            return;
                        }
                        // Only the first cached member with this eid is removed, from both the
                        // table and the list. An eid that is not cached is still named in the
                        // message.
                        for(int j = 0; j < memberlist.size(); j++){
                            if(memberlist.get(j).getEid().equals(eid)){
                                GroupMemberDao.getInstance(app).deleteMember(memberlist.get(j));
                                memberlist.remove(j);
                                break;
                            }
                        }
                    }
                    if(sb.length() > 0){
                        ChatMsgEntity sysMsgEntity = new ChatMsgEntity();
                        sysMsgEntity.setmType(18);
                        date = TimeUtil.getTimeStampLocal();
                        sysMsgEntity.setmDate(date);
                        sysMsgEntity.setmFamilyId(gid);
                        String tmp = sb.toString();
                        sysMsgEntity.setmAudioPath(app.getString(R.string.group_chat_del_member, tmp.substring(0, tmp.length()-1)));//面板显示机器人消息内容
                        sysMsgEntity.setmIsFrom(true);
                        sysMsgEntity.setmSrcId("");
                        ChatDao.getInstance(app).insertChatMsg(gid, sysMsgEntity);//插入机器人消息到数据库
                        app.setNextGroupChatContentKey(gid, TimeUtil.timeInc(TimeUtil.getOrderTime(date)));
                        app.setHasNewGroupChatMsg(gid, true);
                        LogUtil.e("groupchat del msg : "+sysMsgEntity.toString());
                    }
                }
            }else{//其他：退出群聊
                JSONArray eids = (JSONArray) info.get("eids");
                if(eids != null && eids.size() > 0) {
                    List<Memberbean> memberlist = tmpGroup.getMembers();
                    for (int i = 0; i < eids.size(); i++) {
                        JSONObject object = (JSONObject) eids.get(i);
                        //获取数据
                        sb.append((String) object.get("nickName")).append("、");
                        String eid = (String) object.get("eid");
                        for(int j = 0; j < memberlist.size(); j++){
                            if(memberlist.get(j).getEid().equals(eid)){
                                GroupMemberDao.getInstance(app).deleteMember(memberlist.get(j));
                                memberlist.remove(j);
                                break;
                            }
                        }
                    }
                    if(sb.length() > 0){
                        ChatMsgEntity sysMsgEntity = new ChatMsgEntity();
                        sysMsgEntity.setmType(18);
                        date = TimeUtil.getTimeStampLocal();
                        sysMsgEntity.setmDate(date);
                        sysMsgEntity.setmFamilyId(gid);
                        String tmp = sb.toString();
                        sysMsgEntity.setmAudioPath(app.getString(R.string.group_chat_member_leave, tmp.substring(0, tmp.length()-1)));//面板显示机器人消息内容
                        sysMsgEntity.setmIsFrom(true);
                        sysMsgEntity.setmSrcId("");
                        ChatDao.getInstance(app).insertChatMsg(gid, sysMsgEntity);//插入机器人消息到数据库
                        app.setNextGroupChatContentKey(gid, TimeUtil.timeInc(TimeUtil.getOrderTime(date)));
                        app.setHasNewGroupChatMsg(gid, true);
                    }
                }
            }
        }
        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
        event.putExtra("Date", date);
        LiveEventBus.get("connect").postOrderly(event);
    }

    /**
     * 群改名
     */
    private static void renameGroupChat(final BralalorApp app, JSONObject info) {
        String gid = (String)info.get("GID");
        String name = (String)info.get("name");
        List<GroupChat> groupChats = app.getCurUser().getGroupChatList();
        for(GroupChat group: groupChats){
            if(group.getGid().equals(gid)){
                String ownerEid = group.getOwnerEid();
                List<Memberbean> list = group.getMembers();
                for(Memberbean member: list){
                    if(ownerEid.equals(member.getEid())){
                        member.getNickName();
                        break;
                    }
                }
                group.setName(name);
                break;
            }
        }

        //显示机器信息
        ChatMsgEntity sysMsgEntity = new ChatMsgEntity();
        sysMsgEntity.setmType(18);
        String date = TimeUtil.getTimeStampLocal();
        sysMsgEntity.setmDate(date);
        sysMsgEntity.setmFamilyId(gid);
        sysMsgEntity.setmAudioPath(app.getString(R.string.group_chat_change_chat_name, name));//面板显示机器人消息内容
        sysMsgEntity.setmSrcId("");
        sysMsgEntity.setmIsFrom(true);
        ChatDao.getInstance(app).insertChatMsg(gid, sysMsgEntity);//插入机器人消息到数据库
        app.setNextGroupChatContentKey(gid,  TimeUtil.timeInc(TimeUtil.getOrderTime(date)));
        app.setHasNewGroupChatMsg(gid, true);


        // The stored row is read separately from the in-memory list and rewritten with the new
        // name, so both copies match after this call.
        GroupChat group = GroupDbHelper.getInstance(app).queryGroup(app.getCurUser().getEid(), gid);
        if(group != null){
            group.setName(name);
            GroupDbHelper.getInstance(app).updateGroup(app.getCurUser().getEid(), group);
            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
            LiveEventBus.get("connect").postOrderly(event);//更新聊天界面
        }
    }

    /**
     * 创建群聊
     */
    private static void createGroupChat(final BralalorApp app, JSONObject info) {
        app.setValue("group_chat_creat_current"+(String)info.get("GID"), 1);
        GroupMsgUtil.queryGroupList(app, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject request, JSONObject response) {
                 if(CloudBridgeUtil.getCloudMsgRC(response) == 1){//查询群列表成功
                     GroupMsgUtil.parseGroupChatList(app, response);
                     ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");//有新消息
                     LiveEventBus.get("connect").postOrderly(event);
                 }
            }
        });
    }

    /**
     * 群解散，提示用户群被解散并清除群信息
     */
    private static void dissolveGroupChat(final BralalorApp app,JSONObject info){
        boolean isGroupOwner = false;
        String gid = (String)info.get("GID");
        String name = (String)info.get("name");//群名称
        GroupMemberDao.getInstance(app).deleteByGroup(gid);
        // The database is cleared even if the gid is not found in the cached list.
        GroupDbHelper.getInstance(app).deleteGroup(app.getCurUser().getEid(), gid);
        ChatDao.getInstance(app).deleteAllChatMsg(gid);
        List<GroupChat> groupChats = app.getCurUser().getGroupChatList();
        for (GroupChat group: groupChats) {
            if(group.getGid().equals(gid)){
                // Ownership is read from the cached copy before it is removed. If the gid is not
                // cached, isGroupOwner stays false and the dialog is still shown.
                isGroupOwner = group.getOwnerEid().equals(app.getCurUser().getEid());
                groupChats.remove(group);
                break;
            }
        }
        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
        LiveEventBus.get("connect").postOrderly(event);
        if(!isGroupOwner){
           //不是群主解散的提示框提醒用户群已经被解散了
           showDissolveDialog(app, name, gid);
        }
    }

    /**
     * 通知处理
     */
    public static void onGroupChatNotice(final BralalorApp app,JSONObject info){
        Integer subAction = (Integer)info.get("sub_action");
        LogUtil.e("receviceGroupChatNotice subaction="+subAction);
        if(subAction != null){
            switch (subAction){
                case 204: //成员变动
                      handleGroupMemberChange(app, info);
                      break;
                case 241 : //改名
                     renameGroupChat(app, info);
                     break;
                case 239://创建群聊
                    createGroupChat(app, info);
                    break;
                case 229://群解散
                    dissolveGroupChat(app,info);
                    break;
            }
        }
    }

    /**
     * Shows a system dialog naming the dissolved group. Its click listener posts the dissolve
     * event with the group name and gid, so closing the chat happens only after the user confirms.
     * The app object is passed as the Context here.
     */
    private static void showDissolveDialog(Context context, String name, String groupId){
        String title = context.getString(R.string.group_chat_dissovle_dlg_title);
        String content = context.getString(R.string.group_chat_dissovle_dlg_content, name);

        DialogUtil.ShowCustomSystemDialog(context,title,content,null,"",new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                ConnectEvent event = new ConnectEvent("com.bralalor.client.group_chat_dissolve");
                event.putExtra("chat_name", name);
                event.putExtra("chat_gid", groupId);
                LiveEventBus.get("connect").postOrderly(event);
            }
        }, context.getString(R.string.donothing_text));
    }
}
