/*
 * Shows a payment page in a WebView and hands a purchase result back to the activity that started
 * it. onCreate reads the page address from the "URL" extra, enables JavaScript and zoom, attaches
 * the helper clients and loads the page; the back key ends through finishWithResult, which returns
 * purchaseResult.
 */
package com.sellalin.utils.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.sellalin.trendtracker.view.R;

public class PaymentView extends Activity
{
    private WebView webView = null;
    private String url = null;
    int purchaseResult = 0;

    // Lifecycle Handlers ///////////////////////////////////////////////////////////////////////////////////////////////

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, since getExtras returns null without them and
        // this line would then throw.
        url = getIntent().getExtras().getString("URL");

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.webview);

        webView = (WebView) findViewById(R.id.webview_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new PaymentWebViewClient(this));

        // Progress bar

        webView.setWebChromeClient(new PaymentChromeClient(this, this));

        Button  button = (Button) findViewById(R.id.webview_close_button);
        button.setOnClickListener(new CloseClickListener(this));

        webView.loadUrl(url);
    }

    final void finishWithResult()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("PURCHASE_RESULT", purchaseResult);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // RESULT_OK is sent even when purchaseResult is still 0, so the caller must read
        // PURCHASE_RESULT to learn the outcome.
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishWithResult();

            // Returning true stops the default back handling, which would finish without this
            // result.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
