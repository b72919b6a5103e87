/*
 * Turns the admin's choice in the GPS permission dialog into an action on the activity held by the
 * given AuthResultHandler.
 */
package com.evdevan.xun.sportsV3.activitys;

import com.evdevan.xun.utils.PersonalAuth;

class DialogClickHandler implements PersonalAuth.DialogClickListener{
    final AuthResultHandler authResultHandler;

    DialogClickHandler(AuthResultHandler handler){
        authResultHandler=handler;
    }

    @Override
    public void onClick(int type) {
        // Only 1 shows the record; any other value closes the activity.
        if(type == 1){
            SportRecordDetailActivity.showRecordFragment(authResultHandler.activity,authResultHandler.type,authResultHandler.id,authResultHandler.isTest);
        }else{
            authResultHandler.activity.finish();
        }
    }
}
