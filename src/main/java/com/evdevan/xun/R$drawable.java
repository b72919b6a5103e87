/*
 * Holds drawable resource identifiers as public static final int fields, which callers pass
 * wherever the platform expects a drawable id. There are no methods, no instances in use and no
 * mutable state. Every field is a compile-time constant, so a reader's compiled code keeps the
 * number, not a link to this field. Inside each unbroken stretch the values rise by exactly one
 * per field. The fields are ordered by the character codes of their names, so a numbered series
 * such as frame_0 to frame_19 does not get ids in numeric order.
 */
package com.evdevan.xun;

/**
 * Int constants that give resource identifiers for drawable images.
 */
public final class R$drawable {

    /**
     * This initializer is a constant expression, so the field is a compile-time constant. javac
     * copies 0x7f080188 (2131231112 decimal) into every class that reads it. Changing the number
     * here therefore leaves already compiled callers with the old value until they are rebuilt.
     * The same holds for each field below.
     */
    public static final int bg_netdisk_authorization = 0x7f080188;
    /**
     * This value is one more than the field above it: 0x7f080188, then 0x7f080189. That step of
     * one continues field by field through health_monitor_help at 0x7f0804c7. The stretch spans
     * 0x4c7 - 0x188 = 831 steps, so it holds 832 constants, and no two of them share a value. That
     * matters because callers tell drawables apart only by int equality.
     */
    public static final int bg_netdisk_authorized = 0x7f080189;
    public static final int bg_network_error = 0x7f08018a;
    public static final int bg_network_error_prompt = 0x7f08018b;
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
    /**
     * A name that extends another name sorts directly after it. That is why
     * bg_study_report_gradient_share (0x7f080199) follows bg_study_report_gradient (0x7f080198)
     * and comes before bg_tc.
     */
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
    /**
     * Placement follows character codes, not meaning. Every bg_ name comes before bianji because
     * 'g' (0x67) is below 'i' (0x69). So bianji takes 0x7f0801b4, one past the last bg_ entry at
     * 0x7f0801b3.
     */
    public static final int bianji = 0x7f0801b4;
    public static final int bigger_switch_off = 0x7f0801b5;
    public static final int bigger_switch_on = 0x7f0801b6;
    /**
     * Frames bikeright_0 to bikeright_19 are numbered, but their ids follow string order: 0, 1,
     * 10, 11 through 19, then 2 through 9. A frame picked as bikeright_0 + n is therefore wrong
     * for any n above 1. For example, 0x7f0801b7 + 2 = 0x7f0801b9, which is bikeright_10, not
     * bikeright_2.
     */
    public static final int bikeright_0 = 0x7f0801b7;
    public static final int bikeright_1 = 0x7f0801b8;
    /**
     * bikeright_10 is the third entry of its series, right after bikeright_1, because "1" followed
     * by any further character sorts after "1" alone and before "2". To step through the frames in
     * numeric order, list each constant by name in an int array.
     */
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
     * bikeright_2 comes only after all ten two-digit names 10 to 19. Its id 0x7f0801c3 is 0xc = 12
     * above bikeright_0, not 2.
     */
    public static final int bikeright_2 = 0x7f0801c3;
    public static final int bikeright_3 = 0x7f0801c4;
    public static final int bikeright_4 = 0x7f0801c5;
    public static final int bikeright_5 = 0x7f0801c6;
    public static final int bikeright_6 = 0x7f0801c7;
    public static final int bikeright_7 = 0x7f0801c8;
    public static final int bikeright_8 = 0x7f0801c9;
    /**
     * The twenty frames run without a break from 0x7f0801b7 to 0x7f0801ca, and 0x1ca - 0x1b7 = 19.
     * So a range test lo <= id <= hi does identify a member of this series, even though the order
     * inside the range is not numeric.
     */
    public static final int bikeright_9 = 0x7f0801ca;
    /**
     * bind_account comes before its suffixed forms because a prefix sorts first. The bare name
     * takes 0x7f0801cb, and the names that extend it start at 0x7f0801cc.
     */
    public static final int bind_account = 0x7f0801cb;
    public static final int bind_account_alipay = 0x7f0801cc;
    public static final int bind_account_qq = 0x7f0801cd;
    public static final int bind_account_wechat = 0x7f0801ce;
    public static final int bind_account_xiaomi = 0x7f0801cf;
    public static final int bind_account_evdevan = 0x7f0801d0;
    /**
     * A base name and its _pressed form sit next to each other here: bind_code is 0x7f0801d1 and
     * bind_code_pressed is 0x7f0801d2. The same pairing holds for bind_num and bind_num_pressed at
     * 0x7f0801d5 and 0x7f0801d6. Still reference each by name rather than adding one, since a
     * longer suffix inserted between them would shift the pair apart.
     */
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
    /**
     * Names are placed by spelling alone. brn_ falls between bottom_ and bt_ because 'r' lies
     * between 'o' and 't' at the second character. So brn_nfc_pay_selector at 0x7f0801e6 is five
     * ids before the first btn_ entry at 0x7f0801eb.
     */
    public static final int brn_nfc_pay_selector = 0x7f0801e6;
    public static final int bt_del_unclicked = 0x7f0801e7;
    public static final int bt_save_click = 0x7f0801e8;
    public static final int bt_save_clicked = 0x7f0801e9;
    public static final int bt_save_unclicked = 0x7f0801ea;
    /**
     * The btn_ family starts here at 0x7f0801eb and ends with btn_zhankai_nor at 0x7f0802cb. 0x2cb
     * - 0x1eb = 224, so the family holds 225 constants in one unbroken block.
     */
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
     * btn_app_uninstall_wait0 extends btn_app_uninstall_wait by one character, so it sorts right
     * after it. The two are separate ids, 0x7f080203 and 0x7f080204, not two names for the same
     * one.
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
     * The ..._checked_to_unchecked_mtrl_animation name sorts between btn_checkbox_checked_mtrl and
     * btn_checkbox_unchecked_mtrl. After the shared "btn_checkbox_checked_", 'm' comes before 't',
     * and at the position after "btn_checkbox_", 'c' comes before 'u'.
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
    /**
     * Digits (0x30 to 0x39) sort below lowercase letters. So the numbered btn_help_0 and
     * btn_help_1 come before btn_help_selector, giving 0x7f08023f, 0x7f080240 and 0x7f080241.
     */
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
    /**
     * Four related names run in digit-then-letter order: btn_select_all_0, _1, _icon, _selector,
     * at 0x7f080272 to 0x7f080275. Any offset arithmetic over them depends on that order and
     * breaks if another name is placed among them.
     */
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
     * With only single-digit suffixes, string order matches numeric order. Here
     * btn_system_update_0 + k gives btn_system_update_k for k = 0 to 2 (0x7f0802a0 to 0x7f0802a2).
     * The _selector form follows at 0x7f0802a3. The trick stops working once a series reaches 10.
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
    /**
     * btn_trace_retry_0 and btn_trace_retry_1 at 0x7f0802ac and 0x7f0802ad are followed by
     * btn_trace_retry_selector at 0x7f0802ae. A series that ends at a single digit keeps its
     * digits in order before the lettered forms.
     */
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
    /**
     * btn_unselected2 is a separate constant right after btn_unselected (0x7f0802b7, then
     * 0x7f0802b8), because a name sorts directly before any name it is a prefix of.
     */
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
     * Every button_ name comes after every btn_ name. The two spellings first differ at the second
     * character, where 't' (0x74) is below 'u' (0x75). So button_0 starts at 0x7f0802cc, right
     * after btn_zhankai_nor.
     */
    public static final int button_0 = 0x7f0802cc;
    public static final int button_2 = 0x7f0802cd;
    public static final int button_bg_white = 0x7f0802ce;
    public static final int button_close_background = 0x7f0802cf;
    public static final int button_count_down_background = 0x7f0802d0;
    public static final int button_count_down_interstitial_background = 0x7f0802d1;
    public static final int button_dis = 0x7f0802d2;
    public static final int button_location_icon = 0x7f0802d3;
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
    /**
     * calender_btn_add comes after every calendar_ name. The spellings first differ at the seventh
     * character, where 'a' sorts before 'e', so this entry takes 0x7f0802ee, after
     * calendar_week_selector at 0x7f0802ed.
     */
    public static final int calender_btn_add = 0x7f0802ee;
    /**
     * Inside the call_ group, call_back_0 and call_back_1 come before call_backing_1. After
     * "call_back", '_' (0x5F) sorts below 'i' (0x69), so the ids run 0x7f0802f0, 0x7f0802f1, then
     * 0x7f0802f2.
     */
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
     * cardface_1 to cardface_4 have single-digit suffixes, so cardface_1 + (n - 1) gives
     * cardface_n for n = 1 to 4 (0x7f08030a to 0x7f08030d). The cb_ and checkbox forms follow from
     * 0x7f08030e.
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
    public static final int cdb_head_blank = 0x7f08031c;


