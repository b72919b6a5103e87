package com.evdevan.xun.adapter;

import com.evdevan.xun.utils.PersonalAuth;

/**
 * The answer of the map-data authorisation dialog of a watch card: when the user allows it (1), the
 * card's location is refreshed on the UI thread.
 */
class AuthDialogCallback implements PersonalAuth.DialogClickListener {

    final AuthClickListener clickListener;

    AuthDialogCallback(AuthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(int which) {
        if (which == 1) {
            clickListener.adapter.activity.runOnUiThread(new AuthRefreshTask(this));
        }
    }
}
