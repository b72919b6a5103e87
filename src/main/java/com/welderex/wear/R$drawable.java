/*
 * Holds the integer identifiers of drawable resources as named constants, in a class that cannot
 * be instantiated. Values rise strictly from the first field to the last, so no two names share an
 * identifier, but the steps between them vary from one to several hundred. Each field is a
 * compile-time constant, so code that reads one carries the number itself, and a change here takes
 * effect there only after that code is recompiled.
 */
package com.welderex.wear;

public final class R$drawable {
    public static final int bg_banner_xqbg = 2131231042;
    public static final int bg_books_tab_selector = 2131231045;
    public static final int bg_dcjy = 2131231092;
    public static final int bg_jy = 2131231106;
    public static final int bg_report_fx = 2131231120;
    public static final int bg_study_button = 2131231126;
    public static final int bg_study_jc = 2131231127;
    public static final int bg_study_report_gradient = 2131231128;
    public static final int bg_study_report_gradient_share = 2131231129;
    public static final int bg_tc = 2131231130;
    public static final int bg_time_picker_white_round = 2131231134;
    public static final int bg_today_score_details_round = 2131231135;
    public static final int default_pager_dot = 2131231712;
    public static final int drawable_shape_redius_bg_report_best = 2131231796;
    public static final int drawable_shape_redius_bg_tab = 2131231797;
    public static final int drawable_shape_redius_familiar_word = 2131231798;
    public static final int drawable_shape_title_left_gradient_icon = 2131231799;
    public static final int ic_add = 2131231985;
    public static final int ic_close_circle = 2131232007;
    public static final int ic_column_add = 2131232008;
    public static final int ic_common_back = 2131232009;
    /**
     * The ten ic_report_ entries hold the consecutive values 2131232047 to 2131232056, and
     * ic_share_home directly follows with 2131232057.
     */
    public static final int ic_report_du = 2131232047;
    public static final int ic_report_jrzdf = 2131232048;
    public static final int ic_report_lxx = 2131232049;
    public static final int ic_report_nxx = 2131232050;
    public static final int ic_report_s = 2131232051;
    public static final int ic_report_t = 2131232052;
    public static final int ic_report_x = 2131232053;
    public static final int ic_report_xxbg = 2131232054;
    public static final int ic_report_yi = 2131232055;
    public static final int ic_report_yong = 2131232056;
    public static final int ic_share_home = 2131232057;
    /**
     * The ic_study_ and ic_thesaurus_ entries together form one unbroken run, 2131232068 to
     * 2131232075, across both prefixes.
     */
    public static final int ic_study_bj = 2131232068;
    public static final int ic_study_jc = 2131232069;
    public static final int ic_study_txzy = 2131232070;
    public static final int ic_study_xqbg = 2131232071;
    public static final int ic_thesaurus_cglx = 2131232072;
    public static final int ic_thesaurus_jctb = 2131232073;
    public static final int ic_thesaurus_xxks = 2131232074;
    public static final int ic_thesaurus_ztfl = 2131232075;
    public static final int icon_user_default = 2131232305;
    public static final int le_ic_selection = 2131232405;
    public static final int list_line_divider = 2131232426;
    public static final int pic_empty_page = 2131232922;
    public static final int right_arrow_32 = 2131233191;
    public static final int selected_pager_dot = 2131233360;
    /**
     * The two selector_ios_switch_ entries and selector_pickerview_btn are consecutive, 2131233365
     * to 2131233367.
     */
    public static final int selector_ios_switch_toggle = 2131233365;
    public static final int selector_ios_switch_track = 2131233366;
    public static final int selector_pickerview_btn = 2131233367;
    public static final int sep_line_dash = 2131233376;
    public static final int sep_line_white = 2131233377;
    public static final int tab_pager_selector = 2131233695;
    /**
     * This is the largest value in the class, 345 above tab_pager_selector, and it keeps the
     * ascending order intact.
     */
    public static final int evdevan_qrcode = 2131234040;

    private R$drawable() {
    }
}
