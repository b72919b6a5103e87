/*
 * Holds int handles for drawable resources, one public static final field per drawable name, so
 * code can pass the drawable to methods that take an int id instead of a name string. Each value
 * is fixed at compile time and the class cannot be instantiated or subclassed, so it serves only
 * as a table of constants. Values rise strictly as the field names go down in alphabetical order,
 * and no two fields share a value, so each id maps back to exactly one name here.
 */
package com.evdevan.mapadapter;

/**
 * Being final with a private constructor, the type exists only for its static fields; there is no
 * instance state and no method to call, so nothing depends on the order of access.
 */
public final class R$drawable {
    /**
     * Every field is a compile-time constant, so Java copies its value into each class that reads
     * it when that class is compiled; changing a number here without recompiling those readers
     * leaves them holding the old value. This first run is consecutive: 2131230727 here up to
     * 2131230805 at abc_vector_test is 78 steps for 79 fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The _000 and _015 suffixes are part of two separate names with ids 2131230732 and
     * 2131230733; no arithmetic on the suffix yields an id, so code choosing between them must
     * name each field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * Same rule for the switch pair: _00001 maps to 2131230740 and _00012 to 2131230741, adjacent
     * ids even though the suffix numbers are eleven apart.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl = 2131230797;
    public static final int abc_text_select_handle_middle_mtrl = 2131230798;
    public static final int abc_text_select_handle_right_mtrl = 2131230799;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    /**
     * Closes the first consecutive run; the next field jumps from 2131230805 to 2131230846, so ids
     * are not evenly spaced across prefixes.
     */
    public static final int abc_vector_test = 2131230805;
    /**
     * A second consecutive run starts here: 2131230846 through 2131230860 over 15 fields ending at
     * amap_map3d_title_back.
     */
    public static final int amap_map3d_collapse = 2131230846;
    public static final int amap_map3d_divider_vertical_bright_opaque = 2131230847;
    public static final int amap_map3d_down = 2131230848;
    public static final int amap_map3d_downarrow = 2131230849;
    public static final int amap_map3d_expand = 2131230850;
    public static final int amap_map3d_group_collapse = 2131230851;
    public static final int amap_map3d_group_expand = 2131230852;
    public static final int amap_map3d_offline_common_bar_bg = 2131230853;
    public static final int amap_map3d_offlinearrow_start = 2131230854;
    public static final int amap_map3d_offlinearrow_stop = 2131230855;
    public static final int amap_map3d_rightarrow = 2131230856;
    public static final int amap_map3d_route_history_close = 2131230857;
    public static final int amap_map3d_shape = 2131230858;
    public static final int amap_map3d_sousuo = 2131230859;
    public static final int amap_map3d_title_back = 2131230860;
    /**
     * The two password fields form their own adjacent pair, 2131230926 and 2131230927, far from
     * the runs above.
     */
    public static final int avd_hide_password = 2131230926;
    public static final int avd_show_password = 2131230927;
    /**
     * Checked and unchecked checkbox states with their animations take four adjacent ids,
     * 2131231259 to 2131231262.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231259;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231260;
    public static final int btn_checkbox_unchecked_mtrl = 2131231261;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231262;
    /**
     * The radio button group likewise uses four adjacent ids, 2131231336 to 2131231339, in
     * alphabetical order of the names.
     */
    public static final int btn_radio_off_mtrl = 2131231336;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231337;
    public static final int btn_radio_on_mtrl = 2131231338;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231339;
    /**
     * The design_ group occupies 2131231723 through 2131231728, six consecutive values.
     */
    public static final int design_bottom_navigation_item_background = 2131231723;
    public static final int design_fab_background = 2131231724;
    public static final int design_ic_visibility = 2131231725;
    public static final int design_ic_visibility_off = 2131231726;
    public static final int design_password_eye = 2131231727;
    public static final int design_snackbar_background = 2131231728;
    public static final int floor_arrow = 2131231837;
    public static final int ic_mtrl_checked_circle = 2131232023;
    public static final int ic_mtrl_chip_checked_black = 2131232024;
    public static final int ic_mtrl_chip_checked_circle = 2131232025;
    public static final int ic_mtrl_chip_close_circle = 2131232026;
    public static final int map_shape_round_orange_4dp = 2131232526;
    public static final int map_shape_round_white_4dp = 2131232527;
    public static final int marker_info_window = 2131232530;
    public static final int material_ic_calendar_black_24dp = 2131232534;
    public static final int material_ic_clear_black_24dp = 2131232535;
    public static final int material_ic_edit_black_24dp = 2131232536;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232537;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232538;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232539;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232540;
    /**
     * The mood_ fields, including mood_happly as spelled, hold 2131232601 to 2131232604; code
     * referring to them must use these exact names since a differently spelled name has no field.
     */
    public static final int mood_calm = 2131232601;
    public static final int mood_happly = 2131232602;
    public static final int mood_lose = 2131232603;
    public static final int mood_nervous = 2131232604;
    public static final int mtrl_dialog_background = 2131232692;
    public static final int mtrl_dropdown_arrow = 2131232693;
    public static final int mtrl_ic_arrow_drop_down = 2131232694;
    public static final int mtrl_ic_arrow_drop_up = 2131232695;
    public static final int mtrl_ic_cancel = 2131232696;
    public static final int mtrl_ic_error = 2131232697;
    public static final int mtrl_popupmenu_background = 2131232698;
    public static final int mtrl_popupmenu_background_dark = 2131232699;
    public static final int mtrl_tabs_default_indicator = 2131232700;
    public static final int navigation_empty_icon = 2131232709;
    public static final int notification_action_background = 2131232774;
    public static final int notification_bg = 2131232775;
    public static final int notification_bg_low = 2131232776;
    public static final int notification_bg_low_normal = 2131232777;
    public static final int notification_bg_low_pressed = 2131232778;
    public static final int notification_bg_normal = 2131232779;
    /**
     * Neighbouring ids are not always one apart: this field is 2131232780 while the next,
     * notification_icon_background, is 2131232782, so an id should never be found by adding an
     * offset to another field.
     */
    public static final int notification_bg_normal_pressed = 2131232780;
    public static final int notification_icon_background = 2131232782;
    public static final int notification_template_icon_bg = 2131232784;
    public static final int notification_template_icon_low_bg = 2131232785;
    public static final int notification_tile_bg = 2131232786;
    public static final int notify_panel_notification_icon_bg = 2131232787;
    /**
     * Ids here jump from 2131232787 to 2131233750; sorting by name still gives sorting by value,
     * which holds for the whole class.
     */
    public static final int test_custom_background = 2131233750;
    public static final int tooltip_frame_dark = 2131233788;
    public static final int tooltip_frame_light = 2131233789;
    public static final int watch_location_3d_bg = 2131233933;
    public static final int watch_location_offline_state = 2131233935;
    public static final int watch_location_point = 2131233936;
    public static final int watch_location_state = 2131233945;
    /**
     * The largest value in the class is 2131234037 at win_info_icon_3, still below the int maximum
     * of 2147483647, so every id is positive and a check for zero or a negative value never
     * matches a field here.
     */
    public static final int win_info_bg = 2131234034;
    public static final int win_info_icon_1 = 2131234035;
    public static final int win_info_icon_2 = 2131234036;
    public static final int win_info_icon_3 = 2131234037;

    /**
     * The private constructor means no object of this type can be created from outside the class,
     * and since no method creates one inside it, the fields are reachable only through the class
     * name.
     */
    private R$drawable() {
    }
}
