package com.evdevan.xun.beans;

import android.text.Spanned;

import com.welderex.wear.DialogClickListener2;

/** A prompt the cloud asked to show (BlankActivity shows it): texts, buttons and their actions. */
public class DialogSet {
    public String titile;
    public String desc;
    /** the message with marked parts; when set it is shown instead of desc, laid out by mGravity */
    public Spanned description;
    public int mGravity;
    public String leftBtnStr;
    public DialogClickListener2 leftListener;
    public String rightBtnStr;
    public DialogClickListener2 rightListener;
}
