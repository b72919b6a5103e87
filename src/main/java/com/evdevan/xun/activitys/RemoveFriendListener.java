/*
 * Handles the confirm button of the friend-removal dialog. Only the right button acts, and only
 * when the row has type 2. It then sends a removal request pairing the focused watch's eid with
 * the friend's eid, routing the reply to the activity. The other buttons and item taps do nothing.
 */
package com.evdevan.xun.activitys;

import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;

class RemoveFriendListener
implements MiCustomDialog.OnClickListener {
    final FamilyMemberActivity activity;
    final GeneralMember member;

    RemoveFriendListener(FamilyMemberActivity familyMemberActivity, GeneralMember generalMember) {
        this.activity = familyMemberActivity;
        this.member = generalMember;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        // Any other row type is ignored. With no network service, nothing is sent and no message
        // appears.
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
