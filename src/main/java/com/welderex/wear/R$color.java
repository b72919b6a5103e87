/*
 * Holds the integer identifiers of color resources as named constants, in strictly ascending
 * numeric order with gaps, so no two names share a value. Each field is a static final int set
 * from a literal, so Java treats it as a constant variable and copies the number into any class
 * that reads it when that class is compiled. A changed value here therefore reaches a caller only
 * after that caller is recompiled. The private constructor keeps the class from being
 * instantiated.
 */
package com.welderex.wear;

public final class R$color {
    public static final int base_black = 2131099697;
    public static final int base_gray = 2131099698;
    public static final int base_half_black = 2131099699;
    /**
     * The sequence skips from 2131099699 to 2131099701, so a value cannot be found by adding one
     * to its neighbour; each must be read by name.
     */
    public static final int base_transparent = 2131099701;
    public static final int base_white = 2131099702;
    public static final int bg_common = 2131099724;
    public static final int black = 2131099732;
    public static final int check_selection_bg_colors = 2131099784;
    public static final int check_selection_stroke_colors = 2131099785;
    public static final int check_selection_text_colors = 2131099786;
    public static final int colorAccent = 2131099788;
    public static final int colorPrimary = 2131099790;
    public static final int colorPrimaryDark = 2131099791;
    public static final int color_books_tab_text_color = 2131099817;
    public static final int exam_selection_bg_colors = 2131099926;
    public static final int exam_selection_stroke_colors = 2131099927;
    public static final int exam_selection_text_colors = 2131099928;
    public static final int font_color_score = 2131099933;
    public static final int main_red = 2131100036;
    /**
     * The five pickerview_ colors take the consecutive values 2131100220 through 2131100224.
     */
    public static final int pickerview_bgColor_overlay = 2131100220;
    public static final int pickerview_bg_topbar = 2131100221;
    public static final int pickerview_timebtn_nor = 2131100222;
    public static final int pickerview_timebtn_pre = 2131100223;
    public static final int pickerview_topbar_title = 2131100224;
    public static final int sep_line = 2131100299;
    public static final int sep_line_edit = 2131100300;
    public static final int theme_check_bg_normal = 2131100348;
    public static final int theme_check_bg_select = 2131100349;
    public static final int theme_check_stroke_normal = 2131100350;
    public static final int theme_check_stroke_select = 2131100351;
    public static final int theme_check_text_normal = 2131100352;
    public static final int theme_check_text_select = 2131100353;
    public static final int theme_color = 2131100354;
    public static final int theme_color_half = 2131100355;
    public static final int theme_review_half = 2131100356;
    public static final int theme_review_select = 2131100357;
    public static final int white = 2131100402;

    private R$color() {
    }
}
