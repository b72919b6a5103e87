/*
 * Declares a fixed table of named int constants and nothing else: there are no methods, no mutable
 * state and no calls between members, and no field refers to another. Within each of its two runs
 * the values rise by exactly one per line, and the second run starts above the end of the first,
 * so no two names share a value. Each field is static final and set from a hex literal, so the
 * compiler copies the value into any class that reads it, and those classes see a changed value
 * only after they are recompiled. Names are mostly in character-code order, so capitalised names
 * come first and a numeric suffix such as 10 sorts before 2.
 */
package com.evdevan.xun;

/**
 * Holds only static members. No constructor is declared, so Java supplies a public no-argument
 * one, but an instance would carry no data, and final stops any subclass. Source refers to the
 * type as R$id, a legal identifier because $ may appear in Java names, so a constant is read as
 * R$id.NAME. Every field is final and set from a constant expression, so each can serve as a case
 * label in a switch. Two labels with the same value would not compile, and the distinct values
 * here avoid that.
 */
public final class R$id {
	/**
	 * First value of the first run: 0x7f090000 is 2131296256 in decimal. Its top byte 0x7f is
	 * below 0x80, so this literal and every later one fits in a positive int with no L suffix or
	 * cast. Values are written out, not counted by the compiler, so inserting a field does not
	 * move the ones below it unless their literals are edited as well.
	 */
	public static final int ALT = 0x7f090000;
	public static final int BOTTOM_END = 0x7f090001;
	public static final int BOTTOM_START = 0x7f090002;
	public static final int BOTTOM_TO_TOP = 0x7f090003;
	/**
	 * These four mixed-case names sort after BOTTOM_TO_TOP. At their second character the capital
	 * O of BOTTOM (code 79) is compared with the lower-case a of Base (code 97) and is smaller.
	 * Their values 0x7f090004 to 0x7f090007 continue the step of one.
	 */
	public static final int BaseQuickAdapter_databinding_support = 0x7f090004;
	public static final int BaseQuickAdapter_dragging_support = 0x7f090005;
	public static final int BaseQuickAdapter_swiping_support = 0x7f090006;
	public static final int BaseQuickAdapter_viewholder_support = 0x7f090007;
	/**
	 * CTRL comes before CardView for the same reason: at the second character T is 84 and a is 97,
	 * so all-capital names lead their letter. The position of a line only affects reading; the
	 * value is the literal written on it.
	 */
	public static final int CTRL = 0x7f090008;
	public static final int CardView = 0x7f090009;
	public static final int ChasingDots = 0x7f09000a;
	public static final int Circle = 0x7f09000b;
	public static final int CubeGrid = 0x7f09000c;
	public static final int DoubleBounce = 0x7f09000d;
	/**
	 * FILL, FUNCTION and FadingCircle show the rule within one letter. I (73) and U (85) both sort
	 * before a (97), which gives FILL 0x7f09000e, FUNCTION 0x7f09000f and FadingCircle 0x7f090010.
	 */
	public static final int FILL = 0x7f09000e;
	public static final int FUNCTION = 0x7f09000f;
	public static final int FadingCircle = 0x7f090010;
	public static final int FixedBehind = 0x7f090011;
	public static final int FixedFront = 0x7f090012;
	public static final int FoldingCube = 0x7f090013;
	public static final int Full = 0x7f090014;
	public static final int Half = 0x7f090015;
	/**
	 * LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM and BOTTOM_TO_TOP are separate constants with
	 * values 0x7f090016, 0x7f09001e, 0x7f09002a and 0x7f090003. None is computed from another, so
	 * the pairs that read as opposites are not linked by any arithmetic.
	 */
	public static final int LEFT_TO_RIGHT = 0x7f090016;
	public static final int META = 0x7f090017;
	public static final int MatchLayout = 0x7f090018;
	public static final int MultiplePulse = 0x7f090019;
	public static final int MultiplePulseRing = 0x7f09001a;
	public static final int NO_DEBUG = 0x7f09001b;
	public static final int Pulse = 0x7f09001c;
	public static final int PulseRing = 0x7f09001d;
	public static final int RIGHT_TO_LEFT = 0x7f09001e;
	public static final int RotatingCircle = 0x7f09001f;
	public static final int RotatingPlane = 0x7f090020;
	public static final int SHIFT = 0x7f090021;
	public static final int SHOW_ALL = 0x7f090022;
	public static final int SHOW_PATH = 0x7f090023;
	public static final int SHOW_PROGRESS = 0x7f090024;
	public static final int STROKE = 0x7f090025;
	public static final int SYM = 0x7f090026;
	public static final int Scale = 0x7f090027;
	public static final int TOP_END = 0x7f090028;
	public static final int TOP_START = 0x7f090029;
	public static final int TOP_TO_BOTTOM = 0x7f09002a;
	public static final int ThreeBounce = 0x7f09002b;
	public static final int Translate = 0x7f09002c;
	public static final int WanderingCubes = 0x7f09002d;
	/**
	 * Wave, at 0x7f09002e, is the last name that starts with a capital letter. Counting from
	 * offset zero, 0x2e + 1 gives 47 such names.
	 */
	public static final int Wave = 0x7f09002e;
	/**
	 * acb_cancel opens the lower-case names at 0x7f09002f, one past Wave, because every lower-case
	 * letter has a higher character code than any capital.
	 */
	public static final int acb_cancel = 0x7f09002f;
	public static final int accelerate = 0x7f090030;
	/**
	 * accessibility_action_clickable_span sorts ahead of the accessibility_custom_action names
	 * because, at their first difference, a (97) precedes c (99).
	 */
	public static final int accessibility_action_clickable_span = 0x7f090031;
	/**
	 * Thirty-two numbered names, _0 through _31, occupy 0x7f090032 through 0x7f090051. Since 0x51
	 * - 0x32 + 1 = 32, the run has no gaps and no repeats.
	 */
	public static final int accessibility_custom_action_0 = 0x7f090032;
	public static final int accessibility_custom_action_1 = 0x7f090033;
	/**
	 * Suffixes are ordered as text, not as numbers: _1 is followed by _10 through _19 at
	 * 0x7f090034 to 0x7f09003d. For example, _0 plus 2 is 0x7f090034, which is the value of _10
	 * rather than _2, so the value for suffix n cannot be found by adding n to _0 and has to be
	 * read from its own field.
	 */
	public static final int accessibility_custom_action_10 = 0x7f090034;
	public static final int accessibility_custom_action_11 = 0x7f090035;
	public static final int accessibility_custom_action_12 = 0x7f090036;
	public static final int accessibility_custom_action_13 = 0x7f090037;
	public static final int accessibility_custom_action_14 = 0x7f090038;
	public static final int accessibility_custom_action_15 = 0x7f090039;
	public static final int accessibility_custom_action_16 = 0x7f09003a;
	public static final int accessibility_custom_action_17 = 0x7f09003b;
	public static final int accessibility_custom_action_18 = 0x7f09003c;
	public static final int accessibility_custom_action_19 = 0x7f09003d;
	/**
	 * _2 at 0x7f09003e is followed by _20 to _29. Then come _3 at 0x7f090049, _30 and _31, and
	 * finally _4 to _9 at 0x7f09004c to 0x7f090051.
	 */
	public static final int accessibility_custom_action_2 = 0x7f09003e;
	public static final int accessibility_custom_action_20 = 0x7f09003f;
	public static final int accessibility_custom_action_21 = 0x7f090040;
	public static final int accessibility_custom_action_22 = 0x7f090041;
	public static final int accessibility_custom_action_23 = 0x7f090042;
	public static final int accessibility_custom_action_24 = 0x7f090043;
	public static final int accessibility_custom_action_25 = 0x7f090044;
	public static final int accessibility_custom_action_26 = 0x7f090045;
	public static final int accessibility_custom_action_27 = 0x7f090046;
	public static final int accessibility_custom_action_28 = 0x7f090047;
	public static final int accessibility_custom_action_29 = 0x7f090048;
	public static final int accessibility_custom_action_3 = 0x7f090049;
	public static final int accessibility_custom_action_30 = 0x7f09004a;
	public static final int accessibility_custom_action_31 = 0x7f09004b;
	public static final int accessibility_custom_action_4 = 0x7f09004c;
	public static final int accessibility_custom_action_5 = 0x7f09004d;
	public static final int accessibility_custom_action_6 = 0x7f09004e;
	public static final int accessibility_custom_action_7 = 0x7f09004f;
	public static final int accessibility_custom_action_8 = 0x7f090050;
	public static final int accessibility_custom_action_9 = 0x7f090051;
	/**
	 * The five account_ names take 0x7f090052 to 0x7f090056. Sharing a prefix gives them adjacent
	 * values but no other link.
	 */
	public static final int account_info = 0x7f090052;
	public static final int account_login_title = 0x7f090053;
	public static final int account_ly = 0x7f090054;
	public static final int account_name_area = 0x7f090055;
	public static final int account_txt = 0x7f090056;
	/**
	 * action0 precedes actionDown because the digit 0 (48) sorts before D (68). actionUp precedes
	 * action_bar because U (85) sorts before the underscore (95). The names beginning with action
	 * span 0x7f090057 to 0x7f09006d.
	 */
	public static final int action0 = 0x7f090057;
	public static final int actionDown = 0x7f090058;
	public static final int actionDownUp = 0x7f090059;
	public static final int actionUp = 0x7f09005a;
	public static final int action_bar = 0x7f09005b;
	public static final int action_bar_activity_content = 0x7f09005c;
	public static final int action_bar_container = 0x7f09005d;
	public static final int action_bar_root = 0x7f09005e;
	public static final int action_bar_spinner = 0x7f09005f;
	public static final int action_bar_subtitle = 0x7f090060;
	public static final int action_bar_title = 0x7f090061;
	public static final int action_container = 0x7f090062;
	public static final int action_context_bar = 0x7f090063;
	public static final int action_divider = 0x7f090064;
	public static final int action_image = 0x7f090065;
	public static final int action_menu = 0x7f090066;
	public static final int action_menu_divider = 0x7f090067;
	public static final int action_menu_presenter = 0x7f090068;
	public static final int action_mode_bar = 0x7f090069;
	public static final int action_mode_bar_stub = 0x7f09006a;
	public static final int action_mode_close_button = 0x7f09006b;
	public static final int action_text = 0x7f09006c;
	public static final int actions = 0x7f09006d;
	public static final int activate_email_panel = 0x7f09006e;
	public static final int activate_sms_panel = 0x7f09006f;
	public static final int activity_chooser_view_content = 0x7f090070;
	/**
	 * The activity_ names run from 0x7f090070 to 0x7f09007c. activity_process1 to
	 * activity_process4 take four consecutive values, 0x7f090076 to 0x7f090079; with single-digit
	 * suffixes, text order and numeric order agree.
	 */
	public static final int activity_guard_report_map = 0x7f090071;
	public static final int activity_guide_process = 0x7f090072;
	public static final int activity_home_and_school_guard = 0x7f090073;
	public static final int activity_new_main = 0x7f090074;
	public static final int activity_nologin_main = 0x7f090075;
	public static final int activity_process1 = 0x7f090076;
	public static final int activity_process2 = 0x7f090077;
	public static final int activity_process3 = 0x7f090078;
	public static final int activity_process4 = 0x7f090079;
	public static final int activity_root = 0x7f09007a;
	public static final int activity_temp_trip_guard = 0x7f09007b;
	public static final int activity_xun_score = 0x7f09007c;
	public static final int ad_source_logo_iv = 0x7f09007d;
	public static final int ad_source_logo_tv = 0x7f09007e;
	/**
	 * A name sorts ahead of any longer name that starts with it. So add (0x7f09007f) precedes
	 * add_call_member_layout and the other add_ names, which end with add_schedule_time at
	 * 0x7f090088.
	 */
	public static final int add = 0x7f09007f;
	public static final int add_call_member_layout = 0x7f090080;
	public static final int add_column = 0x7f090081;
	public static final int add_img = 0x7f090082;
	public static final int add_invite_btn = 0x7f090083;
	public static final int add_ly = 0x7f090084;
	public static final int add_member_btn = 0x7f090085;
	public static final int add_new = 0x7f090086;
	public static final int add_one_btn = 0x7f090087;
	public static final int add_schedule_time = 0x7f090088;
	/**
	 * addr sorts before address because it is a prefix of it. The two are unrelated constants,
	 * 0x7f090089 and 0x7f09008a.
	 */
	public static final int addr = 0x7f090089;
	public static final int address = 0x7f09008a;
	public static final int address_list_view = 0x7f09008b;
	public static final int adjacent = 0x7f09008c;
	public static final int adjust_height = 0x7f09008d;
	public static final int adjust_width = 0x7f09008e;
	public static final int adsRl = 0x7f09008f;
	public static final int after_sale_img = 0x7f090090;
	public static final int afternoon_class_time = 0x7f090091;
	public static final int ai_service = 0x7f090092;
	public static final int ai_web_view = 0x7f090093;
	public static final int alarm_bells = 0x7f090094;
	public static final int alarm_bells_divider = 0x7f090095;
	public static final int alarm_reset = 0x7f090096;
	public static final int alarm_time_recyclerview = 0x7f090097;
	public static final int alarmclock_add_title = 0x7f090098;
	public static final int alarmclock_bell_title = 0x7f090099;
	public static final int alarmclock_title = 0x7f09009a;
	public static final int alertTitle = 0x7f09009b;
	public static final int ali_list = 0x7f09009c;
	public static final int aligned = 0x7f09009d;
	public static final int alipaywebview = 0x7f09009e;
	/**
	 * all, allStates, the all_ names and alldelete show the tie-breaks in turn: end of name first,
	 * then S (83), then underscore (95), then d (100). That gives 0x7f09009f, 0x7f0900a0,
	 * 0x7f0900a1 to 0x7f0900a8, and 0x7f0900a9.
	 */
	public static final int all = 0x7f09009f;
	public static final int allStates = 0x7f0900a0;
	public static final int all_day_ly = 0x7f0900a1;
	public static final int all_day_switch = 0x7f0900a2;
	public static final int all_day_title = 0x7f0900a3;
	public static final int all_layout = 0x7f0900a4;
	public static final int all_message_list = 0x7f0900a5;
	public static final int all_message_list_ly = 0x7f0900a6;
	public static final int all_notice_onoff = 0x7f0900a7;
	public static final int all_watch_recyclerview = 0x7f0900a8;
	public static final int alldelete = 0x7f0900a9;
	public static final int always = 0x7f0900aa;
	public static final int alwaysAllow = 0x7f0900ab;
	public static final int alwaysDisallow = 0x7f0900ac;
	/**
	 * The thirteen am_ names run from 0x7f0900ad to 0x7f0900b9. They sort ahead of the next line
	 * because the underscore (95) is lower than any lower-case letter.
	 */
	public static final int am_arrrive_title = 0x7f0900ad;
	public static final int am_avg_area = 0x7f0900ae;
	public static final int am_avg_min = 0x7f0900af;
	public static final int am_avg_sec = 0x7f0900b0;
	public static final int am_avg_title = 0x7f0900b1;
	public static final int am_avg_unit_min = 0x7f0900b2;
	public static final int am_avg_unit_sec = 0x7f0900b3;
	public static final int am_late = 0x7f0900b4;
	public static final int am_late_area = 0x7f0900b5;
	public static final int am_late_title = 0x7f0900b6;
	public static final int am_late_unit = 0x7f0900b7;
	public static final int am_stop_area = 0x7f0900b8;
	public static final int am_stop_recyclerview = 0x7f0900b9;
	public static final int amap = 0x7f0900ba;
	/**
	 * Twenty-nine consecutive names sharing the prefix on this line occupy 0x7f0900bb to
	 * 0x7f0900d7, since 0xd7 - 0xbb + 1 = 29.
	 */
	public static final int amap_map3d_city_header = 0x7f0900bb;
	public static final int amap_map3d_city_header_image = 0x7f0900bc;
	public static final int amap_map3d_city_listview = 0x7f0900bd;
	public static final int amap_map3d_dialog_cancle = 0x7f0900be;
	public static final int amap_map3d_dialog_delete = 0x7f0900bf;
	public static final int amap_map3d_dialog_status = 0x7f0900c0;
	public static final int amap_map3d_dialog_title = 0x7f0900c1;
	public static final int amap_map3d_divider1 = 0x7f0900c2;
	public static final int amap_map3d_download_header = 0x7f0900c3;
	public static final int amap_map3d_download_header_image = 0x7f0900c4;
	public static final int amap_map3d_download_header_text = 0x7f0900c5;
	public static final int amap_map3d_download_listview = 0x7f0900c6;
	public static final int amap_map3d_download_progress_status = 0x7f0900c7;
	public static final int amap_map3d_download_status_image = 0x7f0900c8;
	public static final int amap_map3d_download_status_layout = 0x7f0900c9;
	public static final int amap_map3d_download_title_back = 0x7f0900ca;
	public static final int amap_map3d_download_title_layout = 0x7f0900cb;
	public static final int amap_map3d_download_title_text = 0x7f0900cc;
	public static final int amap_map3d_footer = 0x7f0900cd;
	public static final int amap_map3d_group_image = 0x7f0900ce;
	public static final int amap_map3d_group_text = 0x7f0900cf;
	public static final int amap_map3d_header = 0x7f0900d0;
	public static final int amap_map3d_name = 0x7f0900d1;
	public static final int amap_map3d_name_size = 0x7f0900d2;
	public static final int amap_map3d_progress = 0x7f0900d3;
	public static final int amap_map3d_search_input = 0x7f0900d4;
	public static final int amap_map3d_search_input_clean = 0x7f0900d5;
	public static final int amap_map3d_search_input_searchimg = 0x7f0900d6;
	public static final int amap_map3d_search_listview = 0x7f0900d7;
	public static final int androidx_window_activity_scope = 0x7f0900d8;
	public static final int anim_connect_wifi = 0x7f0900d9;
	/**
	 * anim_refresh_wifi and anim_refresh_wifi2 are distinct fields, 0x7f0900da and 0x7f0900db. The
	 * unsuffixed name comes first because it is a prefix of the other.
	 */
	public static final int anim_refresh_wifi = 0x7f0900da;
	public static final int anim_refresh_wifi2 = 0x7f0900db;
	public static final int anima = 0x7f0900dc;
	public static final int animateToEnd = 0x7f0900dd;
	public static final int animateToStart = 0x7f0900de;
	public static final int antiClockwise = 0x7f0900df;
	public static final int anticipate = 0x7f0900e0;
	/**
	 * appLogo precedes app_loading_bar because L (76) sorts before _ (95). Camel-case and
	 * underscore names with the same start therefore interleave by character code, not by style.
	 */
	public static final int appLogo = 0x7f0900e1;
	public static final int app_loading_bar = 0x7f0900e2;
	public static final int app_name = 0x7f0900e3;
	public static final int app_tab_layout = 0x7f0900e4;
	public static final int app_update = 0x7f0900e5;
	public static final int app_usage_view = 0x7f0900e6;
	public static final int area = 0x7f0900e7;
	public static final int area_code = 0x7f0900e8;
	public static final int arrive_inteval_lab = 0x7f0900e9;
	public static final int arrive_time = 0x7f0900ea;
	public static final int arrive_time_arrow = 0x7f0900eb;
	public static final int arrive_time_inteval = 0x7f0900ec;
	public static final int arrive_time_ly = 0x7f0900ed;
	public static final int arrive_time_title = 0x7f0900ee;
	public static final int arrow = 0x7f0900ef;
	public static final int arrow_right = 0x7f0900f0;
	public static final int asConfigured = 0x7f0900f1;
	public static final int async = 0x7f0900f2;
	public static final int authBottomText = 0x7f0900f3;
	public static final int auth_ly = 0x7f0900f4;
	public static final int auto = 0x7f0900f5;
	public static final int autoComplete = 0x7f0900f6;
	public static final int autoCompleteToEnd = 0x7f0900f7;
	public static final int autoCompleteToStart = 0x7f0900f8;
	public static final int auto_answer_ly = 0x7f0900f9;
	public static final int auto_enter_long_battery = 0x7f0900fa;
	public static final int auto_enter_long_battery_by_power_tip = 0x7f0900fb;
	public static final int auto_enter_long_battery_title = 0x7f0900fc;
	public static final int auto_focus = 0x7f0900fd;
	public static final int autoanswer_recyclerview = 0x7f0900fe;
	public static final int baby_here = 0x7f0900ff;
	public static final int baby_rank_calo = 0x7f090100;
	public static final int baby_rank_kilo = 0x7f090101;
	public static final int baby_rank_step = 0x7f090102;
	public static final int back = 0x7f090103;
	public static final int back_icon = 0x7f090104;
	public static final int back_img_in = 0x7f090105;
	public static final int back_iv = 0x7f090106;
	public static final int back_mihome = 0x7f090107;
	public static final int back_to_mihome = 0x7f090108;
	/**
	 * The next two names differ only in the case of one letter. Java names are case-sensitive, so
	 * they are two fields with values 0x7f090109 and 0x7f09010a. The capitalised one sorts first
	 * because M (77) is lower than m (109).
	 */
	public static final int baiduMap = 0x7f090109;
	public static final int baidumap = 0x7f09010a;
	public static final int balance = 0x7f09010b;
	public static final int balance_img = 0x7f09010c;
	public static final int balance_value = 0x7f09010d;
	public static final int banner = 0x7f09010e;
	public static final int bannerContainer = 0x7f09010f;
	public static final int bannerDefaultImage = 0x7f090110;
	public static final int bannerTitle = 0x7f090111;
	public static final int bannerViewPager = 0x7f090112;
	public static final int banner_ad_info = 0x7f090113;
	public static final int banner_bottom = 0x7f090114;
	public static final int banner_close = 0x7f090115;
	public static final int banner_img_big = 0x7f090116;
	public static final int banner_img_icon = 0x7f090117;
	public static final int bar_bottom = 0x7f090118;
	public static final int bar_chare_view = 0x7f090119;
	public static final int barchart1 = 0x7f09011a;
	public static final int barrier = 0x7f09011b;
	public static final int base_click = 0x7f09011c;
	public static final int base_image = 0x7f09011d;
	public static final int base_tip = 0x7f09011e;
	public static final int base_title = 0x7f09011f;
	public static final int base_wifi = 0x7f090120;
	public static final int baseline = 0x7f090121;
	public static final int battery = 0x7f090122;
	/**
	 * Among the battery names, battery_1 and battery_2 at 0x7f090123 and 0x7f090124 follow the
	 * unsuffixed battery at 0x7f090122. The suffix number is not the offset from it: battery_1 is
	 * battery plus one, but battery_2 is battery plus two only because nothing sorts between them.
	 */
	public static final int battery_1 = 0x7f090123;
	public static final int battery_2 = 0x7f090124;
	public static final int battery_layout = 0x7f090125;
	public static final int battery_notice_view = 0x7f090126;
	public static final int battery_onoff = 0x7f090127;
	public static final int battery_tag_time = 0x7f090128;
	public static final int battery_use = 0x7f090129;
	public static final int battery_view_value = 0x7f09012a;
	public static final int beginOnFirstDraw = 0x7f09012b;
	public static final int beginning = 0x7f09012c;
	public static final int behavior_no_use = 0x7f09012d;
	public static final int behavior_no_use_backgroud = 0x7f09012e;
	public static final int behavior_no_use_content = 0x7f09012f;
	public static final int behavior_no_use_one_btn = 0x7f090130;
	public static final int behavior_no_use_title = 0x7f090131;
	/**
	 * Eighty-nine consecutive names sharing the prefix on this line fill 0x7f090132 to 0x7f09018a,
	 * the largest single-prefix run in the first run: 0x18a - 0x132 + 1 = 89.
	 */
	public static final int beizi_ad_action = 0x7f090132;
	public static final int beizi_ad_container = 0x7f090133;
	public static final int beizi_ad_cover_image_container = 0x7f090134;
	public static final int beizi_ad_cover_image_container_parent = 0x7f090135;
	public static final int beizi_ad_logo = 0x7f090136;
	public static final int beizi_addeci_content_tv = 0x7f090137;
	public static final int beizi_addeci_content_wb = 0x7f090138;
	public static final int beizi_addep_fold_iv = 0x7f090139;
	public static final int beizi_addep_item_divider_view = 0x7f09013a;
	public static final int beizi_addep_title_tv = 0x7f09013b;
	public static final int beizi_appinfo_intro_below_line = 0x7f09013c;
	public static final int beizi_appinfo_intro_layout = 0x7f09013d;
	public static final int beizi_appinfo_intro_textview = 0x7f09013e;
	public static final int beizi_appinfo_permission_below_line = 0x7f09013f;
	public static final int beizi_appinfo_permission_layout = 0x7f090140;
	public static final int beizi_appinfo_permission_textview = 0x7f090141;
	public static final int beizi_appinfo_privacy_below_line = 0x7f090142;
	public static final int beizi_appinfo_privacy_layout = 0x7f090143;
	public static final int beizi_appinfo_privacy_textview = 0x7f090144;
	public static final int beizi_close = 0x7f090145;
	public static final int beizi_close_view = 0x7f090146;
	public static final int beizi_dislike_item_multi_one_title = 0x7f090147;
	public static final int beizi_dislike_item_multi_two_recycleview = 0x7f090148;
	public static final int beizi_dislike_item_multi_two_recycleview_item = 0x7f090149;
	public static final int beizi_dislike_item_multi_two_title = 0x7f09014a;
	public static final int beizi_dislike_reasons_list_recycleview = 0x7f09014b;
	public static final int beizi_download_appinfo_back = 0x7f09014c;
	public static final int beizi_download_appinfo_divider_tablayout = 0x7f09014d;
	public static final int beizi_download_appinfo_intro_content_scrollview = 0x7f09014e;
	public static final int beizi_download_appinfo_intro_content_textview = 0x7f09014f;
	public static final int beizi_download_appinfo_intro_content_webview = 0x7f090150;
	public static final int beizi_download_appinfo_persmission_content_scrollview = 0x7f090151;
	public static final int beizi_download_appinfo_persmission_content_textview = 0x7f090152;
	public static final int beizi_download_appinfo_persmission_content_webview = 0x7f090153;
	public static final int beizi_download_appinfo_privacy_content_scrollview = 0x7f090154;
	public static final int beizi_download_appinfo_privacy_content_textview = 0x7f090155;
	public static final int beizi_download_appinfo_privacy_content_webview = 0x7f090156;
	public static final int beizi_download_appinfo_tablayout = 0x7f090157;
	public static final int beizi_download_appinfo_title = 0x7f090158;
	public static final int beizi_download_dialog_close_iv = 0x7f090159;
	public static final int beizi_download_dialog_container_rl = 0x7f09015a;
	public static final int beizi_download_dialog_developer_tv = 0x7f09015b;
	public static final int beizi_download_dialog_download_container_ll = 0x7f09015c;
	public static final int beizi_download_dialog_download_ll = 0x7f09015d;
	public static final int beizi_download_dialog_expand_lv = 0x7f09015e;
	public static final int beizi_download_dialog_icon_iv = 0x7f09015f;
	public static final int beizi_download_dialog_market_cancel_tv = 0x7f090160;
	public static final int beizi_download_dialog_market_confirm_tv = 0x7f090161;
	public static final int beizi_download_dialog_market_container_ll = 0x7f090162;
	public static final int beizi_download_dialog_name_tv = 0x7f090163;
	public static final int beizi_download_dialog_version_tv = 0x7f090164;
	public static final int beizi_interstitial_ad_app_download_info_tv = 0x7f090165;
	public static final int beizi_interstitial_ad_app_icon_iv = 0x7f090166;
	public static final int beizi_interstitial_ad_close_container_rl = 0x7f090167;
	public static final int beizi_interstitial_ad_close_iv = 0x7f090168;
	public static final int beizi_interstitial_ad_close_text_container_ll = 0x7f090169;
	public static final int beizi_interstitial_ad_complain_tv = 0x7f09016a;
	public static final int beizi_interstitial_ad_container_ll = 0x7f09016b;
	public static final int beizi_interstitial_ad_content_rl = 0x7f09016c;
	public static final int beizi_interstitial_ad_countdown_tv = 0x7f09016d;
	public static final int beizi_interstitial_ad_divide_view = 0x7f09016e;
	public static final int beizi_interstitial_ad_img_iv = 0x7f09016f;
	public static final int beizi_interstitial_ad_interaction_container_landscape_rl = 0x7f090170;
	public static final int beizi_interstitial_ad_interaction_container_portrait_rl = 0x7f090171;
	public static final int beizi_interstitial_ad_logo_container_fl = 0x7f090172;
	public static final int beizi_interstitial_ad_material_container_rl = 0x7f090173;
	public static final int beizi_interstitial_ad_subtitle_tv = 0x7f090174;
	public static final int beizi_interstitial_ad_title_container_ll = 0x7f090175;
	public static final int beizi_interstitial_ad_title_divider_view = 0x7f090176;
	public static final int beizi_interstitial_ad_title_tv = 0x7f090177;
	public static final int beizi_interstitial_ad_video_replay_container_rl = 0x7f090178;
	public static final int beizi_interstitial_ad_video_replay_iv = 0x7f090179;
	public static final int beizi_interstitial_ad_video_vv = 0x7f09017a;
	public static final int beizi_interstitial_ad_voice_iv = 0x7f09017b;
	public static final int beizi_material_design = 0x7f09017c;
	public static final int beizi_media_view = 0x7f09017d;
	public static final int beizi_right_view = 0x7f09017e;
	public static final int beizi_root_container = 0x7f09017f;
	public static final int beizi_twist_describe_text = 0x7f090180;
	public static final int beizi_twist_go_imageview = 0x7f090181;
	public static final int beizi_twist_right_first_image = 0x7f090182;
	public static final int beizi_twist_right_second_image = 0x7f090183;
	public static final int beizi_twist_right_third_image = 0x7f090184;
	public static final int beizi_twist_right_total_layout = 0x7f090185;
	public static final int beizi_twist_shake_total_layout = 0x7f090186;
	public static final int beizi_twist_title_text = 0x7f090187;
	public static final int beizi_twist_top_view = 0x7f090188;
	public static final int beizi_twist_total_layout = 0x7f090189;
	public static final int beizi_wechat_design = 0x7f09018a;
	public static final int bell_name = 0x7f09018b;
	public static final int bestChoice = 0x7f09018c;
	public static final int bg = 0x7f09018d;
	public static final int bg_error_prompt = 0x7f09018e;
	public static final int bg_ly = 0x7f09018f;
	public static final int bgaqrcode_camera_preview = 0x7f090190;
	public static final int bill_content = 0x7f090191;
	public static final int bill_detail = 0x7f090192;
	public static final int bind_function_list = 0x7f090193;
	/**
	 * bind_result_error, bind_result_error_2 and bind_result_error_3 are 0x7f090194 to 0x7f090196.
	 * The unsuffixed name sorts first as a prefix of the other two.
	 */
	public static final int bind_result_error = 0x7f090194;
	public static final int bind_result_error_2 = 0x7f090195;
	public static final int bind_result_error_3 = 0x7f090196;
	public static final int birthday_picker_view = 0x7f090197;
	public static final int blank_view = 0x7f090198;
	public static final int blocking = 0x7f090199;
	public static final int body = 0x7f09019a;
	public static final int book_title = 0x7f09019b;
	public static final int both_month_week_view = 0x7f09019c;
	/**
	 * bottom through bottomtitle mix naming styles in one group. The order is bottom, bottomIcon,
	 * bottomToTop, the bottom_ names, then bottomline and bottomtitle, decided by I (73), T (84),
	 * _ (95), l (108) and t (116). Their values run from 0x7f09019d to 0x7f0901a8.
	 */
	public static final int bottom = 0x7f09019d;
	public static final int bottomIcon = 0x7f09019e;
	/**
	 * bottomToTop (0x7f09019f) and BOTTOM_TO_TOP (0x7f090003) are different fields. The same words
	 * spelled another way give an unrelated value.
	 */
	public static final int bottomToTop = 0x7f09019f;
	public static final int bottom_cl = 0x7f0901a0;
	public static final int bottom_divider = 0x7f0901a1;
	public static final int bottom_line = 0x7f0901a2;
	public static final int bottom_ly = 0x7f0901a3;
	public static final int bottom_panel = 0x7f0901a4;
	public static final int bottom_tool = 0x7f0901a5;
	public static final int bottom_view = 0x7f0901a6;
	public static final int bottomline = 0x7f0901a7;
	public static final int bottomtitle = 0x7f0901a8;
	public static final int bounce = 0x7f0901a9;
	public static final int bounceBoth = 0x7f0901aa;
	public static final int bounceEnd = 0x7f0901ab;
	public static final int bounceStart = 0x7f0901ac;
	public static final int browser_actions_header_text = 0x7f0901ad;
	public static final int browser_actions_menu_item_icon = 0x7f0901ae;
	/**
	 * Last name of the first run, at 0x7f0901af. That is 431 above 0x7f090000, so this run holds
	 * 432 constants.
	 */
	public static final int browser_actions_menu_item_text = 0x7f0901af;

