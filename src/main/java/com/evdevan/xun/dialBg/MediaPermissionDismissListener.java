/*
 * Dialog click listener passed to the media-images permission check in DialBgActivity. A click
 * dismisses the activity's pending explanation dialog held in authDialog.
 */
package com.evdevan.xun.dialBg;

import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.utils.ShowAuthUseRequest;

class MediaPermissionDismissListener implements DialogClickListener2 {
    final DialBgActivity activity;

    MediaPermissionDismissListener(DialBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowAuthUseRequest.dismissDialogUseInfo(activity.authDialog);
    }
}
