package com.evdevan.xun.beans;

/** One of the fixed relations a user can take to a watch: the string resource that names it. */
public class RelationSel {
    public int StrId;

    public RelationSel(int strId) {
        StrId = strId;
    }
}
