package com.evdevan.xun.WatchAppStore.netrequest.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One app of the watch app store as the cloud lists it. status is the app's install state on
 * the watch, hidden 1 when the app is hidden on the watch. Passed between screens as the
 * Parcelable extra "app_detail_info".
 */
public class WAppInfoSnapShot implements Parcelable {

    String app_id;
    String name;
    String icon;
    String description;
    String size;
    String version;
    int version_code;
    int comment_flag;
    float comment_score;
    int comments;
    int install_num;
    String[] page;
    ArrayList<wAppPerssion> permissions;
    String privacyUrl;
    String userUrl;
    String otherInfo;
    String age;
    String classifyCode;
    String payType;
    String pic_url;
    String function;
    public int status;
    public int hidden;

    protected WAppInfoSnapShot(Parcel in) {
        app_id = in.readString();
        name = in.readString();
        icon = in.readString();
        description = in.readString();
        size = in.readString();
        version = in.readString();
        version_code = in.readInt();
        comment_flag = in.readInt();
        comment_score = in.readFloat();
        comments = in.readInt();
        install_num = in.readInt();
        page = in.createStringArray();
        permissions = in.createTypedArrayList(wAppPerssion.CREATOR);
        privacyUrl = in.readString();
        userUrl = in.readString();
        otherInfo = in.readString();
        age = in.readString();
        classifyCode = in.readString();
        payType = in.readString();
        pic_url = in.readString();
        function = in.readString();
        status = in.readInt();
        hidden = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(size);
        dest.writeString(version);
        dest.writeInt(version_code);
        dest.writeInt(comment_flag);
        dest.writeFloat(comment_score);
        dest.writeInt(comments);
        dest.writeInt(install_num);
        dest.writeStringArray(page);
        dest.writeTypedList(permissions);
        dest.writeString(privacyUrl);
        dest.writeString(userUrl);
        dest.writeString(otherInfo);
        dest.writeString(age);
        dest.writeString(classifyCode);
        dest.writeString(payType);
        dest.writeString(pic_url);
        dest.writeString(function);
        dest.writeInt(status);
        dest.writeInt(hidden);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WAppInfoSnapShot> CREATOR = new Creator<WAppInfoSnapShot>() {
        @Override
        public WAppInfoSnapShot createFromParcel(Parcel in) {
            return new WAppInfoSnapShot(in);
        }

        @Override
        public WAppInfoSnapShot[] newArray(int size) {
            return new WAppInfoSnapShot[size];
        }
    };

    public String getApp_id() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public int getComment_flag() {
        return comment_flag;
    }

    public float getComment_score() {
        return comment_score;
    }

    public int getComments() {
        return comments;
    }

    public int getInstall_num() {
        return install_num;
    }

    public String[] getPage() {
        return page;
    }

    public ArrayList<wAppPerssion> getPermissions() {
        return permissions;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getAge() {
        return age;
    }

    public String getClassifyCode() {
        return classifyCode;
    }

    public String getPayType() {
        return payType;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getFunction() {
        return function;
    }
}