    /**
     * The double underscore in cdb_icon__adolescent puts it first among the cdb_icon_ names, at
     * 0x7f08031d before cdb_icon_about at 0x7f08031e. '_' (0x5F) sorts below 'a' (0x61).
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
     * The cdb_relation_ series runs 1, then 10 to 19, then 2, then 20 to 23, then 3 to 9. So
     * cdb_relation_1 + 1 = 0x7f080332, which is cdb_relation_10, not cdb_relation_2 (0x7f08033c).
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
    /**
     * cdb_relation_2 sits eleven ids past cdb_relation_1 (0x33c - 0x331 = 11), after the ten names
     * 10 to 19. Any table indexed by relation number has to list these constants one by one.
     */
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
     * cdb_relation_self comes after every numbered cdb_relation_ name because 's' sorts above any
     * digit. The series, self included, fills 0x7f080331 to 0x7f080348: 23 steps, so 24 ids.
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
    /**
     * Among the checkbox_ names, checkbox_style2 follows checkbox_style because it extends it.
     * checkbox_uncheck comes last since 'u' is the highest first differing letter. The ids run
     * 0x7f080352 to 0x7f08035b.
     */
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
     * child_voice_mov_0 to child_voice_mov_2 have single-digit suffixes, so child_voice_mov_0 + k
     * gives frame k for k = 0 to 2 (0x7f08035d to 0x7f08035f).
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
    /**
     * The bare name close comes before close_0, close_1 and close_white because a prefix sorts
     * first. After that, digits come before letters, giving 0x7f080376 to 0x7f080379.
     */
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
    /**
     * Each name that extends another comes right after it. So the four ..._icon_dark ids follow
     * the chain bare, _focused, _normal, _normal_background, from 0x7f080386 to 0x7f080389. The
     * _light group at 0x7f08038b to 0x7f08038e has the same shape.
     */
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
    /**
     * The contacts_icon_big_ names sort by their spelled suffix, not by any family order. The 26
     * of them fill 0x7f0803a2 to 0x7f0803bb, and 0x3bb - 0x3a2 = 25.
     */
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
     * coordinate_80 (0x7f0803c3) sorts after coordinate_120 (0x7f0803c2) because '8' is above '1'.
     * A table ordered by numeric suffix (0, 1, 80, 90, 100, 110, 120) needs ids 0x3be, 0x3bf,
     * 0x3c3, 0x3c4, 0x3c0, 0x3c1, 0x3c2, in that order.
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
    /**
     * The crop_pic_ ratios sort by their first character, so 1bi1, 3bi2, 4bi3, 9bi16 take
     * 0x7f0803cf to 0x7f0803d2. crop_pic_back_no follows because letters sort after digits.
     */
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
    /**
     * The four default_scroll_handle_ sides sort alphabetically: bottom, left, right, top at
     * 0x7f0803e1 to 0x7f0803e4. This is not clockwise order, so code that picks a side by number
     * must map each side to its constant explicitly.
     */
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
     * discount1 to discount9 have single-digit suffixes, so discount1 + (n - 1) gives discountn
     * for n = 1 to 9. For example, 0x7f08040a + 8 = 0x7f080412 is discount9. discount_normal comes
     * after because '_' (0x5F) is above '9' (0x39).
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
    /**
     * door_card_checkbox comes before every doorcard_ name. At the fifth character, '_' (0x5F)
     * sorts below 'c' (0x63), so it takes 0x7f080417, and doorcard_arrow follows at 0x7f080418.
     */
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
    /**
     * drop_down, drop_down_0 and drop_down_menu follow the prefix-then-digit-then-letter rule,
     * giving 0x7f080438, 0x7f080439 and 0x7f08043a.
     */
    public static final int drop_down=0x7f080438;
    public static final int drop_down_0=0x7f080439;
    public static final int drop_down_menu=0x7f08043a;
    public static final int edit_0=0x7f08043b;
    public static final int edit_6=0x7f08043c;
    public static final int edit_bg=0x7f08043d;
    public static final int edit_close=0x7f08043e;
    public static final int edit_delete_icon=0x7f08043f;
    /**
     * electricity_1 to electricity_5 step by one in numeric order: electricity_1 + (k - 1) is
     * electricity_k for k = 1 to 5, spanning 0x7f080440 to 0x7f080444. electricity_notice follows
     * at 0x7f080445, so a level above 5 added this way would land on it.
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
     * The growth_index_, growth_recomm_ and growth_setting_ series each stay below ten entries, so
     * within each one the first id plus k reaches suffix k. For example, growth_setting_0 at
     * 0x7f08048a + 5 = 0x7f08048f is growth_setting_5.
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
     * Each head_k is followed by its head_k_corner form, so plain heads are two apart: head_0 + 2k
     * gives head_k for k = 0 to 2 (0x7f0804af, 0x7f0804b1, 0x7f0804b3), and head_0 + 2k + 1 gives
     * the _corner form.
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

    /**
     * This stretch runs from 0x7f08082b, stepping by one per field through switch_left_select at
     * 0x7f080b7b. That is 0xb7b - 0x82b = 848 steps, so 849 constants. Offsets between two ids are
     * meaningful only when both lie inside one unbroken run.
     */
    public static final int passport_alphabet_indexer_text_highlight_bg=0x7f08082b;
    /**
     * The passport_arrow_right chain puts the bare name first, then _disable, _normal and _pressed
     * in letter order, at 0x7f08082c to 0x7f08082f.
     */
    public static final int passport_arrow_right=0x7f08082c;
    public static final int passport_arrow_right_disable=0x7f08082d;
    public static final int passport_arrow_right_normal=0x7f08082e;
    public static final int passport_arrow_right_pressed=0x7f08082f;
    /**
     * In each passport_btn_bg_ group the shorter name comes first, and the _normal_ and _pressed_
     * variants that extend it come next. For example, ..._dialog_first_light is 0x7f080830,
     * followed by ..._first_normal_light and ..._first_pressed_light.
     */
    public static final int passport_btn_bg_dialog_first_light=0x7f080830;
    public static final int passport_btn_bg_dialog_first_normal_light=0x7f080831;
    public static final int passport_btn_bg_dialog_first_pressed_light=0x7f080832;
    public static final int passport_btn_bg_dialog_last_light=0x7f080833;
    public static final int passport_btn_bg_dialog_last_normal_light=0x7f080834;
    public static final int passport_btn_bg_dialog_last_pressed_light=0x7f080835;
    public static final int passport_btn_bg_dialog_light=0x7f080836;
    public static final int passport_btn_bg_dialog_middle_normal_light=0x7f080837;
    public static final int passport_btn_bg_dialog_middle_pressed_light=0x7f080838;
    public static final int passport_btn_bg_dialog_single_normal_light=0x7f080839;
    public static final int passport_btn_bg_dialog_single_pressed_light=0x7f08083a;
    public static final int passport_btn_bg_first_light=0x7f08083b;
    public static final int passport_btn_bg_first_normal_light=0x7f08083c;
    public static final int passport_btn_bg_first_pressed_light=0x7f08083d;
    public static final int passport_btn_bg_last_light=0x7f08083e;
    public static final int passport_btn_bg_last_normal_light=0x7f08083f;
    public static final int passport_btn_bg_last_pressed_light=0x7f080840;
    public static final int passport_btn_bg_light=0x7f080841;
    public static final int passport_btn_bg_middle_normal_light=0x7f080842;
    public static final int passport_btn_bg_middle_pressed_light=0x7f080843;
    public static final int passport_btn_bg_single_normal_light=0x7f080844;
    public static final int passport_btn_bg_single_pressed_light=0x7f080845;
    public static final int passport_btn_bg_warn_light=0x7f080846;
    public static final int passport_btn_bg_warn_single_disable_light=0x7f080847;
    public static final int passport_btn_bg_warn_single_normal_light=0x7f080848;
    public static final int passport_btn_bg_warn_single_pressed_light=0x7f080849;
    public static final int passport_btn_checkbox_light=0x7f08084a;
    /**
     * The passport_btn_checkbox_ states sort off before on, and disabled before normal within
     * each, giving 0x7f08084b to 0x7f08084e.
     */
    public static final int passport_btn_checkbox_off_disabled_light=0x7f08084b;
    public static final int passport_btn_checkbox_off_normal_light=0x7f08084c;
    public static final int passport_btn_checkbox_on_disabled_light=0x7f08084d;
    public static final int passport_btn_checkbox_on_normal_light=0x7f08084e;
    public static final int passport_btn_transparent_bkg=0x7f08084f;
    public static final int passport_default_avatar=0x7f080850;
    public static final int passport_dialog_bg_light=0x7f080851;
    public static final int passport_dialog_button_bar_bg=0x7f080852;
    public static final int passport_edit_text_bg_light=0x7f080853;
    public static final int passport_edit_text_bg_single_light=0x7f080854;
    public static final int passport_group_first_item_normal_bg=0x7f080855;
    public static final int passport_group_first_item_warn_bg=0x7f080856;
    public static final int passport_group_first_left_item_normal_bg=0x7f080857;
    public static final int passport_group_first_right_item_normal_bg=0x7f080858;
    public static final int passport_group_last_item_normal_bg=0x7f080859;
    public static final int passport_group_last_item_warn_bg=0x7f08085a;
    public static final int passport_group_middle_item_normal_bg=0x7f08085b;
    public static final int passport_group_middle_item_warn_bg=0x7f08085c;
    public static final int passport_group_single_item_normal_bg=0x7f08085d;
    public static final int passport_group_single_item_warn_bg=0x7f08085e;
    public static final int passport_ic_back=0x7f08085f;
    public static final int passport_ic_contact_photo_bg=0x7f080860;
    public static final int passport_ic_contact_photo_fg=0x7f080861;
    public static final int passport_ic_contact_photo_mask=0x7f080862;
    public static final int passport_list_item_bg_light=0x7f080863;
    public static final int passport_list_item_last_bg_normal=0x7f080864;
    public static final int passport_list_item_last_bg_normal_light=0x7f080865;
    public static final int passport_list_item_last_bg_pressed_light=0x7f080866;
    public static final int passport_list_item_single_bg_normal_light=0x7f080867;
    public static final int passport_list_item_single_bg_pressed_light=0x7f080868;
    public static final int passport_list_item_single_bg_selected_light=0x7f080869;
    public static final int passport_mi_icon=0x7f08086a;
    public static final int passport_miui_provision_back=0x7f08086b;
    public static final int passport_miui_provision_back_n=0x7f08086c;
    public static final int passport_miui_provision_back_p=0x7f08086d;
    public static final int passport_miui_provision_circular_btn_bg=0x7f08086e;
    public static final int passport_miui_provision_country_code=0x7f08086f;
    public static final int passport_miui_provision_sim_dual=0x7f080870;
    public static final int passport_miui_provision_sim_single=0x7f080871;
    public static final int passport_password_not_show=0x7f080872;
    public static final int passport_password_show=0x7f080873;
    public static final int passport_phone_get_code_bg=0x7f080874;
    public static final int passport_phone_get_code_bg_n=0x7f080875;
    public static final int passport_phone_get_code_bg_p=0x7f080876;
    public static final int passport_progressbar_indeterminate_bg_light=0x7f080877;
    public static final int passport_progressbar_indeterminate_circle_light=0x7f080878;
    public static final int passport_progressbar_indeterminate_light=0x7f080879;
    public static final int passport_provision_bg=0x7f08087a;
    public static final int passport_provision_btn_n=0x7f08087b;
    public static final int passport_provision_btn_p=0x7f08087c;
    public static final int passport_provision_btn_transparent_bkg=0x7f08087d;
    public static final int passport_reg_account_info_bg=0x7f08087e;
    public static final int passport_sim_dual=0x7f08087f;
    public static final int passport_sim_single=0x7f080880;
    public static final int passport_text_cursor_light=0x7f080881;
    public static final int passport_vcode_gray_bg=0x7f080882;
    public static final int passport_vcode_input_bg=0x7f080883;
    public static final int passport_warning=0x7f080884;
    public static final int passport_window_bg_light=0x7f080885;
    public static final int pause_0=0x7f080886;
    public static final int pause_1=0x7f080887;
    public static final int pay_fail=0x7f080888;
    public static final int pay_icon_alipay=0x7f080889;
    public static final int pay_icon_ucashier=0x7f08088a;
    public static final int pay_icon_wechat=0x7f08088b;
    public static final int pay_success=0x7f08088c;
    public static final int peopletab_mask=0x7f08088d;
    public static final int peopletab_picbg=0x7f08088e;
    public static final int peopletab_picbg_sel=0x7f08088f;
    public static final int person_center_item_next=0x7f080890;
    public static final int person_center_watch_qr=0x7f080891;
    public static final int phone_location=0x7f080892;
    public static final int phone_location_security=0x7f080893;
    public static final int phone_location_security_sel=0x7f080894;
    public static final int phone_location_sel=0x7f080895;
    public static final int phone_number=0x7f080896;
    public static final int phone_position_0=0x7f080897;
    public static final int phone_position_1=0x7f080898;
    public static final int phone_small_icon=0x7f080899;
    public static final int pic_empty_page=0x7f08089a;
    public static final int pick_contact_0=0x7f08089b;
    public static final int pick_contact_1=0x7f08089c;
    public static final int pick_up=0x7f08089d;
    public static final int play_0=0x7f08089e;
    public static final int play_1=0x7f08089f;
    /**
     * The three play_mode_ names sort list_loop, random, single_loop (0x7f0808a0 to 0x7f0808a2).
     * Code that cycles modes by adding one to the id follows this spelling order.
     */
    public static final int play_mode_list_loop=0x7f0808a0;
    public static final int play_mode_random=0x7f0808a1;
    public static final int play_mode_single_loop=0x7f0808a2;
    public static final int play_shipin=0x7f0808a3;
    public static final int player_seekbar=0x7f0808a4;
    public static final int player_track_default=0x7f0808a5;
    /**
     * The plove series runs 1, 10 to 19, 2, 20 to 25, then 3 to 9. So plove1 + 1 = 0x7f0808a7,
     * which is plove10, not plove2.
     */
    public static final int plove1=0x7f0808a6;
    public static final int plove10=0x7f0808a7;
    public static final int plove11=0x7f0808a8;
    public static final int plove12=0x7f0808a9;
    public static final int plove13=0x7f0808aa;
    public static final int plove14=0x7f0808ab;
    public static final int plove15=0x7f0808ac;
    public static final int plove16=0x7f0808ad;
    public static final int plove17=0x7f0808ae;
    public static final int plove18=0x7f0808af;
    public static final int plove19=0x7f0808b0;
    /**
     * plove2 is 0x7f0808b1, eleven ids past plove1 (0x8b1 - 0x8a6 = 11), because the ten names
     * plove10 to plove19 sort in between.
     */
    public static final int plove2=0x7f0808b1;
    public static final int plove20=0x7f0808b2;
    public static final int plove21=0x7f0808b3;
    public static final int plove22=0x7f0808b4;
    public static final int plove23=0x7f0808b5;
    public static final int plove24=0x7f0808b6;
    public static final int plove25=0x7f0808b7;
    /**
     * plove3 comes after plove25, since every name starting "plove2" sorts below "plove3". It
     * takes 0x7f0808b8.
     */
    public static final int plove3=0x7f0808b8;
    public static final int plove4=0x7f0808b9;
    public static final int plove5=0x7f0808ba;
    public static final int plove6=0x7f0808bb;
    public static final int plove7=0x7f0808bc;
    public static final int plove8=0x7f0808bd;
    /**
     * plove9 closes the series at 0x7f0808be. The 25 frames cover 0x8a6 to 0x8be (24 steps) with
     * no gap, so a range check over them is sound even though the inner order is not numeric.
     */
    public static final int plove9=0x7f0808be;
    public static final int pm_arrrive_icon=0x7f0808bf;
    /**
     * point comes first as the bare prefix. Then point1 and point2, because digits sort below '_'.
     * Then point_0 and point_focus2, giving 0x7f0808c0 to 0x7f0808c4.
     */
    public static final int point=0x7f0808c0;
    public static final int point1=0x7f0808c1;
    public static final int point2=0x7f0808c2;
    public static final int point_0=0x7f0808c3;
    public static final int point_focus2=0x7f0808c4;
    public static final int point_normal2=0x7f0808c5;
    public static final int pop_add_member_bg=0x7f0808c6;
    public static final int pop_add_member_member=0x7f0808c7;
    public static final int pop_add_member_watch=0x7f0808c8;
    public static final int power_progress_bg=0x7f0808c9;
    public static final int power_right=0x7f0808ca;
    /**
     * power_time_bg1 to power_time_bg4 have single digits, so power_time_bg1 + (n - 1) gives bgn
     * for n = 1 to 4 (0x7f0808cb to 0x7f0808ce).
     */
    public static final int power_time_bg1=0x7f0808cb;
    public static final int power_time_bg2=0x7f0808cc;
    public static final int power_time_bg3=0x7f0808cd;
    public static final int power_time_bg4=0x7f0808ce;
    public static final int press_1_new=0x7f0808cf;
    public static final int press_1_new_left=0x7f0808d0;
    public static final int press_1_new_left_nomic=0x7f0808d1;
    public static final int press_1_new_right=0x7f0808d2;
    public static final int press_1_new_right_nocamera=0x7f0808d3;
    /**
     * press_206_top_1 follows all the press_1_ names because '2' is above '1'. It still precedes
     * press_2_new (0x7f0808d6), because at the position after "press_2", '0' (0x30) sorts below
     * '_' (0x5F).
     */
    public static final int press_206_top_1=0x7f0808d4;
    public static final int press_206_top_2=0x7f0808d5;
    public static final int press_2_new=0x7f0808d6;
    public static final int press_2_new_left=0x7f0808d7;
    public static final int press_2_new_left_nomic=0x7f0808d8;
    public static final int press_2_new_right=0x7f0808d9;
    public static final int press_2_new_right_nocamera=0x7f0808da;
    public static final int press_306_left_1=0x7f0808db;
    public static final int press_306_left_2=0x7f0808dc;
    public static final int press_607_right_1=0x7f0808dd;
    public static final int press_607_right_2=0x7f0808de;
    public static final int press_705_left_1=0x7f0808df;
    public static final int press_705_left_2=0x7f0808e0;
    public static final int press_730_left_1=0x7f0808e1;
    public static final int press_730_left_2=0x7f0808e2;
    public static final int press_960_right_1=0x7f0808e3;
    public static final int press_960_right_2=0x7f0808e4;
    public static final int press_right_top_1=0x7f0808e5;
    public static final int press_right_top_2=0x7f0808e6;
    /**
     * presse_1 and presse_2 follow every press_ name. At the sixth character, '_' (0x5F) sorts
     * below 'e' (0x65), so they take 0x7f0808e7 and 0x7f0808e8.
     */
    public static final int presse_1=0x7f0808e7;
    public static final int presse_2=0x7f0808e8;
    /**
     * process_bg (0x7f0808ed) comes after process4_ and process5_ entries, because '_' (0x5F) is
     * above the digits '4' and '5'.
     */
    public static final int process4_0_bg=0x7f0808e9;
    public static final int process4_bg=0x7f0808ea;
    public static final int process4_bg_0=0x7f0808eb;
    public static final int process5_bg=0x7f0808ec;
    public static final int process_bg=0x7f0808ed;
    public static final int progress=0x7f0808ee;
    public static final int progress_color=0x7f0808ef;
    public static final int progress_loading=0x7f0808f0;
    public static final int progressbar_bg=0x7f0808f1;
    public static final int progressbar_outside=0x7f0808f2;
    public static final int promp_shape_0=0x7f0808f3;
    public static final int prompt=0x7f0808f4;
    public static final int prompt_box=0x7f0808f5;
    public static final int pull_0=0x7f0808f6;
    public static final int pull_box=0x7f0808f7;
    public static final int pv_mask=0x7f0808f8;
    public static final int pwd_unvisiable=0x7f0808f9;
    public static final int pwd_unvisiable_down=0x7f0808fa;
    public static final int pwd_visiable=0x7f0808fb;
    public static final int qq_login=0x7f0808fc;
    public static final int qr=0x7f0808fd;
    public static final int qr_code_bg=0x7f0808fe;
    public static final int qr_code_color=0x7f0808ff;
    public static final int quick_entry=0x7f080900;
    public static final int rabbit_anger=0x7f080901;
    public static final int rabbit_awkward=0x7f080902;
    public static final int rabbit_bad_laugh=0x7f080903;
    public static final int rabbit_cry=0x7f080904;
    public static final int rabbit_cute=0x7f080905;
    public static final int rabbit_despise=0x7f080906;
    public static final int rabbit_happy=0x7f080907;
    public static final int rabbit_love=0x7f080908;
    public static final int rabbit_shy=0x7f080909;
    public static final int rabbit_smile=0x7f08090a;
    public static final int rabbit_surprised=0x7f08090b;
    public static final int rabbit_zibi=0x7f08090c;
    /**
     * radio_bt_11 (0x7f080910) comes before radio_bt_1_grey (0x7f080911) because '1' (0x31) sorts
     * below '_' (0x5F). radio_bt_00 sits between radio_bt_0 and radio_bt_1 for the same prefix
     * reason.
     */
    public static final int radio_bt_0=0x7f08090d;
    public static final int radio_bt_00=0x7f08090e;
    public static final int radio_bt_1=0x7f08090f;
    public static final int radio_bt_11=0x7f080910;
    public static final int radio_bt_1_grey=0x7f080911;
    public static final int rank_head_mask=0x7f080912;
    /**
     * rank_no1 to rank_no3 come before rank_no_2 to rank_no_5 since digits sort below '_'. The two
     * series hold separate ids, 0x7f080913 to 0x7f080915 and 0x7f080916 to 0x7f080919.
     */
    public static final int rank_no1=0x7f080913;
    public static final int rank_no2=0x7f080914;
    public static final int rank_no3=0x7f080915;
    public static final int rank_no_2=0x7f080916;
    public static final int rank_no_3=0x7f080917;
    public static final int rank_no_4=0x7f080918;
    public static final int rank_no_5=0x7f080919;
    public static final int rank_other_head=0x7f08091a;
    public static final int rank_other_mask=0x7f08091b;
    public static final int rank_push_bg=0x7f08091c;
    public static final int rank_share_bg=0x7f08091d;
    public static final int rank_sport=0x7f08091e;
    public static final int ranks_custom=0x7f08091f;
    public static final int ranks_icon=0x7f080920;
    public static final int rating_star_0=0x7f080921;
    public static final int rating_star_1=0x7f080922;
    public static final int rating_star_2=0x7f080923;
    public static final int ratingbar_list=0x7f080924;
    public static final int ratingbar_list2=0x7f080925;
    public static final int reboot_device=0x7f080926;
    public static final int recognised_body=0x7f080927;
    public static final int recognised_body_edge_icon=0x7f080928;
    public static final int recognised_layout_shape_bg=0x7f080929;
    public static final int recognised_tips_arrow=0x7f08092a;
    public static final int recognised_tips_arrow_reverse=0x7f08092b;
    public static final int recognised_tips_bg_pad=0x7f08092c;
    public static final int recognised_tips_bg_pad_land=0x7f08092d;
    public static final int recognised_tips_bg_phone=0x7f08092e;
    public static final int recognised_tips_bg_phone_land=0x7f08092f;
    public static final int recognised_tips_center_icon=0x7f080930;
    public static final int recognised_tips_orange=0x7f080931;
    public static final int recognised_tips_phone=0x7f080932;
    public static final int recognised_tips_phone_land=0x7f080933;
    public static final int recognised_tips_wall_land=0x7f080934;
    public static final int recognised_tips_wall_pad=0x7f080935;
    public static final int recognised_tips_wall_phone=0x7f080936;
    public static final int recommend_checkbox=0x7f080937;
    public static final int recommend_default_image=0x7f080938;
    public static final int recommend_sel=0x7f080939;
    public static final int recommend_unsel=0x7f08093a;
    /**
     * record_detail_0 to record_detail_4 step by one in numeric order, so record_detail_0 + k
     * gives frame k for k = 0 to 4 (0x7f08093b to 0x7f08093f).
     */
    public static final int record_detail_0=0x7f08093b;
    public static final int record_detail_1=0x7f08093c;
    public static final int record_detail_2=0x7f08093d;
    public static final int record_detail_3=0x7f08093e;
    public static final int record_detail_4=0x7f08093f;
    public static final int record_loading=0x7f080940;
    public static final int record_normal=0x7f080941;
    public static final int record_pressed=0x7f080942;
    public static final int recording_0=0x7f080943;
    public static final int recording_1=0x7f080944;
    public static final int rect_orag=0x7f080945;
    public static final int rect_xun_score_notice=0x7f080946;
    public static final int rect_xun_score_orag=0x7f080947;
    public static final int rectangle_btn_no_save=0x7f080948;
    public static final int rectangle_btn_save=0x7f080949;
    public static final int rectangle_grep_stroke=0x7f08094a;
    public static final int rectangle_grey=0x7f08094b;
    public static final int rectangle_orag_back=0x7f08094c;
    public static final int rectangle_orag_stroke=0x7f08094d;
    public static final int rectangle_orag_stroke_family_mem=0x7f08094e;
    public static final int rectangle_repair_grey=0x7f08094f;
    public static final int rectangle_shape=0x7f080950;
    public static final int rectangle_shape_share=0x7f080951;
    public static final int rectangle_shape_share_grey=0x7f080952;
    public static final int rectangle_shape_stroke=0x7f080953;
    public static final int rectangle_shape_stroke0=0x7f080954;
    public static final int rectify_icon_0=0x7f080955;
    public static final int rectify_location_marker_bg=0x7f080956;
    public static final int rectify_map_prompt_bg=0x7f080957;
    public static final int rectify_map_prompt_icon=0x7f080958;
    public static final int red_double=0x7f080959;
    public static final int red_more=0x7f08095a;
    public static final int red_point_0=0x7f08095b;
    public static final int red_point_small=0x7f08095c;
    public static final int red_single=0x7f08095d;
    public static final int refresh_0=0x7f08095e;
    public static final int refrush=0x7f08095f;
    public static final int refuse_delete=0x7f080960;
    public static final int refuse_distrub_custom_add=0x7f080961;
    public static final int refuse_distrub_switch_off=0x7f080962;
    public static final int refuse_distrub_switch_off_no=0x7f080963;
    public static final int refuse_distrub_switch_on=0x7f080964;
    public static final int refuse_distrub_switch_on_no=0x7f080965;
    public static final int refuse_disturb_icon=0x7f080966;
    public static final int refuse_disturb_next=0x7f080967;
    /**
     * The relation_ series sorts 0, 00, 011, 022, 1, 10, 100 to 109, 11, 110 to 113, 12, and so
     * on, one id each from 0x7f080968. The suffix number therefore cannot be turned into an id by
     * adding it to relation_0.
     */
    public static final int relation_0=0x7f080968;
    public static final int relation_00=0x7f080969;
    public static final int relation_011=0x7f08096a;
    public static final int relation_022=0x7f08096b;
    /**
     * relation_1 is 0x7f08096c, and relation_1 + 1 = 0x7f08096d is relation_10. The three-digit
     * names relation_100 to relation_109 come next.
     */
    public static final int relation_1=0x7f08096c;
    public static final int relation_10=0x7f08096d;
    public static final int relation_100=0x7f08096e;
    public static final int relation_101=0x7f08096f;
    public static final int relation_102=0x7f080970;
    public static final int relation_103=0x7f080971;
    public static final int relation_104=0x7f080972;
    public static final int relation_105=0x7f080973;
    public static final int relation_106=0x7f080974;
    public static final int relation_107=0x7f080975;
    public static final int relation_108=0x7f080976;
    public static final int relation_109=0x7f080977;
    /**
     * relation_11 (0x7f080978) sits between relation_109 and relation_110. "relation_11" is a
     * prefix of "relation_110", so it sorts first, yet it sorts after "relation_109" because '1'
     * is above '0'.
     */
    public static final int relation_11=0x7f080978;
    public static final int relation_110=0x7f080979;
    public static final int relation_111=0x7f08097a;
    public static final int relation_112=0x7f08097b;
    public static final int relation_113=0x7f08097c;
    public static final int relation_12=0x7f08097d;
    public static final int relation_13=0x7f08097e;
    public static final int relation_14=0x7f08097f;
    public static final int relation_15=0x7f080980;
    public static final int relation_16=0x7f080981;
    public static final int relation_17=0x7f080982;
    public static final int relation_18=0x7f080983;
    public static final int relation_19=0x7f080984;
    /**
     * relation_2 is 0x7f080985, 25 ids past relation_1 (0x985 - 0x96c = 0x19), after every name
     * that starts with "relation_1".
     */
    public static final int relation_2=0x7f080985;
    public static final int relation_20=0x7f080986;
    public static final int relation_21=0x7f080987;
    public static final int relation_22=0x7f080988;
    public static final int relation_23=0x7f080989;
    /**
     * From 3 to 9, each relation_k is followed directly by relation_kk, so relation_k + 1 is
     * relation_kk. For example, 0x7f08098a + 1 = 0x7f08098b is relation_33. This does not hold for
     * 1 or 2, whose next ids are relation_10 and relation_20.
     */
    public static final int relation_3=0x7f08098a;
    public static final int relation_33=0x7f08098b;
    public static final int relation_4=0x7f08098c;
    public static final int relation_44=0x7f08098d;
    public static final int relation_5=0x7f08098e;
    public static final int relation_55=0x7f08098f;
    public static final int relation_6=0x7f080990;
    public static final int relation_66=0x7f080991;
    public static final int relation_7=0x7f080992;
    public static final int relation_77=0x7f080993;
    public static final int relation_8=0x7f080994;
    public static final int relation_88=0x7f080995;
    public static final int relation_9=0x7f080996;
    public static final int relation_99=0x7f080997;
    /**
     * The lettered relation_ names (custom, diy, friend, other and its forms) all follow
     * relation_99, because letters sort above digits. They take 0x7f080998 to 0x7f08099d.
     */
    public static final int relation_custom=0x7f080998;
    public static final int relation_diy=0x7f080999;
    public static final int relation_friend=0x7f08099a;
    public static final int relation_other=0x7f08099b;
    public static final int relation_other_man=0x7f08099c;
    public static final int relation_other_pic=0x7f08099d;
    public static final int remind_box=0x7f08099e;
    public static final int repair_commit=0x7f08099f;
    public static final int repair_loading=0x7f0809a0;
    public static final int repair_policy=0x7f0809a1;
    public static final int repair_query=0x7f0809a2;
    public static final int repair_shop=0x7f0809a3;
    public static final int repair_start=0x7f0809a4;
    public static final int require_identi=0x7f0809a5;
    public static final int return_0=0x7f0809a6;
    public static final int right_arrow_32=0x7f0809a7;
    public static final int right_first_aid_button_0=0x7f0809a8;
    public static final int right_first_aid_button_1=0x7f0809a9;
    public static final int right_side_0=0x7f0809aa;
    public static final int right_side_1=0x7f0809ab;
    public static final int right_small_arrow_0=0x7f0809ac;
    public static final int right_small_arrow_1=0x7f0809ad;
    public static final int rout_alipay_offlock=0x7f0809ae;
    public static final int rout_alipay_onlock=0x7f0809af;
    public static final int ruler_0=0x7f0809b0;
    /**
     * run_right_0 to run_right_49 follow string order 0, 1, 10 to 19, 2, 20 to 29, and so on. So
     * run_right_0 + 5 = 0x7f0809b6 is run_right_13, while run_right_5 is 0x7f0809de.
     */
    public static final int run_right_0=0x7f0809b1;
    public static final int run_right_1=0x7f0809b2;
    public static final int run_right_10=0x7f0809b3;
    public static final int run_right_11=0x7f0809b4;
    public static final int run_right_12=0x7f0809b5;
    public static final int run_right_13=0x7f0809b6;
    public static final int run_right_14=0x7f0809b7;
    public static final int run_right_15=0x7f0809b8;
    public static final int run_right_16=0x7f0809b9;
    public static final int run_right_17=0x7f0809ba;
    public static final int run_right_18=0x7f0809bb;
    public static final int run_right_19=0x7f0809bc;
    /**
     * run_right_2 is 0x7f0809bd, twelve ids past run_right_0, after run_right_1 and the ten names
     * 10 to 19.
     */
    public static final int run_right_2=0x7f0809bd;
    public static final int run_right_20=0x7f0809be;
    public static final int run_right_21=0x7f0809bf;
    public static final int run_right_22=0x7f0809c0;
    public static final int run_right_23=0x7f0809c1;
    public static final int run_right_24=0x7f0809c2;
    public static final int run_right_25=0x7f0809c3;
    public static final int run_right_26=0x7f0809c4;
    public static final int run_right_27=0x7f0809c5;
    public static final int run_right_28=0x7f0809c6;
    public static final int run_right_29=0x7f0809c7;
    /**
     * run_right_3 (0x7f0809c8) follows run_right_29. The same pattern repeats for each leading
     * digit up to 4.
     */
    public static final int run_right_3=0x7f0809c8;
    public static final int run_right_30=0x7f0809c9;
    public static final int run_right_31=0x7f0809ca;
    public static final int run_right_32=0x7f0809cb;
    public static final int run_right_33=0x7f0809cc;
    public static final int run_right_34=0x7f0809cd;
    public static final int run_right_35=0x7f0809ce;
    public static final int run_right_36=0x7f0809cf;
    public static final int run_right_37=0x7f0809d0;
    public static final int run_right_38=0x7f0809d1;
    public static final int run_right_39=0x7f0809d2;
    public static final int run_right_4=0x7f0809d3;
    public static final int run_right_40=0x7f0809d4;

