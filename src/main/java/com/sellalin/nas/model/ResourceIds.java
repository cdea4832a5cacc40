/*
 * A flat table of named int constants with no methods. Most are compile-time constants written
 * inline, which Java copies into each class that reads them when that class compiles, so a changed
 * value reaches callers only after they are rebuilt. Four are blank finals that get their values
 * in the static block at the end; those are read from this class at run time and cannot serve as
 * case labels or annotation values. In declaration order the values only rise, with runs of
 * consecutive numbers broken by gaps.
 */
package com.sellalin.nas.model;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so each is reached
 * through the class name without an instance.
 */
public final class ResourceIds {
  /**
   * The first 84 constants, from here through abc_vector_test, run without a gap from 2131165184
   * to 2131165267, one apart in declaration order. A new name placed between two neighbours here
   * therefore has no free number that is both unique and keeps the order.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
  public static final int abc_action_bar_item_background_material = 2131165185;
  public static final int abc_btn_borderless_material = 2131165186;
  public static final int abc_btn_check_material = 2131165187;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
  public static final int abc_btn_colored_material = 2131165190;
  public static final int abc_btn_default_mtrl_shape = 2131165191;
  public static final int abc_btn_radio_material = 2131165192;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
  public static final int abc_cab_background_internal_bg = 2131165197;
  public static final int abc_cab_background_top_material = 2131165198;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
  public static final int abc_control_background_material = 2131165200;
  public static final int abc_dialog_material_background = 2131165201;
  public static final int abc_edit_text_material = 2131165202;
  public static final int abc_ic_ab_back_material = 2131165203;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
  public static final int abc_ic_clear_material = 2131165205;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
  public static final int abc_ic_go_search_api_material = 2131165207;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
  public static final int abc_ic_menu_overflow_material = 2131165210;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
  public static final int abc_ic_search_api_material = 2131165214;
  public static final int abc_ic_star_black_16dp = 2131165215;
  public static final int abc_ic_star_black_36dp = 2131165216;
  public static final int abc_ic_star_black_48dp = 2131165217;
  public static final int abc_ic_star_half_black_16dp = 2131165218;
  public static final int abc_ic_star_half_black_36dp = 2131165219;
  public static final int abc_ic_star_half_black_48dp = 2131165220;
  public static final int abc_ic_voice_search_api_material = 2131165221;
  public static final int abc_item_background_holo_dark = 2131165222;
  public static final int abc_item_background_holo_light = 2131165223;
  public static final int abc_list_divider_material = 2131165224;
  public static final int abc_list_divider_mtrl_alpha = 2131165225;
  public static final int abc_list_focused_holo = 2131165226;
  public static final int abc_list_longpressed_holo = 2131165227;
  public static final int abc_list_pressed_holo_dark = 2131165228;
  public static final int abc_list_pressed_holo_light = 2131165229;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165230;
  public static final int abc_list_selector_background_transition_holo_light = 2131165231;
  public static final int abc_list_selector_disabled_holo_dark = 2131165232;
  public static final int abc_list_selector_disabled_holo_light = 2131165233;
  public static final int abc_list_selector_holo_dark = 2131165234;
  public static final int abc_list_selector_holo_light = 2131165235;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165236;
  public static final int abc_popup_background_mtrl_mult = 2131165237;
  public static final int abc_ratingbar_indicator_material = 2131165238;
  public static final int abc_ratingbar_material = 2131165239;
  public static final int abc_ratingbar_small_material = 2131165240;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165241;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165244;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165245;
  public static final int abc_seekbar_thumb_material = 2131165246;
  public static final int abc_seekbar_tick_mark_material = 2131165247;
  public static final int abc_seekbar_track_material = 2131165248;
  public static final int abc_spinner_mtrl_am_alpha = 2131165249;
  public static final int abc_spinner_textfield_background_material = 2131165250;
  public static final int abc_switch_thumb_material = 2131165251;
  public static final int abc_switch_track_mtrl_alpha = 2131165252;
  public static final int abc_tab_indicator_material = 2131165253;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165254;
  public static final int abc_text_cursor_material = 2131165255;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165256;
  public static final int abc_text_select_handle_left_mtrl_light = 2131165257;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165258;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165259;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165260;
  public static final int abc_text_select_handle_right_mtrl_light = 2131165261;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165262;
  public static final int abc_textfield_default_mtrl_alpha = 2131165263;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165265;
  public static final int abc_textfield_search_material = 2131165266;
  public static final int abc_vector_test = 2131165267;
  /**
   * acc_pin_bg takes 2131165268, the number right after the abc run. The sequence then jumps by 25
   * to 2131165293 at btn_footer_promo_off, so adding a fixed offset to one id does not give the
   * next one.
   */
  public static final int acc_pin_bg = 2131165268;
  public static final int btn_footer_promo_off = 2131165293;
  public static final int btn_footer_promo_on = 2131165294;
  public static final int btn_footer_promo_selector = 2131165295;
  /**
   * The btn_info group resumes at 2131165300, five above btn_footer_promo_selector at 2131165295,
   * and runs consecutively to 2131165305.
   */
  public static final int btn_info_off = 2131165300;
  public static final int btn_info_on = 2131165301;
  public static final int btn_info_secondary_off = 2131165302;
  public static final int btn_info_secondary_on = 2131165303;
  public static final int btn_info_secondary_selector = 2131165304;
  public static final int btn_info_selector = 2131165305;
  /**
   * Stands alone at 2131165327, 22 past btn_info_selector.
   */
  public static final int button_call_flow_selector = 2131165327;
  public static final int continue_text = 2131165350;
  /**
   * The three dial_number constants take 2131165355 to 2131165357, and divider follows at
   * 2131165358 without a gap.
   */
  public static final int dial_number_bg = 2131165355;
  public static final int dial_number_tv_bg = 2131165356;
  public static final int dial_number_tv_qjump_bg = 2131165357;
  public static final int divider = 2131165358;
  public static final int empty = 2131165365;
  public static final int ext_no_bg = 2131165369;
  /**
   * The icon constants spread from 2131165392 to 2131165469 with several gaps. For example,
   * icon_account_pin at 2131165393 is followed by icon_landline_black at 2131165414.
   */
  public static final int icon = 2131165392;
  public static final int icon_account_pin = 2131165393;
  public static final int icon_landline_black = 2131165414;
  public static final int icon_landline_white = 2131165415;
  public static final int icon_mobile_call = 2131165442;
  public static final int icon_mobile_call_tv = 2131165443;
  /**
   * Declared without a value; the static block sets it to 2131165444, one above
   * icon_mobile_call_tv at 2131165443. As a blank final it must be assigned exactly once in that
   * block, or the class does not compile.
   */
  public static final int icon_mobile_dial;
  public static final int icon_phone_call = 2131165446;
  public static final int icon_phone_call_tv = 2131165447;
  /**
   * Another blank final. The static block gives it 2131165448, one after icon_phone_call_tv at
   * 2131165447.
   */
  public static final int icon_phone_dial;
  public static final int icon_points = 2131165452;
  public static final int icon_voip = 2131165467;
  public static final int icon_voip_tv = 2131165468;
  public static final int icon_warning = 2131165469;
  public static final int logo = 2131165477;
  /**
   * nas_btn_green through nas_button_green_selector run from 2131165486 to 2131165492. The two
   * blank finals below take 2131165493 and 2131165494, so the run continues unbroken to
   * nas_popup_header at 2131165495.
   */
  public static final int nas_btn_green = 2131165486;
  public static final int nas_btn_green_on = 2131165487;
  public static final int nas_btn_grey = 2131165488;
  public static final int nas_btn_grey_on = 2131165489;
  public static final int nas_btn_grey_selector = 2131165490;
  public static final int nas_btn_voip = 2131165491;
  public static final int nas_button_green_selector = 2131165492;
  /**
   * Like the other blank finals, this value is not a constant expression. A switch over ids
   * therefore cannot use it as a case label, while the inline values on the lines around it can.
   */
  public static final int nas_default_pic;
  public static final int nas_non_phone_call_bg;
  public static final int nas_popup_header = 2131165495;
  public static final int nas_tab_left_off = 2131165496;
  public static final int nas_tab_left_on = 2131165497;
  public static final int nas_tab_left_selector = 2131165498;
  public static final int nas_tab_left_selector_on = 2131165499;
  public static final int nas_tab_right_off = 2131165500;
  public static final int nas_tab_right_on = 2131165501;
  public static final int nas_tab_right_selector = 2131165502;
  public static final int nas_tab_right_selector_on = 2131165503;
  /**
   * The notification constants run consecutively from 2131165508 to 2131165519, twelve values,
   * ending with notify_panel_notification_icon_bg.
   */
  public static final int notification_action_background = 2131165508;
  public static final int notification_bg = 2131165509;
  public static final int notification_bg_low = 2131165510;
  public static final int notification_bg_low_normal = 2131165511;
  public static final int notification_bg_low_pressed = 2131165512;
  public static final int notification_bg_normal = 2131165513;
  public static final int notification_bg_normal_pressed = 2131165514;
  public static final int notification_icon_background = 2131165515;
  public static final int notification_template_icon_bg = 2131165516;
  public static final int notification_template_icon_low_bg = 2131165517;
  public static final int notification_tile_bg = 2131165518;
  public static final int notify_panel_notification_icon_bg = 2131165519;
  /**
   * The four panel constants take 2131165520 to 2131165523, directly after the notification run.
   */
  public static final int panel_account_no = 2131165520;
  public static final int panel_main_page = 2131165521;
  public static final int panel_standard_call = 2131165522;
  public static final int panel_vip_call = 2131165523;
  /**
   * The quickaction and quickcontact constants form one unbroken run from 2131165536 to
   * 2131165563, 28 values across both prefixes.
   */
  public static final int quickaction_arrow_down = 2131165536;
  public static final int quickaction_arrow_up = 2131165537;
  public static final int quickaction_bottom_frame = 2131165538;
  public static final int quickaction_slider_background = 2131165539;
  public static final int quickaction_slider_btn_normal = 2131165540;
  public static final int quickaction_slider_btn_on = 2131165541;
  public static final int quickaction_slider_btn_pressed = 2131165542;
  public static final int quickaction_slider_btn_selected = 2131165543;
  public static final int quickaction_slider_btn_selector = 2131165544;
  public static final int quickaction_slider_grip_left = 2131165545;
  public static final int quickaction_slider_grip_right = 2131165546;
  public static final int quickaction_top_frame = 2131165547;
  public static final int quickcontact_arrow_down = 2131165548;
  public static final int quickcontact_arrow_up = 2131165549;
  public static final int quickcontact_bottom_frame = 2131165550;
  public static final int quickcontact_disambig_bottom_bg = 2131165551;
  public static final int quickcontact_disambig_divider = 2131165552;
  public static final int quickcontact_drop_shadow = 2131165553;
  public static final int quickcontact_photo_frame = 2131165554;
  public static final int quickcontact_slider_background = 2131165555;
  public static final int quickcontact_slider_btn = 2131165556;
  public static final int quickcontact_slider_btn_normal = 2131165557;
  public static final int quickcontact_slider_btn_on = 2131165558;
  public static final int quickcontact_slider_btn_pressed = 2131165559;
  public static final int quickcontact_slider_btn_selected = 2131165560;
  public static final int quickcontact_slider_grip_left = 2131165561;
  public static final int quickcontact_slider_grip_right = 2131165562;
  public static final int quickcontact_top_frame = 2131165563;
  /**
   * From here the gaps widen. seek_thumb_pressed at 2131165582 is followed by subtab_off at
   * 2131165614, a jump of 32.
   */
  public static final int seek_thumb_normal = 2131165581;
  public static final int seek_thumb_pressed = 2131165582;
  public static final int subtab_off = 2131165614;
  public static final int subtab_selected = 2131165615;
  public static final int subtab_underline = 2131165616;
  /**
   * The last four constants run from 2131165622 to 2131165625, so tooltip_frame_light holds the
   * largest value in the class.
   */
  public static final int textfield_default = 2131165622;
  public static final int title_main_bg = 2131165623;
  public static final int tooltip_frame_dark = 2131165624;
  public static final int tooltip_frame_light = 2131165625;

  static {
    // Runs once, when the class is first initialized, and gives each of the four blank finals its
    // only value. Reading one of those fields triggers that initialization, whereas reading an
    // inline constant from another class does not.
    icon_mobile_dial = 2131165444;
    icon_phone_dial = 2131165448;
    nas_default_pic = 2131165493;
    nas_non_phone_call_bg = 2131165494;
  }
}
