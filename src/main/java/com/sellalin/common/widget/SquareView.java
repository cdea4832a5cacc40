/*
 * A container that sizes itself and its first child as one square whose side is taken from the
 * width spec.
 */
package com.sellalin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SquareView extends ViewGroup
{

	public SquareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Expects at least one child; the first fills the whole square, and any later children are
		// never measured or laid out.
		View child = getChildAt(0);
		child.layout(0, 0, r-l, b-t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		View child = getChildAt(0);
		// The first pass measures the child with the width spec on both axes to learn the width it
		// wants. resolveSize fits that width to the spec; for example, a child wanting 500 under
		// AT_MOST 400 gives 400. The second pass fixes the child at exactly that square.
		child.measure(widthMeasureSpec, widthMeasureSpec);
		final int w = resolveSize(child.getMeasuredWidth(), widthMeasureSpec);
		final int square = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		child.measure(square, square);
		setMeasuredDimension(w, w);
	}

}
