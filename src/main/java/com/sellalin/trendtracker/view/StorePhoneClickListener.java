package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * A tap on the store's phone number dials it.
 */
class StorePhoneClickListener implements View.OnClickListener {
	private final StoreDetailsView view;

	StorePhoneClickListener(StoreDetailsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.dialPhone(view.store.getPhoneNumber());
	}
}
