/*
 * Builds the CHECK_BILLING_SUPPORTED request, which carries only the common fields that
 * makeRequestBundle adds.
 */
package com.sellalin.trendtracker.iap;

import android.os.Bundle;

class CheckBillingSupported extends BillingRequest {

    CheckBillingSupported(AFLBillingService service) {
        super(service, -1);
    }

    @Override
    Bundle makeRequest() {
        return makeRequestBundle("CHECK_BILLING_SUPPORTED");
    }
}
