/*
 * Holds the integer identifiers that name individual views as constants, in a class whose private
 * constructor leaves it with no instances and only static fields. The values rise strictly from
 * add_column to year, so each name maps to a different identifier. Every field is a compile-time
 * constant, so a class that uses one stores the number itself when it is compiled, and it keeps
 * the old number after a change here until it is recompiled. View.findViewById takes one of these
 * numbers and returns the view in the tree whose id matches, or null if none does.
 */
package com.welderex.wear;

public final class R$id {
    public static final int add_column = 2131296385;
    public static final int book_title = 2131296667;
    /**
     * btnCancel and btnSubmit are camel case, while most ids use lower-case words joined by
     * underscores, so a search for btn_ misses these two; tvTitle further down is the same.
     */
    public static final int btnCancel = 2131296703;
    public static final int btnSubmit = 2131296706;
    public static final int btn_check_finish = 2131296737;
    public static final int btn_report_lookup = 2131296844;
    public static final int btn_save_plan = 2131296850;
    public static final int btn_show_familiars = 2131296861;
    public static final int btn_test_clear = 2131296877;
    public static final int btn_test_learning = 2131296878;
    /**
     * center, left and right are bare words without a prefix, as are day, hour, min, month, second
     * and year below; each still has its own value and is looked up by name like any other id.
     */
    public static final int center = 2131297057;
    public static final int cg_chips_order = 2131297068;
    public static final int cg_unit_group = 2131297069;
    public static final int cg_words = 2131297070;
    public static final int cl_review_root = 2131297210;
    public static final int content_container = 2131297293;
    public static final int cv_books_content = 2131297360;
    public static final int cv_checking_words = 2131297363;
    public static final int cv_dictation_content = 2131297371;
    public static final int cv_item_content = 2131297395;
    public static final int cv_units_content = 2131297437;
    public static final int day = 2131297452;
    public static final int et_number_input = 2131297647;
    public static final int fl_plan_size_content = 2131297729;
    public static final int guideline3 = 2131297872;
    public static final int hour = 2131297927;
    public static final int image_photo = 2131297961;
    /**
     * The ten include_ entries take the unbroken run 2131297986 to 2131297995.
     */
    public static final int include_add_book = 2131297986;
    public static final int include_best_words = 2131297987;
    public static final int include_btns = 2131297988;
    public static final int include_charts = 2131297989;
    public static final int include_data_center = 2131297990;
    public static final int include_dictations = 2131297991;
    public static final int include_report_accomplishment = 2131297992;
    public static final int include_study_report = 2131297993;
    public static final int include_toolbar = 2131297994;
    public static final int include_vocabulary = 2131297995;
    public static final int iv_arrow = 2131298121;
    public static final int iv_back = 2131298136;
    public static final int iv_book_selected = 2131298159;
    public static final int iv_book_selector = 2131298160;
    public static final int iv_close = 2131298211;
    public static final int iv_common_back = 2131298220;
    public static final int iv_dictation_guide = 2131298244;
    public static final int iv_user_icon = 2131298704;
    public static final int left = 2131299237;
    public static final int linearLayout = 2131299279;
    public static final int ll_book_title_content = 2131299295;
    public static final int ll_check_root = 2131299298;
    public static final int ll_column_head = 2131299299;
    public static final int ll_full_score_content = 2131299307;
    public static final int ll_high_score_content = 2131299309;
    public static final int ll_image_content = 2131299310;
    public static final int ll_report_root = 2131299313;
    public static final int ll_toolbar_title = 2131299323;
    public static final int min = 2131299670;
    public static final int month = 2131299680;
    /**
     * options1, options2, options3 and optionspicker hold the consecutive values 2131299884 to
     * 2131299887, so their order here matches their numeric order.
     */
    public static final int options1 = 2131299884;
    public static final int options2 = 2131299885;
    public static final int options3 = 2131299886;
    public static final int optionspicker = 2131299887;
    public static final int outmost_container = 2131299902;
    public static final int picker_title = 2131299962;
    public static final int right = 2131300166;
    public static final int rv_books = 2131300219;
    public static final int rv_familiar_list = 2131300220;
    public static final int rv_reports_list = 2131300236;
    public static final int rv_topbar = 2131300239;
    public static final int rv_word_details = 2131300242;
    public static final int second = 2131300341;
    public static final int sepline_dialog = 2131300395;
    public static final int tab_book_category = 2131300660;
    public static final int tab_photo_indicator = 2131300662;
    /**
     * tab_book_category, tab_photo_indicator and tab_text are two apart each: 2131300660,
     * 2131300662 and 2131300664.
     */
    public static final int tab_text = 2131300664;
    public static final int textView = 2131300724;
    public static final int timepicker = 2131300788;
    /**
     * tool_bar, toolbar_include_review and toolbar_mask are distinct ids despite their similar
     * names: 2131300851, 2131300852 and 2131300854.
     */
    public static final int tool_bar = 2131300851;
    public static final int toolbar_include_review = 2131300852;
    public static final int toolbar_mask = 2131300854;
    public static final int tvTitle = 2131300894;
    public static final int tv_activate_hint = 2131300920;
    public static final int tv_book_count = 2131301058;
    public static final int tv_book_subtitle = 2131301059;
    public static final int tv_book_title = 2131301060;
    public static final int tv_btn_share = 2131301086;
    public static final int tv_cancle = 2131301110;
    public static final int tv_change_book = 2131301120;
    public static final int tv_check_title = 2131301129;
    public static final int tv_confirm = 2131301145;
    /**
     * The four tv_dialog_ entries run from 2131301212 to 2131301215 with no gap.
     */
    public static final int tv_dialog_cancle = 2131301212;
    public static final int tv_dialog_content = 2131301213;
    public static final int tv_dialog_sure = 2131301214;
    public static final int tv_dialog_title = 2131301215;
    public static final int tv_plan_deadline = 2131301685;
    public static final int tv_plan_size = 2131301686;
    /**
     * tv_report_days through tv_report_more are consecutive, 2131301768 to 2131301772;
     * tv_report_title follows at 2131301774, and no field here holds 2131301773.
     */
    public static final int tv_report_days = 2131301768;
    public static final int tv_report_full_score = 2131301769;
    public static final int tv_report_high_score = 2131301770;
    public static final int tv_report_modify_time = 2131301771;
    public static final int tv_report_more = 2131301772;
    public static final int tv_report_title = 2131301774;
    public static final int tv_share_text = 2131301913;
    public static final int tv_share_text_hint = 2131301914;
    public static final int tv_study_deadline = 2131302060;
    public static final int tv_toolbar_title = 2131302200;
    public static final int tv_user_name = 2131302247;
    public static final int tv_word_text = 2131302427;
    public static final int view = 2131302517;
    public static final int vp_books = 2131302617;
    public static final int vp_photos = 2131302622;
    /**
     * year has the largest value, 2131302749, as the last field in ascending order.
     */
    public static final int year = 2131302749;

    private R$id() {
    }
}
