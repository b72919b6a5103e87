/*
 * Runnable that shows the CMCC binding dialog for the watch held by a CmccStateCallback, with
 * CmccDialogClickListener as its click handler; it is posted to the UI thread because Android
 * dialogs must be shown there.
 */
package com.evdevan.xun.activitys;

import com.welderex.wear.CmccBindingDialog;
import com.evdevan.xun.BralalorApp;

class CmccBindingDialogTask implements Runnable {
    /**
     * Shared with CmccDialogClickListener, which reaches MainActivity through this field.
     */
    final CmccStateCallback stateCallback;

    CmccBindingDialogTask(CmccStateCallback callback) {
        this.stateCallback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        CmccStateCallback callback = this.stateCallback;
        new CmccBindingDialog(callback.mainActivity, callback.watchData.getEid(), ((BralalorApp) this.stateCallback.mainActivity.getApplication()), new CmccDialogClickListener(this), null).show();
    }
}
