/*
 * Dismiss callback passed to the storage permission check below API 33 when picking a head
 * picture; a click closes the activity's current permission usage dialog.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.utils.ShowAuthUseRequest;

class StoragePermissionDismissListener implements DialogClickListener2 {
    final DeviceDetailActivity activity;

    StoragePermissionDismissListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowAuthUseRequest.dismissDialogUseInfo(this.activity.permissionDialog);
    }
}
