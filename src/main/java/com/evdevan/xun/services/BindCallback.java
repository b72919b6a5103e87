/*
 * Handles the cloud reply to a watch bind request. On a result code of 1 it reloads the app's
 * groups from the reply payload, makes the bound watch the focused watch and shows a single-button
 * system dialog naming it. The dialog's confirm is handled by BindDialogClickListener, which reads
 * this object's service, watch EID and bindType to pick the next screen. Any other result code
 * changes nothing.
 */
package com.evdevan.xun.services;

import android.content.Context;
import android.view.Gravity;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;

import net.minidev.json.JSONObject;

class BindCallback implements CloudCallback {
    final NetService netService;
    final String watchEid;
    // 0: go to first-time watch setup, otherwise add the caller as a member
    final int bindType;

    BindCallback(NetService netService, String watchEid, int bindType) {
        this.netService = netService;
        this.watchEid = watchEid;
        this.bindType = bindType;
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1) {
            NetService.getApp(this.netService).parseJSONObjectGroups(CloudBridgeUtil.getCloudMsgPLArray(respMsg));
            LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.refresh.allgroups"));
            NetService.getApp(this.netService).setIsNeedInvalidFamilyDialog(false);
            NetService.getApp(this.netService).setValue("current_user_reflect_id", NetService.getApp(this.netService).getCurUser().getUid());
            // The admin bind flag is cleared here and is set again only if the dialog confirm
            // takes the first-time setup branch.
            NetService.getApp(this.netService).setAdminBindFlag(false);
            // The watch is looked up by EID on the current user only after the groups above have
            // been reloaded from this reply.
            WatchData tmpWatchData = NetService.getApp(this.netService).getCurUser().queryWatchDataByEid(this.watchEid);
            NetService.getApp(this.netService).setFocusWatch(tmpWatchData);
            NetService.getApp(this.netService).initMapType();
            Context applicationContext = this.netService.getApplicationContext();
            String string = this.netService.getString(R.string.set_member_info);
            Context context = this.netService;
            // The detail text is formatted with the watch nickname, and the confirm button hands
            // control to BindDialogClickListener, which holds this callback.
            DialogUtil.ShowCustomSingleTopSystemDialog(applicationContext, string, context.getString(R.string.set_member_detail, new Object[]{tmpWatchData.getNickname()}), Gravity.START, null, null, new BindDialogClickListener(this), this.netService.getText(R.string.confirm).toString());
        }
    }
}
