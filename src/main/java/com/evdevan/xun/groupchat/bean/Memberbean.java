/*
 * Holds one group chat member (account, name, avatar, role and remark) and carries it between
 * Android components as a Parcelable; writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and the group id set through setGid is left out of both.
 */
package com.evdevan.xun.groupchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Memberbean implements Parcelable {
    String account;

    public String getAccount() {
        return account;
    }

    public String getRemark() {
        return remark;
    }

    String remark;
    String avatar;
    String name;
    int role;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getRole()
    {
        return role;
    }

    /* The member under the names the group chat screens use: eid = account, nickname = name, type = role. */
    public String getEid() { return account; }
    public String getNickname() { return name; }
    public String getNickName() { return name; }
    public void setNickname(String nickname) { name = nickname; }
    public int getType() { return role; }

    /** The group chat the member was added to (kept while the member is handled, not parcelled). */
    String gid;

    public void setGid(String gid) { this.gid = gid; }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setAvatar(String avat)
    {
        avatar = avat;
    }

    public void setName(String nickn)
    {
        name = nickn;
    }

    /**
     * Leaves remark and gid null; callers such as IndexedMember set the remark afterwards.
     */
    public Memberbean(String account, String name, String avatar, int role)
    {
        this.account = account;
        this.name= name;
        this.avatar = avatar;
        this.role =  role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.role);
        dest.writeString(this.remark);
    }

    protected Memberbean(Parcel in) {
        this.account = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.role = in.readInt();
        this.remark = in.readString();
    }

    /**
     * Lets Android rebuild members, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Memberbean> CREATOR = new Creator<Memberbean>() {
        @Override
        public Memberbean createFromParcel(Parcel source) {
            return new Memberbean(source);
        }

        @Override
        public Memberbean[] newArray(int size) {
            return new Memberbean[size];
        }
    };
}
