/*
 * Maps drawable resource names to fixed int identifiers, one public constant per named drawable,
 * so other code can refer to a drawable by a symbolic field instead of a raw number. Every value
 * shares the high bits 0x7f08 and differs only in the low 16 bits. The fields are listed in name
 * order, and their values rise in that same order from the first line to the last. Nothing is
 * computed at run time: the class holds no state, needs no setup or call order, and cannot be
 * instantiated, so reading a field is its whole use.
 */
package com.zenritec.ai.sport.sdk;

/**
 * Each field is a static final int set from a literal, so Java treats it as a compile-time
 * constant. Code compiled against this class copies the number into its own bytecode instead of
 * reading the field, so changing a value here does not reach such callers until they are
 * recompiled too.
 */
public final class R$drawable {

        /**
         * The abc_ group rises by exactly one per field, from 0x7f080007 here to 0x7f080055 at
         * abc_vector_test. No field in this class holds 0x7f080000 through 0x7f080006.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
        public static final int abc_action_bar_item_background_material = 0x7f080008;
        public static final int abc_btn_borderless_material = 0x7f080009;
        public static final int abc_btn_check_material = 0x7f08000a;
        /**
         * Being one value above its base name (0x7f08000a to 0x7f08000b) is an effect of where the
         * name falls in sorted order, not a rule a caller can rely on. Code should name each
         * constant rather than compute one ID by adding an offset to another.
         */
        public static final int abc_btn_check_material_anim = 0x7f08000b;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
        public static final int abc_btn_colored_material = 0x7f08000e;
        public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
        public static final int abc_btn_radio_material = 0x7f080010;
        public static final int abc_btn_radio_material_anim = 0x7f080011;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
        /**
         * Numeric suffixes such as _00001 and _00012 are only part of the names. The suffix 00012
         * here does not match the value's low bits, 0x0015, so they cannot be used to find or
         * check an ID.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
        public static final int abc_cab_background_internal_bg = 0x7f080016;
        public static final int abc_cab_background_top_material = 0x7f080017;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
        public static final int abc_control_background_material = 0x7f080019;
        public static final int abc_dialog_material_background = 0x7f08001a;
        public static final int abc_edit_text_material = 0x7f08001b;
        public static final int abc_ic_ab_back_material = 0x7f08001c;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
        public static final int abc_ic_clear_material = 0x7f08001e;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
        public static final int abc_ic_go_search_api_material = 0x7f080020;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
        public static final int abc_ic_menu_overflow_material = 0x7f080023;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
        public static final int abc_ic_search_api_material = 0x7f080027;
        public static final int abc_ic_voice_search_api_material = 0x7f080028;
        public static final int abc_item_background_holo_dark = 0x7f080029;
        public static final int abc_item_background_holo_light = 0x7f08002a;
        public static final int abc_list_divider_material = 0x7f08002b;
        public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;
        public static final int abc_list_focused_holo = 0x7f08002d;
        public static final int abc_list_longpressed_holo = 0x7f08002e;
        public static final int abc_list_pressed_holo_dark = 0x7f08002f;
        public static final int abc_list_pressed_holo_light = 0x7f080030;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;
        public static final int abc_list_selector_disabled_holo_light = 0x7f080034;
        public static final int abc_list_selector_holo_dark = 0x7f080035;
        public static final int abc_list_selector_holo_light = 0x7f080036;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
        public static final int abc_popup_background_mtrl_mult = 0x7f080038;
        public static final int abc_ratingbar_indicator_material = 0x7f080039;
        public static final int abc_ratingbar_material = 0x7f08003a;
        public static final int abc_ratingbar_small_material = 0x7f08003b;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;
        public static final int abc_seekbar_thumb_material = 0x7f080041;
        public static final int abc_seekbar_tick_mark_material = 0x7f080042;
        public static final int abc_seekbar_track_material = 0x7f080043;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;
        public static final int abc_spinner_textfield_background_material = 0x7f080045;
        public static final int abc_star_black_48dp = 0x7f080046;
        public static final int abc_star_half_black_48dp = 0x7f080047;
        public static final int abc_switch_thumb_material = 0x7f080048;
        public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
        public static final int abc_tab_indicator_material = 0x7f08004a;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
        public static final int abc_text_cursor_material = 0x7f08004c;
        public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;
        public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;
        public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
        public static final int abc_textfield_search_material = 0x7f080054;
        public static final int abc_vector_test = 0x7f080055;
        /**
         * The sequence jumps here from 0x7f080055 to 0x7f0800ce. Because the IDs are not
         * contiguous, looping over a numeric range cannot list these drawables, and a number
         * inside a gap names no field of this class.
         */
        public static final int avd_hide_password = 0x7f0800ce;
        public static final int avd_show_password = 0x7f0800cf;
        /**
         * There is another jump, from 0x7f0800cf to 0x7f08021b. The four checkbox entries then run
         * without a gap through 0x7f08021e, and the radio entries that follow start a new run at
         * 0x7f080268.
         */
        public static final int btn_checkbox_checked_mtrl = 0x7f08021b;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08021c;
        public static final int btn_checkbox_unchecked_mtrl = 0x7f08021d;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08021e;
        public static final int btn_radio_off_mtrl = 0x7f080268;
        public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080269;
        public static final int btn_radio_on_mtrl = 0x7f08026a;
        public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08026b;
        /**
         * The common_ group runs from 0x7f080385 through 0x7f080397 with no gaps: 0x397 minus
         * 0x385 is 0x12, or 18, plus one gives the nineteen fields listed.
         */
        public static final int common_full_open_on_phone = 0x7f080385;
        public static final int common_google_signin_btn_icon_dark = 0x7f080386;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f080387;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f080388;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080389;
        public static final int common_google_signin_btn_icon_disabled = 0x7f08038a;
        public static final int common_google_signin_btn_icon_light = 0x7f08038b;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f08038c;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f08038d;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08038e;
        public static final int common_google_signin_btn_text_dark = 0x7f08038f;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f080390;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f080391;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080392;
        public static final int common_google_signin_btn_text_disabled = 0x7f080393;
        public static final int common_google_signin_btn_text_light = 0x7f080394;
        public static final int common_google_signin_btn_text_light_focused = 0x7f080395;
        public static final int common_google_signin_btn_text_light_normal = 0x7f080396;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f080397;
        /**
         * The design_ constants form a run of five values, 0x7f0803ec to 0x7f0803f0, before the
         * next jump to 0x7f080475.
         */
        public static final int design_fab_background = 0x7f0803ec;
        public static final int design_ic_visibility = 0x7f0803ed;
        public static final int design_ic_visibility_off = 0x7f0803ee;
        public static final int design_password_eye = 0x7f0803ef;
        public static final int design_snackbar_background = 0x7f0803f0;
        public static final int googleg_disabled_color_18 = 0x7f080475;
        public static final int googleg_standard_color_18 = 0x7f080476;
        /**
         * Fields are ordered by name even where names share a theme but not a prefix. That is why
         * ic_mtrl_ entries sit here, while the mtrl_ entries appear further down after the
         * material_ ones.
         */
        public static final int ic_mtrl_checked_circle = 0x7f080517;
        public static final int ic_mtrl_chip_checked_black = 0x7f080518;
        public static final int ic_mtrl_chip_checked_circle = 0x7f080519;
        public static final int ic_mtrl_chip_close_circle = 0x7f08051a;
        public static final int material_ic_calendar_black_24dp = 0x7f080716;
        public static final int material_ic_clear_black_24dp = 0x7f080717;
        public static final int material_ic_edit_black_24dp = 0x7f080718;
        public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080719;
        public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08071a;
        public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08071b;
        public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08071c;
        public static final int mtrl_dialog_background = 0x7f0807b4;
        public static final int mtrl_dropdown_arrow = 0x7f0807b5;
        public static final int mtrl_ic_arrow_drop_down = 0x7f0807b6;
        public static final int mtrl_ic_arrow_drop_up = 0x7f0807b7;
        public static final int mtrl_ic_cancel = 0x7f0807b8;
        public static final int mtrl_ic_error = 0x7f0807b9;
        public static final int mtrl_popupmenu_background = 0x7f0807ba;
        public static final int mtrl_popupmenu_background_dark = 0x7f0807bb;
        public static final int mtrl_tabs_default_indicator = 0x7f0807bc;
        /**
         * navigation_empty_icon takes 0x7f0807c5 after mtrl_tabs_default_indicator at 0x7f0807bc,
         * so the eight values between them belong to no field here.
         */
        public static final int navigation_empty_icon = 0x7f0807c5;
        public static final int notification_action_background = 0x7f080806;
        public static final int notification_bg = 0x7f080807;
        public static final int notification_bg_low = 0x7f080808;
        public static final int notification_bg_low_normal = 0x7f080809;
        public static final int notification_bg_low_pressed = 0x7f08080a;
        public static final int notification_bg_normal = 0x7f08080b;
        public static final int notification_bg_normal_pressed = 0x7f08080c;
        /**
         * Gaps of a single value occur even inside one prefix group. 0x7f08080d is skipped before
         * this field and 0x7f08080f before notification_template_icon_bg, so neighbours in the
         * notification_ group do not always differ by one.
         */
        public static final int notification_icon_background = 0x7f08080e;
        public static final int notification_template_icon_bg = 0x7f080810;
        public static final int notification_template_icon_low_bg = 0x7f080811;
        public static final int notification_tile_bg = 0x7f080812;
        public static final int notify_panel_notification_icon_bg = 0x7f080813;
        /**
         * After a large jump the highest values stay near 0x0bfd in the low 16 bits. Every
         * constant is therefore a positive int below 0x7f090000, and a signed comparison orders
         * them the same way as an unsigned one.
         */
        public static final int test_custom_background = 0x7f080bd6;
        public static final int tooltip_frame_dark = 0x7f080bfc;
        /**
         * This is the largest value in the class. No two fields share a value, so any set of them
         * can serve as distinct case labels in a switch without a duplicate-label compile error.
         */
        public static final int tooltip_frame_light = 0x7f080bfd;

        /**
         * A private constructor makes new R$drawable() a compile error outside this class. With no
         * instance fields or methods, an instance would have nothing to carry; every field is
         * reached through the class name.
         */
        private R$drawable() {}
    }
