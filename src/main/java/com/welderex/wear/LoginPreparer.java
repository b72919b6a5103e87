package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

/**
 * Readies the app for a sign-in the user has just started: the cloud link (NetService) that the
 * login after the account server's answer goes over must be running.
 */
public class LoginPreparer {

    public static void prepare(BralalorApp app) {
        if (app.getNetService() == null) {
            app.initNetStervice();
        }
    }
}
