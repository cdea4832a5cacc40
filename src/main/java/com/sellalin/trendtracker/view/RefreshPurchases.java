/*
 * Last step of the chain after a verified receipt: it reloads the purchase history on the
 * subscribe screen, reached through the ConsumeAndRefresh that scheduled it.
 */
package com.sellalin.trendtracker.view;

class RefreshPurchases implements Runnable
{
    final ConsumeAndRefresh consumeAndRefresh;

    //------------------------------------------------------------
    RefreshPurchases(ConsumeAndRefresh consumeAndRefresh)
    {
        this.consumeAndRefresh = consumeAndRefresh;
    }

    //------------------------------------------------------------
    @Override
    public void
    run()
    {
        consumeAndRefresh.receiptVerifier.subscribeView.loadPurchaseHistory();
    }
};
