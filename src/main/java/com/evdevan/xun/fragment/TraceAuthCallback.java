/*
 * Gates a map view click behind trace authorisation for the focused watch: an authorised watch
 * replays the click, an admin of the watch is offered the authorisation dialog, and anyone else
 * gets a toast.
 */
package com.evdevan.xun.fragment;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.PersonalAuth;

/**
 * Keeps the fragment and the clicked view id so the same click can be replayed later.
 */
class TraceAuthCallback implements PersonalAuth.AuthResultListener{
    final MapFctFragment fragment;
    final int viewId;
    TraceAuthCallback(MapFctFragment fragment, int viewId){
        this.fragment = fragment;
        this.viewId = viewId;
    }

    @Override
    public void onResult(int result, String auth) {
        if(PersonalAuth.isTraceAuthorised(MapFctFragment.getApp(fragment),MapFctFragment.getFocusWatch12(fragment).getEid())){
            // Replays the original click through callHandleViewClick with the stored viewId.
            MapFctFragment.callHandleViewClick(fragment, viewId);
        } else {
            // Only an admin of the focused watch is offered the dialog, and the dialog listener
            // gets this callback so it can replay the same click.
            if(MapFctFragment.getApp(fragment).isMeAdmin(MapFctFragment.getFocusWatch12(fragment))) {
                PersonalAuth.showTraceAuthorisedDialog(fragment.getActivity(), MapFctFragment.getApp(fragment), MapFctFragment.getApp(fragment).getCurUser().getEid(),
                        MapFctFragment.getFocusWatch12(fragment).getEid(),new TraceAuthDialogListener(this));
            } else {
                ToastUtil2.showToast(fragment.getActivity(), fragment.getString(R.string.history_trace_auth_not_admin_toast_tips));
            }
        }
    }
}
