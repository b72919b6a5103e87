/*
 * Click handler for the CMCC binding dialog: any click shows the cmcc_v2_dialog_2 string as a
 * toast. It reaches the activity through the task's stored CmccStateCallback, using it both as the
 * string source and for the application context.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

class CmccDialogClickListener implements DialogClickListener2 {
    final CmccBindingDialogTask bindingTask;

    CmccDialogClickListener(CmccBindingDialogTask task) {
        this.bindingTask = task;
    }

    @Override // DialogClickListener2
    public void onClick(View view) {
        ToastUtil2.showToast(((BralalorApp) this.bindingTask.stateCallback.mainActivity.getApplication()), this.bindingTask.stateCallback.mainActivity.getString(R.string.cmcc_v2_dialog_2));
    }
}
