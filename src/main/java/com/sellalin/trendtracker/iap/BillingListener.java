package com.sellalin.trendtracker.iap;

/**
 * Marks a screen that takes part in in-app billing.
 */
public interface BillingListener {
}
