package com.evdevan.xun;

/**
 * Excerpt of the generated string resource ID class. This portion holds the constant
 * IDs for string entries, from WatchDialName through app_recommend_0. Other parts of
 * the class hold the remaining entries.
 */
public final class R$string {
    /**
     * Each ID packs three fields as 0xPPTTEEEE: package 0x7f, type 0x10 and a 16-bit entry index.
     * For this first constant the index is 0x0000. This name sorts ahead of every abc_ name
     * because the order is by character code, and uppercase 'W' (0x57) comes before lowercase 'a'
     * (0x61).
     */
    public static final int WatchDialName=0x7f100000;
    /**
     * These are static final int constants, so Java copies their values into any class that reads
     * them at compile time. If an ID here changes, every such class must be recompiled, or it
     * keeps resolving the old number.
     */
    public static final int abc_action_bar_home_description=0x7f100001;
    /**
     * The entry indexes rise by exactly one per line with no gaps. Adding or removing a name
     * anywhere before the end shifts the ID of every name after it, so a stored or hard-coded
     * number cannot be relied on across rebuilds; only the field name stays stable.
     */
    public static final int abc_action_bar_up_description=0x7f100002;
    public static final int abc_action_menu_overflow_description=0x7f100003;
    public static final int abc_action_mode_done=0x7f100004;
    public static final int abc_activity_chooser_view_see_all=0x7f100005;
    public static final int abc_activitychooserview_choose_application=0x7f100006;
    public static final int abc_capital_off=0x7f100007;
    public static final int abc_capital_on=0x7f100008;
    public static final int abc_menu_alt_shortcut_label=0x7f100009;
    public static final int abc_menu_ctrl_shortcut_label=0x7f10000a;
    public static final int abc_menu_delete_shortcut_label=0x7f10000b;
    public static final int abc_menu_enter_shortcut_label=0x7f10000c;
    public static final int abc_menu_function_shortcut_label=0x7f10000d;
    public static final int abc_menu_meta_shortcut_label=0x7f10000e;
    public static final int abc_menu_shift_shortcut_label=0x7f10000f;
    public static final int abc_menu_space_shortcut_label=0x7f100010;
    public static final int abc_menu_sym_shortcut_label=0x7f100011;
    public static final int abc_prepend_shortcut_label=0x7f100012;
    public static final int abc_search_hint=0x7f100013;
    public static final int abc_searchview_description_clear=0x7f100014;
    public static final int abc_searchview_description_query=0x7f100015;
    public static final int abc_searchview_description_search=0x7f100016;
    public static final int abc_searchview_description_submit=0x7f100017;
    public static final int abc_searchview_description_voice=0x7f100018;
    public static final int abc_shareactionprovider_share_with=0x7f100019;
    public static final int abc_shareactionprovider_share_with_application=0x7f10001a;
    public static final int abc_toolbar_collapse_description=0x7f10001b;
    /**
     * Ordering is strict ASCII over the full name. That is why "abc_toolbar..." comes before
     * "able_...": at the third character 'c' (0x63) is less than 'l' (0x6c).
     */
    public static final int able_alert_window=0x7f10001c;
    public static final int able_alert_window_desc=0x7f10001d;
    public static final int able_extern_storage_desc=0x7f10001e;
    public static final int able_read_notification=0x7f10001f;
    public static final int able_read_notification_desc=0x7f100020;
    public static final int able_read_notification_desc_manual=0x7f100021;
    public static final int account_cancellation_failed_retry=0x7f100022;
    public static final int account_cancellation_mitu_content=0x7f100023;
    public static final int account_cancellation_str=0x7f100024;
    public static final int account_cancellation_tips=0x7f100025;
    public static final int account_cancellation_tips_not_select=0x7f100026;
    public static final int account_cancellation_evdevan_content=0x7f100027;
    public static final int account_exist=0x7f100028;
    public static final int account_login_pwd_limit=0x7f100029;
    public static final int account_not_exist=0x7f10002a;
    public static final int account_password=0x7f10002b;
    public static final int account_phonenumber=0x7f10002c;
    public static final int account_setting=0x7f10002d;
    public static final int account_setting_modify_phone=0x7f10002e;
    public static final int account_setting_modify_phone_fail=0x7f10002f;
    public static final int account_setting_pwd_modify=0x7f100030;
    public static final int account_setting_pwd_modify_by_phone=0x7f100031;
    public static final int account_setting_pwd_modify_old_error=0x7f100032;
    public static final int account_setting_verify_phone=0x7f100033;
    public static final int account_setting_verify_phone_fail=0x7f100034;
    public static final int account_third=0x7f100035;
    public static final int account_third_alipay=0x7f100036;
    public static final int account_third_apple=0x7f100037;
    public static final int account_third_bind_no=0x7f100038;
    public static final int account_third_bind_yes=0x7f100039;
    public static final int account_third_qq=0x7f10003a;
    public static final int account_third_used=0x7f10003b;
    public static final int account_third_wechat=0x7f10003c;
    public static final int account_third_xiaomi=0x7f10003d;
    public static final int account_tips=0x7f10003e;
    public static final int account_title=0x7f10003f;
    public static final int account_type_qq=0x7f100040;
    public static final int account_type_weixin=0x7f100041;
    public static final int account_type_xiaomi=0x7f100042;
    public static final int account_type_evdevan=0x7f100043;
    public static final int account_unbind_success=0x7f100044;
    public static final int account_verify_fail=0x7f100045;
    public static final int action_cant_be_completed=0x7f100046;
    public static final int activate_failed=0x7f100047;
    public static final int activate_failed_no_retry=0x7f100048;
    public static final int ad_title=0x7f100049;
    public static final int adactivity_missing=0x7f10004a;
    public static final int adactivity_no_type=0x7f10004b;
    public static final int add_alarm_clock=0x7f10004c;
    public static final int add_app=0x7f10004d;
    public static final int add_book=0x7f10004e;
    public static final int add_danger_area=0x7f10004f;
    public static final int add_device_in_choose_activity=0x7f100050;
    public static final int add_group_member=0x7f100051;
    /**
     * Field names must match the resource names character for character. A reference with any
     * other spelling fails to compile instead of falling back to a nearby entry.
     */
    public static final int add_memeber=0x7f100052;
    public static final int add_new_member=0x7f100053;
    public static final int add_new_member_action=0x7f100054;
    public static final int add_number_des=0x7f100055;
    public static final int add_safe_area=0x7f100056;
    public static final int add_to_success=0x7f100057;
    public static final int add_watch_friend=0x7f100058;
    public static final int add_watch_friend_by_pnonenum=0x7f100059;
    /**
     * Case is kept inside the name, so "qrStr" and a lowercase form would be two different fields.
     * This entry follows "..._by_pnonenum" because 'q' sorts after 'p'.
     */
    public static final int add_watch_friend_by_qrStr=0x7f10005a;
    public static final int add_watch_friend_error=0x7f10005b;
    public static final int add_watch_friend_error_already=0x7f10005c;
    public static final int add_watch_friend_error_deny=0x7f10005d;
    public static final int add_watch_friend_error_not_bind=0x7f10005e;
    public static final int add_watch_friend_error_offline=0x7f10005f;
    public static final int add_watch_friend_error_phonenum_error=0x7f100060;
    public static final int add_watch_friend_error_timeout=0x7f100061;
    public static final int add_watch_friend_input_pnonenum=0x7f100062;
    public static final int add_watch_friend_success=0x7f100063;
    public static final int add_watch_friend_wait=0x7f100064;
    public static final int add_wifi=0x7f100065;
    public static final int add_wifiname_hint=0x7f100066;
    public static final int add_wifiname_repeat=0x7f100067;
    public static final int address=0x7f100068;
    public static final int address_desc_substring_end=0x7f100069;
    public static final int admin_confirm_sim_change=0x7f10006a;
    public static final int admin_denied_bind_request=0x7f10006b;
    public static final int admin_id=0x7f10006c;
    public static final int admin_set_cdb_number=0x7f10006d;
    public static final int admin_set_watch_number=0x7f10006e;
    public static final int adsize_too_big=0x7f10006f;
    public static final int adview_cancle_focus=0x7f100070;
    public static final int adview_net_error=0x7f100071;
    public static final int aegis=0x7f100072;
    public static final int aegis_address=0x7f100073;
    public static final int aegis_allergy=0x7f100074;
    public static final int aegis_allergy_prompt=0x7f100075;
    public static final int aegis_birthday_prompt=0x7f100076;
    public static final int aegis_bloodtype=0x7f100077;
    /**
     * The single-letter and two-letter suffixes are distinct entries. "A" (0x7f100078) comes
     * before "AB" (0x7f100079) because a shorter prefix sorts first, and "AB" comes before "B"
     * because the comparison stops at the first differing character.
     */
    public static final int aegis_bloodtype_A=0x7f100078;
    public static final int aegis_bloodtype_AB=0x7f100079;
    public static final int aegis_bloodtype_B=0x7f10007a;
    public static final int aegis_bloodtype_O=0x7f10007b;
    public static final int aegis_bloodtype_prompt=0x7f10007c;
    public static final int aegis_call=0x7f10007d;
    public static final int aegis_contacts=0x7f10007e;
    public static final int aegis_contacts_prompt=0x7f10007f;
    public static final int aegis_drug=0x7f100080;
    public static final int aegis_drug_prompt=0x7f100081;
    public static final int aegis_gender_prompt=0x7f100082;
    public static final int aegis_height_prompt=0x7f100083;
    public static final int aegis_medical=0x7f100084;
    public static final int aegis_medical_prompt=0x7f100085;
    public static final int aegis_name=0x7f100086;
    public static final int aegis_name_prompt=0x7f100087;
    public static final int aegis_notes_prompt=0x7f100088;
    public static final int aegis_phone=0x7f100089;
    public static final int aegis_phone_prompt=0x7f10008a;
    public static final int aegis_remark=0x7f10008b;
    public static final int aegis_remark_prompt=0x7f10008c;
    public static final int aegis_set_title=0x7f10008d;
    public static final int aegis_weight_prompt=0x7f10008e;
    /**
     * These names carry a long hexadecimal suffix that is used exactly as written. Code that looks
     * one up has to give the whole name. The digits and uppercase letters (0x30 to 0x46) all sort
     * below 'p' (0x70), so this whole group sits ahead of the agc_plugin_ group.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470=0x7f10008f;
    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f100090;
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f100091;
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f100092;
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f100093;
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934=0x7f100094;
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f100095;
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136=0x7f100096;
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB=0x7f100097;
    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f100098;
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f100099;
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f10009a;
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0=0x7f10009b;
    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f10009c;
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f10009d;
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB=0x7f10009e;
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19=0x7f10009f;
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f1000a0;
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f1000a1;
    /**
     * This group has the same count of entries as the agc_ group (nineteen each, 0x7f10008f to
     * 0x7f1000a1 and 0x7f1000a2 to 0x7f1000b4 exclusive). The suffix sets are not identical,
     * though: some suffixes appear in only one of the two groups. A lookup that builds one name
     * from the other's suffix can therefore find no field.
     */
    public static final int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470=0x7f1000a2;
    public static final int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f1000a3;
    /**
     * This suffix has no matching entry in the agc_ group above. A name formed by dropping
     * "plugin_" from it is not declared here.
     */
    public static final int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3=0x7f1000a4;
    public static final int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f1000a5;
    public static final int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f1000a6;
    public static final int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934=0x7f1000a7;
    public static final int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f1000a8;
    public static final int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136=0x7f1000a9;
    public static final int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB=0x7f1000aa;
    public static final int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f1000ab;
    public static final int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f1000ac;
    public static final int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f1000ad;
    public static final int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0=0x7f1000ae;
    public static final int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f1000af;
    public static final int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB=0x7f1000b0;
    public static final int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19=0x7f1000b1;
    /**
     * This is the last agc_plugin_ entry, at index 0xb2 = 178. The next name, "agree", follows
     * because at the third character 'r' sorts after 'c'.
     */
    public static final int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4=0x7f1000b2;
    /**
     * Index 0xb3 = 179. The index equals the number of names that sort before this one in the full
     * table, because the numbering starts at zero and has no gaps.
     */
    public static final int agree=0x7f1000b3;
    public static final int agree_and_continue=0x7f1000b4;
    public static final int agree_auth=0x7f1000b5;
    public static final int agreement=0x7f1000b6;
    public static final int agreement_and_privacy=0x7f1000b7;
    public static final int agreement_and_privacy_tips=0x7f1000b8;
    public static final int ai_game_settlement_again=0x7f1000b9;
    public static final int ai_game_settlement_calorie=0x7f1000ba;
    public static final int ai_game_settlement_gain_score=0x7f1000bb;
    public static final int ai_game_settlement_rest=0x7f1000bc;
    public static final int ai_personalize=0x7f1000bd;
    public static final int ai_sync_success=0x7f1000be;
    public static final int alarm_bell_1=0x7f1000bf;
    public static final int alarm_bell_2=0x7f1000c0;
    public static final int alarm_bell_3=0x7f1000c1;
    public static final int alarm_clock=0x7f1000c2;
    public static final int alarm_open=0x7f1000c3;
    public static final int alarmclock_max_count_prompt=0x7f1000c4;
    public static final int album_permission_purpose_1=0x7f1000c5;
    public static final int album_permission_purpose_2=0x7f1000c6;
    public static final int album_permission_purpose_3=0x7f1000c7;
    public static final int album_permission_purpose_4=0x7f1000c8;
    public static final int ali_ms_bind_dialog_inf=0x7f1000c9;
    public static final int ali_ms_bind_dialog_name=0x7f1000ca;
    public static final int ali_ms_bind_inf=0x7f1000cb;
    public static final int alipay=0x7f1000cc;
    public static final int alipay_account=0x7f1000cd;
    public static final int alipay_account_login_failed_tips=0x7f1000ce;
    public static final int alipay_bind=0x7f1000cf;
    public static final int alipay_change_pwd=0x7f1000d0;
    public static final int alipay_describe=0x7f1000d1;
    public static final int alipay_money_manage=0x7f1000d2;
    public static final int alipay_nickename=0x7f1000d3;
    public static final int alipay_not_installed=0x7f1000d4;
    public static final int alipay_onoff=0x7f1000d5;
    public static final int alipay_pwd_error=0x7f1000d6;
    public static final int alipay_updatepwd=0x7f1000d7;
    public static final int alipay_wait=0x7f1000d8;
    public static final int all_app=0x7f1000d9;
    public static final int all_comments=0x7f1000da;
    public static final int all_devices=0x7f1000db;
    public static final int all_notice=0x7f1000dc;
    public static final int allow=0x7f1000dd;
    public static final int already_arrive=0x7f1000de;
    public static final int already_expanded=0x7f1000df;
    public static final int already_leave=0x7f1000e0;
    public static final int already_used=0x7f1000e1;
    /**
     * Names from libraries and from the app share one sequence. They are interleaved purely by
     * spelling, so an entry's position says nothing about where its text comes from.
     */
    public static final int amap_map3d_app_name=0x7f1000e2;
    /**
     * The index here is 0xe3 = 227. Any new name sorting between "amap..." and "androidx..." would
     * take this value and push this entry to 0x7f1000e4.
     */
    public static final int androidx_startup=0x7f1000e3;
    public static final int apnconfig=0x7f1000e4;
    public static final int apnconfig_confirm=0x7f1000e5;
    public static final int apnconfig_confirm_desc=0x7f1000e6;
    public static final int apnconfig_default=0x7f1000e7;
    public static final int apnconfig_default_desc=0x7f1000e8;
    public static final int apnconfig_desc=0x7f1000e9;
    public static final int apnconfig_imei=0x7f1000ea;
    public static final int apnconfig_imei_error=0x7f1000eb;
    public static final int apnconfig_imei_hint=0x7f1000ec;
    public static final int apnconfig_phonenumber_hint=0x7f1000ed;
    public static final int apnconfig_port=0x7f1000ee;
    public static final int apnconfig_port_error=0x7f1000ef;
    public static final int apnconfig_port_hint=0x7f1000f0;
    public static final int apnconfig_type=0x7f1000f1;
    /**
     * Names are kept as spelled, so "erroe" here and "error" in "apnconfig_imei_error" sort and
     * resolve as unrelated entries.
     */
    public static final int apnconfig_type_erroe=0x7f1000f2;
    public static final int apnconfig_type_hint=0x7f1000f3;
    public static final int app_about_app_privacy=0x7f1000f4;
    public static final int app_about_auth_manager=0x7f1000f5;
    public static final int app_about_delete_account=0x7f1000f6;
    public static final int app_about_delete_account_check_first=0x7f1000f7;
    public static final int app_about_delete_account_check_privacy_1=0x7f1000f8;
    public static final int app_about_delete_account_check_privacy_2=0x7f1000f9;
    public static final int app_about_delete_account_dlg_confirm_str=0x7f1000fa;
    public static final int app_about_delete_account_dlg_content=0x7f1000fb;
    public static final int app_about_delete_account_dlg_title=0x7f1000fc;
    public static final int app_about_delete_account_fixed_content=0x7f1000fd;
    public static final int app_about_delete_account_fixed_title=0x7f1000fe;
    public static final int app_about_delete_account_result=0x7f1000ff;
    public static final int app_about_feedback_str=0x7f100100;
    public static final int app_about_person_info=0x7f100101;
    public static final int app_about_push_manager=0x7f100102;
    public static final int app_about_three_sdk=0x7f100103;
    public static final int app_about_watch_privacy=0x7f100104;
    public static final int app_auth_manage_authed=0x7f100105;
    public static final int app_auth_manage_no_auth=0x7f100106;
    public static final int app_auth_manage_phone_title=0x7f100107;
    public static final int app_auth_manage_subtitle_1=0x7f100108;
    public static final int app_auth_manage_subtitle_2=0x7f100109;
    public static final int app_auth_manage_subtitle_3=0x7f10010a;
    public static final int app_auth_manage_subtitle_4=0x7f10010b;
    public static final int app_auth_manage_subtitle_5=0x7f10010c;
    public static final int app_auth_manage_subtitle_6=0x7f10010d;
    public static final int app_auth_manage_subtitle_7=0x7f10010e;
    public static final int app_auth_manage_title_3=0x7f10010f;
    public static final int app_auth_manage_title_4=0x7f100110;
    public static final int app_auth_manage_title_5=0x7f100111;
    public static final int app_auth_manage_title_6=0x7f100112;
    public static final int app_auth_manage_title_7=0x7f100113;
    public static final int app_auth_manage_to_open=0x7f100114;
    public static final int app_auth_manage_watch_title=0x7f100115;
    public static final int app_back_privacy=0x7f100116;
    public static final int app_check_fail=0x7f100117;
    public static final int app_close_photos=0x7f100118;
    public static final int app_close_photos_desc=0x7f100119;
    /**
     * Numbered suffixes sort as text, not as numbers. "_0", "_1" and "_2" come out in numeric
     * order only because each is a single digit; a "_10" would land between "_1" and "_2".
     */
    public static final int app_control_perssion_0=0x7f10011a;
    public static final int app_control_perssion_1=0x7f10011b;
    public static final int app_control_perssion_2=0x7f10011c;
    public static final int app_control_perssion_hint=0x7f10011d;
    public static final int app_control_state_0=0x7f10011e;
    public static final int app_control_state_1=0x7f10011f;
    public static final int app_control_state_2=0x7f100120;
    public static final int app_control_v2_title=0x7f100121;
    public static final int app_corporation_str=0x7f100122;
    public static final int app_detail=0x7f100123;
    public static final int app_feedback_detail_tips=0x7f100124;
    public static final int app_feedback_tips=0x7f100125;
    public static final int app_flow_hint=0x7f100126;
    public static final int app_flow_name=0x7f100127;
    public static final int app_install_perssion_0=0x7f100128;
    public static final int app_install_perssion_1=0x7f100129;
    public static final int app_install_perssion_2=0x7f10012a;
    public static final int app_install_perssion_3=0x7f10012b;
    public static final int app_install_perssion_4=0x7f10012c;
    public static final int app_install_perssion_5=0x7f10012d;
    public static final int app_install_wait=0x7f10012e;
    public static final int app_intelligent_guard=0x7f10012f;
    public static final int app_jiesao=0x7f100130;
    public static final int app_limit=0x7f100131;
    public static final int app_limit_content=0x7f100132;
    public static final int app_long_battery_tip=0x7f100133;
    public static final int app_manage_add_interval=0x7f100134;
    public static final int app_manage_detail_delete_info=0x7f100135;
    public static final int app_manage_detail_delete_title=0x7f100136;
    public static final int app_manage_interval_allow_info=0x7f100137;
    public static final int app_manage_interval_title=0x7f100138;
    public static final int app_manage_no_interval=0x7f100139;
    public static final int app_manage_set_time_title=0x7f10013a;
    public static final int app_manage_time_limit=0x7f10013b;
    public static final int app_manage_uninstall_wait=0x7f10013c;
    public static final int app_manage_useage_no=0x7f10013d;
    public static final int app_manage_useage_title=0x7f10013e;
    public static final int app_manager=0x7f10013f;
    /**
     * Like every constant here, this value is only a key. The text behind it is read at run time
     * through the platform's resource lookup, which can give a different string per locale while
     * the ID stays the same.
     */
    public static final int app_name=0x7f100140;
    public static final int app_newversion_functions=0x7f100141;
    public static final int app_newversion_md5check_fail=0x7f100142;
    public static final int app_newversion_news=0x7f100143;
    public static final int app_newversion_others=0x7f100144;
    public static final int app_notification_desc=0x7f100145;
    public static final int app_notification_title=0x7f100146;
    public static final int app_privacy=0x7f100147;
    public static final int app_privacy_goback_app_subtitle=0x7f100148;
    public static final int app_privacy_goback_title=0x7f100149;
    public static final int app_privacy_goback_watch_subtitle=0x7f10014a;
    public static final int app_privacy_manager_goback=0x7f10014b;
    /**
     * This is the last entry in this range: index 0x14c = 332, so the range from 0x7f100000 to
     * here holds 333 constants. The next entry in the class would take 0x7f10014d. Zero never
     * appears as an ID, since the package byte alone makes every value at least 0x7f000000.
     */
    public static final int app_recommend_0=0x7f10014c;

}
