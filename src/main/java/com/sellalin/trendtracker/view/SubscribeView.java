/*
 * Subscription screen that loads the available packages from the feed server, then the member's
 * purchase history, and lists the price models of the first package. A click passes that product
 * id to the billing processor. When the billing library reports the purchase through
 * onProductPurchased, the receipt is posted to ReceiptVerifier, which consumes the product and
 * reloads the history. The purchaseInProgress flag decides what that second history load does:
 * false shows the list, true reports the payment outcome and finishes with RESULT_OK.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FeedCallback;
import app.feed.FeedController;
import app.feed.FeedTask;
import app.feed.PackagesParser;
import app.feed.PurchasesParser;
import app.core.net.feed.ResponseParser;
import app.common.util.encoding.ByteEncoder;

import com.sellalin.trendtracker.iap.BillingListener;
import com.sellalin.trendtracker.iap.PublicKeyProvider;
import com.sellalin.trendtracker.model.PackageModel;
import com.sellalin.trendtracker.model.PackagesModel;
import com.sellalin.trendtracker.model.PriceModel;
import com.sellalin.trendtracker.model.PurchasesModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

public class SubscribeView extends BaseListActivity implements FeedCallback, BillingListener, BillingProcessor.IBillingHandler
{
    //------------------------------------------------------------
    private class
    PriceAdapter extends BaseAdapter
    {
        /**
         * Reports 0 rows while priceModels is still null, which is the case until showPackages
         * assigns it.
         */
        @Override
        public int getCount()
        {
            int count = 0;

            if (priceModels != null)
                count = priceModels.size();

            return count;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position rather than the model, so callers look the row up in
            // priceModels themselves, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();

            // Inflates a row only when the ListView offers none to recycle. attachToRoot is false
            // because the ListView attaches the row itself.
            if (itemView == null)
            {
                itemView = inflater.inflate(R.layout.subscribe_row,
                                            parent,
                                            false);
            }

            // The position is below getCount, so it is a valid index into priceModels.
            PriceModel priceModel = priceModels.get(position);

            if (priceModel != null)
            {
                TextView title = (TextView) itemView.findViewById(R.id.subscribe_row_title);
                TextView subscription = (TextView) itemView.findViewById(R.id.subscribe_row_subscription);
                
                // Uses the product id as the title when the price model carries no product name.
                if (priceModel.hasProductName())
                    title.setText(priceModel.getProductName());
                else
                    title.setText(priceModel.getProductID());
                    
                subscription.setText(priceModel.getDescription());
            }

            return itemView;
        }
    }

    //------------------------------------------------------------
    private PackagesModel packagesModel = null;
    /**
     * Assigned in showPackages and then read by the adapter and by the click listener; stays null
     * until packages have loaded.
     */
    private ArrayList<PriceModel> priceModels = null;
    private PriceAdapter adapter = null;
    /**
     * Set to true in notifyServerOfPurchase2 and never cleared here. It switches
     * loadPurchaseHistory from showing the packages to finishing the screen.
     */
    private boolean purchaseInProgress = false;
    /**
     * Written on the AsyncTask's background thread in consumeProduct.
     */
    private boolean consumed = false;

    //------------------------------------------------------------
    /**
     * Billing processor from In-App Purchase AndroidMarket
     */
    private BillingProcessor billingProcessor;

    //------------------------------------------------------------
    private void
    loadPackages()
    {
        // The result comes back through handleDocumentParsed or handleDocumentParseError. Only
        // keys that contain "packages" continue on to loading the purchase history.
        showProgress(getString(R.string.loading));
        FeedController.getFeedInstance().startFeedRequest(this,
                                                          this,
                                                          "packages?access_type=3",
                                                          new PackagesParser());
    }

    //------------------------------------------------------------
    final void
    loadPurchaseHistory()
    {
        // Called twice in a successful purchase flow: once after the packages are parsed, and
        // again from RefreshPurchases after the product has been consumed.
        showProgress(getString(R.string.updating_purchases));

        FeedTask f = new FeedTask(this){
                @Override
                protected void
                onSuccess(int result)
                {
                    String s = "handleTransactionCompleted(): Purchase History: " + result;
                    dismissProgress();

                    // Moves to the UI thread before touching views or finishing the activity.
                    runOnUiThread(new Runnable(){
                            @Override
                            public void
                            run()
                            {
                                // On the first load the flag is still false, so the packages are
                                // listed. After a verified purchase it is true, so the outcome is
                                // reported instead.
                                if (purchaseInProgress)
                                {
                                    PurchasesModel pModel = TrendTrackerModel.getModel().getPurchasesModel();
                                    String msg;

                                    // The message reflects the shared purchases model at this
                                    // moment, not the billing result itself.
                                    if (pModel.hasActiveSubscription())
                                    {
                                        msg = getString(R.string.payment_success_message);
                                    }
                                    else
                                    {
                                        msg = getString(R.string.payment_failed_message);
                                    }

                                    // Message is shown and purchase activity is finished in any case
                                    showToast(msg, Toast.LENGTH_LONG);

                                    // RESULT_OK is returned for both the success message and the
                                    // failure message.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    showPackages();
                                }
                            }
                        });
                }

                @Override
                protected void
                onError(Exception e)
                {
                    dismissProgress();
                }
            };

        // Asks for the first page of the history only.
        f.setRequestUrl("member/purchase_history?page=1");
        f.setParser(new PurchasesParser());
        f.execute();
    }

    //------------------------------------------------------------
    private void
    showPackages()
    {
        runOnUiThread(new Runnable(){
                @Override
                public void
                run()
                {
                    LinearLayout info = (LinearLayout) findViewById(R.id.subscribe_options_info_container);
                    // Hides the info area before the attempt; the catch block shows it again with
                    // an error text.
                    info.setVisibility(View.GONE);
                    //
                    // Get packages
                    //
                    packagesModel = TrendTrackerModel.getModel().getPackagesModel();

                    try
                    {
                        //
                        // Get price models of first package
                        //
                        ArrayList<PackageModel> pms = packagesModel.getPackageTypes().get(0).getPackages();
                        String data = "Packages: " + pms.size();
                        priceModels = pms.get(0).getPriceModels();
                        data = "Price Models: " + priceModels.size();
                        // The adapter is created after priceModels is assigned, so its first
                        // getCount already sees the list.
                        adapter = new PriceAdapter();
                        getListView().setAdapter(adapter);
                        getListView().setVisibility(View.VISIBLE);
                        //
                        // Set item listener that will start purchase procedure for corresponding product
                        //
                        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void
                                onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    String s = "onItemClick(): " + position;
                                    // The list position is used directly as an index into
                                    // priceModels, matching the adapter's position-based ids.
                                    PriceModel priceModel = priceModels.get(position);

                                    if (priceModel != null)
                                    {
                                        startPurchase(priceModel);
                                    }
                                }
                            });
                    }
                    catch (Exception e)
                    {
                        TextView infoText = (TextView) findViewById(R.id.subscribe_options_info);
                        infoText.setText(getString(R.string.subscribe_download_error));
                        info.setVisibility(View.VISIBLE);

                        ((ProgressBar) findViewById(R.id.subscribe_progress_bar)).setVisibility(View.GONE);
                    }
                }
            });
    }

    //------------------------------------------------------------
    private void
    showPurchaseErrorDialog()
    {
        // Posted with runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable(){
                @Override
                public void
                run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeView.this);
                    
                    builder.setTitle(R.string.purchase_error_dialog_title);
                    builder.setMessage(R.string.purchase_error_dialog_message);
                    builder.setPositiveButton(R.string.purchase_error_dialog_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void
                            onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    builder.create().show();
                }
            });
    }

    //------------------------------------------------------------
    //
    // Activity lifecycle methods
    //
    //------------------------------------------------------------
    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing processor's handleActivityResult returns true when it handled this result.
        // Only results it does not claim go on to the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //------------------------------------------------------------
    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestNoTitle();
        setContentView(R.layout.subscribe_view);

        // Created before loadPackages, so the billing processor exists before any list item can be
        // clicked.
        billingProcessor = new BillingProcessor(this, PublicKeyProvider.getPublicKey(), this);

        Handler h = new Handler();
        loadPackages();

        // Records a page view for this screen on the shared tracker in TrendTrackerView.
        TrendTrackerView.tracker.trackPageView("SubscribeView");
    }

    //------------------------------------------------------------
    @Override
    protected void
    onDestroy()
    {
        super.onDestroy();

        // Guards against the field being null before the call on the billing processor.
        if (billingProcessor != null)
        {
            billingProcessor.e();
        }
    }

    //------------------------------------------------------------
    @Override
    protected void
    onResume()
    {
        super.onResume();

        if (billingProcessor != null)
            billingProcessor.d();
    }

    //------------------------------------------------------------
    @Override
    protected void
    onStart()
    {
        super.onStart();
    }

    //------------------------------------------------------------
    @Override
    protected void
    onStop()
    {
        super.onStop();
    }

    //------------------------------------------------------------
    //
    // Async Tasks
    //
    //------------------------------------------------------------
    /**
     * Asynchronous task for consuming product
     * @param productId - product to be consumed
     */
    void
    consumeProduct(final String productId)
    {
        String msg = "Attempt to comsume product: " + productId;

        // Makes the billing-processor call on a background thread. The result is stored in the
        // consumed field and then read in onPostExecute on the UI thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void
                doInBackground(Void... params)
                {
                    String s = "consumePurchase: " + productId;
                    consumed = billingProcessor.a(productId);

                    return null;
                }

                @Override
                protected void
                onPostExecute(Void result)
                {
                    String s = "consumeProduct: " + consumed;
                }
            };

        task.execute();
    }

    //------------------------------------------------------------
    //
    // Implementation of FeedCallback interface
    //
    //------------------------------------------------------------
    @Override
    public void
    handleDocumentParseError(String key, Exception e)
    {
        String s = "handleDocumentParseError(): " + key;

        // Dismisses the progress dialog first, then posts the view changes to the UI thread.
        dismissProgress();

        runOnUiThread(new Runnable(){
                @Override
                public void
                run()
                {
                    TextView infoText = (TextView) findViewById(R.id.subscribe_options_info);
                    infoText.setText(getString(R.string.subscribe_download_error));
                    ((ProgressBar) findViewById(R.id.subscribe_progress_bar)).setVisibility(View.GONE);
                }
            });
    }

    //------------------------------------------------------------
    @Override
    public void
    handleDocumentParsed(String key)
    {
        String s = "handleDocumentParsed(): " + key;

        // The progress dialog is dismissed for every key, but only the packages document leads on
        // to the purchase-history request.
        dismissProgress();

        // Matches by substring, so any key that contains "packages" starts loadPurchaseHistory.
        if (key.contains("packages"))
        {
            runOnUiThread(new Runnable(){
                    @Override
                    public void
                    run()
                    {
                        loadPurchaseHistory();
                    }
                });
        }
    }

    //------------------------------------------------------------
    //
    // Implementation of BillingProcessor.IBillingHandler interface methods
    //
    //------------------------------------------------------------
    @Override
    public void
    a()
    {
        // Makes the same call on the billing processor as onResume does.
        billingProcessor.d();
    }

    //------------------------------------------------------------
    private void
    notifyServerOfPurchase2(String productId, TransactionDetails tDetails)
    {
        String s = "notifyServerOfPurchase(): " + productId;
        // The flag is set before the server call and even when tDetails is null, so any later
        // history load finishes the screen.
        purchaseInProgress = true;

        // Builds an absolute URL from the base URL, whereas the other requests in this class pass
        // relative paths.
        String urlPackages = FeedController.getBaseUrl(getApplicationContext()) + "payment/verify";
        String data = null;

        // When tDetails is null, no verification request is sent.
        if (tDetails != null)
        {
            String signature = null;
            PurchaseInfo pInfo = tDetails.e;
            data = pInfo.a;
            signature = pInfo.b;
            s = "notifyServerOfPurchase(): DATA:" + data + "/n" +
                "Signature: " + signature;

            // getBytes uses the platform default charset. The encoded bytes are turned back into
            // Strings so they can be sent as form values.
            String encodedData = new String(ByteEncoder.encode(data.getBytes()));
            String encodedSignature = new String(ByteEncoder.encode(signature.getBytes()));

            List<String[]> params = new ArrayList<String[]>();
            // Parameters are name/value pairs in String arrays; element 0 is the name and element
            // 1 is the value.
            String[] param1 = { "receipt", encodedData };
            String[] param2 = { "signature", encodedSignature };
            params.add(param1);
            params.add(param2);
            // This activity is passed twice: once as the screen ReceiptVerifier calls back into,
            // and once as its Context.
            ReceiptVerifier task = new ReceiptVerifier(this, this, productId);
            task.setUrl(urlPackages);
            task.setParams(params);
            task.setParser(new ResponseParser());
            // Sends the parameters as a POST request to the verify URL.
            task.setPost(true);
            task.execute();
        }
    }

    //------------------------------------------------------------
    @Override
    public void
    onProductPurchased(String productId, TransactionDetails tDetails)
    {
        String s = "onProductPurchased: " + productId;
        // Passes the purchased product id and transaction details on to server verification.
        notifyServerOfPurchase2(productId, tDetails);
    }

    //------------------------------------------------------------
    @Override
    public void
    onBillingError(int errorCode, Throwable tr)
    {
        String s = "onBillingError: " + errorCode;
    }

    //------------------------------------------------------------
    @Override
    public void
    b()
    {
    }

    //------------------------------------------------------------
    //
    // Helper methods
    //
    //------------------------------------------------------------
    /**
     * Starts purchase process of a certain product
     * @param priceModel - Price model of desired product
     */
    private void
    startPurchase(PriceModel priceModel)
    {
        // A missing model or product id shows the error dialog instead of starting a billing call.
        if (priceModel != null && priceModel.getProductID() != null)
        {
            billingProcessor.a(this, priceModel.getProductID());
        }
        else
        {
            showPurchaseErrorDialog();
        }
    }
}
