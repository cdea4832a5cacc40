package com.sellalin.trendtracker.view;

/**
 * Shows the stores found so far in the store search's list.
 */
class RefreshListRunnable implements Runnable {
	private final StoreSearchView view;

	RefreshListRunnable(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.results = view.storeRepository.getStores();
		((StoreSearchAdapter)view.getListAdapter()).notifyDataSetChanged();
	}
}
