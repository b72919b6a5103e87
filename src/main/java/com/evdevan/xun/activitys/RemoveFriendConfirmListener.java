/*
 * Confirm handler for removing a watch friend from the row menu. Only the right (confirm) button
 * does anything, and only for rows of type 2. It sends a friend removal request containing the
 * focused watch's eid and the friend's eid, with the activity as reply callback. Cancel and item
 * clicks do nothing.
 */
package com.evdevan.xun.activitys;

import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;

class RemoveFriendConfirmListener
implements MiCustomDialog.OnClickListener {
    final FamilyMemberActivity activity;
    final GeneralMember member;

    RemoveFriendConfirmListener(FamilyMemberActivity familyMemberActivity, GeneralMember generalMember) {
        this.activity = familyMemberActivity;
        this.member = generalMember;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        // Rows of other types are ignored. Without a network service the request is dropped and no
        // message is shown.
        if (this.member.type == 2) {
            MyMsgData cloudMsg = new MyMsgData();
            cloudMsg.setCallback(this.activity);
            AbstractMap<String, Object> jsonMap = new JSONObject();
            jsonMap.put("EID", this.activity.myApp.getCurUser().getFocusWatch().getEid());
            jsonMap.put("FriendEid", this.member.eid);
            cloudMsg.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(10291, TimeUtil.generateMsgSN(), this.activity.getMyApp().getToken(), jsonMap));
            if (this.activity.getMyApp().getNetService() != null) {
                this.activity.getMyApp().getNetService().sendMsg(cloudMsg);
            }
        }
    }

    @Override
    public void onItemClick(Object item) {
    }
}