    /*
     * Generated drawable resource identifiers: integer constants that point at image resources.
     */
    public static final int run_right_41=0x7f0809d5;
    /**
     * run_right_42 continues the series one past run_right_41 at 0x7f0809d5. The forties block
     * runs to run_right_49 at 0x7f0809dd.
     */
    public static final int run_right_42=0x7f0809d6;
    public static final int run_right_43=0x7f0809d7;
    public static final int run_right_44=0x7f0809d8;
    public static final int run_right_45=0x7f0809d9;
    public static final int run_right_46=0x7f0809da;
    public static final int run_right_47=0x7f0809db;
    public static final int run_right_48=0x7f0809dc;
    public static final int run_right_49=0x7f0809dd;
    /**
     * run_right_5 comes only after run_right_49, at 0x7f0809de. The single-digit names 5 to 9 then
     * follow at 0x9de to 0x9e2.
     */
    public static final int run_right_5=0x7f0809de;
    public static final int run_right_6=0x7f0809df;
    public static final int run_right_7=0x7f0809e0;
    public static final int run_right_8=0x7f0809e1;
    /**
     * run_right_9 ends the series at 0x7f0809e2. 0x9e2 - 0x9b1 = 49 steps, so the 50 frames occupy
     * one unbroken range.
     */
    public static final int run_right_9=0x7f0809e2;
    public static final int safe_area=0x7f0809e3;
    public static final int sample_footer_loading=0x7f0809e4;
    public static final int sample_footer_loading_progress=0x7f0809e5;
    public static final int saoma=0x7f0809e6;
    public static final int save_action_icon=0x7f0809e7;
    public static final int scan_line=0x7f0809e8;
    public static final int scaning_icon=0x7f0809e9;
    public static final int scankit_appbar_pressed_selected=0x7f0809ea;
    public static final int scankit_appbar_pressed_shape=0x7f0809eb;
    public static final int scankit_back=0x7f0809ec;
    public static final int scankit_dialog_bg=0x7f0809ed;
    public static final int scankit_flash_selected_selector2=0x7f0809ee;
    public static final int scankit_flash_selector=0x7f0809ef;
    public static final int scankit_flashlight_layer_off=0x7f0809f0;
    public static final int scankit_flashlight_layer_on=0x7f0809f1;
    public static final int scankit_flashlight_off=0x7f0809f2;
    public static final int scankit_flashlight_on=0x7f0809f3;
    public static final int scankit_hivision_light=0x7f0809f4;
    public static final int scankit_ic_back=0x7f0809f5;
    public static final int scankit_ic_light_off=0x7f0809f6;
    public static final int scankit_ic_light_on=0x7f0809f7;
    public static final int scankit_ic_photo=0x7f0809f8;
    public static final int scankit_photo=0x7f0809f9;
    public static final int scankit_scan_light=0x7f0809fa;
    public static final int scankit_scan_tail=0x7f0809fb;
    public static final int schedule_add=0x7f0809fc;
    public static final int schedule_add_class=0x7f0809fd;
    public static final int schedule_back=0x7f0809fe;
    public static final int schedule_card=0x7f0809ff;
    /**
     * schedule_card_clear_0 and schedule_card_clear_1 are consecutive (0x7f080a00, 0x7f080a01) and
     * come right after schedule_card, which is their prefix.
     */
    public static final int schedule_card_clear_0=0x7f080a00;
    public static final int schedule_card_clear_1=0x7f080a01;
    public static final int schedule_city=0x7f080a02;
    public static final int schedule_class=0x7f080a03;
    public static final int schedule_commit=0x7f080a04;
    public static final int schedule_custom_add_0=0x7f080a05;
    public static final int schedule_custom_add_1=0x7f080a06;
    public static final int schedule_delete_class=0x7f080a07;
    public static final int schedule_edit=0x7f080a08;
    public static final int schedule_edit_icon=0x7f080a09;
    public static final int schedule_grade=0x7f080a0a;
    public static final int schedule_long_btn=0x7f080a0b;
    public static final int schedule_long_btn_down=0x7f080a0c;
    public static final int schedule_next=0x7f080a0d;
    public static final int schedule_next_to=0x7f080a0e;
    public static final int schedule_no_class=0x7f080a0f;
    public static final int schedule_no_info=0x7f080a10;
    public static final int schedule_remove=0x7f080a11;
    public static final int schedule_remove_normal=0x7f080a12;
    public static final int schedule_remove_select=0x7f080a13;
    public static final int schedule_save=0x7f080a14;
    public static final int schedule_school=0x7f080a15;
    public static final int schedule_select=0x7f080a16;
    public static final int schedule_setting=0x7f080a17;
    public static final int schedule_share=0x7f080a18;
    /**
     * schedule_time_add_0 to _2 and schedule_time_delete_0 to _2 are two blocks of three
     * consecutive ids each, 0x7f080a19 to 0x7f080a1b and 0x7f080a1c to 0x7f080a1e. Adding k to the
     * first id of a block reaches suffix k only for k = 0 to 2.
     */
    public static final int schedule_time_add_0=0x7f080a19;
    public static final int schedule_time_add_1=0x7f080a1a;
    public static final int schedule_time_add_2=0x7f080a1b;
    public static final int schedule_time_delete_0=0x7f080a1c;
    public static final int schedule_time_delete_1=0x7f080a1d;
    public static final int schedule_time_delete_2=0x7f080a1e;
    public static final int schedule_tran_icon=0x7f080a1f;
    public static final int schedule_tran_mon=0x7f080a20;
    public static final int schedule_tran_sun=0x7f080a21;
    public static final int schedule_week_add=0x7f080a22;
    public static final int schedule_week_bg=0x7f080a23;
    public static final int schedule_week_delete=0x7f080a24;
    public static final int schedule_week_no_info=0x7f080a25;
    public static final int schedule_week_select=0x7f080a26;
    public static final int schedule_zone=0x7f080a27;
    public static final int school_security=0x7f080a28;
    public static final int school_things=0x7f080a29;
    public static final int school_weather=0x7f080a2a;
    public static final int scrollbar=0x7f080a2b;
    public static final int search_0=0x7f080a2c;
    public static final int search_1=0x7f080a2d;
    public static final int search_3=0x7f080a2e;
    public static final int search_4=0x7f080a2f;
    public static final int search_cdb=0x7f080a30;
    public static final int search_mi=0x7f080a31;
    public static final int search_mi2=0x7f080a32;
    public static final int security_default=0x7f080a33;
    public static final int security_default_home=0x7f080a34;
    public static final int security_default_school=0x7f080a35;
    public static final int security_icon_msg=0x7f080a36;
    public static final int security_school_title=0x7f080a37;
    public static final int security_select_0=0x7f080a38;
    public static final int security_select_1=0x7f080a39;
    public static final int security_welcome=0x7f080a3a;
    public static final int security_zone=0x7f080a3b;
    public static final int security_zone_base=0x7f080a3c;
    public static final int security_zone_danger=0x7f080a3d;
    public static final int security_zone_normal=0x7f080a3e;
    public static final int security_zone_safe=0x7f080a3f;
    public static final int security_zone_school=0x7f080a40;
    public static final int security_zone_setting_seekbar_style=0x7f080a41;
    public static final int securityzoneboder=0x7f080a42;
    public static final int seekbar_progress_drawable=0x7f080a43;
    public static final int seekbar_thumb_selector=0x7f080a44;
    public static final int seekbar_thumb_selector_1=0x7f080a45;
    /**
     * select_00 sorts between select_0 and select_2 because "select_0" is its prefix and '0' is
     * below '2'. This gives 0x7f080a46, 0x7f080a47 and 0x7f080a48.
     */
    public static final int select_0=0x7f080a46;
    public static final int select_00=0x7f080a47;
    public static final int select_2=0x7f080a48;
    public static final int select_arrow_0=0x7f080a49;
    public static final int select_contact_00=0x7f080a4a;
    public static final int select_contact_01=0x7f080a4b;
    public static final int select_index_0=0x7f080a4c;
    public static final int select_index_1=0x7f080a4d;
    public static final int select_point_0=0x7f080a4e;
    public static final int select_word_book_title=0x7f080a4f;
    public static final int selected_pager_dot=0x7f080a50;
    public static final int selector_bg_dial_status=0x7f080a51;
    public static final int selector_corner_down=0x7f080a52;
    public static final int selector_dlialog_pay_select=0x7f080a53;
    public static final int selector_dlialog_pay_text_select=0x7f080a54;
    public static final int selector_ios_switch_toggle=0x7f080a55;
    public static final int selector_ios_switch_track=0x7f080a56;
    public static final int selector_pickerview_btn=0x7f080a57;
    public static final int selector_text_color_dial_status=0x7f080a58;
    public static final int self_define=0x7f080a59;
    /**
     * The selsex_ names sort left before right, and focus before unfocus within each side, at
     * 0x7f080a5a to 0x7f080a5d.
     */
    public static final int selsex_left_focus=0x7f080a5a;
    public static final int selsex_left_unfocus=0x7f080a5b;
    public static final int selsex_right_focus=0x7f080a5c;
    public static final int selsex_right_unfocus=0x7f080a5d;
    public static final int send=0x7f080a5e;
    public static final int send_sel=0x7f080a5f;
    public static final int sep_line_dash=0x7f080a60;
    public static final int sep_line_white=0x7f080a61;
    public static final int set_button_0=0x7f080a62;
    public static final int set_button_1=0x7f080a63;
    public static final int set_new=0x7f080a64;
    public static final int set_up_0=0x7f080a65;
    public static final int set_up_1=0x7f080a66;
    public static final int set_up_icon=0x7f080a67;
    /**
     * setting comes after set_up_icon because at the fourth character '_' (0x5F) sorts below 't'
     * (0x74). It takes 0x7f080a68.
     */
    public static final int setting=0x7f080a68;
    public static final int setting_about=0x7f080a69;
    public static final int setting_about_new=0x7f080a6a;
    public static final int setting_app_store=0x7f080a6b;
    public static final int setting_gogog=0x7f080a6c;
    public static final int setting_history=0x7f080a6d;
    public static final int setting_hongbao=0x7f080a6e;
    public static final int setting_item_selector=0x7f080a6f;
    public static final int setting_item_selector_new=0x7f080a70;
    public static final int setting_item_selector_xiaomi=0x7f080a71;
    public static final int setting_more_nor=0x7f080a72;
    public static final int setting_new=0x7f080a73;
    public static final int setting_sim_bill=0x7f080a74;
    public static final int setting_sim_bill_sel=0x7f080a75;
    public static final int setting_sim_bill_selector=0x7f080a76;
    /**
     * setting_store1 is a separate constant that follows setting_store directly (0x7f080a77, then
     * 0x7f080a78), because it extends that name by one character.
     */
    public static final int setting_store=0x7f080a77;
    public static final int setting_store1=0x7f080a78;
    public static final int setting_up_0=0x7f080a79;
    public static final int setting_up_1=0x7f080a7a;
    public static final int shadow=0x7f080a7b;
    /**
     * shake_one_download sits between shake_one and shake_two because it extends shake_one. The
     * ids alternate base and _download: 0x7f080a7c to 0x7f080a7f.
     */
    public static final int shake_one=0x7f080a7c;
    public static final int shake_one_download=0x7f080a7d;
    public static final int shake_two=0x7f080a7e;
    public static final int shake_two_download=0x7f080a7f;
    public static final int shanhu_close_bg=0x7f080a80;
    public static final int shanhu_dis_volume_off=0x7f080a81;
    public static final int shanhu_dis_volume_on=0x7f080a82;
    public static final int shanhu_ic_express_close=0x7f080a83;
    public static final int shanhu_vedio_btn_bg=0x7f080a84;
    public static final int shanhu_vedio_corner_bg=0x7f080a85;
    public static final int shanhu_volume_bg=0x7f080a86;
    public static final int shaoe_fill_pacing=0x7f080a87;
    /**
     * shape_10dp_orange_corner leads the shape_ names because a digit sorts below every lowercase
     * letter. It takes 0x7f080a88.
     */
    public static final int shape_10dp_orange_corner=0x7f080a88;
    public static final int shape_a0_corner=0x7f080a89;
    public static final int shape_bg_card_white=0x7f080a8a;
    public static final int shape_bolder=0x7f080a8b;
    public static final int shape_btn_long_enable=0x7f080a8c;
    public static final int shape_btn_long_normal=0x7f080a8d;
    public static final int shape_btn_long_press=0x7f080a8e;
    public static final int shape_cormer_left=0x7f080a8f;
    public static final int shape_corner=0x7f080a90;
    public static final int shape_corner_12dp=0x7f080a91;
    public static final int shape_corner_20dp=0x7f080a92;
    public static final int shape_corner_click_down=0x7f080a93;
    public static final int shape_corner_dark_grey=0x7f080a94;
    public static final int shape_corner_down=0x7f080a95;
    public static final int shape_corner_down_onclick=0x7f080a96;
    public static final int shape_corner_nfc_manage=0x7f080a97;
    public static final int shape_corner_notice=0x7f080a98;
    public static final int shape_corner_notice_check=0x7f080a99;
    public static final int shape_corner_right=0x7f080a9a;
    public static final int shape_corner_up=0x7f080a9b;
    public static final int shape_dash_line=0x7f080a9c;
    public static final int shape_device_card_corner=0x7f080a9d;
    public static final int shape_dialog_btn_grey_corner=0x7f080a9e;
    public static final int shape_dialog_btn_orange_corner=0x7f080a9f;
    public static final int shape_edittext_curse=0x7f080aa0;
    public static final int shape_f47067_r45=0x7f080aa1;
    public static final int shape_f5f6f7_r8=0x7f080aa2;
    public static final int shape_f8_corner=0x7f080aa3;
    public static final int shape_fade_blue=0x7f080aa4;
    public static final int shape_fade_red=0x7f080aa5;
    public static final int shape_feeae8_r8=0x7f080aa6;
    public static final int shape_fill_altitude=0x7f080aa7;
    public static final int shape_fill_frequncy=0x7f080aa8;
    public static final int shape_fill_heart_rate=0x7f080aa9;
    public static final int shape_fill_rope_skip_speed=0x7f080aaa;
    public static final int shape_fill_stride=0x7f080aab;
    public static final int shape_grey_corner_10dp=0x7f080aac;
    public static final int shape_grey_corner_5dp=0x7f080aad;
    public static final int shape_growth_legend_blue_circle=0x7f080aae;
    public static final int shape_growth_legend_green_circle=0x7f080aaf;
    public static final int shape_growth_legend_red_circle=0x7f080ab0;
    public static final int shape_growth_legend_yellow_circle=0x7f080ab1;
    public static final int shape_health_grey_corner=0x7f080ab2;
    public static final int shape_health_legend_blue=0x7f080ab3;
    public static final int shape_health_legend_dark_orange=0x7f080ab4;
    public static final int shape_health_legend_green_circle=0x7f080ab5;
    public static final int shape_health_legend_light_orange=0x7f080ab6;
    public static final int shape_health_legend_light_yellow=0x7f080ab7;
    public static final int shape_health_legend_orange=0x7f080ab8;
    public static final int shape_health_legend_outside1=0x7f080ab9;
    public static final int shape_health_legend_outside2=0x7f080aba;
    public static final int shape_health_legend_outside3=0x7f080abb;
    public static final int shape_health_legend_outside4=0x7f080abc;
    public static final int shape_health_legend_outside5=0x7f080abd;
    public static final int shape_health_legend_purple=0x7f080abe;
    public static final int shape_health_legend_red=0x7f080abf;
    public static final int shape_health_legend_yellow=0x7f080ac0;
    public static final int shape_health_outside_corner=0x7f080ac1;
    public static final int shape_health_oxy_light=0x7f080ac2;
    public static final int shape_health_oxy_middle=0x7f080ac3;
    public static final int shape_health_oxy_normal=0x7f080ac4;
    public static final int shape_health_oxy_severe=0x7f080ac5;
    public static final int shape_health_summary_bg=0x7f080ac6;
    public static final int shape_health_summary_slogan=0x7f080ac7;
    /**
     * For each colour, the plain shape_heart_rate_pie_sign_ name is followed by its _radius_3
     * form. For example, blue is 0x7f080ac8 and blue_radius_3 is 0x7f080ac9. light_green has only
     * the plain form, so the pairs do not repeat with a fixed step of two.
     */
    public static final int shape_heart_rate_pie_sign_blue=0x7f080ac8;
    public static final int shape_heart_rate_pie_sign_blue_radius_3=0x7f080ac9;
    public static final int shape_heart_rate_pie_sign_green=0x7f080aca;
    public static final int shape_heart_rate_pie_sign_green_radius_3=0x7f080acb;
    public static final int shape_heart_rate_pie_sign_light_green=0x7f080acc;
    public static final int shape_heart_rate_pie_sign_orange=0x7f080acd;
    public static final int shape_heart_rate_pie_sign_orange_radius_3=0x7f080ace;
    public static final int shape_heart_rate_pie_sign_red=0x7f080acf;
    public static final int shape_heart_rate_pie_sign_red_radius_3=0x7f080ad0;
    public static final int shape_heart_rate_pie_sign_yellow=0x7f080ad1;
    public static final int shape_heartrate_fill_color=0x7f080ad2;
    public static final int shape_left_corner=0x7f080ad3;
    public static final int shape_orange_border_corner=0x7f080ad4;
    public static final int shape_orange_corner=0x7f080ad5;
    public static final int shape_popup_select_bottom=0x7f080ad6;
    public static final int shape_popup_select_top=0x7f080ad7;
    public static final int shape_progress_corner=0x7f080ad8;
    public static final int shape_rect_gradient=0x7f080ad9;
    public static final int shape_rect_wapp_gradient=0x7f080ada;
    public static final int shape_rectangle_with_radius=0x7f080adb;
    public static final int shape_right_corner=0x7f080adc;
    public static final int shape_round_orange_corner=0x7f080add;
    public static final int shape_settlement_corner_grey=0x7f080ade;
    public static final int shape_settlement_corner_orange=0x7f080adf;
    public static final int shape_single_radio_check_unselect=0x7f080ae0;
    public static final int shape_sport_record_evaluate_green=0x7f080ae1;
    public static final int shape_sport_record_evaluate_orange=0x7f080ae2;
    public static final int shape_sport_record_evaluate_red=0x7f080ae3;
    public static final int shape_sport_record_evaluate_yellow=0x7f080ae4;
    public static final int shape_sport_report_cover_bg=0x7f080ae5;
    public static final int shape_sport_report_entry_bg=0x7f080ae6;
    public static final int shape_sport_report_entry_title_bg=0x7f080ae7;
    public static final int shape_sport_report_test_blue=0x7f080ae8;
    public static final int shape_sport_report_test_green=0x7f080ae9;
    public static final int shape_sport_report_test_orange=0x7f080aea;
    public static final int shape_sport_report_test_red=0x7f080aeb;
    public static final int shape_sport_report_test_yellow=0x7f080aec;
    public static final int shape_week_popup_bg=0x7f080aed;
    public static final int shape_white_corner_5dp=0x7f080aee;
    public static final int shape_white_r45=0x7f080aef;
    public static final int shape_xiaomi_tab_indicator=0x7f080af0;
    public static final int shape_xiaoxmi_tab_bg=0x7f080af1;
    public static final int shape_xunscore_task_count_normal=0x7f080af2;
    public static final int shape_xunscore_task_count_success=0x7f080af3;
    public static final int shape_xunscore_task_normal=0x7f080af4;
    public static final int shape_xunscore_task_success=0x7f080af5;
    public static final int share=0x7f080af6;
    public static final int share2=0x7f080af7;
    public static final int share_down=0x7f080af8;
    public static final int share_friend=0x7f080af9;
    public static final int share_head_portrait=0x7f080afa;
    public static final int share_head_portrait_mask=0x7f080afb;
    public static final int share_more=0x7f080afc;
    public static final int share_on=0x7f080afd;
    public static final int share_pengyouquan=0x7f080afe;
    public static final int share_pengyouquan_uninstall=0x7f080aff;
    public static final int share_qq=0x7f080b00;
    public static final int share_qq_new=0x7f080b01;
    public static final int share_qzone=0x7f080b02;
    public static final int share_qzone_uninstall=0x7f080b03;
    public static final int share_steps_bg=0x7f080b04;
    public static final int share_steps_consume=0x7f080b05;
    public static final int share_steps_mileage=0x7f080b06;
    public static final int share_wechat=0x7f080b07;
    public static final int share_weixin=0x7f080b08;
    public static final int share_weixin_uninstall=0x7f080b09;
    public static final int shoubiao=0x7f080b0a;
    public static final int sign_cancel=0x7f080b0b;
    public static final int sign_exclamation=0x7f080b0c;
    /**
     * signal_0 to signal_5 step by one in numeric order, so signal_0 + k gives signal_k for k = 0
     * to 5 (0x7f080b0d to 0x7f080b12). A level of 6 added this way would land on
     * single_radio_check_selected.
     */
    public static final int signal_0=0x7f080b0d;
    public static final int signal_1=0x7f080b0e;
    public static final int signal_2=0x7f080b0f;
    public static final int signal_3=0x7f080b10;
    public static final int signal_4=0x7f080b11;
    public static final int signal_5=0x7f080b12;
    public static final int single_radio_check_selected=0x7f080b13;
    public static final int sit_down_0=0x7f080b14;
    public static final int slide_down_close_ad=0x7f080b15;
    /**
     * The slide_down_ steps sort alphabetically as one, three, two (0x7f080b16 to 0x7f080b18).
     * Code that plays them in order must list the constants explicitly, not add an offset.
     */
    public static final int slide_down_one=0x7f080b16;
    public static final int slide_down_three=0x7f080b17;
    public static final int slide_down_two=0x7f080b18;
    public static final int small_clock=0x7f080b19;
    public static final int small_coordinate=0x7f080b1a;
    public static final int small_coordinate_icon=0x7f080b1b;
    public static final int small_default_head=0x7f080b1c;
    public static final int small_download_0=0x7f080b1d;
    public static final int small_download_1=0x7f080b1e;
    public static final int small_head_portrait=0x7f080b1f;
    public static final int small_no_power_head=0x7f080b20;
    public static final int small_progressbar_bg_blue=0x7f080b21;
    public static final int small_progressbar_bg_blue_finish=0x7f080b22;
    public static final int smile=0x7f080b23;
    public static final int sms_notice=0x7f080b24;
    public static final int snot=0x7f080b25;
    public static final int sos_button=0x7f080b26;
    public static final int sos_icon=0x7f080b27;
    public static final int spam_sms_normal=0x7f080b28;
    public static final int spam_sms_pressed=0x7f080b29;
    public static final int speak_0=0x7f080b2a;
    public static final int speak_1=0x7f080b2b;
    public static final int sport_cal=0x7f080b2c;
    public static final int sport_chall=0x7f080b2d;
    public static final int sport_challenge=0x7f080b2e;
    public static final int sport_dist=0x7f080b2f;
    public static final int sport_motion=0x7f080b30;
    public static final int sport_rank=0x7f080b31;
    public static final int sport_rank_0=0x7f080b32;
    public static final int sport_record=0x7f080b33;
    public static final int sport_record_detail_rate=0x7f080b34;
    public static final int sport_record_divide=0x7f080b35;
    public static final int sport_record_list_item_click_selector=0x7f080b36;
    public static final int sport_record_times_unit=0x7f080b37;
    public static final int sport_report_calorie_img=0x7f080b38;
    public static final int sport_report_month_detail_cover=0x7f080b39;
    public static final int sport_report_month_detail_title_img=0x7f080b3a;
    public static final int sport_report_month_title_bg=0x7f080b3b;
    public static final int sport_report_month_title_img=0x7f080b3c;
    public static final int sport_report_no_data=0x7f080b3d;
    public static final int sport_report_run_bg=0x7f080b3e;
    public static final int sport_report_run_img=0x7f080b3f;
    public static final int sport_report_situp_bg=0x7f080b40;
    public static final int sport_report_skip_rope_bg=0x7f080b41;
    public static final int sport_report_sport_img=0x7f080b42;
    public static final int sport_report_test800_bg=0x7f080b43;
    public static final int sport_report_test_1min_rope_bg=0x7f080b44;
    public static final int sport_report_test_1min_situp_bg=0x7f080b45;
    public static final int sport_report_test_4min_rope_bg=0x7f080b46;
    public static final int sport_report_test_ride_bg=0x7f080b47;
    public static final int sport_report_test_run1000_bg=0x7f080b48;
    public static final int sport_report_test_walk_bg=0x7f080b49;
    public static final int sport_report_week_detail_cover=0x7f080b4a;
    public static final int sport_report_week_detail_title_bg=0x7f080b4b;
    public static final int sport_report_week_title_bg=0x7f080b4c;
    public static final int sport_report_week_title_img=0x7f080b4d;
    public static final int sport_run=0x7f080b4e;
    /**
     * sport_run_0 to sport_run_8 have single-digit suffixes, so sport_run_0 + k gives sport_run_k
     * for k = 0 to 8 (0x7f080b4f to 0x7f080b57). sport_step follows at 0x7f080b58.
     */
    public static final int sport_run_0=0x7f080b4f;
    public static final int sport_run_1=0x7f080b50;
    public static final int sport_run_2=0x7f080b51;
    public static final int sport_run_3=0x7f080b52;
    public static final int sport_run_4=0x7f080b53;
    public static final int sport_run_5=0x7f080b54;
    public static final int sport_run_6=0x7f080b55;
    public static final int sport_run_7=0x7f080b56;
    public static final int sport_run_8=0x7f080b57;
    public static final int sport_step=0x7f080b58;
    public static final int sport_steps=0x7f080b59;
    public static final int sport_trace_end=0x7f080b5a;
    public static final int sport_trace_start=0x7f080b5b;
    public static final int sports_icon=0x7f080b5c;
    public static final int spot=0x7f080b5d;
    public static final int spot_on=0x7f080b5e;
    public static final int spot_on2=0x7f080b5f;
    public static final int start_point=0x7f080b60;
    public static final int start_point_0=0x7f080b61;
    public static final int start_point_sos=0x7f080b62;
    /**
     * starting_point_1_fade (0x7f080b64) sits between starting_point_1 and starting_point_2. So
     * starting_point_1 + 1 is the fade form, and starting_point_2 + (k - 2) gives starting_point_k
     * only for k = 2 to 6.
     */
    public static final int starting_point_1=0x7f080b63;
    public static final int starting_point_1_fade=0x7f080b64;
    public static final int starting_point_2=0x7f080b65;
    public static final int starting_point_3=0x7f080b66;
    public static final int starting_point_4=0x7f080b67;
    public static final int starting_point_5=0x7f080b68;
    public static final int starting_point_6=0x7f080b69;
    public static final int static_move=0x7f080b6a;
    public static final int step_1=0x7f080b6b;
    public static final int step_2=0x7f080b6c;
    public static final int step_notice=0x7f080b6d;
    public static final int step_share=0x7f080b6e;
    public static final int steps_target_setting_seekbar_style=0x7f080b6f;
    public static final int steps_update=0x7f080b70;
    public static final int steps_update_on=0x7f080b71;
    public static final int stepshare=0x7f080b72;
    /**
     * stop_it_download_0 and stop_it_download_1 are consecutive, at 0x7f080b73 and 0x7f080b74.
     */
    public static final int stop_it_download_0=0x7f080b73;
    public static final int stop_it_download_1=0x7f080b74;
    public static final int storage_progress=0x7f080b75;
    public static final int storage_space_bg=0x7f080b76;
    public static final int storage_space_used=0x7f080b77;
    public static final int story_notice=0x7f080b78;
    public static final int success=0x7f080b79;
    public static final int switch_left=0x7f080b7a;
    /**
     * switch_left_select is the last constant in this stretch, at 0x7f080b7b. It follows
     * switch_left because it extends that name.
     */
    public static final int switch_left_select=0x7f080b7b;
}
