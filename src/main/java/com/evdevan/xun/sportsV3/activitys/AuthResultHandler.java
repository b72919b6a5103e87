/*
 * Acts on the result of the cloud sport GPS permission lookup by showing the record fragment or
 * asking for permission. onResult decides from PersonalAuth.isSportGPSAuthorised for the focused
 * watch, not from its own arguments. If permission is missing, an admin gets a dialog whose choice
 * goes to DialogClickHandler, and anyone else gets a not-admin dialog.
 */
package com.evdevan.xun.sportsV3.activitys;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.PersonalAuth;

 class AuthResultHandler implements PersonalAuth.AuthResultListener {
    final SportRecordDetailActivity activity;
    /**
     * type, id and isTest are kept so the fragment can be added later with the same values the
     * activity read from its intent.
     */
    final int type;
    final int id;
    final boolean isTest;
    AuthResultHandler(SportRecordDetailActivity activity,int type,int id,boolean isTest){
        this.activity = activity;
        this.type=type;
        this.id=id;
        this.isTest=isTest;
    }

    @Override
    public void onResult(int isOpen, String authInfo) {
        BralalorApp app = (BralalorApp) activity.getApplication();
        if(!PersonalAuth.isSportGPSAuthorised(app,app.getCurUser().getFocusWatch().getEid())){
            if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                PersonalAuth.showSportGPSAuthorisedDialog(activity,app,app.getCurUser().getEid(),
                        app.getCurUser().getFocusWatch().getEid(),new DialogClickHandler(this));
            } else {
                PersonalAuth.showSportGPSAuthorisedNotAdminDialog(activity,app);
            }
        }else{
            SportRecordDetailActivity.showRecordFragment(activity,type,id,isTest);
        }
    }
}
