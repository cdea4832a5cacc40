package com.sellalin.nas.model;

import com.sellalin.trendtracker.view.R;

/**
 * Colour resource ids of the call-flow screens, one field per colour.
 */
public final class NasColorRes {
    public static final int nas_non_phone_text = R.color.nas_non_phone_text;
}
