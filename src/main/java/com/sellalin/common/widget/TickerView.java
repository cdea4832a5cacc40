/*
 * A TextView that always reports being focused and passes on only focus and window-focus gains, so
 * its focus-dependent behaviour keeps running.
 */
package com.sellalin.common.widget;

import android.graphics.Rect;
import android.widget.TextView;

public class TickerView extends TextView
{

	@Override
	public boolean isFocused() {
		return true; // would force text view to continuously refresh
		}

	protected @Override void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// Losses never reach super, so the focus state the base class tracks does not drop.
		if(gainFocus)
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public @Override void onWindowFocusChanged (boolean hasWindowFocus)
	{
		String message = "ON WINDOW FOCUS CHANGED" + (hasWindowFocus ? "FOCUSED" : "NOT FOCUSED");
		// Window focus losses are dropped in the same way.
		if(hasWindowFocus)
			super.onWindowFocusChanged(hasWindowFocus);
	}

	protected TickerView()
	{
		super(null);
	}
}
