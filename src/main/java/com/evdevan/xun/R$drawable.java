package com.evdevan.xun;

/**
 * Int constants that give resource identifiers for drawable images.
 */
public final class R$drawable {

    /**
     * Each value follows the Android resource ID layout: the top byte is the package (0x7f), the
     * next byte is the type, and the low 16 bits are the entry index. Every constant in this class
     * shares the type byte 0x08. For example, 0x7f080188 splits into package 0x7f, type 0x08 and
     * entry 0x0188, which is 392. These are compile-time constant ints, so javac copies the number
     * into every class that reads them. A changed value only reaches callers that are compiled
     * again together with this class. Because they are constants, they can also serve as case
     * labels in a switch statement. Every value has 0x7f in its top byte, so none equals 0, which
     * Android resource APIs treat as "no resource".
     */
    public static final int bg_netdisk_authorization = 0x7f080188;
    public static final int bg_netdisk_authorized = 0x7f080189;
    public static final int bg_network_error = 0x7f08018a;
    public static final int bg_network_error_prompt = 0x7f08018b;
    /**
     * Entry indices rise by exactly one from each line to the next, and they follow the lexical
     * order of the names. The order is not by meaning or by where the images are used, so adjacent
     * IDs imply no relation between the images.
     */
    public static final int bg_no_xiaomipic = 0x7f08018c;
    public static final int bg_not_click = 0x7f08018d;
    public static final int bg_orange = 0x7f08018e;
    public static final int bg_orange_click = 0x7f08018f;
    public static final int bg_report_fx = 0x7f080190;
    public static final int bg_schedule_school_edit = 0x7f080191;
    public static final int bg_selector_new = 0x7f080192;
    public static final int bg_setting_item_selected_xiaomi = 0x7f080193;
    public static final int bg_setting_item_unselecte_xiaomi = 0x7f080194;
    public static final int bg_setting_item_unselecte_xiaomi_white = 0x7f080195;
    public static final int bg_study_button = 0x7f080196;
    public static final int bg_study_jc = 0x7f080197;
    public static final int bg_study_report_gradient = 0x7f080198;
    public static final int bg_study_report_gradient_share = 0x7f080199;
    public static final int bg_tc = 0x7f08019a;
    public static final int bg_text_bg_red = 0x7f08019b;
    public static final int bg_text_operation_time = 0x7f08019c;
    public static final int bg_text_operation_time_offline = 0x7f08019d;
    public static final int bg_time_picker_white_round = 0x7f08019e;
    public static final int bg_today_score_details_round = 0x7f08019f;
    public static final int bg_videocall_remoteview = 0x7f0801a0;
    public static final int bg_watch_detail = 0x7f0801a1;
    public static final int bg_white_setting = 0x7f0801a2;
    public static final int bg_word_book_dialog_delete = 0x7f0801a3;
    public static final int bg_word_book_list_layout = 0x7f0801a4;
    public static final int bg_word_book_title_select = 0x7f0801a5;
    public static final int bg_word_book_title_title = 0x7f0801a6;
    public static final int bg_word_book_title_unselect = 0x7f0801a7;
    public static final int bg_wordbook_bottom_btn_select = 0x7f0801a8;
    public static final int bg_wordbook_bottom_btn_unselect = 0x7f0801a9;
    public static final int bg_wordbook_share_dialog = 0x7f0801aa;
    public static final int bg_wordbook_today_all_select = 0x7f0801ab;
    public static final int bg_wordbook_today_all_unselect = 0x7f0801ac;
    public static final int bg_xiaomi_bottom_btn_disable = 0x7f0801ad;
    public static final int bg_xiaomi_bottom_btn_normal = 0x7f0801ae;
    public static final int bg_xiaomi_bottom_btn_press = 0x7f0801af;
    public static final int bg_xiaomi_bottom_btn_selector = 0x7f0801b0;
    public static final int bg_xiaomi_bottom_btn_unable = 0x7f0801b1;
    public static final int bg_xiaomi_card_white = 0x7f0801b2;
    public static final int bg_xiaomi_netdisk_authorization = 0x7f0801b3;
    public static final int bianji = 0x7f0801b4;
    public static final int bigger_switch_off = 0x7f0801b5;
    public static final int bigger_switch_on = 0x7f0801b6;
    /**
     * Names here sort as strings, not as numbers, so bikeright_10 to bikeright_19 sit between
     * bikeright_1 and bikeright_2. A frame can't be found by adding its number to bikeright_0. For
     * example, bikeright_2 is 0x7f0801c3, which is bikeright_0 (0x7f0801b7) plus 12, not plus 2.
     * An animation that steps through these frames has to list the constants by name in the order
     * it wants.
     */
    public static final int bikeright_0 = 0x7f0801b7;
    public static final int bikeright_1 = 0x7f0801b8;
    public static final int bikeright_10 = 0x7f0801b9;
    public static final int bikeright_11 = 0x7f0801ba;
    public static final int bikeright_12 = 0x7f0801bb;
    public static final int bikeright_13 = 0x7f0801bc;
    public static final int bikeright_14 = 0x7f0801bd;
    public static final int bikeright_15 = 0x7f0801be;
    public static final int bikeright_16 = 0x7f0801bf;
    public static final int bikeright_17 = 0x7f0801c0;
    public static final int bikeright_18 = 0x7f0801c1;
    public static final int bikeright_19 = 0x7f0801c2;
    /**
     * bikeright_2 follows bikeright_19 because "19" sorts before "2" when compared character by
     * character.
     */
    public static final int bikeright_2 = 0x7f0801c3;
    public static final int bikeright_3 = 0x7f0801c4;
    public static final int bikeright_4 = 0x7f0801c5;
    public static final int bikeright_5 = 0x7f0801c6;
    public static final int bikeright_6 = 0x7f0801c7;
    public static final int bikeright_7 = 0x7f0801c8;
    public static final int bikeright_8 = 0x7f0801c9;
    public static final int bikeright_9 = 0x7f0801ca;
    public static final int bind_account = 0x7f0801cb;
    public static final int bind_account_alipay = 0x7f0801cc;
    public static final int bind_account_qq = 0x7f0801cd;
    public static final int bind_account_wechat = 0x7f0801ce;
    public static final int bind_account_xiaomi = 0x7f0801cf;
    public static final int bind_account_evdevan = 0x7f0801d0;
    public static final int bind_code = 0x7f0801d1;
    public static final int bind_code_pressed = 0x7f0801d2;
    public static final int bind_error_icon = 0x7f0801d3;
    public static final int bind_finish_process_1_bg = 0x7f0801d4;
    public static final int bind_num = 0x7f0801d5;
    public static final int bind_num_pressed = 0x7f0801d6;
    public static final int bind_ok_icon = 0x7f0801d7;
    public static final int bind_qrcode_scan_btm_img1 = 0x7f0801d8;
    public static final int bind_qrcode_scan_btm_img2 = 0x7f0801d9;
    public static final int bind_success = 0x7f0801da;
    public static final int black_background = 0x7f0801db;
    public static final int blue_point_0 = 0x7f0801dc;
    public static final int blue_school_0 = 0x7f0801dd;
    public static final int bottom_btn_auth_normal = 0x7f0801de;
    public static final int bottom_btn_auth_unclickble = 0x7f0801df;
    public static final int bottom_btn_cancel_normal = 0x7f0801e0;
    public static final int bottom_btn_cancel_unclickble = 0x7f0801e1;
    public static final int bottom_btn_confirm_normal = 0x7f0801e2;
    public static final int bottom_btn_confirm_unclickble = 0x7f0801e3;
    public static final int bottom_dialog_shape = 0x7f0801e4;
    public static final int bottom_navigation_bar = 0x7f0801e5;
    public static final int brn_nfc_pay_selector = 0x7f0801e6;
    public static final int bt_del_unclicked = 0x7f0801e7;
    public static final int bt_save_click = 0x7f0801e8;
    public static final int bt_save_clicked = 0x7f0801e9;
    public static final int bt_save_unclicked = 0x7f0801ea;
    public static final int btn_ad_share_selector = 0x7f0801eb;
    public static final int btn_add_group_member_selector = 0x7f0801ec;
    public static final int btn_add_my_location_selector = 0x7f0801ed;
    public static final int btn_agree_selector = 0x7f0801ee;
    public static final int btn_alarm_add_selector = 0x7f0801ef;
    public static final int btn_alarm_customer_week_cancel_select = 0x7f0801f0;
    public static final int btn_alarm_customer_week_confirm_select = 0x7f0801f1;
    public static final int btn_alarm_customer_wife_left_select = 0x7f0801f2;
    public static final int btn_alarm_customer_wife_right_select = 0x7f0801f3;
    public static final int btn_album_selector = 0x7f0801f4;
    public static final int btn_alipay_click = 0x7f0801f5;
    public static final int btn_alipay_confirm = 0x7f0801f6;
    public static final int btn_alipay_untie = 0x7f0801f7;
    public static final int btn_alipayleft = 0x7f0801f8;
    public static final int btn_alipayleft_res = 0x7f0801f9;
    public static final int btn_alldevices_group = 0x7f0801fa;
    public static final int btn_angfilter_selector = 0x7f0801fb;
    public static final int btn_answer_selecter = 0x7f0801fc;
    public static final int btn_app_display = 0x7f0801fd;
    public static final int btn_app_hide = 0x7f0801fe;
    public static final int btn_app_install = 0x7f0801ff;
    public static final int btn_app_install_wait = 0x7f080200;
    public static final int btn_app_installed = 0x7f080201;
    public static final int btn_app_uninstall = 0x7f080202;
    public static final int btn_app_uninstall_wait = 0x7f080203;
    /**
     * btn_app_uninstall_wait0 sorts after btn_app_uninstall_wait because it is the longer string
     * with the same prefix. The trailing 0 is part of the name, not an index into a series.
     */
    public static final int btn_app_uninstall_wait0 = 0x7f080204;
    public static final int btn_app_update = 0x7f080205;
    public static final int btn_app_update_wait = 0x7f080206;
    public static final int btn_audiomute_off_selecter = 0x7f080207;
    public static final int btn_audiomute_on_selecter = 0x7f080208;
    public static final int btn_auth = 0x7f080209;
    public static final int btn_auth_sel = 0x7f08020a;
    public static final int btn_auth_selector = 0x7f08020b;
    public static final int btn_back = 0x7f08020c;
    public static final int btn_bind_code_selector = 0x7f08020d;
    public static final int btn_bind_num_selector = 0x7f08020e;
    public static final int btn_bindcode_selector = 0x7f08020f;
    public static final int btn_call_baby_selector = 0x7f080210;
    public static final int btn_call_back_selecter = 0x7f080211;
    public static final int btn_callback_selector = 0x7f080212;
    public static final int btn_camera_selector = 0x7f080213;
    public static final int btn_cancel = 0x7f080214;
    public static final int btn_cancel_press_selector = 0x7f080215;
    public static final int btn_cancel_selector = 0x7f080216;
    public static final int btn_capcha_before_send_bg = 0x7f080217;
    public static final int btn_capcha_no_input_bg = 0x7f080218;
    public static final int btn_capcha_wait_bg = 0x7f080219;
    public static final int btn_chat_long_click_item = 0x7f08021a;
    /**
     * The four btn_checkbox_*_mtrl entries are separate resources with distinct IDs, from
     * 0x7f08021b to 0x7f08021e. Referring to one of them never selects another.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08021b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08021c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08021d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08021e;
    public static final int btn_close_select = 0x7f08021f;
    public static final int btn_close_sos_selector = 0x7f080220;
    public static final int btn_comment_selector = 0x7f080221;
    public static final int btn_comment_selector_no = 0x7f080222;
    public static final int btn_confirm = 0x7f080223;
    public static final int btn_confirm_feedback = 0x7f080224;
    public static final int btn_confirm_normal = 0x7f080225;
    public static final int btn_confirm_pressed = 0x7f080226;
    public static final int btn_confirm_selector = 0x7f080227;
    public static final int btn_default_set = 0x7f080228;
    public static final int btn_default_set_sel = 0x7f080229;
    public static final int btn_delete_icon = 0x7f08022a;
    public static final int btn_delete_icon_selector = 0x7f08022b;
    public static final int btn_delete_selector = 0x7f08022c;
    public static final int btn_dialgo_one_button = 0x7f08022d;
    public static final int btn_dialgo_welcome_button = 0x7f08022e;
    public static final int btn_disagree_selector = 0x7f08022f;
    public static final int btn_disfilter_selector = 0x7f080230;
    public static final int btn_edit_selector = 0x7f080231;
    public static final int btn_emoji_selector = 0x7f080232;
    public static final int btn_expression_selector = 0x7f080233;
    public static final int btn_extend_entrance_selector = 0x7f080234;
    public static final int btn_feedback_confirm_selector = 0x7f080235;
    public static final int btn_find_selector = 0x7f080236;
    public static final int btn_find_watch_selector = 0x7f080237;
    public static final int btn_gray_install_selector1 = 0x7f080238;
    public static final int btn_gray_install_selector2 = 0x7f080239;
    public static final int btn_green_install_selector1 = 0x7f08023a;
    public static final int btn_green_install_selector2 = 0x7f08023b;
    public static final int btn_guide_process_next = 0x7f08023c;
    public static final int btn_guide_process_pre = 0x7f08023d;
    public static final int btn_hangup_selecter = 0x7f08023e;
    public static final int btn_help_0 = 0x7f08023f;
    public static final int btn_help_1 = 0x7f080240;
    public static final int btn_help_selector = 0x7f080241;
    public static final int btn_his_location = 0x7f080242;
    public static final int btn_home_selector = 0x7f080243;
    public static final int btn_inputnumber_selecter = 0x7f080244;
    public static final int btn_jiance_disabled = 0x7f080245;
    public static final int btn_jiance_nor = 0x7f080246;
    public static final int btn_listen_to_selector = 0x7f080247;
    public static final int btn_location_new = 0x7f080248;
    public static final int btn_location_selector = 0x7f080249;
    public static final int btn_login_selector = 0x7f08024a;
    public static final int btn_login_unclickable_selector = 0x7f08024b;
    public static final int btn_me_selector = 0x7f08024c;
    public static final int btn_message_mode_keyboard_selector = 0x7f08024d;
    public static final int btn_message_mode_voice = 0x7f08024e;
    public static final int btn_message_mode_voice_selector = 0x7f08024f;
    public static final int btn_more_function_selector = 0x7f080250;
    public static final int btn_msg_takephoto_selector = 0x7f080251;
    public static final int btn_my_location_selector_1 = 0x7f080252;
    public static final int btn_my_location_selector_2 = 0x7f080253;
    public static final int btn_netdisk_authorization = 0x7f080254;
    public static final int btn_netdisk_authorized = 0x7f080255;
    public static final int btn_netdisk_download_selector = 0x7f080256;
    public static final int btn_netdisk_unbind_selector = 0x7f080257;
    public static final int btn_next_selector = 0x7f080258;
    public static final int btn_nfc_default_card_sel = 0x7f080259;
    public static final int btn_no_select_all_0 = 0x7f08025a;
    public static final int btn_no_select_all_1 = 0x7f08025b;
    public static final int btn_no_select_all_selector = 0x7f08025c;
    public static final int btn_normal_disable = 0x7f08025d;
    public static final int btn_normal_orange_selector = 0x7f08025e;
    public static final int btn_opinion_selector = 0x7f08025f;
    public static final int btn_orange_long_select = 0x7f080260;
    public static final int btn_orange_stroke_selector = 0x7f080261;
    public static final int btn_pause_selector = 0x7f080262;
    public static final int btn_pay_normal = 0x7f080263;
    public static final int btn_pay_npoint = 0x7f080264;
    public static final int btn_pick_contact_selector = 0x7f080265;
    public static final int btn_play_selector = 0x7f080266;
    public static final int btn_pwd_unvisiable_selector = 0x7f080267;
    /**
     * The btn_radio_*_mtrl entries, like the checkbox ones above, take consecutive IDs from
     * 0x7f080268 to 0x7f08026b in name order.
     */
    public static final int btn_radio_off_mtrl = 0x7f080268;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080269;
    public static final int btn_radio_on_mtrl = 0x7f08026a;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08026b;
    public static final int btn_recording_selector = 0x7f08026c;
    public static final int btn_search_city_selector = 0x7f08026d;
    public static final int btn_security_next_selector = 0x7f08026e;
    public static final int btn_security_zone_setting = 0x7f08026f;
    public static final int btn_security_zone_setting_old = 0x7f080270;
    public static final int btn_select_alipay_back = 0x7f080271;
    public static final int btn_select_all_0 = 0x7f080272;
    public static final int btn_select_all_1 = 0x7f080273;
    public static final int btn_select_all_icon = 0x7f080274;
    public static final int btn_select_all_selector = 0x7f080275;
    public static final int btn_select_flag_0 = 0x7f080276;
    public static final int btn_select_flag_1 = 0x7f080277;
    public static final int btn_select_guide = 0x7f080278;
    public static final int btn_select_mult_selector = 0x7f080279;
    public static final int btn_select_oval_orange = 0x7f08027a;
    public static final int btn_selected = 0x7f08027b;
    public static final int btn_sendcode = 0x7f08027c;
    public static final int btn_sendcode_res = 0x7f08027d;
    public static final int btn_sendcode_selector = 0x7f08027e;
    public static final int btn_setting_store_selector = 0x7f08027f;
    public static final int btn_share_selector = 0x7f080280;
    public static final int btn_short_nor = 0x7f080281;
    public static final int btn_short_pressed = 0x7f080282;
    public static final int btn_short_selector = 0x7f080283;
    public static final int btn_small_download_selector = 0x7f080284;
    public static final int btn_small_enable = 0x7f080285;
    public static final int btn_small_mapupdate_selector = 0x7f080286;
    public static final int btn_small_normal = 0x7f080287;
    public static final int btn_small_orange = 0x7f080288;
    public static final int btn_small_press = 0x7f080289;
    public static final int btn_small_selector = 0x7f08028a;
    public static final int btn_small_stop_selector = 0x7f08028b;
    public static final int btn_small_white = 0x7f08028c;
    public static final int btn_sort_selector = 0x7f08028d;
    public static final int btn_sos_landmark_selector = 0x7f08028e;
    public static final int btn_sos_left_selector = 0x7f08028f;
    public static final int btn_sos_right_selector = 0x7f080290;
    public static final int btn_spam_sms_selector = 0x7f080291;
    public static final int btn_steps_finish_selector = 0x7f080292;
    public static final int btn_steps_setting_selector = 0x7f080293;
    public static final int btn_steps_share = 0x7f080294;
    public static final int btn_steps_update = 0x7f080295;
    public static final int btn_store_selector = 0x7f080296;
    public static final int btn_submit_normal = 0x7f080297;
    public static final int btn_submit_pressed = 0x7f080298;
    public static final int btn_submit_selector = 0x7f080299;
    public static final int btn_switch_local_camera_selecter = 0x7f08029a;
    public static final int btn_switch_watch_camera_selecter = 0x7f08029b;
    public static final int btn_sync = 0x7f08029c;
    public static final int btn_sync_press = 0x7f08029d;
    public static final int btn_synced = 0x7f08029e;
    public static final int btn_syncing = 0x7f08029f;
    /**
     * With single-digit suffixes, as in btn_system_update_0 to btn_system_update_2 (0x7f0802a0 to
     * 0x7f0802a2), the lexical order matches the numeric order. This holds only while every suffix
     * in the run has one digit.
     */
    public static final int btn_system_update_0 = 0x7f0802a0;
    public static final int btn_system_update_1 = 0x7f0802a1;
    public static final int btn_system_update_2 = 0x7f0802a2;
    public static final int btn_system_update_selector = 0x7f0802a3;
    public static final int btn_takephoto_selector = 0x7f0802a4;
    public static final int btn_text_send_selector = 0x7f0802a5;
    public static final int btn_tingting_selector = 0x7f0802a6;
    public static final int btn_title_back_selector = 0x7f0802a7;
    public static final int btn_title_text_selector = 0x7f0802a8;
    public static final int btn_trace_last = 0x7f0802a9;
    public static final int btn_trace_list_selector = 0x7f0802aa;
    public static final int btn_trace_next = 0x7f0802ab;
    public static final int btn_trace_retry_0 = 0x7f0802ac;
    public static final int btn_trace_retry_1 = 0x7f0802ad;
    public static final int btn_trace_retry_selector = 0x7f0802ae;
    public static final int btn_track_close_selector = 0x7f0802af;
    public static final int btn_track_open_selector = 0x7f0802b0;
    public static final int btn_trans_selector = 0x7f0802b1;
    public static final int btn_tucao_selector = 0x7f0802b2;
    public static final int btn_unbind_selector = 0x7f0802b3;
    public static final int btn_unbind_watch_selector = 0x7f0802b4;
    public static final int btn_uninstall_dark = 0x7f0802b5;
    public static final int btn_uninstall_light = 0x7f0802b6;
    public static final int btn_unselected = 0x7f0802b7;
    public static final int btn_unselected2 = 0x7f0802b8;
    public static final int btn_update = 0x7f0802b9;
    public static final int btn_user_selector = 0x7f0802ba;
    public static final int btn_verificationcode_selecter = 0x7f0802bb;
    public static final int btn_video_call_selector = 0x7f0802bc;
    public static final int btn_videocall_selector = 0x7f0802bd;
    public static final int btn_wake_up_selector = 0x7f0802be;
    public static final int btn_wakeup_bg_down = 0x7f0802bf;
    public static final int btn_wakeup_bg_up = 0x7f0802c0;
    public static final int btn_watch_location = 0x7f0802c1;
    public static final int btn_watch_new = 0x7f0802c2;
    public static final int btn_watch_track_list_selector = 0x7f0802c3;
    public static final int btn_web_close_selector = 0x7f0802c4;
    public static final int btn_wechat_selector = 0x7f0802c5;
    public static final int btn_welcome_login_selector = 0x7f0802c6;
    public static final int btn_white_back = 0x7f0802c7;
    public static final int btn_xiaomi_netdisk_auth_selector = 0x7f0802c8;
    public static final int btn_ximalaya_search_word_selector = 0x7f0802c9;
    public static final int btn_xunscore_selector = 0x7f0802ca;
    public static final int btn_zhankai_nor = 0x7f0802cb;
    /**
     * button_0 and button_2 have adjacent IDs, 0x7f0802cc and 0x7f0802cd. Adjacent values say
     * nothing about whether the name suffixes are continuous.
     */
    public static final int button_0 = 0x7f0802cc;
    public static final int button_2 = 0x7f0802cd;
    public static final int button_bg_white = 0x7f0802ce;
    public static final int button_close_background = 0x7f0802cf;
    public static final int button_count_down_background = 0x7f0802d0;
    public static final int button_count_down_interstitial_background = 0x7f0802d1;
    public static final int button_dis = 0x7f0802d2;
    public static final int button_location_icon = 0x7f0802d3;
    /**
     * button_login_0 and button_login_1 are two independent constants. Choosing between them by
     * adding 0 or 1 to button_login_0 works only because these two values happen to be adjacent.
     * It is not a rule any other series in this class follows.
     */
    public static final int button_login_0 = 0x7f0802d4;
    public static final int button_login_1 = 0x7f0802d5;
    public static final int button_phone_icon = 0x7f0802d6;
    public static final int button_trans_0 = 0x7f0802d7;
    public static final int button_trans_1 = 0x7f0802d8;
    public static final int cal_next = 0x7f0802d9;
    public static final int cal_pre = 0x7f0802da;
    public static final int calendar_btn_today = 0x7f0802db;
    public static final int calendar_custom = 0x7f0802dc;
    public static final int calendar_guide = 0x7f0802dd;
    public static final int calendar_guide_evdevan = 0x7f0802de;
    public static final int calendar_icon_contact_nor = 0x7f0802df;
    public static final int calendar_icon_getup_nor = 0x7f0802e0;
    public static final int calendar_icon_gohome_nor = 0x7f0802e1;
    public static final int calendar_icon_gotoschool_nor = 0x7f0802e2;
    public static final int calendar_icon_sleep_nor = 0x7f0802e3;
    public static final int calendar_icon_timetable_nor = 0x7f0802e4;
    public static final int calendar_icon_userdefined_nor = 0x7f0802e5;
    public static final int calendar_icon_watch_nor = 0x7f0802e6;
    public static final int calendar_leave = 0x7f0802e7;
    public static final int calendar_schedule = 0x7f0802e8;
    public static final int calendar_school = 0x7f0802e9;
    public static final int calendar_school_add = 0x7f0802ea;
    public static final int calendar_sleep = 0x7f0802eb;
    public static final int calendar_table_icon = 0x7f0802ec;
    public static final int calendar_week_selector = 0x7f0802ed;
    public static final int calender_btn_add = 0x7f0802ee;
    public static final int call_0 = 0x7f0802ef;
    public static final int call_back_0 = 0x7f0802f0;
    public static final int call_back_1 = 0x7f0802f1;
    public static final int call_backing_1 = 0x7f0802f2;
    public static final int call_backing_2 = 0x7f0802f3;
    public static final int call_backing_3 = 0x7f0802f4;
    public static final int call_in_0 = 0x7f0802f5;
    public static final int call_member_0 = 0x7f0802f6;
    public static final int call_member_head = 0x7f0802f7;
    public static final int call_normal = 0x7f0802f8;
    public static final int call_out_0 = 0x7f0802f9;
    public static final int call_pressed = 0x7f0802fa;
    public static final int callback_normal = 0x7f0802fb;
    public static final int callback_pressed = 0x7f0802fc;
    public static final int camera_normal = 0x7f0802fd;
    public static final int camera_pressed = 0x7f0802fe;
    public static final int camera_recognised_success_bg_phone = 0x7f0802ff;
    public static final int camera_tips_bg = 0x7f080300;
    public static final int cancel_0 = 0x7f080301;
    public static final int cancel_2 = 0x7f080302;
    public static final int cancel_box_0 = 0x7f080303;
    public static final int cancel_box_1 = 0x7f080304;
    public static final int card_manage_city = 0x7f080305;
    public static final int card_manage_guid = 0x7f080306;
    public static final int card_manage_qa = 0x7f080307;
    public static final int card_manager_add_bg = 0x7f080308;
    public static final int card_name_edit = 0x7f080309;
    /**
     * cardface_1 to cardface_4 take 0x7f08030a to 0x7f08030d, and the cardface_cb_* names come
     * right after them. A card-face number maps to its constant only through an explicit lookup of
     * these four names.
     */
    public static final int cardface_1 = 0x7f08030a;
    public static final int cardface_2 = 0x7f08030b;
    public static final int cardface_3 = 0x7f08030c;
    public static final int cardface_4 = 0x7f08030d;
    public static final int cardface_cb_sel = 0x7f08030e;
    public static final int cardface_cb_unsel = 0x7f08030f;
    public static final int cardface_checkbox = 0x7f080310;
    public static final int category_free = 0x7f080311;
    public static final int category_friend = 0x7f080312;
    public static final int category_music = 0x7f080313;
    public static final int category_study = 0x7f080314;
    public static final int category_system = 0x7f080315;
    public static final int category_widom = 0x7f080316;
    public static final int cdb_bind_succ = 0x7f080317;
    public static final int cdb_card_grade = 0x7f080318;
    public static final int cdb_colledge = 0x7f080319;
    public static final int cdb_edit_cancel = 0x7f08031a;
    public static final int cdb_evaluate_arrow = 0x7f08031b;
    /**
     * This is the last entry in the class, at entry index 0x031c (796). Counting from 0x0188 (392)
     * on the first line, the class holds 796 - 392 + 1 = 405 constants with no gaps in their
     * indices.
     */
    public static final int cdb_head_blank = 0x7f08031c;

}
