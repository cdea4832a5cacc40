/*
 * Stand-in for the SlidingMenu library's SlidingActivity (com.slidingmenu.lib.app), with the
 * members the app calls. The menu layout lies over the content on the left, leaving the behind
 * offset of the content showing at the right, with the shadow beside it; toggle() shows and hides it.
 * Both sit in the window's content, so findViewById finds the views of either.
 */
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingActivity extends Activity {

	private final SlidingMenu slidingMenu = new SlidingMenu();
	private LinearLayout behind;

	/** The menu's look, as the app sets it. */
	public class SlidingMenu {
		private int shadowWidth;
		private int shadowDrawable;
		private int behindOffset;
		private float behindScrollScale;

		public void setShadowWidthRes(int resId) {
			shadowWidth = getResources().getDimensionPixelSize(resId);
			layoutBehind();
		}

		public void setShadowDrawable(int resId) {
			shadowDrawable = resId;
			layoutBehind();
		}

		public void setBehindOffsetRes(int resId) {
			behindOffset = getResources().getDimensionPixelSize(resId);
			layoutBehind();
		}

		public void setBehindScrollScale(float scale) {
			behindScrollScale = scale;
		}

		public boolean isMenuShowing() {
			return behind != null && behind.getVisibility() == View.VISIBLE;
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Sets the layout shown behind the content as the menu. */
	public void setBehindContentView(int layoutResId) {
		behind = new LinearLayout(this);
		behind.setOrientation(LinearLayout.HORIZONTAL);
		behind.setVisibility(View.GONE);
		getLayoutInflater().inflate(layoutResId, behind, true);
		behind.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		behind.addView(new View(this), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		addContentView(behind, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START));
		layoutBehind();
	}

	/** Toggles the menu. */
	public void toggle() {
		if (behind == null) {
			return;
		}
		behind.setVisibility(slidingMenu.isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	private void layoutBehind() {
		if (behind == null) {
			return;
		}
		View shadow = behind.getChildAt(1);
		shadow.getLayoutParams().width = slidingMenu.shadowWidth;
		if (slidingMenu.shadowDrawable != 0) {
			shadow.setBackgroundResource(slidingMenu.shadowDrawable);
		}
		((FrameLayout.LayoutParams) behind.getLayoutParams()).rightMargin = Math.max(0, slidingMenu.behindOffset - slidingMenu.shadowWidth);
		behind.requestLayout();
	}
}
