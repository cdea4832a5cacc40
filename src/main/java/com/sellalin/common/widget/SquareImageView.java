/*
 * An ImageView measured as usual and then forced square, with its height set to its measured width
 * whatever the height spec allows.
 */
package com.sellalin.common.widget;

import android.annotation.SuppressLint;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class SquareImageView extends ImageView
{
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super must run first so getMeasuredWidth holds the width from this pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int w = getMeasuredWidth();
		setMeasuredDimension(w, w);
	}
	
	protected SquareImageView()
	{
		super(null);
	}
}
