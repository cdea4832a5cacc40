package com.sellalin.nas.model;

import com.sellalin.trendtracker.view.R;

/**
 * Animation resource ids of the call-flow screens, one field per animation.
 */
public final class NasAnimRes {
    public static final int push_in_from_top = R.anim.push_in_from_top;
    public static final int push_out_from_top = R.anim.push_out_from_top;
}
