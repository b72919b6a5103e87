package com.welderex.wear;

/**
 * Only nickname can be read; name, address and phone have setters but no getters.
 */
public final class UserProfile {

    private String name;

    private String address;

    private String phone;

    private String nickname;

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String str) {
        nickname = str;
    }

    public final void setAddress(String str) {
        address = str;
    }

    public final void setName(String str) {
        name = str;
    }

    public final void setPhone(String str) {
        phone = str;
    }
}
