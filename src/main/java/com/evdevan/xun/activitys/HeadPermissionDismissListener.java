/*
 * Dismiss callback passed to the READ_MEDIA_IMAGES check when picking a head picture; a click
 * closes the activity's current permission usage dialog.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.utils.ShowAuthUseRequest;

class HeadPermissionDismissListener implements DialogClickListener2 {
    final DeviceDetailActivity activity;

    HeadPermissionDismissListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowAuthUseRequest.dismissDialogUseInfo(this.activity.permissionDialog);
    }
}
