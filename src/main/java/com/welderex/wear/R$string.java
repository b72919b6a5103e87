/*
 * Holds the integer identifiers of string resources as named constants, in strictly ascending
 * order with irregular gaps, so each name has its own value. Resources.getString or
 * Context.getString resolve an identifier to text at run time, choosing the text that matches the
 * device's current configuration, while the number stays the same across languages. Each field is
 * a constant variable, so its number is copied into any class that reads it when that class is
 * compiled. The private constructor keeps the class from being instantiated.
 */
package com.welderex.wear;

public final class R$string {
    public static final int add_book = 2131755086;
    public static final int app_name = 2131755328;
    public static final int book_version_title = 2131755617;
    public static final int btn_change_book = 2131755623;
    public static final int check_finish = 2131755863;
    /**
     * Nothing in this class records whether a string has format placeholders; for ids such as
     * daily_task_format, the resource text sets the number and type of arguments to getString(id,
     * args), and this is not checked when the calling code compiles.
     */
    public static final int daily_task_format = 2131756038;
    public static final int device_not_activate = 2131756094;
    public static final int dictation_after_review_hint = 2131756147;
    /**
     * The eight dictation_ entries, from dictation_after_review_hint to dictation_homeworks, hold
     * the consecutive values 2131756147 to 2131756154.
     */
    public static final int dictation_check = 2131756148;
    public static final int dictation_check_all_correct = 2131756149;
    public static final int dictation_check_finish = 2131756150;
    public static final int dictation_check_hint = 2131756151;
    public static final int dictation_check_msg_format = 2131756152;
    public static final int dictation_check_title = 2131756153;
    public static final int dictation_homeworks = 2131756154;
    public static final int duration_formatter02 = 2131756182;
    public static final int duration_formatter03 = 2131756183;
    public static final int empty_limit_hint = 2131756198;
    public static final int home_major_title = 2131757028;
    public static final int home_word_count_format = 2131757034;
    /**
     * The two hub_prompt_device_auth_ strings are adjacent but distinct ids, 2131757050 and
     * 2131757051.
     */
    public static final int hub_prompt_device_auth_no_network = 2131757050;
    public static final int hub_prompt_device_auth_no_network_not_first = 2131757051;
    public static final int no_dictations_hint = 2131757786;
    public static final int no_network = 2131757793;
    public static final int no_pic_hint = 2131757796;
    public static final int no_report_hint = 2131757800;
    public static final int number_input_hint = 2131757870;
    /**
     * The eight pickerview_ strings form the unbroken run 2131758252 to 2131758259, and
     * plan_deadline follows at 2131758261, past the gap at 2131758260.
     */
    public static final int pickerview_cancel = 2131758252;
    public static final int pickerview_day = 2131758253;
    public static final int pickerview_hours = 2131758254;
    public static final int pickerview_minutes = 2131758255;
    public static final int pickerview_month = 2131758256;
    public static final int pickerview_seconds = 2131758257;
    public static final int pickerview_submit = 2131758258;
    public static final int pickerview_year = 2131758259;
    public static final int plan_deadline = 2131758261;
    public static final int plan_words_count = 2131758262;
    public static final int plan_words_setting = 2131758263;
    /**
     * report_best_title_one through report_word cover eleven consecutive values, 2131758492 to
     * 2131758502.
     */
    public static final int report_best_title_one = 2131758492;
    public static final int report_best_title_two = 2131758493;
    public static final int report_count_pk_format = 2131758494;
    public static final int report_count_word_format = 2131758495;
    public static final int report_days_format = 2131758496;
    public static final int report_dictation = 2131758497;
    public static final int report_lookup = 2131758498;
    public static final int report_modify_format = 2131758499;
    public static final int report_pk = 2131758500;
    public static final int report_score_over_format = 2131758501;
    public static final int report_word = 2131758502;
    public static final int review_time_select_title = 2131758530;
    public static final int save_review_plan = 2131758548;
    /**
     * The four sequence_ strings are consecutive, 2131758749 to 2131758752.
     */
    public static final int sequence_asc = 2131758749;
    public static final int sequence_book = 2131758750;
    public static final int sequence_desc = 2131758751;
    public static final int sequence_random = 2131758752;
    public static final int share_prefix_duration = 2131758846;
    public static final int share_prefix_name = 2131758847;
    public static final int study_report_best_title = 2131759147;
    public static final int study_report_chart_title = 2131759148;
    public static final int study_sequence_title = 2131759149;
    public static final int text_share_btn = 2131759225;
    /**
     * The title_ strings lie between 2131759255 and 2131759277 with gaps; for example, no field
     * holds 2131759257, 2131759260 or 2131759263.
     */
    public static final int title_book_selection = 2131759255;
    public static final int title_cancel = 2131759256;
    public static final int title_confirm = 2131759258;
    public static final int title_done = 2131759259;
    public static final int title_listen = 2131759261;
    public static final int title_master = 2131759262;
    public static final int title_read = 2131759265;
    public static final int title_review = 2131759266;
    public static final int title_spoken = 2131759269;
    public static final int title_study_report = 2131759270;
    public static final int title_studying = 2131759271;
    public static final int title_sure = 2131759272;
    public static final int title_today_report = 2131759273;
    public static final int title_translate = 2131759274;
    public static final int title_use = 2131759275;
    public static final int title_write = 2131759277;
    public static final int today_scores_total = 2131759282;
    public static final int today_vocabulary = 2131759284;
    public static final int too_much_plan = 2131759285;
    public static final int too_much_size = 2131759286;
    public static final int unit_all = 2131759349;
    public static final int unit_start_hint = 2131759365;
    public static final int vocabulary_detail = 2131759461;
    /**
     * word_detail_title holds the largest value in the class, 2131759905.
     */
    public static final int word_detail_title = 2131759905;

    private R$string() {
    }
}
