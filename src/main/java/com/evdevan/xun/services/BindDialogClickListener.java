/*
 * Reacts to the confirm tap of the bind dialog by starting an activity from the service context. A
 * bindType of 0 opens first-time watch setup for the bound watch and sets the admin bind flag. Any
 * other value opens the add-member screen in bind mode and clears that flag.
 */
package com.evdevan.xun.services;

import android.content.Intent;
import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.activitys.AddCallMemberActivity;
import com.evdevan.xun.activitys.WatchFirstSetActivity;

class BindDialogClickListener implements DialogClickListener2 {
    final BindCallback callback;

    BindDialogClickListener(BindCallback bindCallback) {
        this.callback = bindCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.callback.bindType == 0) {
            Intent intent = new Intent(this.callback.netService.getApplicationContext(), WatchFirstSetActivity.class);
            // Intent.FLAG_ACTIVITY_NEW_TASK is what Android requires when starting an
            // activity from a non-activity context such as a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EID", this.callback.watchEid);
            this.callback.netService.startActivity(intent);
            NetService.getApp(this.callback.netService).setAdminBindFlag(true);
            return;
        }

        // The caller's EID comes from the current user; when that is null the stored login_eid
        // value (default empty) is used, and a non-null fallback is written back onto the user so
        // later reads find it.
        String eid = NetService.getApp(this.callback.netService).getCurUser().getEid();
        if (eid == null) {
            eid = NetService.getApp(this.callback.netService).getStringValue("login_eid", "");
            if (eid != null) {
                NetService.getApp(this.callback.netService).getCurUser().setEid(eid);
            }
        }
        Intent intent2 = new Intent(this.callback.netService.getApplicationContext(), AddCallMemberActivity.class);
        intent2.putExtra("watch_id", this.callback.watchEid);
        intent2.putExtra("contactsType", 0);
        intent2.putExtra("eid", eid);
        intent2.putExtra("isBind", true);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.callback.netService.startActivity(intent2);
        NetService.getApp(this.callback.netService).setAdminBindFlag(false);
    }
}
