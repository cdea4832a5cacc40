package com.sellalin.utils.view;

import android.view.View;

/**
 * The close button: returns the result to the caller.
 */
class CloseClickListener implements View.OnClickListener
{
    final PaymentView paymentView;

    CloseClickListener(PaymentView paymentView)
    {
        this.paymentView = paymentView;
    }

    @Override
    public void onClick(View view)
    {
        paymentView.finishWithResult();
    }
}
