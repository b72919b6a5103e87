package com.evdevan.xun.beans;

/**
 * One entry of a watch's contact list: the number (and a second one), the name the watch shows,
 * its head (attri: the preset relation head, avatar: a picture address), the family member it
 * belongs to (userEid, userGid), its place in the list (weight) and its kind (contactType 2: not
 * a family member), ring tone and the id the watch knows it by.
 */
public class PhoneNumber {
    public String id;
    public String number;
    public String subNumber;
    public String nickname;
    public int attri;
    public String avatar;
    public String userEid;
    public String userGid;
    public int weight;
    public String headKey;
    public int contactType;
    public String ring;
    public String timeStampId;
}
