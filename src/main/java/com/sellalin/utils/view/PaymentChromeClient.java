package com.sellalin.utils.view;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the window's progress bar.
 */
class PaymentChromeClient extends WebChromeClient
{
    final PaymentView paymentView;
    final Activity    activity;

    PaymentChromeClient(PaymentView paymentView, Activity activity)
    {
        this.paymentView = paymentView;
        this.activity    = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        // The window's progress bar runs from 0 to 10000.
        activity.setProgress(progress * 100);
    }
}
