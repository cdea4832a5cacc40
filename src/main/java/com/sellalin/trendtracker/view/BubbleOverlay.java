package com.sellalin.trendtracker.view;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of a map screen, each drawn with its own marker or the default one, standing on its
 * point. A tap on a marker goes to the screen's onOverlayTapped.
 */
public class BubbleOverlay extends ItemizedOverlay<OverlayItem> {
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private final BaseMapView view;

	public BubbleOverlay(Drawable defaultMarker, BaseMapView view) {
		super(boundCenterBottom(defaultMarker));
		this.view = view;
	}

	public void populateOverlay() {
		populate();
	}

	public void clearItems() {
		items.clear();
		populate();
	}

	public void addItem(OverlayItem item) {
		if (item.getMarker(0) != null) {
			boundCenterBottom(item.getMarker(0));
		}
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		view.onOverlayTapped(items.get(index));
		return true;
	}
}
