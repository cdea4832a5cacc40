package com.sellalin.trendtracker.iap;

/**
 * Told when AFLBillingService has finished with a purchase.
 */
public interface PurchaseListener {
    void onPurchaseFinished();
}
