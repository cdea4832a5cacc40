/*
 * Builds the CONFIRM_NOTIFICATIONS request, which lists the given notification ids under
 * NOTIFY_IDS.
 */
package com.sellalin.trendtracker.iap;

import android.os.Bundle;

class ConfirmNotifications extends BillingRequest {
    private final String[] notifyIds;

    ConfirmNotifications(AFLBillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        // The caller's array is kept as given and read only when makeRequest runs, which may be
        // after a wait for the binding.
        this.notifyIds = notifyIds;
    }

    @Override
    Bundle makeRequest() {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        return request;
    }
}
