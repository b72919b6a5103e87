package com.evdevan.xun.beans;

/**
 * One member shown in a family or group member list: a user (eid, head path), a watch contact copied
 * from its PhoneNumber (contactId, numbers, attribute, avatar, ring, weight), or an action cell; the
 * list screens read and set its fields directly.
 */
public class GeneralMember {
    public String eid;
    public String gid;
    public String nickname;
    public String cellnum;
    public String subnum;
    public String headpath;
    public String contactId;
    public int attri;
    public String avatar;
    public String ring;
    public int weight;
    /** The kind of row, as the member screens set it. */
    public int type;
    public int clickDialogType;
    public String titleStr;
    public boolean isEdit;
    public boolean isAdmin;
    public boolean isPrimaryContact;
}
