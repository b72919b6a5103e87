/*
 * Gives 758 named int constants and nothing else: no methods run, no state changes, and no call
 * order matters. The high half of each value is 0x7f06. The low half counts up from 0x0000 in
 * declaration order, and that order follows the byte-by-byte order of the names. Other code reads
 * the fields by class name. The private constructor at the end leaves no way to make an instance.
 */
package com.evdevan.xun;

/**
 * Declared final, so no subclass can exist. That rules out a subclass declaring a field with one
 * of these names and hiding the value for callers who reach it through the subclass.
 */
public final class R$color {
    /**
     * The first field has low half 0x0000, position zero. Three names that begin with capital
     * letters take positions 0 to 2, ahead of every lowercase name, because capital letters (0x41
     * to 0x5A) have lower character codes than lowercase ones (0x61 to 0x7A). The text after FF_
     * is only part of the name. The value is the positional identifier 0x7f060000, the same kind
     * of number its neighbours hold.
     */
    public static final int FF_F66D3E = 0x7f060000;
    /**
     * Each field here is static final int with a literal initializer, so each is a compile-time
     * constant. The Java compiler copies the number into every class that reads it, and the field
     * may appear as a switch case label. If a value here changes, classes compiled against the old
     * value keep the old number until they are compiled again.
     */
    public static final int Sedentary_tips_color = 0x7f060001;
    public static final int WatchListItemLine = 0x7f060002;
    /**
     * This is the first lowercase name, at position 3, directly after WatchListItemLine at 2. A
     * name with a lowercase first letter can never sort above one with a capital first letter,
     * whatever letters follow.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060003;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060004;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060005;
    public static final int abc_btn_colored_text_material = 0x7f060006;
    public static final int abc_color_highlight_material = 0x7f060007;
    /**
     * Every value starts with 0x7f, whose top bit is clear, so all are positive ints. The first,
     * 0x7f060000, is 2131099648 in decimal; this one, 0x7f060008, is 2131099656. Signed
     * comparisons and sorting of these ints therefore agree with the unsigned hex order.
     */
    public static final int abc_decor_view_status_guard = 0x7f060008;
    public static final int abc_decor_view_status_guard_light = 0x7f060009;
    public static final int abc_hint_foreground_material_dark = 0x7f06000a;
    public static final int abc_hint_foreground_material_light = 0x7f06000b;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000d;
    public static final int abc_primary_text_material_dark = 0x7f06000e;
    public static final int abc_primary_text_material_light = 0x7f06000f;
    /**
     * A name that is a prefix of another sorts first. abc_search_url_text therefore comes before
     * its _normal, _pressed and _selected forms. Those three then follow letter order: n, p, s.
     */
    public static final int abc_search_url_text = 0x7f060010;
    public static final int abc_search_url_text_normal = 0x7f060011;
    public static final int abc_search_url_text_pressed = 0x7f060012;
    public static final int abc_search_url_text_selected = 0x7f060013;
    public static final int abc_secondary_text_material_dark = 0x7f060014;
    public static final int abc_secondary_text_material_light = 0x7f060015;
    public static final int abc_tint_btn_checkable = 0x7f060016;
    public static final int abc_tint_default = 0x7f060017;
    public static final int abc_tint_edittext = 0x7f060018;
    public static final int abc_tint_seek_thumb = 0x7f060019;
    public static final int abc_tint_spinner = 0x7f06001a;
    public static final int abc_tint_switch_track = 0x7f06001b;
    public static final int accent_material_dark = 0x7f06001c;
    public static final int accent_material_light = 0x7f06001d;
    /**
     * The hex-looking text in these names is name text only. The numbers themselves are plain
     * positions: 0x1e through 0x22 for the five lines in this group, 30 through 34 in decimal.
     */
    public static final int alipay_00aaff = 0x7f06001e;
    public static final int alipay_333333 = 0x7f06001f;
    public static final int alipay_666666 = 0x7f060020;
    public static final int alipay_aaaaaa = 0x7f060021;
    public static final int alipay_ed4848 = 0x7f060022;
    public static final int androidx_core_ripple_material_light = 0x7f060023;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060024;
    /**
     * The numbered names app_color1 to app_color4 run in numeric order only because each suffix is
     * a single digit. With a two-digit suffix, text order and numeric order split apart, as the
     * color_1 group shows further down.
     */
    public static final int app_color1 = 0x7f060025;
    public static final int app_color2 = 0x7f060026;
    public static final int app_color3 = 0x7f060027;
    public static final int app_color4 = 0x7f060028;
    public static final int app_score_color = 0x7f060029;
    public static final int appinfo_tab_selected_color = 0x7f06002a;
    public static final int appinfo_tab_unselected_color = 0x7f06002b;
    public static final int appstore_amway_bg = 0x7f06002c;
    public static final int background_floating_material_dark = 0x7f06002d;
    public static final int background_floating_material_light = 0x7f06002e;
    public static final int background_material_dark = 0x7f06002f;
    public static final int background_material_light = 0x7f060030;
    /**
     * Letter order decides where base_half_black falls: after base_gray, since h follows g, and
     * before base_line_color. The group ends with base_transparent and then base_white.
     */
    public static final int base_black = 0x7f060031;
    public static final int base_gray = 0x7f060032;
    public static final int base_half_black = 0x7f060033;
    public static final int base_line_color = 0x7f060034;
    public static final int base_transparent = 0x7f060035;
    public static final int base_white = 0x7f060036;
    public static final int battery_detail_chart_line_color = 0x7f060037;
    public static final int battery_detail_screen_title = 0x7f060038;
    public static final int battery_detail_tab_bg = 0x7f060039;
    public static final int battery_detail_tab_divide = 0x7f06003a;
    public static final int battery_lower = 0x7f06003b;
    public static final int battery_normal = 0x7f06003c;
    public static final int battery_offline = 0x7f06003d;
    public static final int battery_pb_background = 0x7f06003e;
    public static final int battery_pb_foreground = 0x7f06003f;
    public static final int battery_pb_op_background = 0x7f060040;
    public static final int battery_weekly_limit_line = 0x7f060041;
    public static final int behavior_new_task_stage = 0x7f060042;
    public static final int behavior_stat_lost_color = 0x7f060043;
    public static final int behavior_stat_title_color = 0x7f060044;
    public static final int bg_click = 0x7f060045;
    /**
     * bg_color is a full prefix of the five names that follow, so it sorts first. Among those
     * five, bg_color_orange precedes bg_color_orange_press and bg_color_orange_tran for the same
     * reason.
     */
    public static final int bg_color = 0x7f060046;
    public static final int bg_color_dark_orange = 0x7f060047;
    public static final int bg_color_light_orange = 0x7f060048;
    public static final int bg_color_orange = 0x7f060049;
    public static final int bg_color_orange_press = 0x7f06004a;
    public static final int bg_color_orange_tran = 0x7f06004b;
    public static final int bg_common = 0x7f06004c;
    public static final int bg_grey = 0x7f06004d;
    public static final int bg_mitu_welcome = 0x7f06004e;
    public static final int bind_code_line = 0x7f06004f;
    public static final int bind_finish_guide_title_color = 0x7f060050;
    public static final int bind_finish_guide_words_color = 0x7f060051;
    /**
     * The underscore, 0x5F, sorts below lowercase letters. So bind_code_line and
     * bind_finish_guide_* come before bindcode_48474B, since '_' is lower than 'c'. Then binding
     * follows bindcode, since 'c' is lower than 'i'.
     */
    public static final int bindcode_48474B = 0x7f060052;
    public static final int binding = 0x7f060053;
    /**
     * Again a bare name precedes its longer forms: black (0x54), then black_d9_000000 (0x55), then
     * black_ff (0x56). After the shared underscore, 'd' is lower than 'f', which orders the last
     * two.
     */
    public static final int black = 0x7f060054;
    public static final int black_d9_000000 = 0x7f060055;
    public static final int black_ff = 0x7f060056;
    public static final int bottom_btn_auth_press = 0x7f060057;
    public static final int bottom_btn_auth_unclickble = 0x7f060058;
    public static final int bottom_btn_cancel = 0x7f060059;
    /**
     * Digits sort below letters, so bottom_btn_cancel_1 and _2 come before _noclick. Between
     * _noclick and _normal, the third letters decide: 'c' is lower than 'r'.
     */
    public static final int bottom_btn_cancel_1 = 0x7f06005a;
    public static final int bottom_btn_cancel_2 = 0x7f06005b;
    public static final int bottom_btn_cancel_noclick = 0x7f06005c;
    public static final int bottom_btn_cancel_normal = 0x7f06005d;
    public static final int bottom_btn_cancel_press = 0x7f06005e;
    public static final int bottom_btn_cancel_unclickble = 0x7f06005f;
    public static final int bottom_btn_checked = 0x7f060060;
    public static final int bottom_btn_confirm_unclickble = 0x7f060061;
    public static final int bottom_checked = 0x7f060062;
    public static final int bottom_grade_checked = 0x7f060063;
    public static final int bottom_text_checked = 0x7f060064;
    public static final int bottom_text_unchecked = 0x7f060065;
    public static final int bottom_text_unchecked_1 = 0x7f060066;
    public static final int bottom_unchecked = 0x7f060067;
    public static final int bright_foreground_disabled_material_dark = 0x7f060068;
    public static final int bright_foreground_disabled_material_light = 0x7f060069;
    public static final int bright_foreground_inverse_material_dark = 0x7f06006a;
    public static final int bright_foreground_inverse_material_light = 0x7f06006b;
    public static final int bright_foreground_material_dark = 0x7f06006c;
    public static final int bright_foreground_material_light = 0x7f06006d;
    public static final int browser_actions_bg_grey = 0x7f06006e;
    public static final int browser_actions_divider_color = 0x7f06006f;
    public static final int browser_actions_text_color = 0x7f060070;
    public static final int browser_actions_title_color = 0x7f060071;
    public static final int button_material_dark = 0x7f060072;
    public static final int button_material_light = 0x7f060073;
    public static final int button_text_selector = 0x7f060074;
    public static final int calendar_family_color = 0x7f060075;
    public static final int calendar_setting_color = 0x7f060076;
    public static final int call_notification_answer_color = 0x7f060077;
    public static final int call_notification_decline_color = 0x7f060078;
    public static final int card_manager_bg = 0x7f060079;
    public static final int card_manager_card_item_divide_line = 0x7f06007a;
    public static final int card_manager_cardinfo = 0x7f06007b;
    public static final int card_manager_text = 0x7f06007c;
    public static final int cardview_dark_background = 0x7f06007d;
    public static final int cardview_light_background = 0x7f06007e;
    public static final int cardview_shadow_end_color = 0x7f06007f;
    public static final int cardview_shadow_start_color = 0x7f060080;
    public static final int cdb_dialog_grey_color = 0x7f060081;
    public static final int cdb_divide_line_color = 0x7f060082;
    public static final int cdb_evaluate_bar_color = 0x7f060083;
    public static final int cdb_progress_dialog_bg = 0x7f060084;
    public static final int cdb_word_book_title = 0x7f060085;
    public static final int cdb_word_book_title_2 = 0x7f060086;
    public static final int chat_item_text = 0x7f060087;
    public static final int check_selection_bg_colors = 0x7f060088;
    public static final int check_selection_stroke_colors = 0x7f060089;
    public static final int check_selection_text_colors = 0x7f06008a;
    public static final int checkbox_themeable_attribute_color = 0x7f06008b;
    /**
     * Capital letters sort below the underscore. That puts colorAccent, colorGray, colorPrimary
     * and colorPrimaryDark at 0x8c to 0x8f, before color_1 at 0x90. colorPrimary precedes
     * colorPrimaryDark because it is a prefix of it.
     */
    public static final int colorAccent = 0x7f06008c;
    public static final int colorGray = 0x7f06008d;
    public static final int colorPrimary = 0x7f06008e;
    public static final int colorPrimaryDark = 0x7f06008f;
    public static final int color_1 = 0x7f060090;
    /**
     * Comparison is character by character, so color_10 (0x91) sits right after color_1 (0x90),
     * and color_2 only arrives at 0x9a, after color_17 (0x99). Code that expects color_N to sit at
     * color_1 plus N minus 1 gets the wrong value from color_2 on: 0x90 + 1 gives 0x91, which is
     * color_10.
     */
    public static final int color_10 = 0x7f060091;
    public static final int color_11 = 0x7f060092;
    public static final int color_12 = 0x7f060093;
    public static final int color_13 = 0x7f060094;
    /**
     * color_13_unable extends color_13, so it sorts right after it. It still comes before color_14
     * because at the first difference, '3' is lower than '4'. That places it at 0x95, between 0x94
     * and 0x96.
     */
    public static final int color_13_unable = 0x7f060095;
    public static final int color_14 = 0x7f060096;
    public static final int color_15 = 0x7f060097;
    public static final int color_16 = 0x7f060098;
    public static final int color_17 = 0x7f060099;
    public static final int color_2 = 0x7f06009a;
    /**
     * color_2_title sorts right after color_2, since it extends that name. It then takes 0x9b,
     * ahead of color_3 at 0x9c.
     */
    public static final int color_2_title = 0x7f06009b;
    public static final int color_3 = 0x7f06009c;
    /**
     * No field is named color_4, and no position is held for one. color_3 is 0x9c and color_5 is
     * 0x9d, so the low half moves on by exactly one for each name that exists.
     */
    public static final int color_5 = 0x7f06009d;
    public static final int color_6 = 0x7f06009e;
    public static final int color_7 = 0x7f06009f;
    public static final int color_8 = 0x7f0600a0;
    public static final int color_9 = 0x7f0600a1;
    /**
     * color_FFFFFF falls between color_9 and color_background because '9' (0x39) is lower than 'F'
     * (0x46), and 'F' is lower than 'b' (0x62). That gives it 0xa2. Like the hex-looking names
     * above, its value is only a position.
     */
    public static final int color_FFFFFF = 0x7f0600a2;
    public static final int color_background = 0x7f0600a3;
    public static final int color_bg_time = 0x7f0600a4;
    /**
     * The suffixes 10, 14, 15 and 18 all have two digits, so text order and numeric order agree
     * here. They take 0xa5 to 0xa8.
     */
    public static final int color_black_10 = 0x7f0600a5;
    public static final int color_black_14 = 0x7f0600a6;
    public static final int color_black_15 = 0x7f0600a7;
    public static final int color_black_18 = 0x7f0600a8;
    public static final int color_books_tab_text_color = 0x7f0600a9;
    public static final int color_content_hint = 0x7f0600aa;
    public static final int color_f47067 = 0x7f0600ab;
    public static final int color_fail = 0x7f0600ac;
    public static final int color_gray_content = 0x7f0600ad;
    public static final int color_hint = 0x7f0600ae;
    public static final int color_hint_4 = 0x7f0600af;
    public static final int color_line = 0x7f0600b0;
    public static final int color_low_content = 0x7f0600b1;
    public static final int color_message_state = 0x7f0600b2;
    public static final int color_message_state_text = 0x7f0600b3;
    public static final int color_message_yuer = 0x7f0600b4;
    public static final int color_navbar_check = 0x7f0600b5;
    public static final int color_navbar_normal = 0x7f0600b6;
    public static final int color_new_fail = 0x7f0600b7;
    public static final int color_notice_app_update = 0x7f0600b8;
    public static final int color_notice_cloud_space = 0x7f0600b9;
    public static final int color_notice_download = 0x7f0600ba;
    public static final int color_notice_guard = 0x7f0600bb;
    public static final int color_notice_low_flow = 0x7f0600bc;
    public static final int color_notice_low_power = 0x7f0600bd;
    public static final int color_notice_navigation = 0x7f0600be;
    public static final int color_notice_schedule = 0x7f0600bf;
    public static final int color_notice_security = 0x7f0600c0;
    public static final int color_notice_sim = 0x7f0600c1;
    public static final int color_notice_sos = 0x7f0600c2;
    public static final int color_notice_steprank = 0x7f0600c3;
    public static final int color_notice_steps = 0x7f0600c4;
    public static final int color_notice_unknown = 0x7f0600c5;
    public static final int color_red_10 = 0x7f0600c6;
    public static final int color_red_50 = 0x7f0600c7;
    public static final int color_silence_tip_bg = 0x7f0600c8;
    public static final int color_silence_tips_txt = 0x7f0600c9;
    public static final int color_text_line = 0x7f0600ca;
    public static final int color_theme = 0x7f0600cb;
    public static final int color_tile_content = 0x7f0600cc;
    public static final int color_white_40 = 0x7f0600cd;
    public static final int color_white_50 = 0x7f0600ce;
    public static final int color_white_80 = 0x7f0600cf;
    public static final int common_google_signin_btn_text_dark = 0x7f0600d0;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0600d1;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600d2;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600d3;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600d4;
    public static final int common_google_signin_btn_text_light = 0x7f0600d5;
    public static final int common_google_signin_btn_text_light_default = 0x7f0600d6;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600d7;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600d8;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600d9;
    public static final int common_google_signin_btn_tint = 0x7f0600da;
    public static final int custom_color = 0x7f0600db;
    public static final int dark_grey = 0x7f0600dc;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600dd;
    public static final int design_box_stroke_color = 0x7f0600de;
    /**
     * design_dark_default_* names come before design_default_* names because the first difference
     * is at the ninth character, where 'a' is lower than 'e'. This block of thirteen ends at 0xeb,
     * and the design_default_* block starts at 0xec.
     */
    public static final int design_dark_default_color_background = 0x7f0600df;
    public static final int design_dark_default_color_error = 0x7f0600e0;
    public static final int design_dark_default_color_on_background = 0x7f0600e1;
    public static final int design_dark_default_color_on_error = 0x7f0600e2;
    public static final int design_dark_default_color_on_primary = 0x7f0600e3;
    public static final int design_dark_default_color_on_secondary = 0x7f0600e4;
    public static final int design_dark_default_color_on_surface = 0x7f0600e5;
    public static final int design_dark_default_color_primary = 0x7f0600e6;
    public static final int design_dark_default_color_primary_dark = 0x7f0600e7;
    public static final int design_dark_default_color_primary_variant = 0x7f0600e8;
    public static final int design_dark_default_color_secondary = 0x7f0600e9;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600ea;
    public static final int design_dark_default_color_surface = 0x7f0600eb;
    public static final int design_default_color_background = 0x7f0600ec;
    public static final int design_default_color_error = 0x7f0600ed;
    public static final int design_default_color_on_background = 0x7f0600ee;
    public static final int design_default_color_on_error = 0x7f0600ef;
    public static final int design_default_color_on_primary = 0x7f0600f0;
    public static final int design_default_color_on_secondary = 0x7f0600f1;
    public static final int design_default_color_on_surface = 0x7f0600f2;
    public static final int design_default_color_primary = 0x7f0600f3;
    public static final int design_default_color_primary_dark = 0x7f0600f4;
    public static final int design_default_color_primary_variant = 0x7f0600f5;
    public static final int design_default_color_secondary = 0x7f0600f6;
    public static final int design_default_color_secondary_variant = 0x7f0600f7;
    public static final int design_default_color_surface = 0x7f0600f8;
    public static final int design_error = 0x7f0600f9;
    public static final int design_fab_shadow_end_color = 0x7f0600fa;
    public static final int design_fab_shadow_mid_color = 0x7f0600fb;
    public static final int design_fab_shadow_start_color = 0x7f0600fc;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600fd;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600fe;
    /**
     * At this line the low half reaches 0x00ff. The next line shows the carry: 0x7f0600ff + 1 =
     * 0x7f060100. The extra digit stays inside the low 16 bits, and the high half 0x7f06 does not
     * change.
     */
    public static final int design_fab_stroke_top_inner_color = 0x7f0600ff;
    public static final int design_fab_stroke_top_outer_color = 0x7f060100;
    public static final int design_icon_tint = 0x7f060101;
    public static final int design_snackbar_background_color = 0x7f060102;
    public static final int device_list_focus_name = 0x7f060103;
    public static final int dial_bg_list_bg = 0x7f060104;
    public static final int dialog_edit_text = 0x7f060105;
    public static final int dialog_listview_divide_color = 0x7f060106;
    public static final int dim_foreground_disabled_material_dark = 0x7f060107;
    public static final int dim_foreground_disabled_material_light = 0x7f060108;
    public static final int dim_foreground_material_dark = 0x7f060109;
    public static final int dim_foreground_material_light = 0x7f06010a;
    public static final int divider = 0x7f06010b;
    public static final int divider_color = 0x7f06010c;
    public static final int divider_welcome = 0x7f06010d;
    public static final int door_card_issue_item_unclickable = 0x7f06010e;
    public static final int doorcard_issue_txt_bg = 0x7f06010f;
    public static final int emui_color_gray_1 = 0x7f060110;
    public static final int emui_color_gray_10 = 0x7f060111;
    public static final int emui_color_gray_7 = 0x7f060112;
    public static final int error_color_material_dark = 0x7f060113;
    public static final int error_color_material_light = 0x7f060114;
    public static final int error_promp_bg = 0x7f060115;
    public static final int exam_selection_bg_colors = 0x7f060116;
    public static final int exam_selection_stroke_colors = 0x7f060117;
    public static final int exam_selection_text_colors = 0x7f060118;
    public static final int fail_bg_color_gray = 0x7f060119;
    public static final int feedback_txt_color = 0x7f06011a;
    public static final int focustime_add_time = 0x7f06011b;
    public static final int focustime_disable = 0x7f06011c;
    public static final int font_color_score = 0x7f06011d;
    public static final int foreground_material_dark = 0x7f06011e;
    public static final int foreground_material_light = 0x7f06011f;
    public static final int gray = 0x7f060120;
    /**
     * gray_400 and gray_600 come before gray_transparent_10 and _30 because digits sort below
     * letters. Within each pair, the first differing digit decides.
     */
    public static final int gray_400 = 0x7f060121;
    public static final int gray_600 = 0x7f060122;
    public static final int gray_transparent_10 = 0x7f060123;
    public static final int gray_transparent_30 = 0x7f060124;
    public static final int group_chat_setting_blank = 0x7f060125;
    public static final int growth_bmi_fat = 0x7f060126;
    /**
     * Position rises with the name's sort order, so comparing two of these ints with < tells which
     * name sorts first. For example, growth_bmi_line_fat is 0x127 and growth_bmi_normal is 0x12b,
     * and "line" sorts before "normal".
     */
    public static final int growth_bmi_line_fat = 0x7f060127;
    public static final int growth_bmi_line_normal = 0x7f060128;
    public static final int growth_bmi_line_overweight = 0x7f060129;
    public static final int growth_bmi_line_thin = 0x7f06012a;
    public static final int growth_bmi_normal = 0x7f06012b;
    public static final int growth_bmi_overweight = 0x7f06012c;
    public static final int growth_bmi_thin = 0x7f06012d;
    public static final int guard_divide_line = 0x7f06012e;
    public static final int guard_report_barchart_orange = 0x7f06012f;
    public static final int guard_report_warn_color = 0x7f060130;
    public static final int guard_report_x_text_color = 0x7f060131;
    public static final int guard_route_danger_area_fill = 0x7f060132;
    public static final int guard_route_deviation_line_color = 0x7f060133;
    public static final int guard_route_line_color = 0x7f060134;
    public static final int guard_route_progressbar_background_color = 0x7f060135;
    public static final int guard_route_progressbar_forground_color = 0x7f060136;
    public static final int guard_time_text_color = 0x7f060137;
    public static final int halftrans = 0x7f060138;
    public static final int halftrans_white = 0x7f060139;
    public static final int health_circle_pb_background = 0x7f06013a;
    public static final int health_circle_pb_foreground = 0x7f06013b;
    public static final int health_code = 0x7f06013c;
    public static final int health_emotion_bar_blue = 0x7f06013d;
    public static final int health_emotion_bar_green = 0x7f06013e;
    public static final int health_emotion_bar_ornge = 0x7f06013f;
    public static final int health_emotion_bar_red = 0x7f060140;
    public static final int health_execise_bar_color = 0x7f060141;
    public static final int health_monitor_chart_brain_color = 0x7f060142;
    public static final int health_monitor_chart_sight_color = 0x7f060143;
    public static final int health_monitor_statusbar_color = 0x7f060144;
    public static final int health_monitor_str_color = 0x7f060145;
    public static final int health_monitor_str_dis_color = 0x7f060146;
    public static final int health_motion_bar_background_color = 0x7f060147;
    public static final int health_motion_bar_foreground_color = 0x7f060148;
    public static final int health_outside_duration_color = 0x7f060149;
    public static final int health_outside_tips_color1 = 0x7f06014a;
    public static final int health_outside_tips_color2 = 0x7f06014b;
    public static final int health_outside_tips_color3 = 0x7f06014c;
    public static final int health_outside_tips_color4 = 0x7f06014d;
    public static final int health_outside_tips_color5 = 0x7f06014e;
    public static final int health_record_heartrate_aerobic = 0x7f06014f;
    public static final int health_record_heartrate_anaerobic = 0x7f060150;
    public static final int health_record_heartrate_burning = 0x7f060151;
    public static final int health_record_heartrate_daily = 0x7f060152;
    public static final int health_record_heartrate_limit = 0x7f060153;
    public static final int health_record_heartrate_warmbody = 0x7f060154;
    public static final int health_record_step_setting_text_normal = 0x7f060155;
    public static final int health_report_bg = 0x7f060156;
    public static final int health_report_card_bg = 0x7f060157;
    public static final int health_report_chart_candle_color = 0x7f060158;
    public static final int health_report_chart_fill_color = 0x7f060159;
    public static final int health_report_chart_line = 0x7f06015a;
    public static final int health_report_chart_line_color = 0x7f06015b;
    public static final int health_report_legend_blue = 0x7f06015c;
    public static final int health_report_legend_dark_orange = 0x7f06015d;
    public static final int health_report_legend_green = 0x7f06015e;
    public static final int health_report_legend_light_orange = 0x7f06015f;
    public static final int health_report_legend_light_yellow = 0x7f060160;
    public static final int health_report_legend_orange = 0x7f060161;
    public static final int health_report_legend_purple = 0x7f060162;
    public static final int health_report_legend_red = 0x7f060163;
    public static final int health_report_legend_yellow = 0x7f060164;
    public static final int health_ring_motion_bg = 0x7f060165;
    public static final int health_ring_motion_fill = 0x7f060166;
    public static final int health_ring_train_bg = 0x7f060167;
    public static final int health_ring_train_fill = 0x7f060168;
    public static final int health_ring_walk_bg = 0x7f060169;
    public static final int health_ring_walk_fill = 0x7f06016a;
    public static final int health_summary_title_color = 0x7f06016b;
    public static final int heart_rate_summary_average_color = 0x7f06016c;
    public static final int heart_rate_warning_value = 0x7f06016d;
    public static final int heartrate_chart_fill_color_end = 0x7f06016e;
    public static final int highlighted_text_material_dark = 0x7f06016f;
    public static final int highlighted_text_material_light = 0x7f060170;
    public static final int history_trace_text = 0x7f060171;
    public static final int holiday_safe_bg = 0x7f060172;
    public static final int holiday_safe_intro_color = 0x7f060173;
    public static final int holiday_safe_scan_btn = 0x7f060174;
    public static final int hyperlink = 0x7f060175;
    public static final int ic_title_return_color_selector = 0x7f060176;
    public static final int inputphonenumber = 0x7f060177;
    public static final int interval_color = 0x7f060178;
    public static final int item_grey = 0x7f060179;
    public static final int jump = 0x7f06017a;
    public static final int light_blue_400 = 0x7f06017b;
    public static final int light_blue_600 = 0x7f06017c;
    public static final int limit_color = 0x7f06017d;
    public static final int line_grey = 0x7f06017e;
    public static final int location_inteval = 0x7f06017f;
    public static final int login_edit_hint_color = 0x7f060180;
    public static final int login_edit_title_color = 0x7f060181;
    public static final int m_a_spliter_line = 0x7f060182;
    public static final int m_a_watch_nice_name_c = 0x7f060183;
    public static final int main_red = 0x7f060184;
    public static final int mapfct_high_state_back = 0x7f060185;
    public static final int mapfct_high_state_fun_0 = 0x7f060186;
    public static final int material_blue_grey_800 = 0x7f060187;
    public static final int material_blue_grey_900 = 0x7f060188;
    public static final int material_blue_grey_950 = 0x7f060189;
    public static final int material_deep_teal_200 = 0x7f06018a;
    public static final int material_deep_teal_500 = 0x7f06018b;
    /**
     * The suffixes 100, 300, 50, 600, 800, 850 and 900 sort by their first digit, so
     * material_grey_50 (0x18e) lands between _300 (0x18d) and _600 (0x18f), not before _100.
     */
    public static final int material_grey_100 = 0x7f06018c;
    public static final int material_grey_300 = 0x7f06018d;
    public static final int material_grey_50 = 0x7f06018e;
    public static final int material_grey_600 = 0x7f06018f;
    public static final int material_grey_800 = 0x7f060190;
    public static final int material_grey_850 = 0x7f060191;
    public static final int material_grey_900 = 0x7f060192;
    public static final int material_on_background_disabled = 0x7f060193;
    public static final int material_on_background_emphasis_high_type = 0x7f060194;
    public static final int material_on_background_emphasis_medium = 0x7f060195;
    public static final int material_on_primary_disabled = 0x7f060196;
    public static final int material_on_primary_emphasis_high_type = 0x7f060197;
    public static final int material_on_primary_emphasis_medium = 0x7f060198;
    public static final int material_on_surface_disabled = 0x7f060199;
    public static final int material_on_surface_emphasis_high_type = 0x7f06019a;
    public static final int material_on_surface_emphasis_medium = 0x7f06019b;
    public static final int material_on_surface_stroke = 0x7f06019c;
    public static final int material_slider_active_tick_marks_color = 0x7f06019d;
    public static final int material_slider_active_track_color = 0x7f06019e;
    public static final int material_slider_halo_color = 0x7f06019f;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0601a0;
    public static final int material_slider_inactive_track_color = 0x7f0601a1;
    public static final int material_slider_thumb_color = 0x7f0601a2;
    /**
     * A worked position: 0x1a3 is 419, so message_listview_line_color is the 420th field counted
     * from one. The numbering is purely positional; the value carries nothing about the name
     * except where that name sorts.
     */
    public static final int message_listview_line_color = 0x7f0601a3;
    public static final int message_record_bg = 0x7f0601a4;
    public static final int message_watch_function_color = 0x7f0601a5;
    public static final int mi_error_promp_bg = 0x7f0601a6;
    public static final int mi_offline_map_text = 0x7f0601a7;
    public static final int miai_color = 0x7f0601a8;
    public static final int motion_record_bg_0 = 0x7f0601a9;
    public static final int motion_record_bg_1 = 0x7f0601aa;
    public static final int motion_record_bg_2 = 0x7f0601ab;
    public static final int motion_record_bg_3 = 0x7f0601ac;
    public static final int msg_line_color = 0x7f0601ad;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0601ae;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0601af;
    public static final int mtrl_bottom_nav_item_tint = 0x7f0601b0;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f0601b1;
    public static final int mtrl_btn_bg_color_selector = 0x7f0601b2;
    public static final int mtrl_btn_ripple_color = 0x7f0601b3;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0601b4;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0601b5;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0601b6;
    public static final int mtrl_btn_text_color_disabled = 0x7f0601b7;
    public static final int mtrl_btn_text_color_selector = 0x7f0601b8;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0601b9;
    public static final int mtrl_calendar_item_stroke_color = 0x7f0601ba;
    public static final int mtrl_calendar_selected_range = 0x7f0601bb;
    public static final int mtrl_card_view_foreground = 0x7f0601bc;
    public static final int mtrl_card_view_ripple = 0x7f0601bd;
    public static final int mtrl_chip_background_color = 0x7f0601be;
    public static final int mtrl_chip_close_icon_tint = 0x7f0601bf;
    public static final int mtrl_chip_ripple_color = 0x7f0601c0;
    public static final int mtrl_chip_surface_color = 0x7f0601c1;
    public static final int mtrl_chip_text_color = 0x7f0601c2;
    public static final int mtrl_choice_chip_background_color = 0x7f0601c3;
    public static final int mtrl_choice_chip_ripple_color = 0x7f0601c4;
    public static final int mtrl_choice_chip_text_color = 0x7f0601c5;
    public static final int mtrl_error = 0x7f0601c6;
    public static final int mtrl_fab_bg_color_selector = 0x7f0601c7;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f0601c8;
    public static final int mtrl_fab_ripple_color = 0x7f0601c9;
    public static final int mtrl_filled_background_color = 0x7f0601ca;
    public static final int mtrl_filled_icon_tint = 0x7f0601cb;
    public static final int mtrl_filled_stroke_color = 0x7f0601cc;
    public static final int mtrl_indicator_text_color = 0x7f0601cd;
    public static final int mtrl_navigation_item_background_color = 0x7f0601ce;
    public static final int mtrl_navigation_item_icon_tint = 0x7f0601cf;
    public static final int mtrl_navigation_item_text_color = 0x7f0601d0;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0601d1;
    public static final int mtrl_outlined_icon_tint = 0x7f0601d2;
    public static final int mtrl_outlined_stroke_color = 0x7f0601d3;
    public static final int mtrl_popupmenu_overlay_color = 0x7f0601d4;
    public static final int mtrl_scrim_color = 0x7f0601d5;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f0601d6;
    public static final int mtrl_tabs_icon_color_selector = 0x7f0601d7;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0601d8;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0601d9;
    public static final int mtrl_tabs_ripple_color = 0x7f0601da;
    public static final int mtrl_text_btn_text_color_selector = 0x7f0601db;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f0601dc;
    public static final int mtrl_textinput_disabled_color = 0x7f0601dd;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0601de;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0601df;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0601e0;
    public static final int navi_road = 0x7f0601e1;
    public static final int navigation_auth_text_color = 0x7f0601e2;
    public static final int navpage = 0x7f0601e3;
    public static final int nfc_transit_capcha_color = 0x7f0601e4;
    public static final int nfc_transit_open_card_bg = 0x7f0601e5;
    public static final int notice = 0x7f0601e6;
    public static final int notice_app_install = 0x7f0601e7;
    public static final int notice_color = 0x7f0601e8;
    public static final int notification_action_color_filter = 0x7f0601e9;
    public static final int notification_icon_bg_color = 0x7f0601ea;
    public static final int notification_material_background_media_default_color = 0x7f0601eb;
    public static final int passport_action_bar_title_text_color_disabled_light = 0x7f0601ec;
    public static final int passport_action_bar_title_text_color_light = 0x7f0601ed;
    public static final int passport_action_bar_title_text_light = 0x7f0601ee;
    /**
     * The low half is 16 bits, so positions run from 0x0000 to 0xffff, 65536 in all. 758 are in
     * use here, leaving 64778 before a further value would need the high half to change from
     * 0x7f06.
     */
    public static final int passport_activated_text_dark = 0x7f0601ef;
    /**
     * These four share the prefix passport_alphabet_indexer_. The word after it decides their
     * order: activated, highlight, overlay, text, taking 0x1f0 to 0x1f3.
     */
    public static final int passport_alphabet_indexer_activated_text_color = 0x7f0601f0;
    public static final int passport_alphabet_indexer_highlight_text_color = 0x7f0601f1;
    public static final int passport_alphabet_indexer_overlay_text_color = 0x7f0601f2;
    public static final int passport_alphabet_indexer_text_color = 0x7f0601f3;
    public static final int passport_background_light = 0x7f0601f4;
    public static final int passport_bright_foreground_dark = 0x7f0601f5;
    public static final int passport_bright_foreground_dark_disabled = 0x7f0601f6;
    public static final int passport_bright_foreground_light = 0x7f0601f7;
    public static final int passport_bright_foreground_light_disabled = 0x7f0601f8;
    public static final int passport_bright_foreground_light_inverse = 0x7f0601f9;
    public static final int passport_button_text_color_light = 0x7f0601fa;
    public static final int passport_button_text_color_light_guide = 0x7f0601fb;
    public static final int passport_button_text_color_light_positive = 0x7f0601fc;
    public static final int passport_button_text_color_light_warning = 0x7f0601fd;
    public static final int passport_button_text_light = 0x7f0601fe;
    public static final int passport_check_box_text_color = 0x7f0601ff;
    public static final int passport_checkable_btn_text_color_stable_light = 0x7f060200;
    public static final int passport_checked_text_light = 0x7f060201;
    public static final int passport_dialog_list_text_color_disabled_light = 0x7f060202;
    public static final int passport_dialog_list_text_color_normal_light = 0x7f060203;
    public static final int passport_dialog_list_text_color_pressed_light = 0x7f060204;
    public static final int passport_dialog_list_text_light_single_choice = 0x7f060205;
    public static final int passport_dialog_message_text_color_light = 0x7f060206;
    public static final int passport_dialog_title_text_color = 0x7f060207;
    public static final int passport_disabled_text_light = 0x7f060208;
    public static final int passport_divider_color = 0x7f060209;
    public static final int passport_highlighted_text_light = 0x7f06020a;
    public static final int passport_hint_edit_text_color_light = 0x7f06020b;
    public static final int passport_hint_text_color_black = 0x7f06020c;
    public static final int passport_hyperlink_text_color = 0x7f06020d;
    public static final int passport_list_secondary_text_color_disable_light = 0x7f06020e;
    public static final int passport_list_secondary_text_color_normal_light = 0x7f06020f;
    public static final int passport_list_secondary_text_color_pressed_light = 0x7f060210;
    public static final int passport_list_secondary_text_light = 0x7f060211;
    public static final int passport_list_text_color_disable_light = 0x7f060212;
    public static final int passport_list_text_color_normal_light = 0x7f060213;
    public static final int passport_list_text_color_pressed_light = 0x7f060214;
    public static final int passport_list_text_light = 0x7f060215;
    public static final int passport_login_reg_guide_text_color = 0x7f060216;
    public static final int passport_miui_provision_circular_btn_text = 0x7f060217;
    public static final int passport_miui_provision_continue_btn_text = 0x7f060218;
    public static final int passport_miui_provision_edit_text_hint_color = 0x7f060219;
    public static final int passport_miui_provision_secondary_clickable_text_color = 0x7f06021a;
    public static final int passport_normal_text_dark = 0x7f06021b;
    public static final int passport_normal_text_light = 0x7f06021c;
    public static final int passport_preference_primary_text_color_disable_light = 0x7f06021d;
    public static final int passport_preference_primary_text_color_light = 0x7f06021e;
    public static final int passport_preference_primary_text_color_pressed_light = 0x7f06021f;
    public static final int passport_preference_primary_text_light = 0x7f060220;
    public static final int passport_preference_secondary_text_color_disable_light = 0x7f060221;
    public static final int passport_preference_secondary_text_color_light = 0x7f060222;
    public static final int passport_preference_secondary_text_color_pressed_light = 0x7f060223;
    public static final int passport_preference_secondary_text_light = 0x7f060224;
    public static final int passport_pressed_text_dark = 0x7f060225;
    public static final int passport_primary_text_color = 0x7f060226;
    public static final int passport_primary_text_dark = 0x7f060227;
    public static final int passport_progress_percent_color = 0x7f060228;
    public static final int passport_secondary_notice_text_color = 0x7f060229;
    public static final int passport_secondary_text_color = 0x7f06022a;
    public static final int passport_selected_text_dark = 0x7f06022b;
    public static final int passport_text_color_alpha_black_40per = 0x7f06022c;
    public static final int passport_text_color_alpha_black_55per = 0x7f06022d;
    public static final int passport_text_color_alpha_white_40per = 0x7f06022e;
    public static final int passport_text_color_alpha_white_90per = 0x7f06022f;
    public static final int passport_text_color_black = 0x7f060230;
    public static final int passport_text_color_gray = 0x7f060231;
    public static final int passport_text_color_normal_alpha_black = 0x7f060232;
    public static final int passport_text_color_notice = 0x7f060233;
    public static final int passport_text_color_warn = 0x7f060234;
    public static final int passport_text_color_warn_title = 0x7f060235;
    public static final int passport_title_bar_color_white = 0x7f060236;
    public static final int passport_white = 0x7f060237;
    public static final int pay_balance_color = 0x7f060238;
    public static final int pay_order_left_time = 0x7f060239;
    /**
     * picker_text is a prefix of picker_text1, so it takes 0x23a and picker_text1 takes 0x23b. The
     * trailing digit makes a separate field with its own value, not a variant of the first.
     */
    public static final int picker_text = 0x7f06023a;
    public static final int picker_text1 = 0x7f06023b;
    public static final int pickerview_bgColor_overlay = 0x7f06023c;
    public static final int pickerview_bg_topbar = 0x7f06023d;
    public static final int pickerview_timebtn_nor = 0x7f06023e;
    public static final int pickerview_timebtn_pre = 0x7f06023f;
    public static final int pickerview_topbar_title = 0x7f060240;
    public static final int possible_result_points = 0x7f060241;
    /**
     * After power_ the letters decide: the three power_color_* names, then power_line_color,
     * power_point_color, and the two power_select_* names. Among the last two, power_select_color
     * sorts before power_select_line_color because 'c' is lower than 'l'.
     */
    public static final int power_color_lowest = 0x7f060242;
    public static final int power_color_normal = 0x7f060243;
    public static final int power_color_time = 0x7f060244;
    public static final int power_line_color = 0x7f060245;
    public static final int power_point_color = 0x7f060246;
    public static final int power_select_color = 0x7f060247;
    public static final int power_select_line_color = 0x7f060248;
    public static final int primary_dark_material_dark = 0x7f060249;
    public static final int primary_dark_material_light = 0x7f06024a;
    public static final int primary_material_dark = 0x7f06024b;
    public static final int primary_material_light = 0x7f06024c;
    public static final int primary_text_default_material_dark = 0x7f06024d;
    public static final int primary_text_default_material_light = 0x7f06024e;
    public static final int primary_text_disabled_material_dark = 0x7f06024f;
    public static final int primary_text_disabled_material_light = 0x7f060250;
    public static final int prompt_content_color = 0x7f060251;
    public static final int quit_background = 0x7f060252;
    public static final int radiobutton_themeable_attribute_color = 0x7f060253;
    /**
     * record_rate_0 comes before the seven record_zone_* fields because 'r' is lower than 'z'. The
     * zone suffixes 0 to 6 are single digits, so positions 0x255 to 0x25b follow numeric order.
     */
    public static final int record_rate_0 = 0x7f060254;
    public static final int record_zone_0 = 0x7f060255;
    public static final int record_zone_1 = 0x7f060256;
    public static final int record_zone_2 = 0x7f060257;
    public static final int record_zone_3 = 0x7f060258;
    public static final int record_zone_4 = 0x7f060259;
    public static final int record_zone_5 = 0x7f06025a;
    public static final int record_zone_6 = 0x7f06025b;
    public static final int red_color = 0x7f06025c;
    public static final int red_true = 0x7f06025d;
    public static final int refuse_disturb_subtitle_grey = 0x7f06025e;
    public static final int register_grey = 0x7f06025f;
    public static final int result_view = 0x7f060260;
    /**
     * ring_high1 and ring_high2 come before ring_low1 and ring_low2 because 'h' is lower than 'l'.
     * Within each pair, the trailing digit decides.
     */
    public static final int ring_high1 = 0x7f060261;
    public static final int ring_high2 = 0x7f060262;
    public static final int ring_low1 = 0x7f060263;
    public static final int ring_low2 = 0x7f060264;
    public static final int ring_textcolor = 0x7f060265;
    public static final int ripple_material_dark = 0x7f060266;
    public static final int ripple_material_light = 0x7f060267;
    public static final int scankit_mask = 0x7f060268;
    public static final int scankit_viewfinder_corner = 0x7f060269;
    public static final int scankit_viewfinder_frame = 0x7f06026a;
    public static final int scankit_viewfinder_lasers = 0x7f06026b;
    public static final int scankit_viewfinder_mask = 0x7f06026c;
    public static final int scankit_viewfinder_result_point_color = 0x7f06026d;
    public static final int scankit_viewfinder_text_color = 0x7f06026e;
    public static final int scankit_viewfinder_translant = 0x7f06026f;
    public static final int schedule_class_bg = 0x7f060270;
    public static final int schedule_content_bg = 0x7f060271;
    public static final int schedule_edit_no_select = 0x7f060272;
    public static final int schedule_edit_oper_no = 0x7f060273;
    public static final int schedule_edit_oper_yes = 0x7f060274;
    public static final int schedule_edit_select = 0x7f060275;
    public static final int schedule_eidt_no = 0x7f060276;
    public static final int schedule_no_class = 0x7f060277;
    public static final int schedule_notice_backgroud = 0x7f060278;
    public static final int schedule_notice_bg = 0x7f060279;
    public static final int schedule_share_opt = 0x7f06027a;
    public static final int schedule_time_select = 0x7f06027b;
    public static final int schedule_time_text_color = 0x7f06027c;
    public static final int school_guard_text_grey = 0x7f06027d;
    public static final int score_orange = 0x7f06027e;
    public static final int score_task_black = 0x7f06027f;
    public static final int score_task_goal = 0x7f060280;
    public static final int score_task_normal = 0x7f060281;
    public static final int score_task_success = 0x7f060282;
    public static final int secondary_text_default_material_dark = 0x7f060283;
    public static final int secondary_text_default_material_light = 0x7f060284;
    public static final int secondary_text_disabled_material_dark = 0x7f060285;
    public static final int secondary_text_disabled_material_light = 0x7f060286;
    public static final int sedentary_time_color = 0x7f060287;
    public static final int seek_bar_background = 0x7f060288;
    public static final int seekbar_progress = 0x7f060289;
    public static final int seletor_mins_bg = 0x7f06028a;
    public static final int sep_line = 0x7f06028b;
    public static final int sep_line_edit = 0x7f06028c;
    public static final int setting_2C2C2C = 0x7f06028d;
    public static final int setting_F1F1F1 = 0x7f06028e;
    public static final int shape_ao_corner_color = 0x7f06028f;
    public static final int shape_edge_bg = 0x7f060290;
    public static final int shape_edge_bg_1 = 0x7f060291;
    public static final int shape_edge_bg_2 = 0x7f060292;
    public static final int share_eight_white = 0x7f060293;
    public static final int sport_context_color = 0x7f060294;
    public static final int sport_record_data_summery_color = 0x7f060295;
    public static final int sport_record_detail_line_altitude_color = 0x7f060296;
    public static final int sport_record_detail_line_frequncy_color = 0x7f060297;
    public static final int sport_record_detail_line_heart_color = 0x7f060298;
    public static final int sport_record_detail_line_pacing_color = 0x7f060299;
    public static final int sport_record_detail_line_stride_color = 0x7f06029a;
    public static final int sport_record_detail_map_line_color = 0x7f06029b;
    public static final int sport_record_detail_pie_blue = 0x7f06029c;
    public static final int sport_record_detail_pie_green = 0x7f06029d;
    public static final int sport_record_detail_pie_light_green = 0x7f06029e;
    public static final int sport_record_detail_pie_orange = 0x7f06029f;
    public static final int sport_record_detail_pie_orange_deep = 0x7f0602a0;
    public static final int sport_record_detail_pie_red = 0x7f0602a1;
    public static final int sport_record_evaluate_green = 0x7f0602a2;
    public static final int sport_record_evaluate_orange = 0x7f0602a3;
    public static final int sport_record_evaluate_red = 0x7f0602a4;
    public static final int sport_record_evaluate_yellow = 0x7f0602a5;
    public static final int sport_report_bar_background_color = 0x7f0602a6;
    public static final int sport_report_bar_foreground_color = 0x7f0602a7;
    public static final int sport_report_dashline_color = 0x7f0602a8;
    /**
     * sprot_record_list_* sorts after every sport_* name because the third letters differ, 'o'
     * against 'r'. srb_golden_stars follows at 0x2ab because 'p' is lower than 'r' at the second
     * letter.
     */
    public static final int sprot_record_list_item_click_down = 0x7f0602a9;
    public static final int sprot_record_list_item_select_bg = 0x7f0602aa;
    public static final int srb_golden_stars = 0x7f0602ab;
    public static final int state_tips = 0x7f0602ac;
    public static final int stroke_text_balck = 0x7f0602ad;
    public static final int switch_thumb_disabled_material_dark = 0x7f0602ae;
    public static final int switch_thumb_disabled_material_light = 0x7f0602af;
    public static final int switch_thumb_material_dark = 0x7f0602b0;
    public static final int switch_thumb_material_light = 0x7f0602b1;
    public static final int switch_thumb_normal_material_dark = 0x7f0602b2;
    public static final int switch_thumb_normal_material_light = 0x7f0602b3;
    public static final int system_update_fail = 0x7f0602b4;
    /**
     * tab_color (0x2b5) and tab_color2 (0x2b6) are separate fields. A caller that uses one where
     * it means the other compiles without complaint, since both are ints of the same type.
     */
    public static final int tab_color = 0x7f0602b5;
    public static final int tab_color2 = 0x7f0602b6;
    public static final int temp_trip_circle_fill_color = 0x7f0602b7;
    public static final int temp_trip_circle_stroke_color = 0x7f0602b8;
    public static final int test_mtrl_calendar_day = 0x7f0602b9;
    public static final int test_mtrl_calendar_day_selected = 0x7f0602ba;
    public static final int text_tips = 0x7f0602bb;
    public static final int theme_check_bg_normal = 0x7f0602bc;
    public static final int theme_check_bg_select = 0x7f0602bd;
    public static final int theme_check_stroke_normal = 0x7f0602be;
    public static final int theme_check_stroke_select = 0x7f0602bf;
    public static final int theme_check_text_normal = 0x7f0602c0;
    public static final int theme_check_text_select = 0x7f0602c1;
    public static final int theme_color = 0x7f0602c2;
    public static final int theme_color_half = 0x7f0602c3;
    public static final int theme_review_half = 0x7f0602c4;
    public static final int theme_review_select = 0x7f0602c5;
    public static final int tips_black = 0x7f0602c6;
    public static final int title_grey = 0x7f0602c7;
    public static final int title_group_grey = 0x7f0602c8;
    public static final int title_hint_color = 0x7f0602c9;
    public static final int title_white_color = 0x7f0602ca;
    public static final int toast_background = 0x7f0602cb;
    public static final int toast_shadow = 0x7f0602cc;
    public static final int tooltip_background_dark = 0x7f0602cd;
    public static final int tooltip_background_light = 0x7f0602ce;
    public static final int transparent = 0x7f0602cf;
    public static final int true_black = 0x7f0602d0;
    public static final int txt_balance_color = 0x7f0602d1;
    public static final int txt_coupon_color = 0x7f0602d2;
    public static final int txt_coupon_focus_color = 0x7f0602d3;
    public static final int txt_crad_detail_balance_color = 0x7f0602d4;
    public static final int txt_grey = 0x7f0602d5;
    public static final int txt_grey_button = 0x7f0602d6;
    public static final int txt_grey_light = 0x7f0602d7;
    public static final int txt_loc_dark_black = 0x7f0602d8;
    public static final int txt_loc_light_black = 0x7f0602d9;
    public static final int txt_loc_type_black = 0x7f0602da;
    public static final int ucrop_color_default_crop_frame = 0x7f0602db;
    public static final int ucrop_color_default_crop_grid = 0x7f0602dc;
    public static final int ucrop_color_default_dimmed = 0x7f0602dd;
    public static final int ucrop_color_default_logo = 0x7f0602de;
    public static final int unclickable_txt_color = 0x7f0602df;
    public static final int upsdk_blue_text = 0x7f0602e0;
    public static final int view_divider_bg = 0x7f0602e1;
    public static final int view_pressed_color = 0x7f0602e2;
    public static final int viewfinder_mask = 0x7f0602e3;
    /**
     * Three similar names sort by their first differing letter. warining_red is 0x2e4, because at
     * the fourth character 'i' is lower than 'n'. warning_red is 0x2e5, and warnning_color is
     * 0x2e6, because at the fifth character 'i' is lower than 'n'. They are distinct values, so
     * swapping one name for another in a caller changes the identifier silently.
     */
    public static final int warining_red = 0x7f0602e4;
    public static final int warning_red = 0x7f0602e5;
    public static final int warnning_color = 0x7f0602e6;
    public static final int watch_item_background = 0x7f0602e7;
    public static final int watch_temp_high = 0x7f0602e8;
    public static final int watch_temp_higher = 0x7f0602e9;
    public static final int watch_temp_lower = 0x7f0602ea;
    public static final int watch_temp_normal = 0x7f0602eb;
    public static final int watch_temp_notice_side = 0x7f0602ec;
    public static final int wechat_notice_bind_intro = 0x7f0602ed;
    /**
     * welcome2_ff5a02 (0x2ee) comes before welcome_bg_color (0x2ef) because the digit '2' (0x32)
     * is lower than the underscore (0x5F). welcome_ff5a02 then follows at 0x2f0, since 'b' is
     * lower than 'f'.
     */
    public static final int welcome2_ff5a02 = 0x7f0602ee;
    public static final int welcome_bg_color = 0x7f0602ef;
    public static final int welcome_ff5a02 = 0x7f0602f0;
    public static final int welcome_txt_grey_color = 0x7f0602f1;
    public static final int white = 0x7f0602f2;
    public static final int xiaomi_bg_grey = 0x7f0602f3;
    public static final int xiaomi_tab_bg = 0x7f0602f4;
    /**
     * This last field has low half 0x2f5, which is 757, so positions 0 to 757 make 758 fields. Its
     * decimal value is 2131099648 + 757 = 2131100405. Because values come from sorted position,
     * adding a name in sort order while keeping this counting would move each later value up by
     * one. Any copy of the old numbers, inlined or stored, would then point at a different name.
     */
    public static final int xiaomi_theme_style_color = 0x7f0602f5;

    /**
     * The only constructor is private, and nothing in the class calls it. No instance is ever
     * created, and every field is reached as a static member through the class name.
     */
    private R$color() {
    }
}
