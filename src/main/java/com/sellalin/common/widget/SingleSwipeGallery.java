/*
 * A Gallery that starts no motion of its own on a fling and skips relayouts for 250 ms after each
 * scroll step; onScroll stamps the time that onLayout checks.
 */
package com.sellalin.common.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SingleSwipeGallery extends Gallery
{
	private long lastScrollTime;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final long diff = SystemClock.uptimeMillis() - lastScrollTime;

		// skip relayout while a scroll has just happened
		if(Math.abs(diff) > 250)
			super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY)
	{
		lastScrollTime = SystemClock.uptimeMillis();
		return super.onScroll(e1, e2, distX, distY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
	{
		// Returning false without calling super stops a fling from adding movement beyond the
		// drag.
		return false;
	}

	protected SingleSwipeGallery()
	{
		super(null);
	}
}
