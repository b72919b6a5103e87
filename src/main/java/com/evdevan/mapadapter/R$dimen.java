/*
 * Holds the integer identifiers of the app's dimension resources, one `public static final int`
 * per name, so Java code can refer to a size, margin, elevation or alpha entry by a symbolic
 * constant instead of a raw number. Callers pass these identifiers to Android's resource APIs,
 * which look up the actual measurement for the current device configuration; the class itself
 * stores no measurements. Every constant shares the upper sixteen bits 0x7f07, and the low bits
 * rise in step with the alphabetical order of the names. The class holds no mutable state and
 * needs no call order.
 */
package com.evdevan.mapadapter;

/**
 * A final class with only constants and a private constructor, so it can be neither subclassed nor
 * instantiated and serves only as a namespace of identifiers. Code refers to it by the name
 * R$dimen exactly as written. Because every field is a compile-time constant of primitive type,
 * javac copies the value into each class that reads it. Editing a value here therefore has no
 * effect on callers that are not recompiled, and those callers can also use the constants as case
 * labels in a switch.
 */
public final class R$dimen {
    /**
     * Entries with the abc_ prefix run on to abc_text_size_title_material_toolbar, and each one
     * takes the next identifier in turn. This first one is 0x7f070007 and the next is 0x7f070008,
     * which is 2131165191 and 2131165192 in decimal. The leading byte 0x7f is below 0x80, so every
     * value in the class is a positive int and comparisons or sorting by value need no care about
     * sign.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070008;
    public static final int abc_action_bar_default_height_material = 0x7f070009;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000b;
    public static final int abc_action_bar_elevation_material = 0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000f;
    public static final int abc_action_bar_stacked_max_height = 0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070013;
    public static final int abc_action_button_min_height_material = 0x7f070014;
    public static final int abc_action_button_min_width_material = 0x7f070015;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070016;
    /**
     * The two alert-dialog entries sit between the action-button entries and the button-inset
     * entries because the identifiers follow plain character order. Here "action" < "alert" <
     * "button", which puts abc_alert_dialog_button_bar_height at 0x7f070017, directly after
     * abc_action_button_min_width_overflow_material at 0x7f070016.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f070017;
    public static final int abc_alert_dialog_button_dimen = 0x7f070018;
    public static final int abc_button_inset_horizontal_material = 0x7f070019;
    public static final int abc_button_inset_vertical_material = 0x7f07001a;
    public static final int abc_button_padding_horizontal_material = 0x7f07001b;
    public static final int abc_button_padding_vertical_material = 0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001d;
    public static final int abc_config_prefDialogWidth = 0x7f07001e;
    public static final int abc_control_corner_material = 0x7f07001f;
    public static final int abc_control_inset_material = 0x7f070020;
    public static final int abc_control_padding_material = 0x7f070021;
    public static final int abc_dialog_corner_radius_material = 0x7f070022;
    /**
     * The four abc_dialog_fixed_ entries and the two abc_dialog_min_width_ entries come in major
     * and minor pairs, each pair holding adjacent identifiers. For example, fixed_height_major is
     * 0x7f070023 and fixed_height_minor is 0x7f070024, so code that chooses one of a pair by a
     * flag picks between two neighbouring constants. The names are only labels, and the values
     * held under them live in the resource data, not here.
     */
    public static final int abc_dialog_fixed_height_major = 0x7f070023;
    public static final int abc_dialog_fixed_height_minor = 0x7f070024;
    public static final int abc_dialog_fixed_width_major = 0x7f070025;
    public static final int abc_dialog_fixed_width_minor = 0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070028;
    public static final int abc_dialog_min_width_major = 0x7f070029;
    public static final int abc_dialog_min_width_minor = 0x7f07002a;
    public static final int abc_dialog_padding_material = 0x7f07002b;
    public static final int abc_dialog_padding_top_material = 0x7f07002c;
    public static final int abc_dialog_title_divider_material = 0x7f07002d;
    /**
     * These two names describe alpha levels, yet they are filed under dimension resources like the
     * other entries, so their identifiers continue the same 0x7f07 run (0x7f07002e and
     * 0x7f07002f). The same holds for the other alpha-named entries further down. Code that reads
     * such an entry must use a resource call that matches the kind of value stored under it. An
     * int here says nothing about that kind.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07002e;
    public static final int abc_disabled_alpha_material_light = 0x7f07002f;
    public static final int abc_dropdownitem_icon_width = 0x7f070030;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070032;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070034;
    public static final int abc_edit_text_inset_top_material = 0x7f070035;
    public static final int abc_floating_window_z = 0x7f070036;
    public static final int abc_list_item_height_large_material = 0x7f070037;
    public static final int abc_list_item_height_material = 0x7f070038;
    public static final int abc_list_item_height_small_material = 0x7f070039;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07003a;
    public static final int abc_panel_menu_list_width = 0x7f07003b;
    public static final int abc_progress_bar_height_material = 0x7f07003c;
    public static final int abc_search_view_preferred_height = 0x7f07003d;
    public static final int abc_search_view_preferred_width = 0x7f07003e;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003f;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070040;
    public static final int abc_select_dialog_padding_start_material = 0x7f070041;
    /**
     * The three star entries hold consecutive identifiers 0x7f070042, 0x7f070043 and 0x7f070044,
     * in the alphabetical order big, medium, small. That is not an order of size. Code must not
     * infer which star is larger by comparing the identifiers; the only way to compare them is to
     * fetch the resources.
     */
    public static final int abc_star_big = 0x7f070042;
    public static final int abc_star_medium = 0x7f070043;
    public static final int abc_star_small = 0x7f070044;
    public static final int abc_switch_padding = 0x7f070045;
    /**
     * The abc_text_size_ block covers eighteen names, from body_1 at 0x7f070046 to
     * title_material_toolbar at 0x7f070057. The numbered display entries 1 to 4 hold 0x7f07004a to
     * 0x7f07004d in the order of their digits. This only follows from sorting by name, and it says
     * nothing about which display size is larger.
     */
    public static final int abc_text_size_body_1_material = 0x7f070046;
    public static final int abc_text_size_body_2_material = 0x7f070047;
    public static final int abc_text_size_button_material = 0x7f070048;
    public static final int abc_text_size_caption_material = 0x7f070049;
    public static final int abc_text_size_display_1_material = 0x7f07004a;
    public static final int abc_text_size_display_2_material = 0x7f07004b;
    public static final int abc_text_size_display_3_material = 0x7f07004c;
    public static final int abc_text_size_display_4_material = 0x7f07004d;
    public static final int abc_text_size_headline_material = 0x7f07004e;
    public static final int abc_text_size_large_material = 0x7f07004f;
    public static final int abc_text_size_medium_material = 0x7f070050;
    public static final int abc_text_size_menu_header_material = 0x7f070051;
    public static final int abc_text_size_menu_material = 0x7f070052;
    public static final int abc_text_size_small_material = 0x7f070053;
    public static final int abc_text_size_subhead_material = 0x7f070054;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070055;
    public static final int abc_text_size_title_material = 0x7f070056;
    public static final int abc_text_size_title_material_toolbar = 0x7f070057;
    /**
     * This entry has no library-style prefix. It takes 0x7f070058, the next value after the last
     * abc_ entry at 0x7f070057, because "action" sorts after "abc".
     */
    public static final int action_bar_size = 0x7f070058;
    /**
     * The amap_map3d_ group runs to amap_map3d_zero at 0x7f070074. The numeric suffixes in the
     * font names sort as text, not as numbers. That is why font_160 (0x7f07005e) and font_170
     * (0x7f07005f) come before font_22 (0x7f070060), and why font_58 (0x7f070067) is last. A loop
     * that assumes the identifiers grow with the suffix number would visit these entries in the
     * wrong order.
     */
    public static final int amap_map3d_city_name_size = 0x7f07005b;
    public static final int amap_map3d_city_progress_size = 0x7f07005c;
    public static final int amap_map3d_city_size_size = 0x7f07005d;
    public static final int amap_map3d_font_160 = 0x7f07005e;
    public static final int amap_map3d_font_170 = 0x7f07005f;
    public static final int amap_map3d_font_22 = 0x7f070060;
    public static final int amap_map3d_font_24 = 0x7f070061;
    public static final int amap_map3d_font_26 = 0x7f070062;
    public static final int amap_map3d_font_28 = 0x7f070063;
    public static final int amap_map3d_font_30 = 0x7f070064;
    public static final int amap_map3d_font_32 = 0x7f070065;
    public static final int amap_map3d_font_34 = 0x7f070066;
    public static final int amap_map3d_font_58 = 0x7f070067;
    public static final int amap_map3d_margin_left = 0x7f070068;
    public static final int amap_map3d_margin_padding = 0x7f070069;
    public static final int amap_map3d_margin_right = 0x7f07006a;
    public static final int amap_map3d_normal_margin = 0x7f07006b;
    public static final int amap_map3d_offline_down_title_hight = 0x7f07006c;
    public static final int amap_map3d_offset_title = 0x7f07006d;
    public static final int amap_map3d_offset_title_left = 0x7f07006e;
    public static final int amap_map3d_poi_field_size = 0x7f07006f;
    public static final int amap_map3d_poi_title_size = 0x7f070070;
    public static final int amap_map3d_title_text_size = 0x7f070071;
    public static final int amap_map3d_trace_spinner_padding = 0x7f070072;
    public static final int amap_map3d_width_title_leftImg = 0x7f070073;
    public static final int amap_map3d_zero = 0x7f070074;
    /**
     * These entries each sit alone or in small runs: one inset, three cardview values and the
     * compat_ button, corner and notification-icon sizes. They are ordered only by name, so
     * compat_button_inset_horizontal_material (0x7f070082) comes straight after
     * cardview_default_radius (0x7f070081).
     */
    public static final int appcompat_dialog_background_inset = 0x7f070078;
    public static final int cardview_compat_inset_shadow = 0x7f07007f;
    public static final int cardview_default_elevation = 0x7f070080;
    public static final int cardview_default_radius = 0x7f070081;
    public static final int compat_button_inset_horizontal_material = 0x7f070082;
    public static final int compat_button_inset_vertical_material = 0x7f070083;
    public static final int compat_button_padding_horizontal_material = 0x7f070084;
    public static final int compat_button_padding_vertical_material = 0x7f070085;
    public static final int compat_control_corner_material = 0x7f070086;
    public static final int compat_notification_large_icon_max_height = 0x7f070087;
    public static final int compat_notification_large_icon_max_width = 0x7f070088;
    /**
     * default_dimension is a single unprefixed name holding 0x7f07008a. What it measures is set by
     * the resource data, not by this declaration.
     */
    public static final int default_dimension = 0x7f07008a;
    /**
     * The design_ group runs through design_textinput_caption_translate_y at 0x7f0700b8 and covers
     * app bar, bottom navigation, bottom sheet, floating button, navigation, snackbar, tab and
     * text-input sizes. Within it, design_bottom_navigation_active_item_max_width (0x7f07008c) and
     * active_item_min_width (0x7f07008d) come before the plain item_max_width and item_min_width
     * (0x7f070092 and 0x7f070093) because "active" sorts first.
     */
    public static final int design_appbar_elevation = 0x7f07008b;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f07008c;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f07008d;
    public static final int design_bottom_navigation_active_text_size = 0x7f07008e;
    public static final int design_bottom_navigation_elevation = 0x7f07008f;
    public static final int design_bottom_navigation_height = 0x7f070090;
    public static final int design_bottom_navigation_icon_size = 0x7f070091;
    public static final int design_bottom_navigation_item_max_width = 0x7f070092;
    public static final int design_bottom_navigation_item_min_width = 0x7f070093;
    public static final int design_bottom_navigation_margin = 0x7f070094;
    public static final int design_bottom_navigation_shadow_height = 0x7f070095;
    public static final int design_bottom_navigation_text_size = 0x7f070096;
    public static final int design_bottom_sheet_elevation = 0x7f070097;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070098;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070099;
    public static final int design_fab_border_width = 0x7f07009a;
    public static final int design_fab_elevation = 0x7f07009b;
    public static final int design_fab_image_size = 0x7f07009c;
    public static final int design_fab_size_mini = 0x7f07009d;
    public static final int design_fab_size_normal = 0x7f07009e;
    public static final int design_fab_translation_z_hovered_focused = 0x7f07009f;
    public static final int design_fab_translation_z_pressed = 0x7f0700a0;
    public static final int design_navigation_elevation = 0x7f0700a1;
    public static final int design_navigation_icon_padding = 0x7f0700a2;
    public static final int design_navigation_icon_size = 0x7f0700a3;
    public static final int design_navigation_item_horizontal_padding = 0x7f0700a4;
    public static final int design_navigation_item_icon_padding = 0x7f0700a5;
    public static final int design_navigation_max_width = 0x7f0700a6;
    public static final int design_navigation_padding_bottom = 0x7f0700a7;
    public static final int design_navigation_separator_vertical_padding = 0x7f0700a8;
    public static final int design_snackbar_action_inline_max_width = 0x7f0700a9;
    /**
     * This entry is named as an alpha level yet belongs to the dimension identifiers, as does its
     * mtrl_ counterpart mtrl_snackbar_action_text_color_alpha. The two are separate resources with
     * distinct identifiers (0x7f0700aa and 0x7f07019a), so changing which one a caller passes
     * changes which stored value it receives.
     */
    public static final int design_snackbar_action_text_color_alpha = 0x7f0700aa;
    public static final int design_snackbar_background_corner_radius = 0x7f0700ab;
    public static final int design_snackbar_elevation = 0x7f0700ac;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0700ad;
    public static final int design_snackbar_max_width = 0x7f0700ae;
    public static final int design_snackbar_min_width = 0x7f0700af;
    public static final int design_snackbar_padding_horizontal = 0x7f0700b0;
    public static final int design_snackbar_padding_vertical = 0x7f0700b1;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0700b2;
    public static final int design_snackbar_text_size = 0x7f0700b3;
    public static final int design_tab_max_width = 0x7f0700b4;
    public static final int design_tab_scrollable_min_width = 0x7f0700b5;
    public static final int design_tab_text_size = 0x7f0700b6;
    public static final int design_tab_text_size_2line = 0x7f0700b7;
    public static final int design_textinput_caption_translate_y = 0x7f0700b8;
    /**
     * These alpha-named entries are declared apart from the abc_disabled_alpha_ pair near the top
     * and have their own identifiers, 0x7f0700cd and 0x7f0700ce against 0x7f07002e and 0x7f07002f.
     * Swapping one for the other in a call points it at a different resource even though the
     * suffixes match.
     */
    public static final int disabled_alpha_material_dark = 0x7f0700cd;
    public static final int disabled_alpha_material_light = 0x7f0700ce;
    /**
     * The fastscroll_ trio covers thickness, margin and minimum range, at 0x7f0700da to
     * 0x7f0700dc. Like every field here, each is an identifier to pass to a resource lookup, not a
     * pixel count that can be used directly in layout arithmetic.
     */
    public static final int fastscroll_default_thickness = 0x7f0700da;
    public static final int fastscroll_margin = 0x7f0700db;
    public static final int fastscroll_minimum_range = 0x7f0700dc;
    /**
     * highlight_, hint_ and hint_pressed_ entries each come in dark and light variants on
     * neighbouring identifiers. The hint pair, for instance, is 0x7f0700e4 for dark and 0x7f0700e5
     * for light. Code that picks a variant by theme has to name the right constant, because
     * nothing in the value marks which is which.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700e1;
    public static final int highlight_alpha_material_dark = 0x7f0700e2;
    public static final int highlight_alpha_material_light = 0x7f0700e3;
    public static final int hint_alpha_material_dark = 0x7f0700e4;
    public static final int hint_alpha_material_light = 0x7f0700e5;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700e6;
    public static final int hint_pressed_alpha_material_light = 0x7f0700e7;
    /**
     * These three item_touch_helper_ entries are named after drag-scroll and swipe-escape limits,
     * at 0x7f0700eb to 0x7f0700ed. A velocity or per-frame amount is still stored as a dimension
     * resource here, so it is fetched and scaled through the same resource lookup as the sizes.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700eb;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700ec;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700ed;
    /**
     * The material_ entries are three emphasis levels and two text-view line heights. The emphasis
     * ones are named as levels rather than sizes, yet they take the same dimension identifiers,
     * 0x7f0700f1 to 0x7f0700f3.
     */
    public static final int material_emphasis_disabled = 0x7f0700f1;
    public static final int material_emphasis_high_type = 0x7f0700f2;
    public static final int material_emphasis_medium = 0x7f0700f3;
    public static final int material_text_view_test_line_height = 0x7f0700f4;
    public static final int material_text_view_test_line_height_override = 0x7f0700f5;
    /**
     * The mtrl_ group is the largest run and ends with mtrl_transition_shared_axis_slide_distance
     * at 0x7f0701ae. Its entries cover alert dialogs, badges, bottom app bar, buttons, calendar,
     * cards, chips, floating buttons, ripples, navigation, shapes, slider, snackbar, text input,
     * toolbar and tooltips. Its identifiers rise by one per name, so
     * mtrl_alert_dialog_background_inset_bottom is 0x7f07010c and the next name is 0x7f07010d.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f07010c;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f07010d;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f07010e;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f07010f;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f070110;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f070111;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f070112;
    public static final int mtrl_badge_radius = 0x7f070113;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f070114;
    public static final int mtrl_badge_text_size = 0x7f070115;
    public static final int mtrl_badge_with_text_radius = 0x7f070116;
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f070117;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f070118;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f070119;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07011a;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f07011b;
    public static final int mtrl_bottomappbar_height = 0x7f07011c;
    /**
     * The mtrl_btn_ entries mix z-offsets (disabled, focused, hovered, pressed and base z),
     * paddings, insets, a letter spacing and a text size. They are ordered only by name, so
     * mtrl_btn_pressed_z (0x7f07012c) sits between mtrl_btn_padding_top and mtrl_btn_stroke_size
     * rather than next to the other z entries. Code that groups states together cannot rely on
     * their identifiers being adjacent.
     */
    public static final int mtrl_btn_corner_radius = 0x7f07011d;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f07011e;
    public static final int mtrl_btn_disabled_elevation = 0x7f07011f;
    public static final int mtrl_btn_disabled_z = 0x7f070120;
    public static final int mtrl_btn_elevation = 0x7f070121;
    public static final int mtrl_btn_focused_z = 0x7f070122;
    public static final int mtrl_btn_hovered_z = 0x7f070123;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f070124;
    public static final int mtrl_btn_icon_padding = 0x7f070125;
    public static final int mtrl_btn_inset = 0x7f070126;
    public static final int mtrl_btn_letter_spacing = 0x7f070127;
    public static final int mtrl_btn_padding_bottom = 0x7f070128;
    public static final int mtrl_btn_padding_left = 0x7f070129;
    public static final int mtrl_btn_padding_right = 0x7f07012a;
    public static final int mtrl_btn_padding_top = 0x7f07012b;
    public static final int mtrl_btn_pressed_z = 0x7f07012c;
    public static final int mtrl_btn_stroke_size = 0x7f07012d;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f07012e;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f07012f;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070130;
    public static final int mtrl_btn_text_size = 0x7f070131;
    public static final int mtrl_btn_z = 0x7f070132;
    /**
     * The mtrl_calendar_ entries run from action_height at 0x7f070133 to year_width at 0x7f07015b,
     * forty-one names in all. Several have a _fullscreen twin, such as header_height (0x7f070142)
     * and header_height_fullscreen (0x7f070143). Code that switches between windowed and
     * fullscreen layouts must pass the matching twin for each dimension it reads.
     */
    public static final int mtrl_calendar_action_height = 0x7f070133;
    public static final int mtrl_calendar_action_padding = 0x7f070134;
    public static final int mtrl_calendar_bottom_padding = 0x7f070135;
    public static final int mtrl_calendar_content_padding = 0x7f070136;
    public static final int mtrl_calendar_day_corner = 0x7f070137;
    public static final int mtrl_calendar_day_height = 0x7f070138;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070139;
    public static final int mtrl_calendar_day_today_stroke = 0x7f07013a;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f07013b;
    public static final int mtrl_calendar_day_width = 0x7f07013c;
    public static final int mtrl_calendar_days_of_week_height = 0x7f07013d;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f07013e;
    public static final int mtrl_calendar_header_content_padding = 0x7f07013f;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070140;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f070141;
    public static final int mtrl_calendar_header_height = 0x7f070142;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f070143;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f070144;
    public static final int mtrl_calendar_header_text_padding = 0x7f070145;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070146;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f070147;
    public static final int mtrl_calendar_landscape_header_width = 0x7f070148;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070149;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f07014a;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f07014b;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f07014c;
    public static final int mtrl_calendar_navigation_height = 0x7f07014d;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f07014e;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f07014f;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070150;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070151;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070152;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f070153;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f070154;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f070155;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070156;
    public static final int mtrl_calendar_year_corner = 0x7f070157;
    public static final int mtrl_calendar_year_height = 0x7f070158;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070159;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f07015a;
    public static final int mtrl_calendar_year_width = 0x7f07015b;
    public static final int mtrl_card_checked_icon_margin = 0x7f07015c;
    public static final int mtrl_card_checked_icon_size = 0x7f07015d;
    public static final int mtrl_card_corner_radius = 0x7f07015e;
    public static final int mtrl_card_dragged_z = 0x7f07015f;
    public static final int mtrl_card_elevation = 0x7f070160;
    public static final int mtrl_card_spacing = 0x7f070161;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070162;
    public static final int mtrl_chip_text_size = 0x7f070163;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f070164;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070165;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070166;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070167;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070168;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070169;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f07016a;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f07016b;
    public static final int mtrl_extended_fab_elevation = 0x7f07016c;
    public static final int mtrl_extended_fab_end_padding = 0x7f07016d;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f07016e;
    public static final int mtrl_extended_fab_icon_size = 0x7f07016f;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070170;
    public static final int mtrl_extended_fab_min_height = 0x7f070171;
    public static final int mtrl_extended_fab_min_width = 0x7f070172;
    public static final int mtrl_extended_fab_start_padding = 0x7f070173;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f070174;
    public static final int mtrl_extended_fab_top_padding = 0x7f070175;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f070176;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070177;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070178;
    public static final int mtrl_fab_elevation = 0x7f070179;
    public static final int mtrl_fab_min_touch_target = 0x7f07017a;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f07017b;
    public static final int mtrl_fab_translation_z_pressed = 0x7f07017c;
    /**
     * The ripple alpha entries form two sets of four, high at 0x7f07017d to 0x7f070180 and low at
     * 0x7f070182 to 0x7f070185, each in the order default, focused, hovered, pressed.
     * mtrl_large_touch_target sorts between the two sets at 0x7f070181. Code that computes a
     * ripple identifier by adding an offset to a base must skip that gap.
     */
    public static final int mtrl_high_ripple_default_alpha = 0x7f07017d;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f07017e;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f07017f;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f070180;
    public static final int mtrl_large_touch_target = 0x7f070181;
    public static final int mtrl_low_ripple_default_alpha = 0x7f070182;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f070183;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f070184;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f070185;
    public static final int mtrl_min_touch_target_size = 0x7f070186;
    public static final int mtrl_navigation_elevation = 0x7f070187;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070188;
    public static final int mtrl_navigation_item_icon_padding = 0x7f070189;
    public static final int mtrl_navigation_item_icon_size = 0x7f07018a;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f07018b;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f07018c;
    /**
     * The three mtrl_shape_corner_size_ entries are ordered large, medium, small because that is
     * their alphabetical order (0x7f07018d to 0x7f07018f). As with the stars above, the
     * identifiers do not rank the sizes themselves.
     */
    public static final int mtrl_shape_corner_size_large_component = 0x7f07018d;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f07018e;
    public static final int mtrl_shape_corner_size_small_component = 0x7f07018f;
    public static final int mtrl_slider_halo_radius = 0x7f070190;
    public static final int mtrl_slider_label_padding = 0x7f070191;
    public static final int mtrl_slider_label_radius = 0x7f070192;
    public static final int mtrl_slider_label_square_side = 0x7f070193;
    public static final int mtrl_slider_thumb_elevation = 0x7f070194;
    public static final int mtrl_slider_thumb_radius = 0x7f070195;
    public static final int mtrl_slider_track_height = 0x7f070196;
    public static final int mtrl_slider_track_side_padding = 0x7f070197;
    public static final int mtrl_slider_track_top = 0x7f070198;
    public static final int mtrl_slider_widget_height = 0x7f070199;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f07019a;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f07019b;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f07019c;
    public static final int mtrl_snackbar_margin = 0x7f07019d;
    public static final int mtrl_switch_thumb_elevation = 0x7f07019e;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f07019f;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f0701a0;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f0701a1;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f0701a2;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f0701a3;
    public static final int mtrl_textinput_counter_margin_start = 0x7f0701a4;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f0701a5;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f0701a6;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f0701a7;
    public static final int mtrl_toolbar_default_height = 0x7f0701a8;
    public static final int mtrl_tooltip_arrowSize = 0x7f0701a9;
    public static final int mtrl_tooltip_cornerSize = 0x7f0701aa;
    public static final int mtrl_tooltip_minHeight = 0x7f0701ab;
    public static final int mtrl_tooltip_minWidth = 0x7f0701ac;
    public static final int mtrl_tooltip_padding = 0x7f0701ad;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f0701ae;
    /**
     * The notification_ entries run to notification_top_pad_large_text at 0x7f0701be. They sit
     * apart from the compat_notification_large_icon_ pair near the top, which has identifiers
     * 0x7f070087 and 0x7f070088. The compat pair names maximum sizes while
     * notification_large_icon_height and width do not, so the two pairs are distinct resources and
     * are not interchangeable.
     */
    public static final int notification_action_icon_size = 0x7f0701b0;
    public static final int notification_action_text_size = 0x7f0701b1;
    public static final int notification_big_circle_margin = 0x7f0701b2;
    public static final int notification_content_margin_start = 0x7f0701b3;
    public static final int notification_large_icon_height = 0x7f0701b4;
    public static final int notification_large_icon_width = 0x7f0701b5;
    public static final int notification_main_column_padding_top = 0x7f0701b6;
    public static final int notification_media_narrow_margin = 0x7f0701b7;
    public static final int notification_right_icon_size = 0x7f0701b8;
    public static final int notification_right_side_padding_top = 0x7f0701b9;
    public static final int notification_small_icon_background_padding = 0x7f0701ba;
    public static final int notification_small_icon_size_as_large = 0x7f0701bb;
    public static final int notification_subtext_size = 0x7f0701bc;
    public static final int notification_top_pad = 0x7f0701bd;
    public static final int notification_top_pad_large_text = 0x7f0701be;
    /**
     * The name starts with test_, but it is declared public like every other entry and can be
     * passed to resource lookups in the same way. Its identifier, 0x7f07024d, still follows the
     * alphabetical rule and sorts before the tooltip_ entries.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f07024d;
    /**
     * The tooltip_ entries run to tooltip_y_offset_touch at 0x7f070264, the highest value in the
     * class. The y-offset pair splits into non_touch (0x7f070263) and touch (0x7f070264), so code
     * choosing an offset by input type must select between these two constants.
     */
    public static final int tooltip_corner_radius = 0x7f07025d;
    public static final int tooltip_horizontal_padding = 0x7f07025e;
    public static final int tooltip_margin = 0x7f07025f;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070260;
    public static final int tooltip_precise_anchor_threshold = 0x7f070261;
    public static final int tooltip_vertical_padding = 0x7f070262;
    public static final int tooltip_y_offset_non_touch = 0x7f070263;
    public static final int tooltip_y_offset_touch = 0x7f070264;

    /**
     * The private empty constructor means no instance of this class can ever be created. Every
     * member is static, so there is nothing an instance could hold.
     */
    private R$dimen() {
    }
}
