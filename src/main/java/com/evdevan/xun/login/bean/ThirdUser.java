package com.evdevan.xun.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login data from a third-party account, passed between components as a Parcelable.
 */
public class ThirdUser implements Parcelable{
    private String accessToken;
    private String thirdId;
    private String openId;
    private String unionId;
    private String avatar;
    private String nickname;
    private int expireTime;
    private String phone;
    private String userId;
    private String headImgUrl;

    public ThirdUser(){

    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId(){
        return unionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) { this.unionId = unionId; }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /** The third-party account's own id (its open id), sent as thuuid when binding. */
    public String getThirdUuid() {
        return openId;
    }

    /** The third-party account's union id, sent as thunionid when binding. */
    public String getThirdUnionId() {
        return unionId;
    }

    /** The account's login id (e.g. "weixin@..."): thirdId, which the bind screen sends as thopenid; Xiaomi's sets only its open id. */
    public String getLoginId() {
        return thirdId != null ? thirdId : openId;
    }

    public String getUserId() {
        return userId;
    }

    /** The account's phone number, when the sign-in gave one (Xiaomi). */
    public String getCellNum() {
        return phone;
    }

    /** The head image address: the WeChat head image, else the avatar the sign-in gave. */
    public String getHeadUrl() {
        return headImgUrl != null ? headImgUrl : avatar;
    }

    public String getHeadIcon() {
        return getHeadUrl();
    }

    public void setLoginId(String loginId) {
        this.thirdId = loginId;
    }

    /** The union id, kept where BindAccountLoginActivity reads the account's thuuid (getNickname). */
    public void setLastUnionId(String lastUnionId) {
        this.nickname = lastUnionId;
    }

    /** 1 Xiaomi, 2 WeChat, 3 QQ, 5 Alipay: kept where BindAccountLoginActivity reads thtype (getExpireTime). */
    public void setThirdType(int thirdType) {
        this.expireTime = thirdType;
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: createFromParcel must read the same fields in the
     * same order with the same types, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thirdId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(accessToken);
        dest.writeString(openId);
        dest.writeInt(expireTime);
        dest.writeString(unionId);
        dest.writeString(phone);
        dest.writeString(userId);
        dest.writeString(headImgUrl);
    }

    /**
     * Rebuilds through the no-arg constructor and assigns fields directly, mirroring
     * writeToParcel's order: thirdId, nickname, avatar, accessToken, openId, then expireTime as an
     * int, then unionId, phone, userId and headImgUrl.
     */
    public static final Parcelable.Creator<ThirdUser> CREATOR = new Creator<ThirdUser>() {
        @Override
        public ThirdUser createFromParcel(Parcel in) {
            ThirdUser thirdUser = new ThirdUser();
            thirdUser.thirdId = in.readString();
            thirdUser.nickname = in.readString();
            thirdUser.avatar = in.readString();
            thirdUser.accessToken = in.readString();
            thirdUser.openId = in.readString();
            thirdUser.expireTime = in.readInt();
            thirdUser.unionId = in.readString();
            thirdUser.phone = in.readString();
            thirdUser.userId = in.readString();
            thirdUser.headImgUrl = in.readString();
            return thirdUser;
        }

        @Override
        public ThirdUser[] newArray(int size) {
            return new ThirdUser[size];
        }
    };
}
