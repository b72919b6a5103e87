package com.evdevan.xun;

/**
 * Each constant packs three fields into one int: the top byte 0x7f is the package, the next byte
 * 0x09 is the type every id here shares, and the low 16 bits are the entry index. The fields are
 * static final ints initialised with literals, so they are compile-time constants. Java copies the
 * value into every class that reads them, and a class compiled earlier keeps the old number until
 * it is recompiled.
 */
public final class R$id {
	/**
	 * Entry indexes start at zero and rise by one with no gaps. 0x7f090000 splits into package
	 * 0x7f, type 0x09 and entry 0x0000. Because the list is dense, an entry's index is its
	 * position in the list: the 432nd name holds 0x01af.
	 */
	public static final int ALT = 0x7f090000;
	public static final int BOTTOM_END = 0x7f090001;
	public static final int BOTTOM_START = 0x7f090002;
	/**
	 * Names are ordered by raw character code, not by word. BOTTOM_END (0x01) and BOTTOM_START
	 * (0x02) come before BOTTOM_TO_TOP (0x03) because 'E' and 'S' both sort below 'T'. Any new
	 * name lands at its sorted position, and every name after it moves up by one.
	 */
	public static final int BOTTOM_TO_TOP = 0x7f090003;
	/**
	 * Mixed-case names sort by code point too. 'B' followed by 'a' (0x61) comes after "BOTTOM_"
	 * because '_' is 0x5F and 'a' is greater, so this entry follows the BOTTOM_* group.
	 */
	public static final int BaseQuickAdapter_databinding_support = 0x7f090004;
	public static final int BaseQuickAdapter_dragging_support = 0x7f090005;
	public static final int BaseQuickAdapter_swiping_support = 0x7f090006;
	public static final int BaseQuickAdapter_viewholder_support = 0x7f090007;
	public static final int CTRL = 0x7f090008;
	public static final int CardView = 0x7f090009;
	public static final int ChasingDots = 0x7f09000a;
	public static final int Circle = 0x7f09000b;
	public static final int CubeGrid = 0x7f09000c;
	public static final int DoubleBounce = 0x7f09000d;
	public static final int FILL = 0x7f09000e;
	public static final int FUNCTION = 0x7f09000f;
	public static final int FadingCircle = 0x7f090010;
	public static final int FixedBehind = 0x7f090011;
	public static final int FixedFront = 0x7f090012;
	public static final int FoldingCube = 0x7f090013;
	public static final int Full = 0x7f090014;
	public static final int Half = 0x7f090015;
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
	public static final int Wave = 0x7f09002e;
	/**
	 * This is the first lowercase name. Every uppercase letter (0x41 to 0x5A) sorts below every
	 * lowercase one. That is why all 47 names that start with a capital, ALT through Wave, take
	 * entries 0x00 to 0x2e, and this one takes 0x2f.
	 */
	public static final int acb_cancel = 0x7f09002f;
	public static final int accelerate = 0x7f090030;
	public static final int accessibility_action_clickable_span = 0x7f090031;
	public static final int accessibility_custom_action_0 = 0x7f090032;
	/**
	 * The numeric suffixes are compared as text, not as numbers. _1 is 0x33 and _10 is 0x34, and
	 * _10 through _19 all fall before _2 (0x3e). Entry order therefore says nothing about the
	 * numeric value of the suffix.
	 */
	public static final int accessibility_custom_action_1 = 0x7f090033;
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
	 * _2 comes only after the whole _1x run (0x34 to 0x3d). In the same way, _20 to _29 sit
	 * between _2 and _3 (0x3e to 0x49).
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
	public static final int account_info = 0x7f090052;
	public static final int account_login_title = 0x7f090053;
	public static final int account_ly = 0x7f090054;
	public static final int account_name_area = 0x7f090055;
	public static final int account_txt = 0x7f090056;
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
	public static final int all = 0x7f09009f;
	/**
	 * 'S' (0x53) sorts below '_' (0x5F). So allStates (0xa0) comes before every all_ name, which
	 * starts at 0xa1 with all_day_ly.
	 */
	public static final int allStates = 0x7f0900a0;
	public static final int all_day_ly = 0x7f0900a1;
	public static final int all_day_switch = 0x7f0900a2;
	public static final int all_day_title = 0x7f0900a3;
	public static final int all_layout = 0x7f0900a4;
	public static final int all_message_list = 0x7f0900a5;
	public static final int all_message_list_ly = 0x7f0900a6;
	public static final int all_notice_onoff = 0x7f0900a7;
	public static final int all_watch_recyclerview = 0x7f0900a8;
	/**
	 * '_' sorts below 'd', so alldelete (0xa9) follows the last all_ name (0xa8). That places it
	 * directly before always (0xaa).
	 */
	public static final int alldelete = 0x7f0900a9;
	public static final int always = 0x7f0900aa;
	/**
	 * A name that is a prefix of another sorts first. always is 0xaa, then alwaysAllow is 0xab and
	 * alwaysDisallow is 0xac.
	 */
	public static final int alwaysAllow = 0x7f0900ab;
	public static final int alwaysDisallow = 0x7f0900ac;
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
	public static final int anim_refresh_wifi = 0x7f0900da;
	public static final int anim_refresh_wifi2 = 0x7f0900db;
	public static final int anima = 0x7f0900dc;
	public static final int animateToEnd = 0x7f0900dd;
	public static final int animateToStart = 0x7f0900de;
	public static final int antiClockwise = 0x7f0900df;
	public static final int anticipate = 0x7f0900e0;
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
	 * Names are case-sensitive. baiduMap and baidumap are two distinct entries with two distinct
	 * values, 0x109 and 0x10a. Looking one up under the other's name returns a different id. 'M'
	 * (0x4D) sorts below 'm' (0x6D), which puts the capitalised form first.
	 */
	public static final int baiduMap = 0x7f090109;
	/**
	 * This value differs from baiduMap's by exactly one, because the two names sit next to each
	 * other in sorted order. Nothing else links the two values.
	 */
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
	 * bottom (0x19d) is a prefix of the names that follow it, so it sorts ahead of all of them.
	 */
	public static final int bottom = 0x7f09019d;
	/**
	 * bottomIcon (0x19e) and bottomToTop (0x19f) come before bottom_cl (0x1a0) because 'I' and 'T'
	 * sort below '_'. The lowercase-suffixed bottomline and bottomtitle come after every bottom_
	 * name (0x1a7 and 0x1a8), since lowercase letters sort above '_'.
	 */
	public static final int bottomIcon = 0x7f09019e;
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
	 * This is the last entry. Its index 0x01af is 431, so this type holds 432 ids here. The 16-bit
	 * entry field allows up to 0xffff, so the type has room for more names.
	 */
	public static final int browser_actions_menu_item_text = 0x7f0901af;
}
