/*
 * Gives each string resource name a fixed int ID, so code can name a string through a constant the
 * compiler checks and then fetch its text at run time, for example with Resources.getString(int)
 * on Android. Every member is a public static final int holding a literal, so the class keeps no
 * state and needs no instance, setup or call order. Each value packs three parts: the package byte
 * 0x7f, the type byte 0x10, and a 16-bit entry index in the low half. Within each unbroken run of
 * lines below, the entry index goes up by one per constant in declaration order. Because the
 * values are compile-time constants, Java copies them into any class that reads them instead of
 * reading these fields at run time.
 */
package com.evdevan.xun;

/**
 * Excerpt of the generated string resource ID class. This portion holds the constant
 * IDs for string entries, from WatchDialName through app_recommend_0. Other parts of
 * the class hold the remaining entries.
 */
public final class R$string {
    /**
     * The first run starts at entry index zero. 0x7f100000 splits into package 0x7f, type 0x10 and
     * entry 0x0000, which as a decimal int is 2130706432 + 1048576 + 0 = 2131755008. The top byte
     * 0x7f is below 0x80, so the sign bit is clear and each ID in the class is a positive int.
     * None of them equals 0, the value Android uses to mean no resource.
     */
    public static final int WatchDialName=0x7f100000;
    /**
     * These are compile-time constants, so a class that reads abc_action_bar_home_description
     * stores 0x7f100001 in its own compiled code and never loads this field. If the resources are
     * regenerated and the IDs shift, every class that uses these names must be recompiled as well.
     * Otherwise it keeps asking for whatever string now sits at the old number.
     */
    public static final int abc_action_bar_home_description=0x7f100001;
    public static final int abc_action_bar_up_description=0x7f100002;
    public static final int abc_action_menu_overflow_description=0x7f100003;
    public static final int abc_action_mode_done=0x7f100004;
    public static final int abc_activity_chooser_view_see_all=0x7f100005;
    public static final int abc_activitychooserview_choose_application=0x7f100006;
    /**
     * Neighbouring IDs differ by exactly one here: abc_capital_off is 0x7f100007 and the next
     * field is 0x7f100008. That spacing comes only from the order in which the entries were
     * numbered. Adding or removing a name earlier in the sequence moves every later value, so code
     * should not work out one ID by adding an offset to another.
     */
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
     * Entry 0x1c is decimal 28, so this field's int value is 2131755008 + 28 = 2131755036. The
     * fields are plain ints with no type safety. Passing one where a layout or drawable ID is
     * expected still compiles, and only the shared type byte 0x10 marks these values as string
     * entries.
     */
    public static final int able_alert_window=0x7f10001c;
    public static final int able_alert_window_desc=0x7f10001d;
    public static final int able_extern_storage_desc=0x7f10001e;
    public static final int able_read_notification=0x7f10001f;
    public static final int able_read_notification_desc=0x7f100020;
    public static final int able_read_notification_desc_manual=0x7f100021;
    /**
     * Each field is final and set in its declaration, so it cannot be reassigned at run time, and
     * changing an ID means changing its literal. The literals must stay distinct within the class.
     * If two names shared a value, both would resolve to the same string text.
     */
    public static final int account_cancellation_failed_retry=0x7f100022;
    public static final int account_cancellation_mitu_content=0x7f100023;
    public static final int account_cancellation_str=0x7f100024;
    public static final int account_cancellation_tips=0x7f100025;
    public static final int account_cancellation_tips_not_select=0x7f100026;
    /**
     * Numbering follows declaration order, not the alphabetical place of the name. This field gets
     * 0x27 directly after account_cancellation_tips_not_select at 0x26, and account_exist
     * continues at 0x28.
     */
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
    /**
     * The names from 0x35 to 0x3d share the account_third prefix, nine IDs in all, 0x7f100035
     * through 0x7f10003d. Java does not group fields by prefix. Code that needs to walk such a set
     * must list each constant itself; it cannot enumerate the fields by a common start of their
     * names.
     */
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
    /**
     * Entry 0x4c is decimal 76, so this is the seventy-seventh string counting WatchDialName as
     * the first. Its decimal form, 2131755084, is what appears when the value is printed or logged
     * as an int.
     */
    public static final int add_alarm_clock=0x7f10004c;
    public static final int add_app=0x7f10004d;
    public static final int add_book=0x7f10004e;
    public static final int add_danger_area=0x7f10004f;
    public static final int add_device_in_choose_activity=0x7f100050;
    public static final int add_group_member=0x7f100051;
    public static final int add_memeber=0x7f100052;
    public static final int add_new_member=0x7f100053;
    public static final int add_new_member_action=0x7f100054;
    public static final int add_number_des=0x7f100055;
    public static final int add_safe_area=0x7f100056;
    public static final int add_to_success=0x7f100057;
    public static final int add_watch_friend=0x7f100058;
    /**
     * Field names must be unique Java identifiers. A repeated name in the generated resources
     * would therefore stop compilation here instead of quietly sharing an ID. The add_watch_friend
     * entries below differ only in their suffixes and take consecutive IDs from 0x59 to 0x64.
     */
    public static final int add_watch_friend_by_pnonenum=0x7f100059;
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
     * Identifiers are case-sensitive and may end in capitals, so aegis_bloodtype_A at 0x78 and
     * aegis_bloodtype_AB at 0x79 are separate fields. Code that picks one of these four from a
     * runtime value, such as the text "B", has to map it by hand. For that example the result is
     * aegis_bloodtype_B at 0x7f10007a.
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
     * These names are a fixed prefix followed by a long run of hexadecimal digits, and code must
     * reference them exactly as written. Java accepts identifiers of this length, and the ID is
     * assigned the same way as for short names: this one is entry 0x8f, decimal 143.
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
     * The agc_plugin_ run from 0xa2 to 0xb2 holds seventeen entries, while the plain agc_ run
     * above holds nineteen, from 0x8f to 0xa1. Several hex suffixes appear under both prefixes,
     * yet each field has its own ID. For example, the suffix on the first line of each run gives
     * 0x7f10008f under agc_ and 0x7f1000a2 under agc_plugin_, so the two fields cannot stand in
     * for each other.
     */
    public static final int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470=0x7f1000a2;
    public static final int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f1000a3;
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
    public static final int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4=0x7f1000b2;
    /**
     * After the long hashed names the index carries on without a break at 0xb3, decimal 179. The
     * spacing of IDs does not depend on how long a name is or what prefix it has, only on its
     * position in the sequence.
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
    /**
     * Numbered names such as alarm_bell_1 to alarm_bell_3 fall on consecutive IDs, 0xbf to 0xc1.
     * So base plus (n - 1) happens to reach alarm_bell_n in this run, for example n = 3 gives 0xbf
     * + 2 = 0xc1. That holds only as long as no entry is numbered between them when IDs are
     * regenerated. An explicit array of the three constants does not depend on it.
     */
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
    public static final int amap_map3d_app_name=0x7f1000e2;
    public static final int androidx_startup=0x7f1000e3;
    /**
     * The apnconfig entries run from 0xe4 to 0xf3, sixteen IDs, with labels next to names ending
     * in hint-style and error-style suffixes. The constants carry no link between a label and its
     * hint. Code must pair, for example, apnconfig_port at 0xee with apnconfig_port_hint at 0xf0
     * itself.
     */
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
    /**
     * The entry index crosses a byte boundary here, from 0xff on the line above to 0x100, that is
     * from 255 to 256. The low 16 bits allow indexes up to 0xffff, so the package byte 0x7f and
     * the type byte 0x10 do not change.
     */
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
    /**
     * The six suffixes 0 to 5 map onto consecutive IDs from 0x128 to 0x12d, so
     * app_install_perssion_n equals 0x7f100128 + n in this run. For example, n = 3 gives
     * 0x7f10012b. The same positional caveat applies: the formula breaks as soon as an entry is
     * numbered in between.
     */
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
     * Entry 0x140 is decimal 320, so the int value is 2131755008 + 320 = 2131755328. Any class
     * that reads this name holds that number in its own compiled code.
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
     * Entry 0x14c, decimal 332, ends the first unbroken run. Together with WatchDialName at index
     * 0, the run holds 333 consecutive IDs, and this value works out to 2131755008 + 332 =
     * 2131755340.
     */
    public static final int app_recommend_0=0x7f10014c;


