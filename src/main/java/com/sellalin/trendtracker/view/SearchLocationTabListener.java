package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Location tab of the store search: search by town or postcode.
 */
class SearchLocationTabListener implements View.OnClickListener {
	private final StoreSearchView view;

	SearchLocationTabListener(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.selectTab(0);
	}
}
