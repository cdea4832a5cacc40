package com.sellalin.trendtracker.view;

/**
 * Shows the stores just loaded in the list.
 */
class LoadCompleteTask implements Runnable {
    private final StoresListView view;

    LoadCompleteTask(StoresListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.stores = view.storeCollection.getStores();
        ((StoreListAdapter) view.getListAdapter()).notifyDataSetChanged();
    }
}
