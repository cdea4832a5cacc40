package com.sellalin.trendtracker.iap;

import android.os.Bundle;

import java.security.SecureRandom;

/**
 * Asks the Market for the purchases behind the given notifications; it answers with a
 * PURCHASE_STATE_CHANGED broadcast carrying the signed order data.
 */
class GetPurchaseInformation extends BillingRequest {
    private final String[] notifyIds;

    GetPurchaseInformation(AFLBillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    Bundle makeRequest() {
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", new SecureRandom().nextLong());
        request.putStringArray("NOTIFY_IDS", notifyIds);
        return request;
    }
}
