package com.sellalin.trendtracker.view;

import com.sellalin.trendtracker.net.ApiRequest;

/**
 * The member/venue/add request of the add-store form; status 1 means the store was taken.
 */
class StoreSubmitRequest extends ApiRequest {
    private final AddStoreView view;

    StoreSubmitRequest(AddStoreView context, AddStoreView view) {
        super(context);
        this.view = view;
    }

    @Override
    protected void onSuccess(int status) {
        AddStoreView.showSubmitResult(view, status, status == 1, view.pendingMessage);
    }
}
