/*
 * Pairs a position with its own copy of a member, rebuilt from the given member's account, name,
 * avatar, role and remark.
 */
package com.evdevan.xun.groupchat.bean;

public class IndexedMember {
    Memberbean member;
    int position;

    public Memberbean getMember() {
        return member;
    }

    public int getPosition() {
        return position;
    }

    public IndexedMember(int n, Memberbean that) {
        position = n;
        // With a null member nothing is copied and getMember returns null.
        if (that != null) {
            member = new Memberbean(that.account, that.name, that.avatar, that.role);
            member.setRemark(that.remark);
        }
    }
}
