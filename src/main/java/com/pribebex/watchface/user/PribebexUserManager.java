/*
 * Forwards a user id and a device id into the UserHelper singleton, where XunRepository reads them
 * as uid and eid. Both setters return the one shared instance for chaining, and setUid is static,
 * so a chain can begin without getInstance.
 */
package com.pribebex.watchface.user;

public class PribebexUserManager {
    public static final String TAG = PribebexUserManager.class.getSimpleName();

    private PribebexUserManager() {
    }


    private static class SingletonHolder {
        private static PribebexUserManager INSTANCE = new PribebexUserManager();
    }

    public static PribebexUserManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static PribebexUserManager setUid(String uid) {
        UserHelper.getInstance().setUserId(uid);
        return SingletonHolder.INSTANCE;
    }

    public PribebexUserManager setDeviceId(String deviceId) {
        UserHelper.getInstance().setEId(deviceId);
        return SingletonHolder.INSTANCE;
    }


}
