package com.sellalin.trendtracker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

/**
 * The popup shown over a tapped bubble: the store's name; a tap on it opens the store.
 */
public class BubblePopupView extends LinearLayout {

	public BubblePopupView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bubble_popup, this, true);
	}

	public void setOverlayItem(OverlayItem item) {
		((TextView) findViewById(R.id.bubble_popup_title)).setText(item.getTitle());
	}
}
