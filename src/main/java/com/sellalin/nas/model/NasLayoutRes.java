package com.sellalin.nas.model;

import com.sellalin.trendtracker.view.R;

/**
 * Layout resource ids of the call-flow screens, one field per layout.
 */
public final class NasLayoutRes {
    public static final int nas_callflow_full = R.layout.nas_callflow_full;
}
