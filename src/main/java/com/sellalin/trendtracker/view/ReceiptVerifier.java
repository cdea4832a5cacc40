/*
 * Feed task that posts a purchase receipt to the server and acts on the integer result. A positive
 * result schedules ConsumeAndRefresh on the subscribe screen's UI thread; any other result shows
 * an error toast. It keeps the screen and the product id so later steps in the chain can reach
 * both.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.widget.Toast;

import app.feed.FeedTask;

class ReceiptVerifier extends FeedTask
{
    final SubscribeView subscribeView;
    final String        productId;

    //------------------------------------------------------------
    ReceiptVerifier(SubscribeView subscribeView, Context context, String productId)
    {
        super(context);
        this.subscribeView = subscribeView;
        this.productId     = productId;
    }

    //------------------------------------------------------------
    @Override
    protected void
    onSuccess(int result)
    {
        String s = "handleTransactionCompleted(): " + result;

        // Only a result above zero counts as verified, so a result of 0 or any negative value
        // shows the error toast.
        if (result > 0)
        {
            //
            // Consume the product
            //
            subscribeView.runOnUiThread(new ConsumeAndRefresh(this));
        }
        else
        {
            Toast.makeText(context,
                           subscribeView.getApplicationContext().getString(R.string.error),
                           Toast.LENGTH_LONG).show();
        }
    }

    //------------------------------------------------------------
    @Override
    protected void
    onError(Exception e)
    {
    }
};
