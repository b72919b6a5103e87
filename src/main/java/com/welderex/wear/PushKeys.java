/*
 * Builds preference key strings; for example, getPhKey("token") gives "token_ph" and
 * getSlhKey("token") gives "token_slh".
 */
package com.welderex.wear;

public final class PushKeys {

    // 加密后的用户id
    public String getEncryptedUserIdKey() {
        return "encrypted_user_id";
    }

    public String getPhKey(String key) {
        return key + "_ph";
    }

    public String getSlhKey(String key) {
        return key + "_slh";
    }

    public String getXiaomiPackage() {
        return "com.xiaomi";
    }
}
