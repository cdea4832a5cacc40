/*
 * Lists the store search's current results and draws each row with the stores list's row binder.
 * It reads the results straight from the owning StoreSearchView on every call.
 */
package com.sellalin.trendtracker.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellalin.trendtracker.model.StoreModel;

/**
 * The rows of the store search's results, drawn as in the stores list.
 */
class StoreSearchAdapter extends BaseAdapter {
	private final StoreSearchView view;

	StoreSearchAdapter(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		// With no results yet, the count is 0, so the list shows empty before any search has run.
		return view.results == null ? 0 : view.results.size();
	}

	@Override
	public Object getItem(int position) {
		return view.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((StoreModel)getItem(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows come from StoreListAdapter.bindRow, which may reuse convertView, so both lists look
		// alike.
		return StoreListAdapter.bindRow(view, convertView, parent, (StoreModel)getItem(position));
	}
}