    /**
     * The second run starts here at 0x7f090924 and climbs by one per line. Every value in it
     * exceeds every value in the first run, so the class has no duplicate values. These lines have
     * no spaces around = and are indented with spaces rather than tabs, which makes no difference
     * to the compiler.
     */
    public static final int iv_setting_1=0x7f090924;
    public static final int iv_setting_2=0x7f090925;
    public static final int iv_setting_3=0x7f090926;
    public static final int iv_setting_4=0x7f090927;
    public static final int iv_setting_5=0x7f090928;
    public static final int iv_setting_6=0x7f090929;
    /**
     * iv_setting_check and iv_setting_icon follow iv_setting_1 to iv_setting_6 (0x7f090924 to
     * 0x7f090929) because letters sort after digits.
     */
    public static final int iv_setting_check=0x7f09092a;
    public static final int iv_setting_icon=0x7f09092b;
    public static final int iv_share_bg=0x7f09092c;
    public static final int iv_share_pengyouquan=0x7f09092d;
    public static final int iv_share_qzone=0x7f09092e;
    public static final int iv_share_weixin=0x7f09092f;
    /**
     * Suffixes here start from different bases: iv_show_0 to iv_show_3, iv_show_icon_1 and
     * iv_show_icon_2, and iv_show_info_0 to iv_show_info_2. Each is its own literal, so a suffix
     * says nothing about the value. For example, iv_show_0 is 0x7f090930 and iv_show_info_0 is
     * 0x7f090937.
     */
    public static final int iv_show_0=0x7f090930;
    public static final int iv_show_1=0x7f090931;
    public static final int iv_show_2=0x7f090932;
    public static final int iv_show_3=0x7f090933;
    public static final int iv_show_icon=0x7f090934;
    public static final int iv_show_icon_1=0x7f090935;
    public static final int iv_show_icon_2=0x7f090936;
    public static final int iv_show_info_0=0x7f090937;
    public static final int iv_show_info_1=0x7f090938;
    public static final int iv_show_info_2=0x7f090939;
    public static final int iv_show_ipc_next=0x7f09093a;
    public static final int iv_show_onoff=0x7f09093b;
    public static final int iv_show_pic=0x7f09093c;
    public static final int iv_sight=0x7f09093d;
    public static final int iv_sight_brain_normal=0x7f09093e;
    /**
     * The six iv_sight_legend_ names are ordered by their last word, abit, light, middle, normal,
     * obvious, tiny, at 0x7f09093f to 0x7f090944, not by any order the words may suggest.
     */
    public static final int iv_sight_legend_abit=0x7f09093f;
    public static final int iv_sight_legend_light=0x7f090940;
    public static final int iv_sight_legend_middle=0x7f090941;
    public static final int iv_sight_legend_normal=0x7f090942;
    public static final int iv_sight_legend_obvious=0x7f090943;
    public static final int iv_sight_legend_tiny=0x7f090944;
    public static final int iv_signin_bg=0x7f090945;
    public static final int iv_signin_help=0x7f090946;
    public static final int iv_signin_money_icon=0x7f090947;
    public static final int iv_silence_add=0x7f090948;
    public static final int iv_sleep_bg=0x7f090949;
    public static final int iv_sleep_morning_arrow=0x7f09094a;
    public static final int iv_sleep_night_arrow=0x7f09094b;
    public static final int iv_sleep_off_arrow=0x7f09094c;
    public static final int iv_sleep_off_icon=0x7f09094d;
    public static final int iv_slide_down_arrow=0x7f09094e;
    public static final int iv_sms=0x7f09094f;
    public static final int iv_sound=0x7f090950;
    public static final int iv_spam_sms=0x7f090951;
    public static final int iv_speaker_control=0x7f090952;
    public static final int iv_sport_icon=0x7f090953;
    public static final int iv_sport_sport_img=0x7f090954;
    public static final int iv_start=0x7f090955;
    public static final int iv_start_icon=0x7f090956;
    public static final int iv_start_time_arrow=0x7f090957;
    public static final int iv_state=0x7f090958;
    public static final int iv_steps=0x7f090959;
    public static final int iv_success=0x7f09095a;
    public static final int iv_suitable=0x7f09095b;
    public static final int iv_switch_setting=0x7f09095c;
    public static final int iv_tab_red=0x7f09095d;
    /**
     * Fourteen iv_task_ names occupy 0x7f09095e to 0x7f09096b, sorted by the words after the
     * prefix.
     */
    public static final int iv_task_completion=0x7f09095e;
    public static final int iv_task_count=0x7f09095f;
    public static final int iv_task_enddate_icon=0x7f090960;
    public static final int iv_task_fail=0x7f090961;
    public static final int iv_task_finish=0x7f090962;
    public static final int iv_task_friend=0x7f090963;
    public static final int iv_task_goal=0x7f090964;
    public static final int iv_task_hall_add=0x7f090965;
    public static final int iv_task_hall_screen=0x7f090966;
    public static final int iv_task_head_icon=0x7f090967;
    public static final int iv_task_icon=0x7f090968;
    public static final int iv_task_rank_zone=0x7f090969;
    public static final int iv_task_tag_icon=0x7f09096a;
    public static final int iv_task_type_icon=0x7f09096b;
    public static final int iv_temp_0=0x7f09096c;
    public static final int iv_temp_bg=0x7f09096d;
    public static final int iv_things_icon=0x7f09096e;
    public static final int iv_third_account=0x7f09096f;
    public static final int iv_time_add=0x7f090970;
    public static final int iv_time_delete=0x7f090971;
    public static final int iv_time_icon=0x7f090972;
    public static final int iv_time_lock=0x7f090973;
    public static final int iv_time_lock_title=0x7f090974;
    public static final int iv_tip=0x7f090975;
    public static final int iv_tip_visible=0x7f090976;
    public static final int iv_title_arrow=0x7f090977;
    public static final int iv_title_back=0x7f090978;
    /**
     * iv_title_back2 sorts before iv_title_back_layout because 2 (50) is lower than _ (95). Their
     * values are 0x7f090979 and 0x7f09097a.
     */
    public static final int iv_title_back2=0x7f090979;
    public static final int iv_title_back_layout=0x7f09097a;
    public static final int iv_title_background=0x7f09097b;
    public static final int iv_title_cancel=0x7f09097c;
    public static final int iv_title_delete=0x7f09097d;
    public static final int iv_title_icon=0x7f09097e;
    public static final int iv_title_menu=0x7f09097f;
    public static final int iv_title_menu2=0x7f090980;
    public static final int iv_title_reset=0x7f090981;
    public static final int iv_title_set=0x7f090982;
    public static final int iv_title_userinfo=0x7f090983;
    public static final int iv_toplayout=0x7f090984;
    public static final int iv_track=0x7f090985;
    public static final int iv_track_icon=0x7f090986;
    public static final int iv_tracking_icon=0x7f090987;
    public static final int iv_train=0x7f090988;
    public static final int iv_transfer_icon=0x7f090989;
    public static final int iv_travel_mode_next=0x7f09098a;
    public static final int iv_up_arrow=0x7f09098b;
    public static final int iv_update_health=0x7f09098c;
    public static final int iv_update_nucleic_acid=0x7f09098d;
    public static final int iv_updatepwd_on=0x7f09098e;
    public static final int iv_user_head=0x7f09098f;
    public static final int iv_user_icon=0x7f090990;
    public static final int iv_user_level=0x7f090991;
    public static final int iv_value=0x7f090992;
    /**
     * iv_verificationcode and iv_verify_code are separate fields, 0x7f090993 and 0x7f090994. They
     * sort as shown because c (99) precedes y (121) at their first difference.
     */
    public static final int iv_verificationcode=0x7f090993;
    public static final int iv_verify_code=0x7f090994;
    public static final int iv_verify_code_line=0x7f090995;
    public static final int iv_verify_code_warning=0x7f090996;
    public static final int iv_video=0x7f090997;
    public static final int iv_video_call=0x7f090998;
    public static final int iv_video_play=0x7f090999;
    public static final int iv_videocall_location=0x7f09099a;
    public static final int iv_volume=0x7f09099b;
    /**
     * iv_warning, iv_warning_icon and iv_warnning are three separate fields, 0x7f09099c to
     * 0x7f09099e. Names one letter apart never share a value.
     */
    public static final int iv_warning=0x7f09099c;
    public static final int iv_warning_icon=0x7f09099d;
    public static final int iv_warnning=0x7f09099e;
    public static final int iv_watch_head=0x7f09099f;
    public static final int iv_watch_icon=0x7f0909a0;
    public static final int iv_watch_location_refresh=0x7f0909a1;
    public static final int iv_watch_location_type=0x7f0909a2;
    public static final int iv_watch_navi=0x7f0909a3;
    public static final int iv_watch_new=0x7f0909a4;
    public static final int iv_watch_old=0x7f0909a5;
    public static final int iv_watch_onoff=0x7f0909a6;
    public static final int iv_watch_wifi_nothing=0x7f0909a7;
    public static final int iv_watch_wifi_scaning=0x7f0909a8;
    public static final int iv_wear_status=0x7f0909a9;
    public static final int iv_weather_icon=0x7f0909aa;
    public static final int iv_wechat=0x7f0909ab;
    /**
     * iv_week_1 to iv_week_7 take seven consecutive values, 0x7f0909ac to 0x7f0909b2, followed by
     * iv_week_edit at 0x7f0909b3.
     */
    public static final int iv_week_1=0x7f0909ac;
    public static final int iv_week_2=0x7f0909ad;
    public static final int iv_week_3=0x7f0909ae;
    public static final int iv_week_4=0x7f0909af;
    public static final int iv_week_5=0x7f0909b0;
    public static final int iv_week_6=0x7f0909b1;
    public static final int iv_week_7=0x7f0909b2;
    public static final int iv_week_edit=0x7f0909b3;
    /**
     * Because iv_week_edit sits between the two numbered runs, iv_week_selector_n equals iv_week_n
     * plus 8 for each n from 1 to 7. For example, 0x7f0909ac + 8 = 0x7f0909b4. That distance holds
     * only while no other name sorts between them.
     */
    public static final int iv_week_selector_1=0x7f0909b4;
    public static final int iv_week_selector_2=0x7f0909b5;
    public static final int iv_week_selector_3=0x7f0909b6;
    public static final int iv_week_selector_4=0x7f0909b7;
    public static final int iv_week_selector_5=0x7f0909b8;
    public static final int iv_week_selector_6=0x7f0909b9;
    public static final int iv_week_selector_7=0x7f0909ba;
    public static final int iv_week_title=0x7f0909bb;
    public static final int iv_weibo_share=0x7f0909bc;
    public static final int iv_weight_bg=0x7f0909bd;
    public static final int iv_weight_icon=0x7f0909be;
    public static final int iv_weight_tip=0x7f0909bf;
    public static final int iv_weixin_share=0x7f0909c0;
    public static final int iv_welcom_xun=0x7f0909c1;
    public static final int iv_white_list_title=0x7f0909c2;
    public static final int iv_wifi_choose_arrow=0x7f0909c3;
    public static final int iv_wifi_name_arrow=0x7f0909c4;
    public static final int iv_wifi_none=0x7f0909c5;
    public static final int iv_evdevan_account=0x7f0909c6;
    public static final int iv_ximalaya_tag=0x7f0909c7;
    public static final int iv_xunscore_end=0x7f0909c8;
    public static final int iv_xunscore_goal=0x7f0909c9;
    public static final int iv_xunscore_start=0x7f0909ca;
    public static final int iv_zone_arrow=0x7f0909cb;
    public static final int jad_logo=0x7f0909cc;
    public static final int jad_splash_container=0x7f0909cd;
    public static final int jad_splash_image=0x7f0909ce;
    public static final int jad_splash_skip_btn=0x7f0909cf;
    /**
     * jgridview1 to jgridview4 are four consecutive values, 0x7f0909d0 to 0x7f0909d3.
     */
    public static final int jgridview1=0x7f0909d0;
    public static final int jgridview2=0x7f0909d1;
    public static final int jgridview3=0x7f0909d2;
    public static final int jgridview4=0x7f0909d3;
    /**
     * Like animateToEnd and animateToStart (0x7f0900dd and 0x7f0900de), these two pair by ending.
     * End sorts before Start because E (69) precedes S (83).
     */
    public static final int jumpToEnd=0x7f0909d4;
    public static final int jumpToStart=0x7f0909d5;
    public static final int keyWord=0x7f0909d6;
    public static final int kilo_share_count=0x7f0909d7;
    public static final int label=0x7f0909d8;
    public static final int labeled=0x7f0909d9;
    public static final int largeLabel=0x7f0909da;
    public static final int last_point=0x7f0909db;
    public static final int last_select_day=0x7f0909dc;
    public static final int last_select_day_ignore_current=0x7f0909dd;
    public static final int late_times=0x7f0909de;
    public static final int launch_product_query=0x7f0909df;
    /**
     * Text order puts layer_album10 at 0x7f0909e1, between layer_album1 (0x7f0909e0) and
     * layer_album2 (0x7f0909e2). layer_album9 ends the run at 0x7f0909e9, so the value minus
     * layer_album1 matches the suffix minus one only for suffixes 1 and 2.
     */
    public static final int layer_album1=0x7f0909e0;
    public static final int layer_album10=0x7f0909e1;
    public static final int layer_album2=0x7f0909e2;
    public static final int layer_album3=0x7f0909e3;
    public static final int layer_album4=0x7f0909e4;
    public static final int layer_album5=0x7f0909e5;
    public static final int layer_album6=0x7f0909e6;
    public static final int layer_album7=0x7f0909e7;
    public static final int layer_album8=0x7f0909e8;
    public static final int layer_album9=0x7f0909e9;
    public static final int layer_error=0x7f0909ea;
    public static final int layer_invite=0x7f0909eb;
    public static final int layer_loading=0x7f0909ec;
    public static final int layer_login_sel=0x7f0909ed;
    public static final int layer_map=0x7f0909ee;
    public static final int layer_notice_volume=0x7f0909ef;
    public static final int layer_ok=0x7f0909f0;
    public static final int layer_repair_loading=0x7f0909f1;
    public static final int layer_repair_video=0x7f0909f2;
    public static final int layer_root=0x7f0909f3;
    public static final int layer_select_mul_delete=0x7f0909f4;
    public static final int layer_send_admin_ok=0x7f0909f5;
    public static final int layer_separate=0x7f0909f6;
    public static final int layer_steps_info=0x7f0909f7;
    public static final int layer_steps_offon=0x7f0909f8;
    public static final int layer_story_size=0x7f0909f9;
    public static final int layer_target_steps=0x7f0909fa;
    public static final int layer_title=0x7f0909fb;
    public static final int layer_wait_admin=0x7f0909fc;
    public static final int layer_wait_loading=0x7f0909fd;
    public static final int layer_wait_watch=0x7f0909fe;
    public static final int layer_waiting=0x7f0909ff;
    /**
     * layer_wifi_only_offon takes 0x7f090a00, one past 0x7f0909ff. The carry changes three hex
     * digits at once but is still a step of one.
     */
    public static final int layer_wifi_only_offon=0x7f090a00;
    public static final int layout=0x7f090a01;
    /**
     * layout_11 to layout_14 take 0x7f090a02 to 0x7f090a05, right after the bare name layout at
     * 0x7f090a01.
     */
    public static final int layout_11=0x7f090a02;
    public static final int layout_12=0x7f090a03;
    public static final int layout_13=0x7f090a04;
    public static final int layout_14=0x7f090a05;
    /**
     * layout_1_division follows layout_14 because 4 (52) sorts before _ (95). layout_2_division
     * follows layout_1_title_info because 1 precedes 2.
     */
    public static final int layout_1_division=0x7f090a06;
    public static final int layout_1_title_info=0x7f090a07;
    public static final int layout_2_division=0x7f090a08;
    public static final int layout_account=0x7f090a09;
    /**
     * The seven names after layout_account that extend it run from 0x7f090a0a to 0x7f090a10,
     * ordered by the text after the shared prefix.
     */
    public static final int layout_account_alipay=0x7f090a0a;
    public static final int layout_account_apple=0x7f090a0b;
    public static final int layout_account_cancellation=0x7f090a0c;
    public static final int layout_account_qq=0x7f090a0d;
    public static final int layout_account_setting=0x7f090a0e;
    public static final int layout_account_wechat=0x7f090a0f;
    public static final int layout_account_xiaomi=0x7f090a10;
    public static final int layout_ad_0=0x7f090a11;
    public static final int layout_ad_1=0x7f090a12;
    public static final int layout_ad_bg_0=0x7f090a13;
    public static final int layout_ad_bg_1=0x7f090a14;
    public static final int layout_ad_item=0x7f090a15;
    public static final int layout_add_call_member=0x7f090a16;
    public static final int layout_add_friend=0x7f090a17;
    public static final int layout_add_friend_num=0x7f090a18;
    public static final int layout_add_new_time=0x7f090a19;
    public static final int layout_add_watch_friend=0x7f090a1a;
    public static final int layout_adinfo=0x7f090a1b;
    public static final int layout_aegis_contacts=0x7f090a1c;
    public static final int layout_aegis_name=0x7f090a1d;
    public static final int layout_aftering_show=0x7f090a1e;
    /**
     * layout_agreement_privacy and the next line differ by one inserted letter. They are distinct
     * fields, 0x7f090a1f and 0x7f090a20, and code must use the exact spelling it means.
     */
    public static final int layout_agreement_privacy=0x7f090a1f;
    public static final int layout_agreenment_privacy=0x7f090a20;
    public static final int layout_ai_personalize=0x7f090a21;
    public static final int layout_ai_weekly=0x7f090a22;
    public static final int layout_album_info=0x7f090a23;
    public static final int layout_album_item=0x7f090a24;
    public static final int layout_album_sort=0x7f090a25;
    public static final int layout_all=0x7f090a26;
    public static final int layout_all_city=0x7f090a27;
    public static final int layout_all_notice=0x7f090a28;
    public static final int layout_all_view=0x7f090a29;
    public static final int layout_all_watch=0x7f090a2a;
    public static final int layout_answer=0x7f090a2b;
    public static final int layout_apn_imei=0x7f090a2c;
    public static final int layout_apn_phonenumber=0x7f090a2d;
    public static final int layout_apn_type=0x7f090a2e;
    public static final int layout_apnconfig=0x7f090a2f;
    public static final int layout_app_duration=0x7f090a30;
    public static final int layout_app_icon=0x7f090a31;
    public static final int layout_app_info=0x7f090a32;
    public static final int layout_app_privacy=0x7f090a33;
    public static final int layout_app_state=0x7f090a34;
    public static final int layout_audio_mute=0x7f090a35;
    public static final int layout_auth_manager=0x7f090a36;
    public static final int layout_auto_update=0x7f090a37;
    public static final int layout_back_privacy=0x7f090a38;
    public static final int layout_background=0x7f090a39;
    public static final int layout_battery=0x7f090a3a;
    public static final int layout_bind_ali=0x7f090a3b;
    public static final int layout_bind_wechat=0x7f090a3c;
    public static final int layout_birthday=0x7f090a3d;
    public static final int layout_bloodtype=0x7f090a3e;
    public static final int layout_bottom=0x7f090a3f;
    public static final int layout_bottom_index=0x7f090a40;
    public static final int layout_call_ing=0x7f090a41;
    public static final int layout_call_wait=0x7f090a42;
    public static final int layout_cancle=0x7f090a43;
    public static final int layout_category=0x7f090a44;
    public static final int layout_category_bg=0x7f090a45;
    public static final int layout_chall=0x7f090a46;
    public static final int layout_chall_rl=0x7f090a47;
    public static final int layout_change_map=0x7f090a48;
    public static final int layout_class=0x7f090a49;
    public static final int layout_clear_cache_map=0x7f090a4a;
    public static final int layout_cloud_capacity=0x7f090a4b;
    public static final int layout_collision_msg=0x7f090a4c;
    public static final int layout_content=0x7f090a4d;
    public static final int layout_controller=0x7f090a4e;
    public static final int layout_copy_text=0x7f090a4f;
    public static final int layout_cur_sport=0x7f090a50;
    public static final int layout_custom=0x7f090a51;
    public static final int layout_custom_content=0x7f090a52;
    public static final int layout_custom_family=0x7f090a53;
    public static final int layout_custom_remind=0x7f090a54;
    public static final int layout_custom_repeat=0x7f090a55;
    public static final int layout_custom_watch=0x7f090a56;
    public static final int layout_debug=0x7f090a57;
    public static final int layout_delete_account=0x7f090a58;
    public static final int layout_develop_mode=0x7f090a59;
    public static final int layout_device_alarmclock=0x7f090a5a;
    public static final int layout_device_autoanswer=0x7f090a5b;
    public static final int layout_device_connect_wifi_state=0x7f090a5c;
    public static final int layout_device_offline=0x7f090a5d;
    public static final int layout_device_operationmode=0x7f090a5e;
    public static final int layout_device_remote_loss=0x7f090a5f;
    public static final int layout_device_shutdown=0x7f090a60;
    public static final int layout_device_silence=0x7f090a61;
    public static final int layout_device_sleepmode=0x7f090a62;
    public static final int layout_device_smsfilter=0x7f090a63;
    public static final int layout_device_wifi=0x7f090a64;
    /**
     * layout_devices_sleepmode, at 0x7f090a65, comes after the layout_device_ names (0x7f090a5a to
     * 0x7f090a64) because _ (95) sorts before s (115). It is unrelated to layout_device_sleepmode
     * at 0x7f090a62.
     */
    public static final int layout_devices_sleepmode=0x7f090a65;
    public static final int layout_dismiss=0x7f090a66;
    public static final int layout_download_msg=0x7f090a67;
    public static final int layout_dwn=0x7f090a68;
    public static final int layout_edit_nickname=0x7f090a69;
    public static final int layout_edit_phonenum=0x7f090a6a;
    public static final int layout_emergency_alarm=0x7f090a6b;
    public static final int layout_emoji=0x7f090a6c;
    public static final int layout_emoji_btn=0x7f090a6d;
    public static final int layout_end_call=0x7f090a6e;
    public static final int layout_error_prompt=0x7f090a6f;
    public static final int layout_family_member=0x7f090a70;
    /**
     * Four neighbouring names here differ by one or two letters. Each is a distinct field with its
     * own value, from 0x7f090a71 to 0x7f090a74, so a lookup by one spelling gets only that value.
     */
    public static final int layout_feddback=0x7f090a71;
    public static final int layout_feedback=0x7f090a72;
    public static final int layout_feedback_item=0x7f090a73;
    public static final int layout_feekback=0x7f090a74;
    public static final int layout_find_watch=0x7f090a75;
    public static final int layout_firend_circle=0x7f090a76;
    public static final int layout_first=0x7f090a77;
    public static final int layout_floor_notice=0x7f090a78;
    public static final int layout_flow_statistics=0x7f090a79;
    public static final int layout_focustime_smart=0x7f090a7a;
    public static final int layout_func=0x7f090a7b;
    /**
     * layout_func at 0x7f090a7b precedes layout_func_1 to layout_func_5 (0x7f090a7c to
     * 0x7f090a80). layout_function_control follows them at 0x7f090a81 because _ (95) sorts before
     * t (116).
     */
    public static final int layout_func_1=0x7f090a7c;
    public static final int layout_func_2=0x7f090a7d;
    public static final int layout_func_3=0x7f090a7e;
    public static final int layout_func_4=0x7f090a7f;
    public static final int layout_func_5=0x7f090a80;
    public static final int layout_function_control=0x7f090a81;
    public static final int layout_grade=0x7f090a82;
    public static final int layout_group_nickname=0x7f090a83;
    public static final int layout_guide=0x7f090a84;
    public static final int layout_handmove_content=0x7f090a85;
    public static final int layout_has_call_log=0x7f090a86;
    public static final int layout_health_info=0x7f090a87;
    public static final int layout_height=0x7f090a88;
    public static final int layout_holiday_title=0x7f090a89;
    public static final int layout_home_wifi=0x7f090a8a;
    /**
     * layout_hot_week_0 to layout_hot_week_2 start their suffixes at zero and take 0x7f090a8b to
     * 0x7f090a8d.
     */
    public static final int layout_hot_week_0=0x7f090a8b;
    public static final int layout_hot_week_1=0x7f090a8c;
    public static final int layout_hot_week_2=0x7f090a8d;
    public static final int layout_if_poweroff=0x7f090a8e;
    public static final int layout_image_display=0x7f090a8f;
    public static final int layout_img_video=0x7f090a90;
    public static final int layout_index=0x7f090a91;
    public static final int layout_info=0x7f090a92;
    public static final int layout_ipc_show=0x7f090a93;
    public static final int layout_item=0x7f090a94;
    public static final int layout_item_footprint=0x7f090a95;
    public static final int layout_item_location=0x7f090a96;
    public static final int layout_item_rectfi_map=0x7f090a97;
    public static final int layout_item_securitypro=0x7f090a98;
    public static final int layout_keep_connect=0x7f090a99;
    public static final int layout_keep_connect_selector=0x7f090a9a;
    public static final int layout_last_week_lost_thing=0x7f090a9b;
    public static final int layout_last_week_love_thing=0x7f090a9c;
    public static final int layout_leave_school=0x7f090a9d;
    public static final int layout_leave_weather_remind=0x7f090a9e;
    public static final int layout_leave_weather_repeat=0x7f090a9f;
    public static final int layout_left_content=0x7f090aa0;
    /**
     * layout_line1 to layout_line3 take 0x7f090aa1 to 0x7f090aa3; here the suffix minus one equals
     * the offset from layout_line1.
     */
    public static final int layout_line1=0x7f090aa1;
    public static final int layout_line2=0x7f090aa2;
    public static final int layout_line3=0x7f090aa3;
    public static final int layout_linshi_move=0x7f090aa4;
    public static final int layout_local=0x7f090aa5;
    public static final int layout_location=0x7f090aa6;
    public static final int layout_location_3d=0x7f090aa7;
    public static final int layout_location_introduce=0x7f090aa8;
    public static final int layout_login_agreement_privacy=0x7f090aa9;
    public static final int layout_login_others=0x7f090aaa;
    public static final int layout_long_battery=0x7f090aab;
    public static final int layout_low_power_disable=0x7f090aac;
    public static final int layout_map=0x7f090aad;
    public static final int layout_map_fragment=0x7f090aae;
    public static final int layout_map_mode=0x7f090aaf;
    public static final int layout_map_report=0x7f090ab0;
    public static final int layout_map_setting=0x7f090ab1;
    public static final int layout_marker_title=0x7f090ab2;
    public static final int layout_member_avatar=0x7f090ab3;
    public static final int layout_message_item=0x7f090ab4;
    public static final int layout_message_time=0x7f090ab5;
    public static final int layout_mi_oauth=0x7f090ab6;
    public static final int layout_miai_bind=0x7f090ab7;
    public static final int layout_model_2_0=0x7f090ab8;
    public static final int layout_model_2_1=0x7f090ab9;
    public static final int layout_more=0x7f090aba;
    public static final int layout_more_info=0x7f090abb;
    public static final int layout_moring_show=0x7f090abc;
    public static final int layout_navigation_to=0x7f090abd;
    public static final int layout_next_step=0x7f090abe;
    public static final int layout_no_call_log=0x7f090abf;
    public static final int layout_no_spam_msg=0x7f090ac0;
    public static final int layout_no_story=0x7f090ac1;
    public static final int layout_no_use=0x7f090ac2;
    public static final int layout_no_watch=0x7f090ac3;
    public static final int layout_noti_onoff=0x7f090ac4;
    public static final int layout_noti_onoff_cardview=0x7f090ac5;
    public static final int layout_num=0x7f090ac6;
    public static final int layout_offline_map=0x7f090ac7;
    public static final int layout_one_btn=0x7f090ac8;
    public static final int layout_operation_mode=0x7f090ac9;
    public static final int layout_operation_mode_remmind=0x7f090aca;
    public static final int layout_output_item=0x7f090acb;
    public static final int layout_password=0x7f090acc;
    public static final int layout_password_confirm=0x7f090acd;
    public static final int layout_perssion=0x7f090ace;
    /**
     * layout_phone_auth_1 to layout_phone_auth_7 fill 0x7f090acf to 0x7f090ad5, seven consecutive
     * values since 0xd5 - 0xcf + 1 = 7.
     */
    public static final int layout_phone_auth_1=0x7f090acf;
    public static final int layout_phone_auth_2=0x7f090ad0;
    public static final int layout_phone_auth_3=0x7f090ad1;
    public static final int layout_phone_auth_4=0x7f090ad2;
    public static final int layout_phone_auth_5=0x7f090ad3;
    public static final int layout_phone_auth_6=0x7f090ad4;
    public static final int layout_phone_auth_7=0x7f090ad5;
    public static final int layout_phone_location=0x7f090ad6;
    public static final int layout_phone_number=0x7f090ad7;
    public static final int layout_phone_subnumber=0x7f090ad8;
    public static final int layout_play_mode=0x7f090ad9;
    public static final int layout_player_tool=0x7f090ada;
    public static final int layout_power_group=0x7f090adb;
    /**
     * layout_preson_0 to layout_preson_2 take 0x7f090adc to 0x7f090ade.
     */
    public static final int layout_preson_0=0x7f090adc;
    public static final int layout_preson_1=0x7f090add;
    public static final int layout_preson_2=0x7f090ade;
    public static final int layout_privacy=0x7f090adf;
    public static final int layout_privacy_person_info=0x7f090ae0;
    public static final int layout_privacy_rule_baby=0x7f090ae1;
    public static final int layout_privacy_three_sdk=0x7f090ae2;
    public static final int layout_profile=0x7f090ae3;
    public static final int layout_push_manager=0x7f090ae4;
    public static final int layout_pwd=0x7f090ae5;
    public static final int layout_radar_chart=0x7f090ae6;
    public static final int layout_rank=0x7f090ae7;
    /**
     * layout_rank_0 follows layout_rank directly, and layout_record_0, layout_record_1 and
     * layout_record_map follow at 0x7f090ae9 to 0x7f090aeb. The digits sort before map because
     * digits precede letters.
     */
    public static final int layout_rank_0=0x7f090ae8;
    public static final int layout_record_0=0x7f090ae9;
    public static final int layout_record_1=0x7f090aea;
    public static final int layout_record_map=0x7f090aeb;
    /**
     * Highest value in the class: 0x7f090aec is 2131299052, about 16 million below
     * Integer.MAX_VALUE (2147483647), so it stays positive. It is 0xaec - 0x924 = 456 above the
     * start of the second run, which therefore holds 457 constants, or 889 for the class as a
     * whole.
     */
    public static final int layout_recycler=0x7f090aec;
}
