package com.evdevan.xun;

/*
 * Generated drawable resource identifiers: integer constants that point at image resources.
 */
public final class R$drawable {
  /**
   * Each value follows the Android layout 0xPPTTEEEE. The top byte 0x7f is the application
   * package, the next byte (0x08) is shared by every constant in this class, and the low 16 bits
   * are the entry index. For run_right_41, 0x7f0809d5 gives entry 0x09d5, which is 2517. Because
   * 0x7f has its high bit clear, every value here is a positive int and none is zero. These fields
   * are compile-time constants, so javac copies their numbers into each class that reads them.
   * Code compiled against one set of values keeps those numbers after this file is regenerated, so
   * it must be rebuilt together with it. IDs shift whenever a drawable is added or removed, so
   * they should not be written to storage or sent elsewhere; the resource name is the stable key.
   */
  public static final int run_right_41=0x7f0809d5;
  public static final int run_right_42=0x7f0809d6;
  public static final int run_right_43=0x7f0809d7;
  public static final int run_right_44=0x7f0809d8;
  public static final int run_right_45=0x7f0809d9;
  public static final int run_right_46=0x7f0809da;
  public static final int run_right_47=0x7f0809db;
  public static final int run_right_48=0x7f0809dc;
  public static final int run_right_49=0x7f0809dd;
  /**
   * Entries are ordered by name as plain strings, not by the numbers inside them. That is why
   * run_right_5 (0x09de) comes right after run_right_49 (0x09dd) and not after run_right_4. Code
   * that steps through animation frames must list the constants in frame order itself, because
   * adding one to a frame's ID does not give the next frame.
   */
  public static final int run_right_5=0x7f0809de;
  public static final int run_right_6=0x7f0809df;
  public static final int run_right_7=0x7f0809e0;
  public static final int run_right_8=0x7f0809e1;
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
   * The entry part rolls over here from 0x09ff to 0x0a00. It is one 16-bit counter, so the step is
   * still exactly one.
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
  /**
   * The names skip search_2, but the entry numbers have no holes: search_1 is 0x0a2d and search_3
   * is 0x0a2e. A missing name never leaves an unused ID behind.
   */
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
  public static final int select_0=0x7f080a46;
  /**
   * select_00 sorts after select_0 and before select_2, because a longer name with the same prefix
   * comes after the shorter one. There is no select_1, and the IDs stay consecutive across that
   * gap.
   */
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
  public static final int setting_store=0x7f080a77;
  public static final int setting_store1=0x7f080a78;
  public static final int setting_up_0=0x7f080a79;
  public static final int setting_up_1=0x7f080a7a;
  public static final int shadow=0x7f080a7b;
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
   * signal_0 through signal_5 are six consecutive IDs (0x0b0d to 0x0b12) only while no other
   * drawable name sorts between them. Pick a level by its own constant, for example from an array
   * of these fields, rather than by signal_0 plus the level.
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
   * sport_run_0 to sport_run_8 are in numeric order only because single digits sort the same as
   * text and as numbers. A frame named sport_run_10 would be placed between sport_run_1 and
   * sport_run_2, moving every ID from sport_run_2 onward.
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
  public static final int starting_point_1=0x7f080b63;
  /**
   * starting_point_1_fade takes the entry right after starting_point_1, so starting_point_1 + 1 is
   * 0x7f080b64, the fade variant, and starting_point_2 sits at 0x7f080b65. Any new name that sorts
   * between two numbered entries shifts every later ID by one in the same way.
   */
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
  public static final int stop_it_download_0=0x7f080b73;
  public static final int stop_it_download_1=0x7f080b74;
  public static final int storage_progress=0x7f080b75;
  public static final int storage_space_bg=0x7f080b76;
  public static final int storage_space_used=0x7f080b77;
  public static final int story_notice=0x7f080b78;
  public static final int success=0x7f080b79;
  /**
   * switch_left_select follows switch_left for the same prefix rule, so a selected or pressed
   * variant always lands directly after its base name. Adding another variant between them would
   * still move the ID of every later entry.
   */
  public static final int switch_left=0x7f080b7a;
  /**
   * This is the last entry here, 0x7f080b7b. Counting from run_right_41 at 0x09d5 gives 0x0b7b -
   * 0x09d5 + 1 = 423 consecutive entries with no gap, matching the number of fields.
   */
  public static final int switch_left_select=0x7f080b7b;
}
