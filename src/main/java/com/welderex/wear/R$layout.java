/*
 * Holds the integer identifiers of layout resources as named constants, in strictly ascending
 * order, so no two names share a value. A layout identifier is what LayoutInflater.inflate or
 * Activity.setContentView takes in order to build a view tree. The private constructor keeps the
 * class from being instantiated. Each field is a constant variable, so its number is copied into
 * the classes that read it when they are compiled.
 */
package com.welderex.wear;

public final class R$layout {
    public static final int activity_dictation_check = 2131492992;
    public static final int activity_familiar_check = 2131493006;
    public static final int activity_memorize_home = 2131493082;
    public static final int activity_module_list = 2131493087;
    public static final int activity_report_more = 2131493161;
    public static final int activity_review_plan_edit = 2131493163;
    public static final int activity_study_report_details = 2131493233;
    /**
     * dialog_common_input and dialog_common_ioslike are consecutive, 2131493450 and 2131493451, as
     * are the two dialog_report_ layouts at 2131493463 and 2131493464.
     */
    public static final int dialog_common_input = 2131493450;
    public static final int dialog_common_ioslike = 2131493451;
    public static final int dialog_report_familiar_details = 2131493463;
    public static final int dialog_report_words_details = 2131493464;
    public static final int fragment_homework_photo = 2131493508;
    public static final int fragment_memo_books_list = 2131493518;
    public static final int include_pickerview_topbar = 2131493596;
    public static final int include_timepicker_theme_tooblar = 2131493597;
    public static final int layout_basepickerview = 2131493652;
    public static final int layout_binding_toolbar_centerize = 2131493653;
    public static final int layout_books_tab = 2131493654;
    public static final int layout_check_chip_template = 2131493655;
    public static final int layout_dictation_item = 2131493661;
    public static final int layout_dictations_card = 2131493662;
    public static final int layout_familiar_item = 2131493665;
    public static final int layout_home_datacenter_content = 2131493668;
    public static final int layout_item_add_book = 2131493669;
    public static final int layout_picker_view_title = 2131493682;
    /**
     * The seven layout_study_report_ entries, plus layout_tag_chip_template and
     * layout_time_picker_view_title, run without a gap from 2131493693 to 2131493701.
     */
    public static final int layout_study_report_accomplishment = 2131493693;
    public static final int layout_study_report_best = 2131493694;
    public static final int layout_study_report_card = 2131493695;
    public static final int layout_study_report_chart = 2131493696;
    public static final int layout_study_report_item = 2131493697;
    public static final int layout_study_report_today = 2131493698;
    public static final int layout_study_report_vocabulary = 2131493699;
    public static final int layout_tag_chip_template = 2131493700;
    public static final int layout_time_picker_view_title = 2131493701;
    public static final int layout_word_detail_column_head = 2131493707;
    public static final int layout_word_detail_column_item = 2131493708;
    public static final int layout_word_familiar_item = 2131493709;
    public static final int memorize_word_column_item_book_layout = 2131493731;
    /**
     * pickerview_options and pickerview_time come last, with the largest values, 2131493892 and
     * 2131493893.
     */
    public static final int pickerview_options = 2131493892;
    public static final int pickerview_time = 2131493893;

    private R$layout() {
    }
}
