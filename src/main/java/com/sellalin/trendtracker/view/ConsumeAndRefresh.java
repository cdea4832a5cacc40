/*
 * Runs on the UI thread once a receipt has been accepted. It asks the subscribe screen to consume
 * the product, then reloads the purchase history 500 ms later through RefreshPurchases.
 */
package com.sellalin.trendtracker.view;

import android.os.Handler;

class ConsumeAndRefresh implements Runnable
{
    final ReceiptVerifier receiptVerifier;

    //------------------------------------------------------------
    ConsumeAndRefresh(ReceiptVerifier receiptVerifier)
    {
        this.receiptVerifier = receiptVerifier;
    }

    //------------------------------------------------------------
    @Override
    public void
    run()
    {
        receiptVerifier.subscribeView.consumeProduct(receiptVerifier.productId);
        // The Handler binds to the calling thread's looper, which is the UI thread because
        // ReceiptVerifier posts this runnable with runOnUiThread.
        Handler handler = new Handler();
        handler.postDelayed(new RefreshPurchases(this), 500);
    }
};
