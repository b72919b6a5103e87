package com.evdevan.xun.utils;

import com.evdevan.xun.BralalorApp;

/**
 * The phone's advertising id (OAID), kept under "share_pref_oaid". No OAID provider is part of the
 * app, so the id known so far (empty when none) is put into app.miit_oaid for the web pages.
 */
public class XunOaidUtils {

    public static void getOaid(BralalorApp app) {
        app.miit_oaid = app.getStringValue("share_pref_oaid", "");
    }
}
