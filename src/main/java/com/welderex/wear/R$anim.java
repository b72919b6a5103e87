/*
 * Holds the integer identifiers of four animation resources as named constants, and the private
 * constructor keeps the class from being instantiated.
 */
package com.welderex.wear;

public final class R$anim {
    public static final int pickerview_dialog_scale_in = 2130772014;
    public static final int pickerview_dialog_scale_out = 2130772015;
    public static final int pickerview_slide_in_bottom = 2130772016;
    public static final int pickerview_slide_out_bottom = 2130772017;

    private R$anim() {
    }
}
