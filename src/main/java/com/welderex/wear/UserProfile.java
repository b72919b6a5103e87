/*
 * Mutable holder for name, address, phone and nickname strings. Only nickname has a getter, so the
 * other three can be set from outside but not read back.
 */
package com.welderex.wear;

public final class UserProfile {

    private String name;

    private String address;

    private String phone;

    private String nickname;

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }
}
