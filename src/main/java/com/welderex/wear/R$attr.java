package com.welderex.wear;

public final class R$attr {
    /**
     * R$styleable.pickerview lists these seven IDs in this exact order, and its index constants
     * depend on it.
     */
    public static final int wheelview_dividerColor = 2130970086;
    public static final int wheelview_dividerWidth = 2130970087;
    public static final int wheelview_gravity = 2130970088;
    public static final int wheelview_lineSpacingMultiplier = 2130970089;
    public static final int wheelview_textColorCenter = 2130970090;
    public static final int wheelview_textColorOut = 2130970091;
    public static final int wheelview_textSize = 2130970092;

    private R$attr() {
    }
}
