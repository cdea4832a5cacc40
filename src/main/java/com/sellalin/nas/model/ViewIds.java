/*
 * Defines a flat table of named int constants, with no methods and no instance state, so other
 * code reads the values directly as static fields. Most fields get their value in their own
 * declaration. The 53 nas_callflow_ fields with no value in their declaration are blank finals,
 * and each gets its value once in the static block at the end of the class. Because of this split,
 * the two kinds of field act differently for callers. Every value in the shown code is distinct,
 * and the values rise in the same order as the field names sort.
 */
package com.sellalin.nas.model;

/**
 * Final, so it cannot be subclassed; it declares no constructor and holds only static data.
 * Because each declaration here has a literal initializer, the field is a compile-time constant,
 * and a referencing class stores the number itself when it is compiled. After changing a value,
 * the classes that use it must be recompiled, or they keep the old number.
 */
public final class ViewIds {
    /**
     * The values go up by one while names share a prefix (account_pin_panel 2131230746, _bg
     * 2131230747, _info 2131230748) and then jump: no field holds 2131230749, and the next value,
     * for action_bar, is 2131230750.
     */
    public static final int account_pin_panel = 2131230746;
    public static final int account_pin_panel_bg = 2131230747;
    public static final int account_pin_panel_info = 2131230748;
    public static final int action_bar = 2131230750;
    public static final int action_bar_activity_content = 2131230751;
    public static final int action_bar_container = 2131230752;
    public static final int action_bar_root = 2131230753;
    public static final int action_bar_spinner = 2131230754;
    public static final int action_bar_subtitle = 2131230755;
    public static final int action_bar_title = 2131230756;
    public static final int action_container = 2131230757;
    public static final int action_context_bar = 2131230758;
    public static final int action_divider = 2131230759;
    public static final int action_image = 2131230760;
    public static final int action_item = 2131230761;
    public static final int action_menu_divider = 2131230762;
    public static final int action_menu_presenter = 2131230763;
    public static final int action_mode_bar = 2131230764;
    public static final int action_mode_bar_stub = 2131230765;
    public static final int action_mode_close_button = 2131230766;
    public static final int action_text = 2131230767;
    public static final int actions = 2131230768;
    public static final int activity_chooser_view_content = 2131230769;
    /**
     * Values follow ASCII name order, not case-blind order. add (2131230772) comes before
     * alertTitle (2131230805) because 'd' sorts before 'l'. Later, listMode (2131230982) precedes
     * list_item (2131230983) because 'M' sorts before '_'.
     */
    public static final int add = 2131230772;
    public static final int alertTitle = 2131230805;
    public static final int arrow_down = 2131230808;
    public static final int arrow_up = 2131230809;
    public static final int async = 2131230822;
    public static final int blocking = 2131230832;
    public static final int bottom = 2131230833;
    public static final int bottom_section = 2131230834;
    public static final int bottom_text_title = 2131230835;
    /**
     * The btn_ fields run without a break from 2131230837 to 2131230847, one per name. buttonPanel
     * then takes 2131230848, since "bu" sorts after "bt".
     */
    public static final int btn_bottom_left = 2131230837;
    public static final int btn_bottom_right = 2131230838;
    public static final int btn_call_daypass = 2131230839;
    public static final int btn_call_to_buy = 2131230840;
    public static final int btn_left_tab = 2131230841;
    public static final int btn_login = 2131230842;
    public static final int btn_points_info = 2131230843;
    public static final int btn_right_tab = 2131230844;
    public static final int btn_send_sms = 2131230845;
    public static final int btn_standard_call = 2131230846;
    public static final int btn_vip_call = 2131230847;
    public static final int buttonPanel = 2131230848;
    /**
     * The call_phone_ group spans 2131230852 to 2131230859 with no gaps. Names like
     * call_phone_pin_text also exist, with different values, as nas_callflow_call_phone_pin_text
     * further down, so the prefix matters when choosing a field.
     */
    public static final int call_phone_account_no_text = 2131230852;
    public static final int call_phone_extension_no_text_info = 2131230853;
    public static final int call_phone_pin_text = 2131230854;
    public static final int call_phone_pin_text_info = 2131230855;
    public static final int call_phone_title_call_text_info = 2131230856;
    public static final int call_phone_title_text_info = 2131230857;
    public static final int call_phone_vip_text_info = 2131230858;
    public static final int call_phone_why_use_points_text_info = 2131230859;
    public static final int checkbox = 2131230867;
    public static final int chronometer = 2131230868;
    public static final int content = 2131230873;
    public static final int contentPanel = 2131230874;
    public static final int custom = 2131230878;
    public static final int customPanel = 2131230879;
    /**
     * daypass_title and daypass_title2 are separate constants with consecutive values (2131230882,
     * 2131230883). The digit suffix does not point to an array or an index.
     */
    public static final int daypass_title = 2131230882;
    public static final int daypass_title2 = 2131230883;
    public static final int decor_content_parent = 2131230884;
    public static final int default_activity_button = 2131230885;
    public static final int edit_query = 2131230907;
    public static final int end = 2131230909;
    public static final int expand_activities_button = 2131230914;
    public static final int expanded_menu = 2131230915;
    public static final int extension_no_panel = 2131230916;
    public static final int extension_no_panel_info = 2131230917;
    public static final int extension_no_panel_txt = 2131230918;
    public static final int footer = 2131230929;
    public static final int forever = 2131230932;
    public static final int group_divider = 2131230943;
    public static final int header2 = 2131230945;
    public static final int home = 2131230951;
    public static final int icon = 2131230953;
    public static final int icon_group = 2131230954;
    public static final int image = 2131230957;
    public static final int img_standard_call = 2131230958;
    public static final int img_vip_call = 2131230959;
    public static final int info = 2131230960;
    public static final int italic = 2131230962;
    public static final int left = 2131230975;
    /**
     * line1 is 2131230980 and line3 is the next value, 2131230981. No line2 field exists, so the
     * numbers in these names do not match their positions in the sequence.
     */
    public static final int line1 = 2131230980;
    public static final int line3 = 2131230981;
    public static final int listMode = 2131230982;
    public static final int list_item = 2131230983;
    public static final int main_layout = 2131231025;
    public static final int message = 2131231056;
    public static final int middle_btn_holder = 2131231058;
    public static final int middle_call_info_holder = 2131231059;
    public static final int middle_section = 2131231060;
    /**
     * multiply (2131231061) is the last value before the nas_callflow_ block, which starts at
     * 2131231062.
     */
    public static final int multiply = 2131231061;
    /**
     * A blank final: it has no initializer, so it is not a constant expression. It cannot serve as
     * a switch case label or an annotation element value, and callers read it when their code
     * runs. That read triggers this class's static initialization, which runs the static block
     * before the value is returned.
     */
    public static final int nas_callflow_account_pin_panel;
    /**
     * Within the nas_callflow_account_pin_panel group, _bg and _icon have literal values, while
     * the base name and _info are blank finals. The group still forms the unbroken run 2131231062,
     * 2131231063, 2131231064, 2131231065, split across the two ways of assigning.
     */
    public static final int nas_callflow_account_pin_panel_bg = 2131231063;
    public static final int nas_callflow_account_pin_panel_icon = 2131231064;
    /**
     * From here to nas_callflow_call_phone_pin_text_info, every field is a blank final. The values
     * for all of them are in the static block, in the same order as these declarations.
     */
    public static final int nas_callflow_account_pin_panel_info;
    public static final int nas_callflow_account_pin_panel_once_connected_text;
    public static final int nas_callflow_buy_points_btn;
    public static final int nas_callflow_buy_points_layout;
    public static final int nas_callflow_buy_points_subbody1;
    public static final int nas_callflow_buy_points_subbody2;
    public static final int nas_callflow_buy_points_subtitle1;
    public static final int nas_callflow_buy_points_subtitle2;
    public static final int nas_callflow_buy_points_title;
    public static final int nas_callflow_buy_points_txt;
    public static final int nas_callflow_call_phone_account_no_head_text;
    public static final int nas_callflow_call_phone_account_no_text;
    public static final int nas_callflow_call_phone_extension_no_text_info;
    public static final int nas_callflow_call_phone_pin_head_text;
    public static final int nas_callflow_call_phone_pin_text;
    public static final int nas_callflow_call_phone_pin_text_info;
    /**
     * nas_callflow_extension_no_panel is one of only four nas_callflow_ fields with an inline
     * value (2131231081). It therefore stays a compile-time constant, unlike the blank finals
     * declared around it.
     */
    public static final int nas_callflow_extension_no_panel = 2131231081;
    /**
     * These blank finals continue the numbering just after 2131231081: the static block gives them
     * 2131231082 upward, one per field, in declaration order.
     */
    public static final int nas_callflow_extension_no_panel_connect_to_text;
    public static final int nas_callflow_extension_no_panel_head_txt;
    public static final int nas_callflow_extension_no_panel_info;
    public static final int nas_callflow_extension_no_panel_txt;
    public static final int nas_callflow_how_connect_points_text_info;
    public static final int nas_callflow_operator_image;
    public static final int nas_callflow_or_voip_text;
    public static final int nas_callflow_panel_title;
    public static final int nas_callflow_pay_by_phone_btn;
    public static final int nas_callflow_pay_by_phone_head_txt;
    public static final int nas_callflow_pay_by_phone_layout;
    public static final int nas_callflow_pay_by_phone_title;
    public static final int nas_callflow_scrollview;
    public static final int nas_callflow_standard_call_btn;
    public static final int nas_callflow_standard_call_img;
    public static final int nas_callflow_standard_call_layout;
    public static final int nas_callflow_standard_call_or_shortcode_text;
    public static final int nas_callflow_standard_call_price;
    public static final int nas_callflow_standard_call_shortcode_btn;
    public static final int nas_callflow_standard_call_shortcode_img;
    public static final int nas_callflow_standard_call_shortcode_layout;
    public static final int nas_callflow_standard_call_shortcode_tariff;
    public static final int nas_callflow_standard_call_shortcode_title;
    public static final int nas_callflow_standard_call_shortcode_txt;
    public static final int nas_callflow_standard_call_tariff;
    public static final int nas_callflow_standard_call_top_txt;
    public static final int nas_callflow_standard_call_txt;
    public static final int nas_callflow_title_text;
    public static final int nas_callflow_voip_btn;
    public static final int nas_callflow_voip_btn_txt;
    public static final int nas_callflow_voip_connect_subtxt;
    public static final int nas_callflow_voip_connect_txt;
    /**
     * nas_callflow_voip_error_layout keeps its literal value, 2131231114. The blank finals next to
     * it get 2131231113 (nas_callflow_voip_connect_txt) and 2131231115
     * (nas_callflow_voip_error_txt) in the static block, so this field fills the slot between
     * them.
     */
    public static final int nas_callflow_voip_error_layout = 2131231114;
    public static final int nas_callflow_voip_error_txt;
    public static final int nas_callflow_voip_layout;
    public static final int nas_callflow_voip_price;
    public static final int nas_callflow_voip_tariff;
    /**
     * After nas_callflow_voip_tariff (2131231118), the next value is 2131231138. No field in the
     * class holds a value between these two.
     */
    public static final int non_phone_img_standard_call = 2131231138;
    public static final int non_phone_text_standard_call = 2131231139;
    public static final int non_phone_text_standard_call_tariff = 2131231140;
    public static final int none = 2131231141;
    public static final int normal = 2131231142;
    public static final int notification_background = 2131231143;
    public static final int notification_main_column = 2131231144;
    public static final int notification_main_column_container = 2131231145;
    public static final int panel_non_phone_standard_call = 2131231146;
    public static final int panel_title = 2131231147;
    public static final int parentPanel = 2131231148;
    /**
     * The progress_ and radio fields continue the rising order. The jump from parentPanel
     * (2131231148) to progress_circular (2131231193) is another range that no field here uses.
     */
    public static final int progress_circular = 2131231193;
    public static final int progress_horizontal = 2131231194;
    public static final int radio = 2131231197;
    public static final int right = 2131231213;
    public static final int right_icon = 2131231214;
    public static final int right_side = 2131231215;
    public static final int root_call_flow = 2131231216;
    public static final int root_daypass = 2131231217;
    public static final int root_layout = 2131231218;
    public static final int screen = 2131231221;
    public static final int scroll = 2131231222;
    public static final int scrollIndicatorDown = 2131231223;
    public static final int scrollIndicatorUp = 2131231224;
    public static final int scrollView = 2131231225;
    public static final int search_badge = 2131231226;
    public static final int search_bar = 2131231227;
    public static final int search_button = 2131231228;
    public static final int search_close_btn = 2131231229;
    public static final int search_edit_frame = 2131231230;
    public static final int search_go_btn = 2131231231;
    /**
     * search_mag_icon is 2131231234, so 2131231232 and 2131231233 are skipped after search_go_btn
     * (2131231231). 2131231236 is also skipped before search_src_text.
     */
    public static final int search_mag_icon = 2131231234;
    public static final int search_plate = 2131231235;
    public static final int search_src_text = 2131231237;
    public static final int search_voice_btn = 2131231238;
    public static final int select_dialog_listview = 2131231239;
    public static final int shortcut = 2131231254;
    public static final int spacer = 2131231280;
    public static final int split_action_bar = 2131231282;
    public static final int src_atop = 2131231283;
    public static final int src_in = 2131231284;
    public static final int src_over = 2131231285;
    public static final int start = 2131231291;
    public static final int submenuarrow = 2131231341;
    public static final int submit_area = 2131231342;
    public static final int tabMode = 2131231355;
    public static final int tabs_holder = 2131231358;
    /**
     * The tag_ fields run 2131231360 to 2131231362 and are followed directly by tariff and text
     * (2131231363, 2131231364). The dense numbering lets an off-by-one value land on an unrelated
     * field without any error.
     */
    public static final int tag_transition_group = 2131231360;
    public static final int tag_unhandled_key_event_manager = 2131231361;
    public static final int tag_unhandled_key_listeners = 2131231362;
    public static final int tariff = 2131231363;
    public static final int text = 2131231364;
    public static final int text2 = 2131231365;
    public static final int textSpacerNoButtons = 2131231366;
    public static final int textSpacerNoTitle = 2131231367;
    /**
     * The text_ group covers 2131231364 through 2131231378 with no gaps. The standard_call and
     * vip_call variants each have a base field and a _tariff or _number suffix, and each variant
     * has its own value.
     */
    public static final int text_info_standard_call = 2131231368;
    public static final int text_info_standard_call_number = 2131231369;
    public static final int text_info_standard_call_tariff = 2131231370;
    public static final int text_info_vip_call = 2131231371;
    public static final int text_info_vip_call_number = 2131231372;
    public static final int text_info_vip_call_tariff = 2131231373;
    public static final int text_standard_call = 2131231374;
    public static final int text_standard_call_tariff = 2131231375;
    public static final int text_standard_user_international_call = 2131231376;
    public static final int text_vip_call = 2131231377;
    public static final int text_vip_call_tariff = 2131231378;
    public static final int time = 2131231379;
    public static final int title = 2131231380;
    public static final int titleDividerNoCustom = 2131231381;
    public static final int title_call = 2131231382;
    public static final int title_call_info = 2131231383;
    public static final int title_info = 2131231384;
    public static final int title_template = 2131231385;
    public static final int top = 2131231387;
    public static final int topPanel = 2131231388;
    public static final int top_section = 2131231389;
    public static final int tracks = 2131231390;
    /**
     * The txt_ tab fields jump to 2131231422 from tracks (2131231390). wrap_content (2131231458)
     * is the highest value in the class and is still below Integer.MAX_VALUE, so every value fits
     * in an int without overflow.
     */
    public static final int txt_left_tab = 2131231422;
    public static final int txt_right_tab = 2131231423;
    public static final int uniform = 2131231424;
    public static final int up = 2131231425;
    public static final int voip_tab_subtitle = 2131231452;
    public static final int wrap_content = 2131231458;

