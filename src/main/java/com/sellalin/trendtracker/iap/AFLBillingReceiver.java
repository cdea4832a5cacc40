/*
 * Relays the three billing broadcasts from the market app to AFLBillingService by starting that
 * service with a new intent that copies the relevant extras. Purchase-state changes carry the
 * signed data and signature. Notify broadcasts become a purchase-information request keyed by the
 * notification ID. Response codes pass on the request ID and the code, and any other action is
 * ignored.
 */
package com.sellalin.trendtracker.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing broadcasts of Android Market and forwards them to AFLBillingService.
 */
public class AFLBillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // The signed data and signature are forwarded unchanged, and the service posts them for
        // verification.
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            String str = "SignedData:\n" + signedData;
            str = "Signature:\n" + signature;
            Intent updateIntent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            updateIntent.setClass(context, AFLBillingService.class);
            updateIntent.putExtra("inapp_signed_data", signedData);
            updateIntent.putExtra("inapp_signature", signature);
            context.startService(updateIntent);

        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            String str = "Notification ID: " + notifyId;

            // The service handles the notification under a different action,
            // .GET_PURCHASE_INFORMATION, which it matches in onStart.
            Intent purchaseInfoIntent = new Intent(".GET_PURCHASE_INFORMATION");
            purchaseInfoIntent.setClass(context, AFLBillingService.class);
            purchaseInfoIntent.putExtra("notification_id", notifyId);
            context.startService(purchaseInfoIntent);

        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // Missing extras fall back to request ID -1 and to the ordinal of RESULT_ERROR, so the
            // service always receives a code to act on.
            long requestId = intent.getLongExtra("request_id", -1);
            int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
            Intent responseIntent = new Intent("com.android.vending.billing.RESPONSE_CODE");
            responseIntent.setClass(context, AFLBillingService.class);
            responseIntent.putExtra("request_id", requestId);
            responseIntent.putExtra("response_code", responseCodeIndex);
            context.startService(responseIntent);
        } else {
            String str = "Unexpected Intent Action: " + action;
        }
    }
}
