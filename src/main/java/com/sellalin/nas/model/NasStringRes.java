/*
 * Repeats generated string resource ids as constants under com.sellalin.nas.model, so call-flow
 * code can refer to them through this class. Each field takes the R.string entry of exactly the
 * same name. Resource ids are assigned when the app is built, so these values are only for lookups
 * in the running app and are not to be stored.
 */
package com.sellalin.nas.model;

import com.sellalin.trendtracker.view.R;

/**
 * String resource ids of the call-flow screens, one field per string. The nas_* strings are the
 * names the numbers carry in NasModel.
 */
public final class NasStringRes {
    /**
     * Fields are kept in alphabetical order of their names; a new string keeps that order and the
     * matching name.
     */
    public static final int call_dynamic_number_text = R.string.call_dynamic_number_text;
    public static final int call_operator_international_buy_points_text = R.string.call_operator_international_buy_points_text;
    public static final int call_operator_international_join_text = R.string.call_operator_international_join_text;
    public static final int call_operator_join_login = R.string.call_operator_join_login;
    public static final int call_operator_phone_title = R.string.call_operator_phone_title;
    public static final int call_using_points = R.string.call_using_points;
    public static final int dial_from_any_phone = R.string.dial_from_any_phone;
    public static final int dial_standard_rate_from_any_phone = R.string.dial_standard_rate_from_any_phone;
    public static final int dynamic_button_padding = R.string.dynamic_button_padding;
    public static final int message_sent = R.string.message_sent;
    /**
     * The nas_ block runs from nas_direct_redeem to nas_voipiax_paid, each field again bound to
     * its same-named resource.
     */
    public static final int nas_direct_redeem = R.string.nas_direct_redeem;
    public static final int nas_ltv_main = R.string.nas_ltv_main;
    public static final int nas_ltv_redeem = R.string.nas_ltv_redeem;
    public static final int nas_ltv_vip = R.string.nas_ltv_vip;
    public static final int nas_ltv_vip_redeem = R.string.nas_ltv_vip_redeem;
    public static final int nas_main = R.string.nas_main;
    public static final int nas_main_redeem = R.string.nas_main_redeem;
    public static final int nas_mobile_iaxvoip_tv_strand_call = R.string.nas_mobile_iaxvoip_tv_strand_call;
    public static final int nas_mobile_iaxvoip_tv_vip_call = R.string.nas_mobile_iaxvoip_tv_vip_call;
    public static final int nas_pn_prefix = R.string.nas_pn_prefix;
    public static final int nas_shortcode = R.string.nas_shortcode;
    public static final int nas_voip_direct = R.string.nas_voip_direct;
    public static final int nas_voip_general = R.string.nas_voip_general;
    public static final int nas_voipiax_free = R.string.nas_voipiax_free;
    public static final int nas_voipiax_paid = R.string.nas_voipiax_paid;
    public static final int ok = R.string.ok;
    public static final int pay_with_points_title = R.string.pay_with_points_title;
    public static final int phone_number = R.string.phone_number;
    public static final int tablet_call_handling_body = R.string.tablet_call_handling_body;
    public static final int to_connect_to = R.string.to_connect_to;
    public static final int tv_on_screen_babe = R.string.tv_on_screen_babe;
}
