package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Store tab of the store search: search by store name.
 */
class SearchStoreTabListener implements View.OnClickListener {
	private final StoreSearchView view;

	SearchStoreTabListener(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.selectTab(1);
	}
}
