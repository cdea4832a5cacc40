package com.sellalin.trendtracker.iap;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * Asks the Market for a purchase; the Market answers with the intent of its buy page, which is
 * started.
 */
class RequestPurchase extends BillingRequest {
    private final String productId;

    RequestPurchase(AFLBillingService service, String productId) {
        super(service, -1);
        this.productId = productId;
    }

    @Override
    Bundle makeRequest() {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        return request;
    }

    @Override
    void handleResponse(Bundle response) {
        PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
        if (buyPage != null) {
            try {
                buyPage.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }
}