    /**
     * A second unbroken run starts here at entry 0x8e4, decimal 2276, which gives the int
     * 2131757284. Only the low 16 bits differ from the run above, so this field still carries the
     * package byte 0x7f and the type byte 0x10 like every other field in the class.
     */
    public static final int map_fragment_floor=0x7f1008e4;
    public static final int map_fragment_net_error=0x7f1008e5;
    public static final int map_ganggao=0x7f1008e6;
    public static final int map_gaode=0x7f1008e7;
    public static final int map_hongkong=0x7f1008e8;
    public static final int map_macao=0x7f1008e9;
    public static final int map_mode_introduce=0x7f1008ea;
    public static final int map_mode_type=0x7f1008eb;
    public static final int map_naviga_baidu=0x7f1008ec;
    public static final int map_naviga_find_title=0x7f1008ed;
    public static final int map_naviga_gaode=0x7f1008ee;
    public static final int map_naviga_no_app=0x7f1008ef;
    public static final int map_shanghai=0x7f1008f0;
    public static final int map_status_unzip=0x7f1008f1;
    public static final int map_status_wait=0x7f1008f2;
    public static final int map_taiwan=0x7f1008f3;
    public static final int map_tianjin=0x7f1008f4;
    public static final int map_world=0x7f1008f5;
    public static final int marker_floor_608_title=0x7f1008f6;
    /**
     * The field whose name ends in _end comes before the one ending in _start, at 0x8f7 and 0x8f8,
     * because numbering follows name order rather than meaning. Code must not assume the lower ID
     * of a pair is its start.
     */
    public static final int material_slider_range_end=0x7f1008f7;
    public static final int material_slider_range_start=0x7f1008f8;
    public static final int max_contact_prompt_msg=0x7f1008f9;
    public static final int max_size_not_set=0x7f1008fa;
    public static final int max_watch_friend_prompt_msg=0x7f1008fb;
    public static final int max_watch_num_prompt_msg=0x7f1008fc;
    public static final int md5_failed_text=0x7f1008fd;
    /**
     * A one-word name like me at 0x8fe is as valid as a long one. The class has no nested scopes,
     * so every string name shares one namespace and must differ from all the others, including
     * ones with the same prefix such as me_fragment_log_in at 0x8ff.
     */
    public static final int me=0x7f1008fe;
    public static final int me_fragment_log_in=0x7f1008ff;
    /**
     * The index crosses another byte boundary here, from 0x8ff to 0x900, decimal 2304. The int
     * value is 2131755008 + 2304 = 2131757312, and the top two bytes stay 0x7f10.
     */
    public static final int media_not_support=0x7f100900;
    public static final int mediated_no_ads=0x7f100901;
    public static final int mediated_request=0x7f100902;
    public static final int mediated_request_error=0x7f100903;
    public static final int mediated_request_exception=0x7f100904;
    public static final int mediated_request_null_activity=0x7f100905;
    public static final int mediated_view_null=0x7f100906;
    public static final int mediation_adding_invalid=0x7f100907;
    public static final int mediation_finish=0x7f100908;
    public static final int mediation_instantiation_failure=0x7f100909;
    public static final int mediation_timeout=0x7f10090a;
    public static final int mefragment_logout=0x7f10090b;
    public static final int mefragment_logout_state=0x7f10090c;
    public static final int mefragment_no_watch_goto_bind=0x7f10090d;
    public static final int mefragment_no_watch_tips=0x7f10090e;
    public static final int member_become_admin=0x7f10090f;
    public static final int member_nickname_invalid=0x7f100910;
    public static final int membership=0x7f100911;
    public static final int message_app_pay_content=0x7f100912;
    public static final int message_app_pay_description=0x7f100913;
    /**
     * A base name and its numbered variants are unrelated fields. message_app_state_content is
     * 0x914, while the _0 to _2 variants follow at 0x915 to 0x917, so the base is not an alias of
     * message_app_state_content_0.
     */
    public static final int message_app_state_content=0x7f100914;
    public static final int message_app_state_content_0=0x7f100915;
    public static final int message_app_state_content_1=0x7f100916;
    public static final int message_app_state_content_2=0x7f100917;
    public static final int message_knowledge_lesson_title=0x7f100918;
    public static final int message_notice_charge_info_title=0x7f100919;
    public static final int message_notice_charge_title=0x7f10091a;
    public static final int message_notice_course_schedule_title=0x7f10091b;
    public static final int message_notice_course_sms_title=0x7f10091c;
    public static final int message_notice_flowmeter=0x7f10091d;
    public static final int message_notice_has_new_content=0x7f10091e;
    public static final int message_notice_navigation_title=0x7f10091f;
    public static final int message_notice_ota_title=0x7f100920;
    public static final int message_notice_safearea_title=0x7f100921;
    public static final int message_notice_sim_change=0x7f100922;
    public static final int message_notice_sleep=0x7f100923;
    public static final int message_notice_sos_title=0x7f100924;
    public static final int message_notice_step_rank_title=0x7f100925;
    public static final int message_notice_system_title=0x7f100926;
    public static final int message_notice_use_weekly=0x7f100927;
    public static final int message_watch_card_address_book=0x7f100928;
    public static final int mi_account_oauth_expire=0x7f100929;
    public static final int mi_account_oauth_need=0x7f10092a;
    public static final int mi_account_oauth_success=0x7f10092b;
    public static final int mi_ai_feedback_back=0x7f10092c;
    public static final int mi_ai_feedback_no=0x7f10092d;
    public static final int mi_ai_feedback_title=0x7f10092e;
    public static final int mi_ai_robot=0x7f10092f;
    public static final int mi_ai_service=0x7f100930;
    public static final int miai_account_oauth=0x7f100931;
    public static final int miai_function_bind=0x7f100932;
    public static final int miai_function_bind_desc=0x7f100933;
    public static final int miai_function_cansay=0x7f100934;
    public static final int miai_function_introduction=0x7f100935;
    public static final int miai_function_unbind=0x7f100936;
    public static final int miai_function_unbind_desc=0x7f100937;
    public static final int miai_function_unbind_state=0x7f100938;
    public static final int miai_weekly_repport=0x7f100939;
    public static final int mic_permission_purpose_1=0x7f10093a;
    public static final int mic_permission_purpose_2=0x7f10093b;
    public static final int mic_permission_purpose_3=0x7f10093c;
    public static final int migrate_friend_admin_agree=0x7f10093d;
    public static final int migrate_friend_admin_refuse=0x7f10093e;
    public static final int migrate_friend_admin_summary=0x7f10093f;
    public static final int migrate_friend_dlg_auth_content=0x7f100940;
    public static final int migrate_friend_dlg_title=0x7f100941;
    public static final int migrate_friend_fail_tips=0x7f100942;
    public static final int migrate_friend_friend_admin_agree=0x7f100943;
    public static final int migrate_friend_friend_admin_refuse=0x7f100944;
    public static final int migrate_friend_result=0x7f100945;
    public static final int migrate_friend_timeout_tips=0x7f100946;
    public static final int migration_becareful=0x7f100947;
    public static final int migration_dlg_txt=0x7f100948;
    public static final int migration_fail=0x7f100949;
    public static final int migration_remarks=0x7f10094a;
    public static final int migration_success=0x7f10094b;
    public static final int mills_continue=0x7f10094c;
    public static final int mills_until_finished=0x7f10094d;
    public static final int mind_time_no=0x7f10094e;
    public static final int mine=0x7f10094f;
    public static final int minute=0x7f100950;
    public static final int mitu_app_bind_evdevan_watch_unbind_content=0x7f100951;
    public static final int mitu_app_bind_evdevan_watch_unbind_title=0x7f100952;
    public static final int mitu_has_evdevan_prompt=0x7f100953;
    public static final int mode_setting=0x7f100954;
    public static final int modify=0x7f100955;
    public static final int modify_alarm_clock=0x7f100956;
    public static final int modify_failed=0x7f100957;
    public static final int modify_friend_name=0x7f100958;
    public static final int modify_success=0x7f100959;
    public static final int modifying=0x7f10095a;
    /**
     * mon at 0x95b and monday at 0x95c are two separate entries with separate IDs. Choosing one of
     * them does not give access to the other.
     */
    public static final int mon=0x7f10095b;
    public static final int monday=0x7f10095c;
    public static final int monitor=0x7f10095d;
    public static final int monitor_fatigue_auth_content=0x7f10095e;
    public static final int month=0x7f10095f;
    /**
     * The IDs follow the text order of the names, not their numeric order. month_10 at 0x962 and
     * month_11 at 0x963 come right after month_1 at 0x961, and month_2 only follows at 0x964. So
     * month_0 + n reaches month_n only for n = 0 or 1. For n = 2 it gives 0x962, which is
     * month_10, and month_9 sits at 0x96b.
     */
    public static final int month_0=0x7f100960;
    public static final int month_1=0x7f100961;
    public static final int month_10=0x7f100962;
    public static final int month_11=0x7f100963;
    public static final int month_2=0x7f100964;
    public static final int month_3=0x7f100965;
    public static final int month_4=0x7f100966;
    public static final int month_5=0x7f100967;
    public static final int month_6=0x7f100968;
    public static final int month_7=0x7f100969;
    public static final int month_8=0x7f10096a;
    public static final int month_9=0x7f10096b;
    public static final int month_flow_stat=0x7f10096c;
    public static final int month_with_number=0x7f10096d;
    public static final int mood_happy=0x7f10096e;
    public static final int mood_low=0x7f10096f;
    public static final int mood_nervous=0x7f100970;
    public static final int mood_peace=0x7f100971;
    public static final int moot_restart=0x7f100972;
    public static final int motion_add_hint=0x7f100973;
    public static final int motion_avg_score_title=0x7f100974;
    public static final int motion_detail=0x7f100975;
    public static final int motion_edit_title=0x7f100976;
    /**
     * The same text ordering puts motion_fun_10 through motion_fun_13 at 0x977 to 0x97a, before
     * motion_fun_6 at 0x97b. Code that maps a number to one of these fields cannot add it to a
     * base ID and needs an explicit table.
     */
    public static final int motion_fun_10=0x7f100977;
    public static final int motion_fun_11=0x7f100978;
    public static final int motion_fun_12=0x7f100979;
    public static final int motion_fun_13=0x7f10097a;
    public static final int motion_fun_6=0x7f10097b;
    public static final int motion_fun_7=0x7f10097c;
    public static final int motion_fun_8=0x7f10097d;
    public static final int motion_fun_9=0x7f10097e;
    /**
     * These names pad the number to two digits, so their text order matches numeric order from 07
     * to 28. Here motion_fun_new_n equals 0x7f10097f + (n - 7); for example, n = 20 gives 0x97f +
     * 13 = 0x98c.
     */
    public static final int motion_fun_new_07=0x7f10097f;
    public static final int motion_fun_new_08=0x7f100980;
    public static final int motion_fun_new_09=0x7f100981;
    public static final int motion_fun_new_10=0x7f100982;
    public static final int motion_fun_new_11=0x7f100983;
    public static final int motion_fun_new_12=0x7f100984;
    public static final int motion_fun_new_13=0x7f100985;
    public static final int motion_fun_new_14=0x7f100986;
    public static final int motion_fun_new_15=0x7f100987;
    public static final int motion_fun_new_16=0x7f100988;
    public static final int motion_fun_new_17=0x7f100989;
    public static final int motion_fun_new_18=0x7f10098a;
    public static final int motion_fun_new_19=0x7f10098b;
    public static final int motion_fun_new_20=0x7f10098c;
    public static final int motion_fun_new_21=0x7f10098d;
    public static final int motion_fun_new_22=0x7f10098e;
    public static final int motion_fun_new_23=0x7f10098f;
    public static final int motion_fun_new_24=0x7f100990;
    public static final int motion_fun_new_25=0x7f100991;
    public static final int motion_fun_new_26=0x7f100992;
    public static final int motion_fun_new_27=0x7f100993;
    public static final int motion_fun_new_28=0x7f100994;
    public static final int motion_guide_0=0x7f100995;
    public static final int motion_guide_content=0x7f100996;
    public static final int motion_guide_title=0x7f100997;
    public static final int motion_high_score_title=0x7f100998;
    public static final int motion_hint_select=0x7f100999;
    public static final int motion_main_title_1=0x7f10099a;
    public static final int motion_main_title_2=0x7f10099b;
    public static final int motion_main_title_3=0x7f10099c;
    public static final int motion_main_title_4=0x7f10099d;
    public static final int motion_no_data=0x7f10099e;
    public static final int motion_no_record=0x7f10099f;
    public static final int motion_no_setting=0x7f1009a0;
    public static final int motion_no_sport_data=0x7f1009a1;
    public static final int motion_no_sport_data_new=0x7f1009a2;
    public static final int motion_record_hint_0=0x7f1009a3;
    public static final int motion_record_hint_1=0x7f1009a4;
    public static final int motion_record_hint_2=0x7f1009a5;
    public static final int motion_record_hint_3=0x7f1009a6;
    public static final int motion_record_hint_4=0x7f1009a7;
    public static final int motion_record_hint_5=0x7f1009a8;
    public static final int motion_record_tx_0=0x7f1009a9;
    public static final int motion_record_tx_1=0x7f1009aa;
    public static final int motion_record_tx_2=0x7f1009ab;
    public static final int motion_record_tx_3=0x7f1009ac;
    public static final int motion_score_title=0x7f1009ad;
    public static final int motion_setting_title_0=0x7f1009ae;
    public static final int motion_setting_title_1=0x7f1009af;
    public static final int motion_setting_title_2=0x7f1009b0;
    public static final int motion_sport_hint=0x7f1009b1;
    public static final int motion_sport_hint_0=0x7f1009b2;
    public static final int motion_sport_hint_1=0x7f1009b3;
    public static final int motion_sport_hint_2=0x7f1009b4;
    public static final int motion_sport_hint_3=0x7f1009b5;
    public static final int motion_sport_record=0x7f1009b6;
    public static final int motion_str_0=0x7f1009b7;
    public static final int motion_str_1=0x7f1009b8;
    public static final int motion_str_2=0x7f1009b9;
    public static final int motion_sum_hint=0x7f1009ba;
    public static final int motion_target_0=0x7f1009bb;
    public static final int motion_target_0_format=0x7f1009bc;
    public static final int motion_target_1=0x7f1009bd;
    public static final int motion_target_2=0x7f1009be;
    public static final int motion_title_0=0x7f1009bf;
    public static final int motion_title_1=0x7f1009c0;
    public static final int motion_title_2=0x7f1009c1;
    public static final int motion_title_3=0x7f1009c2;
    public static final int motion_transfer_hint=0x7f1009c3;
    /**
     * There is no motion_type_5 field. motion_type_6 at 0x9c9 directly follows motion_type_4 at
     * 0x9c8, so motion_type_0 + n matches motion_type_n only for n from 0 to 4. For n = 6 it gives
     * 0x9ca, which is motion_type_7.
     */
    public static final int motion_type_0=0x7f1009c4;
    public static final int motion_type_1=0x7f1009c5;
    public static final int motion_type_2=0x7f1009c6;
    public static final int motion_type_3=0x7f1009c7;
    public static final int motion_type_4=0x7f1009c8;
    public static final int motion_type_6=0x7f1009c9;
    public static final int motion_type_7=0x7f1009ca;
    public static final int motion_type_title=0x7f1009cb;
    public static final int motion_unit_kilometer=0x7f1009cc;
    public static final int motion_unit_speed=0x7f1009cd;
    public static final int mtrl_badge_numberless_content_description=0x7f1009ce;
    public static final int mtrl_chip_close_icon_content_description=0x7f1009cf;
    public static final int mtrl_exceed_max_badge_number_content_description=0x7f1009d0;
    public static final int mtrl_exceed_max_badge_number_suffix=0x7f1009d1;
    /**
     * The mtrl_picker_ names run from 0x9d2 to 0x9f0, thirty-one consecutive IDs. Each still needs
     * its own constant reference, because nothing in Java ties them together apart from the shared
     * text prefix.
     */
    public static final int mtrl_picker_a11y_next_month=0x7f1009d2;
    public static final int mtrl_picker_a11y_prev_month=0x7f1009d3;
    public static final int mtrl_picker_announce_current_selection=0x7f1009d4;
    public static final int mtrl_picker_cancel=0x7f1009d5;
    public static final int mtrl_picker_confirm=0x7f1009d6;
    public static final int mtrl_picker_date_header_selected=0x7f1009d7;
    public static final int mtrl_picker_date_header_title=0x7f1009d8;
    public static final int mtrl_picker_date_header_unselected=0x7f1009d9;
    public static final int mtrl_picker_day_of_week_column_header=0x7f1009da;
    public static final int mtrl_picker_invalid_format=0x7f1009db;
    public static final int mtrl_picker_invalid_format_example=0x7f1009dc;
    public static final int mtrl_picker_invalid_format_use=0x7f1009dd;
    public static final int mtrl_picker_invalid_range=0x7f1009de;
    public static final int mtrl_picker_navigate_to_year_description=0x7f1009df;
    public static final int mtrl_picker_out_of_range=0x7f1009e0;
    public static final int mtrl_picker_range_header_only_end_selected=0x7f1009e1;
    public static final int mtrl_picker_range_header_only_start_selected=0x7f1009e2;
    public static final int mtrl_picker_range_header_selected=0x7f1009e3;
    public static final int mtrl_picker_range_header_title=0x7f1009e4;
    public static final int mtrl_picker_range_header_unselected=0x7f1009e5;
    public static final int mtrl_picker_save=0x7f1009e6;
    public static final int mtrl_picker_text_input_date_hint=0x7f1009e7;
    public static final int mtrl_picker_text_input_date_range_end_hint=0x7f1009e8;
    public static final int mtrl_picker_text_input_date_range_start_hint=0x7f1009e9;
    public static final int mtrl_picker_text_input_day_abbr=0x7f1009ea;
    public static final int mtrl_picker_text_input_month_abbr=0x7f1009eb;
    public static final int mtrl_picker_text_input_year_abbr=0x7f1009ec;
    public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f1009ed;
    public static final int mtrl_picker_toggle_to_day_selection=0x7f1009ee;
    public static final int mtrl_picker_toggle_to_text_input_mode=0x7f1009ef;
    public static final int mtrl_picker_toggle_to_year_selection=0x7f1009f0;
    public static final int my_route_location=0x7f1009f1;
    public static final int mylocationtitle=0x7f1009f2;
    public static final int name_limited_six_char_length=0x7f1009f3;
    public static final int native_tag=0x7f1009f4;
    public static final int navi_authority_privacy=0x7f1009f5;
    public static final int navigation_history=0x7f1009f6;
    public static final int navigation_notice=0x7f1009f7;
    public static final int navigation_notification=0x7f1009f8;
    public static final int navigation_title=0x7f1009f9;
    public static final int navigation_use_auth=0x7f1009fa;
    public static final int navigation_withdraw_authority=0x7f1009fb;
    public static final int navigation_withdraw_authority_content=0x7f1009fc;
    public static final int navigation_withdraw_authority_success=0x7f1009fd;
    public static final int navigator_map_select_title=0x7f1009fe;
    public static final int navtigation_description=0x7f1009ff;
    /**
     * Entry 0xa00 is decimal 2560, so the int value is 2131755008 + 2560 = 2131757568. It sits
     * just past another byte boundary in the low half, and the package and type bytes are
     * unchanged.
     */
    public static final int need_admin_add=0x7f100a00;
    public static final int need_admin_auth=0x7f100a01;
    public static final int need_admin_invite=0x7f100a02;
    public static final int need_admit_edit=0x7f100a03;
    public static final int need_audio_permission=0x7f100a04;
    public static final int need_camera_permission=0x7f100a05;
    public static final int need_go_to_setting_permissions_set=0x7f100a06;
    public static final int need_permission_set_head=0x7f100a07;
    public static final int need_permission_to_use=0x7f100a08;
    public static final int need_storage_camera_permission=0x7f100a09;
    public static final int need_storage_new=0x7f100a0a;
    public static final int need_storage_to_use=0x7f100a0b;
    public static final int need_time_by_drive=0x7f100a0c;
    public static final int need_time_by_walk=0x7f100a0d;
    public static final int need_video_permission=0x7f100a0e;
    public static final int net_check_alert=0x7f100a0f;
    public static final int netdisk_no_data_tips=0x7f100a10;
    public static final int netdisk_photo=0x7f100a11;
    public static final int netdisk_video=0x7f100a12;
    public static final int network_err=0x7f100a13;
    public static final int network_err_tip1=0x7f100a14;
    public static final int network_err_tip2=0x7f100a15;
    public static final int network_error_desc=0x7f100a16;
    public static final int network_error_prompt=0x7f100a17;
    public static final int network_error_title=0x7f100a18;
    public static final int new_ad_since=0x7f100a19;
    public static final int new_adview=0x7f100a1a;
    public static final int new_friends_join_request=0x7f100a1b;
    public static final int new_member_join_request=0x7f100a1c;
    public static final int new_sport_steps=0x7f100a1d;
    public static final int new_task_select_month_error=0x7f100a1e;
    /**
     * new_version at 0xa1f and the newversion_ names from 0xa20 are separate fields whose names
     * differ only by an underscore. Java treats them as unrelated identifiers, so code must use
     * each one exactly as spelled.
     */
    public static final int new_version=0x7f100a1f;
    public static final int newversion_content=0x7f100a20;
    public static final int newversion_details=0x7f100a21;
    public static final int newversion_download=0x7f100a22;
    public static final int newversion_download_fail=0x7f100a23;
    public static final int newversion_download_recommend=0x7f100a24;
    public static final int newversion_high_weight=0x7f100a25;
    public static final int newversion_size=0x7f100a26;
    public static final int newversion_udpate_timeout=0x7f100a27;
    /**
     * Numbering again follows declaration order. nfc_card_attr_mitu is 0xa28, and the next attr
     * name is 0xa29 even though it would sort before it alphabetically.
     */
    public static final int nfc_card_attr_mitu=0x7f100a28;
    public static final int nfc_card_attr_evdevan=0x7f100a29;
    public static final int nfc_card_bmoc_recharge_failed=0x7f100a2a;
    public static final int nfc_card_consum_balance_str=0x7f100a2b;
    public static final int nfc_card_coupon_list_get_failed=0x7f100a2c;
    public static final int nfc_card_dev_menu_name=0x7f100a2d;
    public static final int nfc_card_device_switch_is_off=0x7f100a2e;
    public static final int nfc_card_doorcard_active_guide=0x7f100a2f;
    public static final int nfc_card_doorcard_admin_auth_change_data_update_failed=0x7f100a30;
    public static final int nfc_card_doorcard_auth_change_tips=0x7f100a31;
    public static final int nfc_card_doorcard_blank_content=0x7f100a32;
    public static final int nfc_card_doorcard_blank_issue_desc=0x7f100a33;
    public static final int nfc_card_doorcard_blank_issue_support=0x7f100a34;
    public static final int nfc_card_doorcard_blank_issue_title=0x7f100a35;
    public static final int nfc_card_doorcard_blank_title=0x7f100a36;
    public static final int nfc_card_doorcard_cardface_select=0x7f100a37;
    /**
     * Long descriptive identifiers like this one are legal Java names and get one ID like any
     * other, here entry 0xa38, decimal 2616. That gives the int 2131755008 + 2616 = 2131757624.
     */
    public static final int nfc_card_doorcard_edittext_forbid_special_character_tips=0x7f100a38;
    public static final int nfc_card_doorcard_issue_blank_card=0x7f100a39;
    public static final int nfc_card_doorcard_issue_failed_back=0x7f100a3a;
    public static final int nfc_card_doorcard_issue_intro_title=0x7f100a3b;
    public static final int nfc_card_doorcard_issue_introduce=0x7f100a3c;
    public static final int nfc_card_doorcard_issue_mi_card=0x7f100a3d;
    public static final int nfc_card_doorcard_issue_result_upload_data=0x7f100a3e;
    public static final int nfc_card_doorcard_issued_not_finished_tips=0x7f100a3f;
    public static final int nfc_card_doorcard_issued_send_data_failed=0x7f100a40;
    public static final int nfc_card_doorcard_issued_tips=0x7f100a41;
    public static final int nfc_card_doorcard_issueing=0x7f100a42;
    public static final int nfc_card_doorcard_issueing_desc=0x7f100a43;
    public static final int nfc_card_doorcard_issuing=0x7f100a44;
    public static final int nfc_card_doorcard_mi_intelligent=0x7f100a45;
    public static final int nfc_card_doorcard_mi_intelligent_content=0x7f100a46;
    public static final int nfc_card_doorcard_mi_issue_desc=0x7f100a47;
    public static final int nfc_card_doorcard_mi_issue_support=0x7f100a48;
    public static final int nfc_card_doorcard_not_install_mihome=0x7f100a49;
    public static final int nfc_card_doorcard_tips_content=0x7f100a4a;
    public static final int nfc_card_doorcard_title_intelligent=0x7f100a4b;
    public static final int nfc_card_enable_wechat_pay_tips=0x7f100a4c;
    public static final int nfc_card_error_msg_server_unavaliable=0x7f100a4d;
    public static final int nfc_card_fee_notice=0x7f100a4e;
    public static final int nfc_card_get_cplc_failed=0x7f100a4f;
    public static final int nfc_card_get_list_waitiing_txt=0x7f100a50;
    public static final int nfc_card_get_recharge_orders_failed=0x7f100a51;
    public static final int nfc_card_get_trade_logs_failed=0x7f100a52;
    public static final int nfc_card_guid_str=0x7f100a53;
    public static final int nfc_card_help_str=0x7f100a54;
    public static final int nfc_card_is_not_issued_by_beijing=0x7f100a55;
    public static final int nfc_card_issue_fee_txt=0x7f100a56;
    public static final int nfc_card_issue_recharge_failed_tips=0x7f100a57;
    public static final int nfc_card_issue_tips_content=0x7f100a58;
    public static final int nfc_card_issue_tips_title=0x7f100a59;
    public static final int nfc_card_linking_device=0x7f100a5a;
    public static final int nfc_card_manager=0x7f100a5b;
    public static final int nfc_card_manager_card_add_door=0x7f100a5c;
    public static final int nfc_card_manager_card_add_transit=0x7f100a5d;
    public static final int nfc_card_manager_card_info=0x7f100a5e;
    public static final int nfc_card_manager_door_card=0x7f100a5f;
    public static final int nfc_card_manager_doorcard_info_card_name=0x7f100a60;
    public static final int nfc_card_manager_doorcard_info_delete_content=0x7f100a61;
    /**
     * Entry 0xa62, decimal 2658, ends the second unbroken run, which holds 383 consecutive IDs
     * starting at 0xa62 - 382 = 0x8e4. The int value is 2131755008 + 2658 = 2131757666.
     */
    public static final int nfc_card_manager_doorcard_info_delete_failed=0x7f100a62;
}
