/*
 * Groups the seven R$attr identifiers into the pickerview array and gives each one's position in
 * it as a named index.
 */
package com.welderex.wear;

public final class R$styleable {
    public static final int[] pickerview = {R$attr.wheelview_dividerColor, R$attr.wheelview_dividerWidth, R$attr.wheelview_gravity, R$attr.wheelview_lineSpacingMultiplier, R$attr.wheelview_textColorCenter, R$attr.wheelview_textColorOut, R$attr.wheelview_textSize};
    /**
     * Index n here selects pickerview[n]; for example, pickerview_wheelview_gravity is 2, and
     * element 2 is R$attr.wheelview_gravity.
     */
    public static final int pickerview_wheelview_dividerColor = 0;
    public static final int pickerview_wheelview_dividerWidth = 1;
    public static final int pickerview_wheelview_gravity = 2;
    public static final int pickerview_wheelview_lineSpacingMultiplier = 3;
    public static final int pickerview_wheelview_textColorCenter = 4;
    public static final int pickerview_wheelview_textColorOut = 5;
    public static final int pickerview_wheelview_textSize = 6;

    private R$styleable() {
    }
}
