package com.evdevan.xun;

/**
 * Each field holds a drawable resource ID in the packed 0xPPTTEEEE form: the top byte 0x7f is the
 * package, the next byte 0x08 is the type, and the low 16 bits are the entry index. For example,
 * 0x7f08082b splits into package 0x7f, type 0x08 and entry 0x082b, which is 2091. Within this
 * class the entries rise by exactly one from field to field. The field order is plain character
 * order of the names, not numeric order. So adding or removing a name moves the ID of every name
 * sorted after it.
 */
public final class R$drawable {
        /**
         * These are constant static final ints, so Java copies the values into any class that
         * reads them when that class is compiled. A class compiled against an older set of values
         * keeps the old numbers until it is rebuilt. Compare IDs only against these fields, never
         * against literal numbers.
         */
        public static final int passport_alphabet_indexer_text_highlight_bg=0x7f08082b;
        public static final int passport_arrow_right=0x7f08082c;
        public static final int passport_arrow_right_disable=0x7f08082d;
        public static final int passport_arrow_right_normal=0x7f08082e;
        public static final int passport_arrow_right_pressed=0x7f08082f;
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
        /**
         * The sequence carries straight on across name groups. pause_0 (0x7f080886) is one past
         * passport_window_bg_light (0x7f080885), so both groups share one index range.
         */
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
        public static final int play_mode_list_loop=0x7f0808a0;
        public static final int play_mode_random=0x7f0808a1;
        public static final int play_mode_single_loop=0x7f0808a2;
        public static final int play_shipin=0x7f0808a3;
        public static final int player_seekbar=0x7f0808a4;
        public static final int player_track_default=0x7f0808a5;
        public static final int plove1=0x7f0808a6;
        /**
         * The names sort as strings, so plove10 comes right after plove1 and before plove2. plove1
         * is 0x7f0808a6, plove10 is 0x7f0808a7, and plove2 is 0x7f0808b1. Stepping through frames
         * by adding 1 to an ID gives the order 1, 10, 11 and so on, not 1, 2, 3. Pick each frame
         * by its field instead.
         */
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
         * plove2 is eleven past plove1 (0x8b1 - 0x8a6 = 11), because plove10 through plove19 and
         * plove1 itself sort before it.
         */
        public static final int plove2=0x7f0808b1;
        public static final int plove20=0x7f0808b2;
        public static final int plove21=0x7f0808b3;
        public static final int plove22=0x7f0808b4;
        public static final int plove23=0x7f0808b5;
        public static final int plove24=0x7f0808b6;
        public static final int plove25=0x7f0808b7;
        public static final int plove3=0x7f0808b8;
        public static final int plove4=0x7f0808b9;
        public static final int plove5=0x7f0808ba;
        public static final int plove6=0x7f0808bb;
        public static final int plove7=0x7f0808bc;
        public static final int plove8=0x7f0808bd;
        public static final int plove9=0x7f0808be;
        public static final int pm_arrrive_icon=0x7f0808bf;
        /**
         * A name that is a prefix of others sorts first, then digits, then the underscore. That
         * gives point, point1, point2, point_0 at 0x8c0 to 0x8c3.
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
         * press_206_top_1 sorts before press_2_new because at the first difference '0' (0x30) is
         * lower than '_' (0x5f). Its ID 0x7f0808d4 is therefore lower than press_2_new at
         * 0x7f0808d6, even though "206" reads as the larger number.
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
         * presse_1 follows every press_ name because '_' (0x5f) sorts below 'e' (0x65).
         */
        public static final int presse_1=0x7f0808e7;
        public static final int presse_2=0x7f0808e8;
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
        public static final int radio_bt_0=0x7f08090d;
        /**
         * radio_bt_00 sits between radio_bt_0 and radio_bt_1. radio_bt_11 likewise falls between
         * radio_bt_1 and radio_bt_1_grey, since '1' sorts below '_'.
         */
        public static final int radio_bt_00=0x7f08090e;
        public static final int radio_bt_1=0x7f08090f;
        public static final int radio_bt_11=0x7f080910;
        public static final int radio_bt_1_grey=0x7f080911;
        public static final int rank_head_mask=0x7f080912;
        /**
         * rank_no1 to rank_no3 and rank_no_2 to rank_no_5 are separate fields with separate IDs.
         * For example, rank_no2 is 0x7f080914 and rank_no_2 is 0x7f080916. The underscore forms
         * sort after the digit forms because '_' is higher than any digit, so mixing up the two
         * spellings picks a different drawable.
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
         * The numbered relation names sort by characters, so the IDs do not follow the numbers.
         * relation_1 is 0x7f08096c, relation_10 is 0x7f08096d, relation_100 is 0x7f08096e, and
         * relation_2 is only at 0x7f080985. A numeric relation index cannot be turned into an ID
         * by adding it to relation_0. Each number needs its own field.
         */
        public static final int relation_0=0x7f080968;
        /**
         * Doubled-digit names such as relation_00 and relation_011 are separate fields. Each sorts
         * just after the shorter name it starts with.
         */
        public static final int relation_00=0x7f080969;
        public static final int relation_011=0x7f08096a;
        public static final int relation_022=0x7f08096b;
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
        public static final int relation_2=0x7f080985;
        public static final int relation_20=0x7f080986;
        public static final int relation_21=0x7f080987;
        public static final int relation_22=0x7f080988;
        public static final int relation_23=0x7f080989;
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
         * The named relation entries follow all the numbered ones, because letters sort above
         * digits.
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
         * run_right_0 and run_right_1 are adjacent (0x9b1, 0x9b2), but run_right_2 is at 0x9bd,
         * eleven further on, after run_right_10 through run_right_19. Frame order for an animation
         * has to come from the field names, not from ID arithmetic.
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
         * run_right_2, run_right_3 and run_right_4 are each eleven apart (0x9bd, 0x9c8, 0x9d3),
         * because each is followed by its own ten two-digit names.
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
        /**
         * run_right_40 is 0x7f0809d4, the highest ID in this class. The last two hex digits give
         * its entry offset from 0x7f080800, here 0x1d4 = 468.
         */
        public static final int run_right_40=0x7f0809d4;
    }
