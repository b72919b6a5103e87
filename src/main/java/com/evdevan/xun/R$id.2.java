package com.evdevan.xun;

/**
 * Constants mapping each view id name to the integer the resource compiler gave it. Each value
 * packs a package byte, a type byte and a 16-bit entry index. Values are assigned in ascending
 * name order, so adding or removing any id name renumbers every later constant. These are
 * compile-time constants that javac copies into the classes that read them. Any class compiled
 * against an older copy keeps the old numbers until it is rebuilt too. Stored or persisted ids are
 * therefore only meaningful within one build.
 */
public final class R$id {
    /**
     * Worked split: 0x7f090924 is package 0x7f, type 0x09 and entry 0x0924, which is 2340. The
     * package byte 0x7f keeps the sign bit clear, so every value here is a positive, nonzero int
     * and never equals -1 or 0.
     */
    public static final int iv_setting_1=0x7f090924;
    public static final int iv_setting_2=0x7f090925;
    public static final int iv_setting_3=0x7f090926;
    public static final int iv_setting_4=0x7f090927;
    public static final int iv_setting_5=0x7f090928;
    public static final int iv_setting_6=0x7f090929;
    public static final int iv_setting_check=0x7f09092a;
    public static final int iv_setting_icon=0x7f09092b;
    public static final int iv_share_bg=0x7f09092c;
    public static final int iv_share_pengyouquan=0x7f09092d;
    public static final int iv_share_qzone=0x7f09092e;
    public static final int iv_share_weixin=0x7f09092f;
    /**
     * iv_show_0 through iv_show_3 happen to be consecutive (0x...930 to 0x...933). Code should not
     * reach a sibling by adding an offset, because a new name that sorts between them would take
     * one of these slots.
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
     * iv_title_back2 sorts before iv_title_back_layout because '2' (0x32) is below '_' (0x5f) in
     * character order. Numeric suffixes do not keep these names grouped together.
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
    public static final int iv_verificationcode=0x7f090993;
    public static final int iv_verify_code=0x7f090994;
    public static final int iv_verify_code_line=0x7f090995;
    public static final int iv_verify_code_warning=0x7f090996;
    public static final int iv_video=0x7f090997;
    public static final int iv_video_call=0x7f090998;
    public static final int iv_video_play=0x7f090999;
    public static final int iv_videocall_location=0x7f09099a;
    public static final int iv_volume=0x7f09099b;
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
     * iv_week_1 through iv_week_7 run from 0x...9ac to 0x...9b2 in step with the digit. A loop
     * that derives day n's id as iv_week_1 + (n - 1) only holds while no other name sorts into
     * that range. Resolve each day through its own constant instead.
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
     * The seven selector ids form a second block that starts right after iv_week_edit. They are
     * not offset from the iv_week_ block by any fixed amount.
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
    /**
     * The order is plain character order, with no grouping by prefix or meaning. Ids from
     * unrelated screens sit next to each other, as here after the last iv_ name.
     */
    public static final int jad_logo=0x7f0909cc;
    public static final int jad_splash_container=0x7f0909cd;
    public static final int jad_splash_image=0x7f0909ce;
    public static final int jad_splash_skip_btn=0x7f0909cf;
    public static final int jgridview1=0x7f0909d0;
    public static final int jgridview2=0x7f0909d1;
    public static final int jgridview3=0x7f0909d2;
    public static final int jgridview4=0x7f0909d3;
    /**
     * Uppercase letters sort by code point here, so jumpToEnd (E) comes before jumpToStart (S).
     * Capitals sort below all lowercase letters and '_', so a mixed-case name can jump ahead of
     * lowercase siblings.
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
     * layer_album10 sits between album1 and album2 because the sort is by string, not by number.
     * So layer_album1 through layer_album10 cannot be walked as one ascending run.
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
    /**
     * layer_waiting ends the 0x09xx run. The next entry carries into 0x0a00 (2560) with no gap,
     * because the entry index is a single 16-bit counter and not per-byte.
     */
    public static final int layer_waiting=0x7f0909ff;
    public static final int layer_wifi_only_offon=0x7f090a00;
    /**
     * The bare name layout sorts before every layout_ name, because a shorter string that is a
     * prefix comes first. It is a separate id from all of them.
     */
    public static final int layout=0x7f090a01;
    public static final int layout_11=0x7f090a02;
    public static final int layout_12=0x7f090a03;
    public static final int layout_13=0x7f090a04;
    /**
     * layout_14 comes before layout_1_division because '4' (0x34) is below '_' (0x5f). Numbered
     * and underscored names under the same prefix interleave this way.
     */
    public static final int layout_14=0x7f090a05;
    public static final int layout_1_division=0x7f090a06;
    public static final int layout_1_title_info=0x7f090a07;
    /**
     * layout_2_division follows layout_1_division only because nothing else under layout_ starts
     * with a digit between them. Any such name added later would be numbered in between.
     */
    public static final int layout_2_division=0x7f090a08;
    public static final int layout_account=0x7f090a09;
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
     * layout_feddback, layout_feedback and layout_feekback are three separate ids with separate
     * values. A view found through one of them is not found through the others.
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
     * layout_phone_auth_1 through layout_phone_auth_7 are consecutive (0x...acf to 0x...ad5). The
     * same rule as the week ids applies: look up each one by its own constant rather than by
     * arithmetic from the first.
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
     * layout_rank_0 directly follows layout_rank because the shorter name sorts first.
     * layout_record_0 and layout_record_1 follow it because "rank" sorts before "record".
     */
    public static final int layout_rank_0=0x7f090ae8;
    public static final int layout_record_0=0x7f090ae9;
    public static final int layout_record_1=0x7f090aea;
    public static final int layout_record_map=0x7f090aeb;
    /**
     * Entry 0x0aec is 2796, so this file spans entries 2340 to 2796, that is 457 consecutive ids
     * with no holes. The 16-bit entry field limits this type to 65536 ids in one package.
     */
    public static final int layout_recycler=0x7f090aec;
}
