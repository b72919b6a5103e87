/*
 * Keeps the current uid and eid in one process-wide singleton, set through PribebexUserManager and
 * read by XunRepository when it builds a request.
 */
package com.pribebex.watchface.user;

import com.welderex.wear.Observable;

public class UserHelper {

    public static final String TAG = UserHelper.class.getSimpleName();

    /**
     * Both start empty, so the getters return "" rather than null until a setter stores another
     * value.
     */
    private String uid = "";
    private String eid = "";

    private static final String TEST_UID = "";


    private static class SingletonHolder {
        private static UserHelper INSTANCE = new UserHelper();
    }

    private UserHelper() {

    }

    public String getEId() {
        return eid;
    }

    public String getUid() {
        return uid;
    }

    public static UserHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Observable<String> getUidObserver() {
        return Observable.just(uid);
    }

    public void setEId(String deviceId) {
        this.eid = deviceId;
    }

    public void setUserId(String uid) {

        this.uid = uid;

    }


}
