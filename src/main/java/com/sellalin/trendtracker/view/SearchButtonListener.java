package com.sellalin.trendtracker.view;

import android.view.View;
import android.widget.EditText;

/**
 * The store search's button: searches again from the first page for the text entered.
 */
class SearchButtonListener implements View.OnClickListener {
	private final StoreSearchView view;

	SearchButtonListener(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		EditText searchBar = (EditText)view.findViewById(R.id.store_search_bar);
		StoreSearchView.resetSearch(view);
		view.performSearch(searchBar.getText().toString());
	}
}
