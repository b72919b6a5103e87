/*
 * Replays the pending map click after the trace authorisation dialog when button 1 is pressed; any
 * other button value does nothing.
 */
package com.evdevan.xun.fragment;

import com.evdevan.xun.utils.PersonalAuth;

class TraceAuthDialogListener implements PersonalAuth.DialogClickListener {
    final TraceAuthCallback callback;
    TraceAuthDialogListener(TraceAuthCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(int button) {
        if(button == 1){
            MapFctFragment.callHandleViewClick(callback.fragment, callback.viewId);
        }
    }
}
