/*
 * Keeps every link the payment page follows inside the same WebView.
 */
package com.sellalin.utils.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the payment pages inside the PaymentView's WebView.
 */
class PaymentWebViewClient extends WebViewClient
{
    final PaymentView paymentView;

    PaymentWebViewClient(PaymentView paymentView)
    {
        this.paymentView = paymentView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The link loads in this WebView, and returning true tells it the app has handled the URL,
        // so no other app opens it.
        view.loadUrl(url);

        return true;
    }
}