    static {
        // The static block runs once, when the class is initialized. It must assign each blank
        // final exactly once: the compiler rejects a missing or a repeated assignment. Each
        // assignment here matches, in order, a declaration that has no initializer.
        nas_callflow_account_pin_panel = 2131231062;
        nas_callflow_account_pin_panel_info = 2131231065;
        nas_callflow_account_pin_panel_once_connected_text = 2131231066;
        nas_callflow_buy_points_btn = 2131231067;
        nas_callflow_buy_points_layout = 2131231068;
        nas_callflow_buy_points_subbody1 = 2131231069;
        nas_callflow_buy_points_subbody2 = 2131231070;
        nas_callflow_buy_points_subtitle1 = 2131231071;
        nas_callflow_buy_points_subtitle2 = 2131231072;
        nas_callflow_buy_points_title = 2131231073;
        nas_callflow_buy_points_txt = 2131231074;
        nas_callflow_call_phone_account_no_head_text = 2131231075;
        nas_callflow_call_phone_account_no_text = 2131231076;
        nas_callflow_call_phone_extension_no_text_info = 2131231077;
        nas_callflow_call_phone_pin_head_text = 2131231078;
        nas_callflow_call_phone_pin_text = 2131231079;
        nas_callflow_call_phone_pin_text_info = 2131231080;
        // The numbering skips 2131231081 here because nas_callflow_extension_no_panel already has
        // that value inline. The assignments resume at 2131231082 for
        // nas_callflow_extension_no_panel_connect_to_text.
        nas_callflow_extension_no_panel_connect_to_text = 2131231082;
        nas_callflow_extension_no_panel_head_txt = 2131231083;
        nas_callflow_extension_no_panel_info = 2131231084;
        nas_callflow_extension_no_panel_txt = 2131231085;
        nas_callflow_how_connect_points_text_info = 2131231086;
        nas_callflow_operator_image = 2131231087;
        nas_callflow_or_voip_text = 2131231088;
        nas_callflow_panel_title = 2131231089;
        nas_callflow_pay_by_phone_btn = 2131231090;
        nas_callflow_pay_by_phone_head_txt = 2131231091;
        nas_callflow_pay_by_phone_layout = 2131231092;
        nas_callflow_pay_by_phone_title = 2131231093;
        nas_callflow_scrollview = 2131231094;
        nas_callflow_standard_call_btn = 2131231095;
        nas_callflow_standard_call_img = 2131231096;
        nas_callflow_standard_call_layout = 2131231097;
        nas_callflow_standard_call_or_shortcode_text = 2131231098;
        nas_callflow_standard_call_price = 2131231099;
        nas_callflow_standard_call_shortcode_btn = 2131231100;
        nas_callflow_standard_call_shortcode_img = 2131231101;
        nas_callflow_standard_call_shortcode_layout = 2131231102;
        nas_callflow_standard_call_shortcode_tariff = 2131231103;
        nas_callflow_standard_call_shortcode_title = 2131231104;
        nas_callflow_standard_call_shortcode_txt = 2131231105;
        nas_callflow_standard_call_tariff = 2131231106;
        nas_callflow_standard_call_top_txt = 2131231107;
        nas_callflow_standard_call_txt = 2131231108;
        nas_callflow_title_text = 2131231109;
        nas_callflow_voip_btn = 2131231110;
        nas_callflow_voip_btn_txt = 2131231111;
        nas_callflow_voip_connect_subtxt = 2131231112;
        nas_callflow_voip_connect_txt = 2131231113;
        // This assignment skips 2131231114, which belongs to nas_callflow_voip_error_layout
        // inline. It gives nas_callflow_voip_error_txt 2131231115.
        nas_callflow_voip_error_txt = 2131231115;
        nas_callflow_voip_layout = 2131231116;
        nas_callflow_voip_price = 2131231117;
        // This last assignment sets nas_callflow_voip_tariff to 2131231118, the highest
        // nas_callflow_ value. It completes an unbroken run from 2131231062 that mixes inline and
        // static-block values.
        nas_callflow_voip_tariff = 2131231118;
    }
}
