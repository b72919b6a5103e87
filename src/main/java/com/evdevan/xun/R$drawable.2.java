package com.evdevan.xun;

/**
 * Holds one int handle per drawable resource. The class is final and has no instance members, so
 * it is only read through its static constants. Pass these values to resource-taking APIs such as
 * setImageResource or getDrawable; they are not pixel data or indices into any array here. Because
 * each field is a static final int initialised with a literal, Java inlines the value into every
 * class that reads it. A changed value here only reaches callers once they are rebuilt.
 */
public final class R$drawable {
        /**
         * Every value shares the upper bits 0x7f08 and differs in the low entry bits. Values rise
         * by exactly one per constant in the order of the names as written, from 0x7f08031d here
         * to 0x7f0804c7 at the end. Adding or removing a name shifts the value of every name that
         * sorts after it. Never persist these ints or send them across builds; store the name and
         * resolve it at run time instead.
         */
        public static final int cdb_icon__adolescent=0x7f08031d;
        public static final int cdb_icon_about=0x7f08031e;
        public static final int cdb_icon_call=0x7f08031f;
        public static final int cdb_icon_class=0x7f080320;
        public static final int cdb_icon_contact=0x7f080321;
        public static final int cdb_icon_data_trans=0x7f080322;
        public static final int cdb_icon_find=0x7f080323;
        public static final int cdb_icon_help_help=0x7f080324;
        public static final int cdb_icon_location=0x7f080325;
        public static final int cdb_icon_phone=0x7f080326;
        public static final int cdb_icon_region=0x7f080327;
        public static final int cdb_icon_unbind=0x7f080328;
        public static final int cdb_icon_update=0x7f080329;
        public static final int cdb_icon_whitelist=0x7f08032a;
        public static final int cdb_master=0x7f08032b;
        public static final int cdb_officer=0x7f08032c;
        public static final int cdb_parents=0x7f08032d;
        public static final int cdb_primary=0x7f08032e;
        public static final int cdb_rb_select=0x7f08032f;
        public static final int cdb_recording=0x7f080330;
        /**
         * Names are ordered as strings, not as numbers, so the numbered relation icons are not in
         * numeric order. cdb_relation_1 is 0x7f080331, but cdb_relation_2 is 0x7f08033c, because
         * _10 through _19 sit between them. Picking an icon as cdb_relation_1 + (n - 1) would
         * return the wrong drawable for every n from 2 upward. Map each relation number to its
         * constant explicitly.
         */
        public static final int cdb_relation_1=0x7f080331;
        public static final int cdb_relation_10=0x7f080332;
        public static final int cdb_relation_11=0x7f080333;
        public static final int cdb_relation_12=0x7f080334;
        public static final int cdb_relation_13=0x7f080335;
        public static final int cdb_relation_14=0x7f080336;
        public static final int cdb_relation_15=0x7f080337;
        public static final int cdb_relation_16=0x7f080338;
        public static final int cdb_relation_17=0x7f080339;
        public static final int cdb_relation_18=0x7f08033a;
        public static final int cdb_relation_19=0x7f08033b;
        public static final int cdb_relation_2=0x7f08033c;
        public static final int cdb_relation_20=0x7f08033d;
        public static final int cdb_relation_21=0x7f08033e;
        public static final int cdb_relation_22=0x7f08033f;
        public static final int cdb_relation_23=0x7f080340;
        public static final int cdb_relation_3=0x7f080341;
        public static final int cdb_relation_4=0x7f080342;
        public static final int cdb_relation_5=0x7f080343;
        public static final int cdb_relation_6=0x7f080344;
        public static final int cdb_relation_7=0x7f080345;
        public static final int cdb_relation_8=0x7f080346;
        public static final int cdb_relation_9=0x7f080347;
        /**
         * cdb_relation_self sorts after all the numbered entries, so it is not cdb_relation_23 + 1
         * by any numbering rule. It happens to be 0x7f080348 only because of the string order.
         */
        public static final int cdb_relation_self=0x7f080348;
        public static final int cdb_report=0x7f080349;
        public static final int cdb_senior=0x7f08034a;
        public static final int cdb_text=0x7f08034b;
        public static final int change_map_icon=0x7f08034c;
        public static final int chat_send_progessbar=0x7f08034d;
        public static final int check_icon_xiaomi_selector=0x7f08034e;
        public static final int check_more_orange=0x7f08034f;
        public static final int check_more_white=0x7f080350;
        public static final int check_password=0x7f080351;
        public static final int checkbox_check=0x7f080352;
        public static final int checkbox_normal=0x7f080353;
        public static final int checkbox_pressed=0x7f080354;
        public static final int checkbox_selector=0x7f080355;
        public static final int checkbox_single_select=0x7f080356;
        public static final int checkbox_single_style=0x7f080357;
        public static final int checkbox_single_unselect=0x7f080358;
        public static final int checkbox_style=0x7f080359;
        public static final int checkbox_style2=0x7f08035a;
        public static final int checkbox_uncheck=0x7f08035b;
        /**
         * Single-suffix series such as child_voice_mov_0 to _2 are contiguous only while every
         * suffix has one digit. For example, child_voice_mov_0 + 2 = 0x7f08035f =
         * child_voice_mov_2. A _10 entry would land between _1 and _2 and break that arithmetic.
         */
        public static final int child_coordinates_0=0x7f08035c;
        public static final int child_voice_mov_0=0x7f08035d;
        public static final int child_voice_mov_1=0x7f08035e;
        public static final int child_voice_mov_2=0x7f08035f;
        public static final int choice_0=0x7f080360;
        public static final int choice_1=0x7f080361;
        public static final int choice_down=0x7f080362;
        public static final int choice_off=0x7f080363;
        public static final int choice_on=0x7f080364;
        public static final int choose=0x7f080365;
        public static final int circle_shape_share_grey=0x7f080366;
        public static final int city_state_0=0x7f080367;
        public static final int city_state_1=0x7f080368;
        public static final int city_state_2=0x7f080369;
        public static final int clean_ad_info=0x7f08036a;
        public static final int clean_text=0x7f08036b;
        public static final int click_arrow=0x7f08036c;
        public static final int click_screen_off=0x7f08036d;
        public static final int click_screen_on=0x7f08036e;
        public static final int clip_1bi1_no=0x7f08036f;
        public static final int clip_1bi1_yes=0x7f080370;
        public static final int clip_2bi3_no=0x7f080371;
        public static final int clip_2bi3_yes=0x7f080372;
        public static final int clip_pic_back=0x7f080373;
        public static final int clip_pic_tran=0x7f080374;
        public static final int clipe_icon=0x7f080375;
        public static final int close=0x7f080376;
        public static final int close_0=0x7f080377;
        public static final int close_1=0x7f080378;
        public static final int close_white=0x7f080379;
        public static final int cloud_space=0x7f08037a;
        public static final int cloud_task_rank_1=0x7f08037b;
        public static final int cloud_task_rank_2=0x7f08037c;
        public static final int cloud_task_rank_3=0x7f08037d;
        public static final int cluster_left_arrow=0x7f08037e;
        public static final int cluster_mask=0x7f08037f;
        public static final int cluster_right_arrow=0x7f080380;
        public static final int cmcc_main_ad=0x7f080381;
        public static final int code=0x7f080382;
        public static final int common_button_0=0x7f080383;
        public static final int common_button_1=0x7f080384;
        public static final int common_full_open_on_phone=0x7f080385;
        public static final int common_google_signin_btn_icon_dark=0x7f080386;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f080387;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f080388;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080389;
        public static final int common_google_signin_btn_icon_disabled=0x7f08038a;
        public static final int common_google_signin_btn_icon_light=0x7f08038b;
        public static final int common_google_signin_btn_icon_light_focused=0x7f08038c;
        public static final int common_google_signin_btn_icon_light_normal=0x7f08038d;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f08038e;
        public static final int common_google_signin_btn_text_dark=0x7f08038f;
        public static final int common_google_signin_btn_text_dark_focused=0x7f080390;
        public static final int common_google_signin_btn_text_dark_normal=0x7f080391;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f080392;
        public static final int common_google_signin_btn_text_disabled=0x7f080393;
        public static final int common_google_signin_btn_text_light=0x7f080394;
        public static final int common_google_signin_btn_text_light_focused=0x7f080395;
        public static final int common_google_signin_btn_text_light_normal=0x7f080396;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f080397;
        public static final int community_collect=0x7f080398;
        public static final int community_expend=0x7f080399;
        public static final int confirm_0=0x7f08039a;
        public static final int confirm_2=0x7f08039b;
        public static final int confirm_box_0=0x7f08039c;
        public static final int confirm_box_1=0x7f08039d;
        public static final int confirm_use=0x7f08039e;
        public static final int confirm_use_press=0x7f08039f;
        public static final int contact_call=0x7f0803a0;
        public static final int contact_entry=0x7f0803a1;
        public static final int contacts_icon_big_baibai=0x7f0803a2;
        public static final int contacts_icon_big_bomu=0x7f0803a3;
        public static final int contacts_icon_big_dad=0x7f0803a4;
        public static final int contacts_icon_big_didi=0x7f0803a5;
        public static final int contacts_icon_big_ganba=0x7f0803a6;
        public static final int contacts_icon_big_ganma=0x7f0803a7;
        public static final int contacts_icon_big_gege=0x7f0803a8;
        public static final int contacts_icon_big_gufu=0x7f0803a9;
        public static final int contacts_icon_big_guma=0x7f0803aa;
        public static final int contacts_icon_big_haoyou=0x7f0803ab;
        public static final int contacts_icon_big_jiejie=0x7f0803ac;
        public static final int contacts_icon_big_jiujiu=0x7f0803ad;
        public static final int contacts_icon_big_jiuma=0x7f0803ae;
        public static final int contacts_icon_big_laolao=0x7f0803af;
        public static final int contacts_icon_big_laoye=0x7f0803b0;
        public static final int contacts_icon_big_meimei=0x7f0803b1;
        public static final int contacts_icon_big_mom=0x7f0803b2;
        public static final int contacts_icon_big_moshenren=0x7f0803b3;
        public static final int contacts_icon_big_nainai=0x7f0803b4;
        public static final int contacts_icon_big_shenshen=0x7f0803b5;
        public static final int contacts_icon_big_shushu=0x7f0803b6;
        public static final int contacts_icon_big_waigong=0x7f0803b7;
        public static final int contacts_icon_big_waipo=0x7f0803b8;
        public static final int contacts_icon_big_yeye=0x7f0803b9;
        public static final int contacts_icon_big_yifu=0x7f0803ba;
        public static final int contacts_icon_big_yima=0x7f0803bb;
        public static final int control_status_false=0x7f0803bc;
        public static final int control_status_true=0x7f0803bd;
        /**
         * The same string ordering puts coordinate_100, _110 and _120 (0x7f0803c0 to 0x7f0803c2)
         * before coordinate_80 (0x7f0803c3) and coordinate_90 (0x7f0803c4). The values therefore
         * do not grow with the number in the name. Never compare or sort these constants to rank
         * the numbers.
         */
        public static final int coordinate_0=0x7f0803be;
        public static final int coordinate_1=0x7f0803bf;
        public static final int coordinate_100=0x7f0803c0;
        public static final int coordinate_110=0x7f0803c1;
        public static final int coordinate_120=0x7f0803c2;
        public static final int coordinate_80=0x7f0803c3;
        public static final int coordinate_90=0x7f0803c4;
        public static final int coordinate_small_icon=0x7f0803c5;
        public static final int corner=0x7f0803c6;
        public static final int corner_mark_choosed=0x7f0803c7;
        public static final int corner_mark_delete=0x7f0803c8;
        public static final int corner_mark_no_choose=0x7f0803c9;
        public static final int correction_bg_checkbox_selector=0x7f0803ca;
        public static final int correction_edit=0x7f0803cb;
        public static final int correction_edit_disable=0x7f0803cc;
        public static final int count_step=0x7f0803cd;
        public static final int countdown_button_0=0x7f0803ce;
        public static final int crop_pic_1bi1=0x7f0803cf;
        public static final int crop_pic_3bi2=0x7f0803d0;
        public static final int crop_pic_4bi3=0x7f0803d1;
        public static final int crop_pic_9bi16=0x7f0803d2;
        public static final int crop_pic_back_no=0x7f0803d3;
        public static final int cry=0x7f0803d4;
        public static final int customizel_2=0x7f0803d5;
        public static final int cv_bg_material=0x7f0803d6;
        public static final int danger_area=0x7f0803d7;
        public static final int danger_icon=0x7f0803d8;
        public static final int day_select=0x7f0803d9;
        public static final int dec_position_0=0x7f0803da;
        public static final int dec_position_1=0x7f0803db;
        public static final int default_app_icon=0x7f0803dc;
        public static final int default_card_sign=0x7f0803dd;
        public static final int default_head=0x7f0803de;
        public static final int default_head_round=0x7f0803df;
        public static final int default_pager_dot=0x7f0803e0;
        public static final int default_scroll_handle_bottom=0x7f0803e1;
        public static final int default_scroll_handle_left=0x7f0803e2;
        public static final int default_scroll_handle_right=0x7f0803e3;
        public static final int default_scroll_handle_top=0x7f0803e4;
        public static final int delete_edit=0x7f0803e5;
        public static final int delete_keyword=0x7f0803e6;
        public static final int delete_poi_keyword=0x7f0803e7;
        public static final int delete_security=0x7f0803e8;
        public static final int deletebtn=0x7f0803e9;
        public static final int deletebtn_down=0x7f0803ea;
        public static final int design_bottom_navigation_item_background=0x7f0803eb;
        public static final int design_fab_background=0x7f0803ec;
        public static final int design_ic_visibility=0x7f0803ed;
        public static final int design_ic_visibility_off=0x7f0803ee;
        public static final int design_password_eye=0x7f0803ef;
        public static final int design_snackbar_background=0x7f0803f0;
        public static final int deviation_icon=0x7f0803f1;
        public static final int device_info_edit_0=0x7f0803f2;
        public static final int device_info_edit_1=0x7f0803f3;
        public static final int device_list_indicator=0x7f0803f4;
        public static final int dial_bg_checkbox_selector=0x7f0803f5;
        public static final int dial_bg_status_selected=0x7f0803f6;
        public static final int dial_bg_status_selector=0x7f0803f7;
        public static final int dialog_bg=0x7f0803f8;
        public static final int dialog_box2_0=0x7f0803f9;
        public static final int dialog_box2_1=0x7f0803fa;
        public static final int dialog_box_0=0x7f0803fb;
        public static final int dialog_box_1=0x7f0803fc;
        public static final int dialog_box_sos_0=0x7f0803fd;
        public static final int dialog_btn_bg=0x7f0803fe;
        public static final int dialog_close=0x7f0803ff;
        public static final int dialog_close_top=0x7f080400;
        public static final int dialog_input_selected_bg_normal=0x7f080401;
        public static final int dialog_input_selected_bg_selected=0x7f080402;
        public static final int dialog_loading=0x7f080403;
        public static final int dialog_money=0x7f080404;
        public static final int dialog_remake_bg=0x7f080405;
        public static final int dialog_select_pay_bg=0x7f080406;
        public static final int dialog_signin_rule=0x7f080407;
        public static final int dialog_time=0x7f080408;
        public static final int disagree_background=0x7f080409;
        /**
         * discount1 to discount9 are contiguous because every suffix is a single digit: discount1
         * + 8 = 0x7f080412 = discount9. discount_normal follows directly at 0x7f080413 and is not
         * part of that numbered run.
         */
        public static final int discount1=0x7f08040a;
        public static final int discount2=0x7f08040b;
        public static final int discount3=0x7f08040c;
        public static final int discount4=0x7f08040d;
        public static final int discount5=0x7f08040e;
        public static final int discount6=0x7f08040f;
        public static final int discount7=0x7f080410;
        public static final int discount8=0x7f080411;
        public static final int discount9=0x7f080412;
        public static final int discount_normal=0x7f080413;
        public static final int distance_0=0x7f080414;
        public static final int distance_1=0x7f080415;
        public static final int dog_head_portrait=0x7f080416;
        public static final int door_card_checkbox=0x7f080417;
        public static final int doorcard_arrow=0x7f080418;
        public static final int doorcard_blank_icon=0x7f080419;
        public static final int doorcard_blank_issue_bg=0x7f08041a;
        public static final int doorcard_cb_sel=0x7f08041b;
        public static final int doorcard_cb_unclickable=0x7f08041c;
        public static final int doorcard_cb_unsel=0x7f08041d;
        public static final int doorcard_delete=0x7f08041e;
        public static final int doorcard_intelligent_icon=0x7f08041f;
        public static final int doorcard_issue_bg=0x7f080420;
        public static final int doorcard_issue_enable_btn_bg=0x7f080421;
        public static final int doorcard_list_img_shadow=0x7f080422;
        public static final int doorcard_mi_issue_bg=0x7f080423;
        public static final int doorcard_tips_img=0x7f080424;
        public static final int doorcards_bg_corner=0x7f080425;
        public static final int dot=0x7f080426;
        public static final int dot_selector=0x7f080427;
        public static final int dotted_line=0x7f080428;
        public static final int down_floor_0=0x7f080429;
        public static final int download_confirm_background_confirm=0x7f08042a;
        public static final int download_confirm_background_landscape=0x7f08042b;
        public static final int download_confirm_background_portrait=0x7f08042c;
        public static final int download_icon=0x7f08042d;
        public static final int download_to_watch_normal=0x7f08042e;
        public static final int download_to_watch_pressed=0x7f08042f;
        public static final int downloaded_to_watch=0x7f080430;
        public static final int downloading_to_watch=0x7f080431;
        public static final int draw_area_danger_tip=0x7f080432;
        public static final int draw_area_safe_tip=0x7f080433;
        public static final int drawable_shape_redius_bg_report_best=0x7f080434;
        public static final int drawable_shape_redius_bg_tab=0x7f080435;
        public static final int drawable_shape_redius_familiar_word=0x7f080436;
        public static final int drawable_shape_title_left_gradient_icon=0x7f080437;
        public static final int drop_down=0x7f080438;
        public static final int drop_down_0=0x7f080439;
        public static final int drop_down_menu=0x7f08043a;
        public static final int edit_0=0x7f08043b;
        public static final int edit_6=0x7f08043c;
        public static final int edit_bg=0x7f08043d;
        public static final int edit_close=0x7f08043e;
        public static final int edit_delete_icon=0x7f08043f;
        /**
         * electricity_1 to electricity_5 run from 0x7f080440 to 0x7f080444, so electricity_1 +
         * (level - 1) selects levels 1 to 5 only. Any level outside 1..5 lands on
         * electricity_notice (0x7f080445) or on an unrelated drawable instead of failing.
         */
        public static final int electricity_1=0x7f080440;
        public static final int electricity_2=0x7f080441;
        public static final int electricity_3=0x7f080442;
        public static final int electricity_4=0x7f080443;
        public static final int electricity_5=0x7f080444;
        public static final int electricity_notice=0x7f080445;
        public static final int emoji=0x7f080446;
        public static final int emoji_pressed=0x7f080447;
        public static final int end_point=0x7f080448;
        public static final int entry_app_list=0x7f080449;
        public static final int entry_app_list_773=0x7f08044a;
        public static final int error_promp_shape=0x7f08044b;
        public static final int erweima=0x7f08044c;
        public static final int evaluate_bg=0x7f08044d;
        public static final int exclamation_mark_1=0x7f08044e;
        public static final int expression_0=0x7f08044f;
        public static final int expression_1=0x7f080450;
        public static final int fade_linechart_red=0x7f080451;
        public static final int fail_icon=0x7f080452;
        public static final int failed=0x7f080453;
        public static final int failure_2=0x7f080454;
        public static final int fanxu_0=0x7f080455;
        public static final int fanxu_1=0x7f080456;
        public static final int feedback=0x7f080457;
        public static final int feedback_photo_cancel=0x7f080458;
        public static final int feedback_photo_take=0x7f080459;
        public static final int feedback_success=0x7f08045a;
        public static final int find_watch=0x7f08045b;
        public static final int find_watch_pressed=0x7f08045c;
        public static final int floor_arrow=0x7f08045d;
        public static final int floor_marker=0x7f08045e;
        public static final int flow_border=0x7f08045f;
        public static final int flow_setting_btn=0x7f080460;
        public static final int flow_statitics_icon=0x7f080461;
        public static final int flower=0x7f080462;
        public static final int focus_focus_failed=0x7f080463;
        public static final int focus_focused=0x7f080464;
        public static final int focus_focusing=0x7f080465;
        public static final int focustime_add=0x7f080466;
        public static final int focustime_bg=0x7f080467;
        public static final int focustime_smart_bg=0x7f080468;
        public static final int focustime_time_setting_shape=0x7f080469;
        public static final int fragment_category_bg_0=0x7f08046a;
        public static final int fragment_category_bg_1=0x7f08046b;
        public static final int fragment_category_bg_2=0x7f08046c;
        public static final int fragment_category_bg_3=0x7f08046d;
        public static final int frame=0x7f08046e;
        public static final int friend_circle_icon=0x7f08046f;
        public static final int gallery_item_choose_selector=0x7f080470;
        public static final int get_it=0x7f080471;
        public static final int get_it_press=0x7f080472;
        public static final int gif_background_1=0x7f080473;
        public static final int gif_background_2=0x7f080474;
        public static final int googleg_disabled_color_18=0x7f080475;
        public static final int googleg_standard_color_18=0x7f080476;
        public static final int gray_radius=0x7f080477;
        public static final int green_home_0=0x7f080478;
        public static final int green_point_0=0x7f080479;
        public static final int green_point_1=0x7f08047a;
        public static final int group_0=0x7f08047b;
        public static final int group_1=0x7f08047c;
        public static final int group_chat_add_member=0x7f08047d;
        public static final int group_chatmember_del=0x7f08047e;
        public static final int group_members_0=0x7f08047f;
        public static final int group_message_mask=0x7f080480;
        /**
         * growth_index_0 to _3, growth_recomm_0 to _4 and growth_setting_0 to _5 are each
         * contiguous, with no gaps inside a series. Each series starts right after the previous
         * one ends. Base + n is only valid while n stays within that series' own count.
         */
        public static final int growth_index_0=0x7f080481;
        public static final int growth_index_1=0x7f080482;
        public static final int growth_index_2=0x7f080483;
        public static final int growth_index_3=0x7f080484;
        public static final int growth_recomm_0=0x7f080485;
        public static final int growth_recomm_1=0x7f080486;
        public static final int growth_recomm_2=0x7f080487;
        public static final int growth_recomm_3=0x7f080488;
        public static final int growth_recomm_4=0x7f080489;
        public static final int growth_setting_0=0x7f08048a;
        public static final int growth_setting_1=0x7f08048b;
        public static final int growth_setting_2=0x7f08048c;
        public static final int growth_setting_3=0x7f08048d;
        public static final int growth_setting_4=0x7f08048e;
        public static final int growth_setting_5=0x7f08048f;
        public static final int guard_arrow=0x7f080490;
        public static final int guard_arrow_xiaomi=0x7f080491;
        public static final int guard_current=0x7f080492;
        public static final int guard_efence=0x7f080493;
        public static final int guard_end_home_icon=0x7f080494;
        public static final int guard_end_icon=0x7f080495;
        public static final int guard_entry_danger=0x7f080496;
        public static final int guard_home_marker=0x7f080497;
        public static final int guard_leave_danger=0x7f080498;
        public static final int guard_marker_deviation=0x7f080499;
        public static final int guard_marker_leave_arrive=0x7f08049a;
        public static final int guard_marker_stay=0x7f08049b;
        public static final int guard_marker_stay_danger=0x7f08049c;
        public static final int guard_me_marker=0x7f08049d;
        public static final int guard_normal=0x7f08049e;
        public static final int guard_report_empty_img=0x7f08049f;
        public static final int guard_report_welcome=0x7f0804a0;
        public static final int guard_school=0x7f0804a1;
        public static final int guard_school_marker=0x7f0804a2;
        public static final int guard_start_icon=0x7f0804a3;
        public static final int guard_start_school_icon=0x7f0804a4;
        public static final int guard_title_back_shape=0x7f0804a5;
        public static final int guard_warn=0x7f0804a6;
        public static final int guide_1=0x7f0804a7;
        public static final int guide_2=0x7f0804a8;
        public static final int guide_process4_enable_launch=0x7f0804a9;
        public static final int guideht=0x7f0804aa;
        public static final int hand=0x7f0804ab;
        public static final int hcy_ad_show=0x7f0804ac;
        public static final int hcy_fail_hint=0x7f0804ad;
        public static final int hcy_success_hint=0x7f0804ae;
        /**
         * The head images are interleaved with their _corner variants, so the stride between plain
         * heads is two, not one. head_0 is 0x7f0804af, head_1 is 0x7f0804b1 and head_2 is
         * 0x7f0804b3. head_0 + 1 is head_0_corner, not head_1.
         */
        public static final int head_0=0x7f0804af;
        public static final int head_0_corner=0x7f0804b0;
        public static final int head_1=0x7f0804b1;
        public static final int head_1_corner=0x7f0804b2;
        public static final int head_2=0x7f0804b3;
        public static final int head_2_corner=0x7f0804b4;
        public static final int head_bg=0x7f0804b5;
        public static final int health_brain_tip_bg=0x7f0804b6;
        public static final int health_emotion_tip_bg=0x7f0804b7;
        public static final int health_execise_i=0x7f0804b8;
        public static final int health_fatigue_monitor_tip=0x7f0804b9;
        public static final int health_fatigue_motitor_check=0x7f0804ba;
        public static final int health_heart_tip_bg=0x7f0804bb;
        public static final int health_icon_brain_nor=0x7f0804bc;
        public static final int health_icon_heart=0x7f0804bd;
        public static final int health_icon_huwairizhao_nor=0x7f0804be;
        public static final int health_icon_mood=0x7f0804bf;
        public static final int health_icon_sight=0x7f0804c0;
        public static final int health_icon_sight_nor=0x7f0804c1;
        public static final int health_icon_step=0x7f0804c2;
        public static final int health_icon_xinlv_nor=0x7f0804c3;
        public static final int health_icon_xueyang=0x7f0804c4;
        public static final int health_icon_xueyang_nor=0x7f0804c5;
        public static final int health_monitor_bg=0x7f0804c6;
        public static final int health_monitor_help=0x7f0804c7;
}
