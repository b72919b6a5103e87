/** Stand-in for the Xiaomi account SDK's AccountInfo (not served by any registry): a signed-in Xiaomi account. */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    private final String userId;
    private final String passToken;

    private AccountInfo(String userId, String passToken) {
        this.userId = userId;
        this.passToken = passToken;
    }

    /** The user id (obfuscated name l). */
    public String l() {
        return userId;
    }

    /** The token the account signs in with (obfuscated name d). */
    public String d() {
        return passToken;
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in.readString(), in.readString());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(passToken);
    }

    /** Builder (called by its obfuscated names): z sets the user id, r the pass token, o builds. */
    public static class b {
        private String userId;
        private String passToken;

        public b z(String userId) {
            this.userId = userId;
            return this;
        }

        public b r(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public AccountInfo o() {
            return new AccountInfo(userId, passToken);
        }
    }
}
