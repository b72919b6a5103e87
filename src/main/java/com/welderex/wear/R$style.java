/*
 * Holds the integer identifiers of style and theme resources as named constants, in a class that
 * cannot be instantiated.
 */
package com.welderex.wear;

public final class R$style {
    public static final int AppDropDownListViewStyle = 2131820557;
    public static final int CommonIosDialog = 2131820786;
    public static final int OverflowMenuStyle = 2131820818;
    public static final int PlanChipStyle_Dictation_Selection = 2131820923;
    public static final int PlanChipStyle_Selection = 2131820924;
    public static final int ToolBarColorStyle = 2131821258;
    public static final int ToolbarPopupTheme = 2131821259;
    public static final int ui_theme_base = 2131821458;
    public static final int ui_theme_immersive = 2131821459;
    public static final int ui_theme_review = 2131821460;
    /**
     * From here on the values drop below ui_theme_base's, so field order is not numeric order;
     * custom_dialog2, at 2131821450, is the smallest of the last three.
     */
    public static final int custom_dialog2 = 2131821450;
    public static final int picker_view_scale_anim = 2131821455;
    public static final int picker_view_slide_anim = 2131821456;

    private R$style() {
    }
}
