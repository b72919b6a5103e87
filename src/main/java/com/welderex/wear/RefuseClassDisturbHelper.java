/*
 * Loads, checks and saves a RefuseClassDisturbBean kept as a JSON string in BralalorApp values;
 * loading parses that string with Gson.
 */
package com.welderex.wear;

import com.google.gson.Gson;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchManage.beans.RefuseClassDisturbBean;
import com.evdevan.xun.beans.SilenceTime;

public abstract class RefuseClassDisturbHelper {

    public static RefuseClassDisturbBean loadRefuseClassDisturb(BralalorApp app, String key_baseID) {
        RefuseClassDisturbBean bean = new RefuseClassDisturbBean();
        // The key is key_baseID with refuse_class_distrub appended directly, so "7" gives
        // "7refuse_class_distrub", the same key saveRefuseClassDisturb builds. When nothing is
        // stored, a newly constructed bean is returned.
        String refuse = app.getStringValue(key_baseID + "refuse_class_distrub", "");
        if (refuse != null && !"".equals(refuse)) {
            bean = new Gson().fromJson(refuse, RefuseClassDisturbBean.class);
        }
        return bean;
    }

    public static boolean isAnySilenceEnabled(RefuseClassDisturbBean bean) {
        if (null == bean) {
            return false;
        }
        // Stops at the first entry whose onOff is "1"; an empty list yields false.
        for (SilenceTime time : bean.getCustomtimeList()) {
            // Only the value "1" counts as enabled, and onOff must be non-null.
            if (time.onOff.equals("1")) {
                return true;
            }
        }
        return false;
    }

    public static void saveRefuseClassDisturb(BralalorApp app, String key_baseID, String json) {
        app.setValue(key_baseID + "refuse_class_distrub", json);
    }
}
