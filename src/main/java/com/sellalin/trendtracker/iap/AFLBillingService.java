/*
 * Runs in-app billing against the market billing service through a bound IMarketBillingService.
 * pendingRequests holds requests waiting for the connection, and onServiceConnected runs them once
 * the binder arrives. requestsById keeps sent requests by ID, so the RESPONSE_CODE intent relayed
 * by AFLBillingReceiver can be matched back to its request. onStart dispatches the relayed
 * intents: notifications start purchase-information requests, purchase-state changes are posted to
 * the payment/verify endpoint, and response codes reach their request. Every field is static, so
 * all instances of the service share the queue, the map, the binder and the listener.
 */
package com.sellalin.trendtracker.iap;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.common.util.encoding.ByteEncoder;
import app.core.net.feed.ResponseParser;
import app.feed.FeedController;
import com.sellalin.trendtracker.view.TrendTrackerView;
import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AFLBillingService extends Service implements ServiceConnection {
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; null means there is no
     * live connection.
     */
    static IMarketBillingService billingInterface;

    /**
     * The pending requests that are waiting to be run once we're
     * connected to Android Market. When the service connects, the requests
     * at the head of the queue are run and removed while they can run.
     */
    static LinkedList pendingRequests = new LinkedList();

    /**
     * A map of request IDs to requests, used to correlate a request
     * with the response code that we get for it.
     */
    static HashMap requestsById = new HashMap();
    /**
     * Receives onPurchaseFinished at most once per setListener call, because notifyListenerAndStop
     * clears it after calling.
     */
    static PurchaseListener listener = null;

    static void clearBillingInterface() {
        billingInterface = null;
    }

    public static void setListener(PurchaseListener view) {
        AFLBillingService.listener = view;
    }


    /**
     * Starts communication with the MarketBillingService.
     *
     * @return true if the binding was started
     */
    final boolean bindToMarketService() {
        try {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
            // Restricts the bind intent to the market app's package, so only a service in that
            // package is resolved.
            intent.setPackage("com.android.vending");
            if (bindService(intent, this, // ServiceConnection.
                    Context.BIND_AUTO_CREATE)) {
                // Starts calling back with "onServiceConnected"
                return true;
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
        }
        // Reached when bindService refuses the intent or throws; both exceptions are swallowed, so
        // callers only see false.
        return false;
    }

    public final void attachToContext(Context context) {
        // Gives this service a base Context, which its Context calls such as bindService depend
        // on. An instance the system did not start needs this call before binding.
        attachBaseContext(context);
    }

    // Runs the pending requests now that the service is connected; binds again if one can't run
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingInterface = IMarketBillingService.Stub.asInterface(service);

        // Tracks the highest start ID among requests that ran, because stopSelf(int) stops the
        // service only if that ID is the latest start. For example, if requests with start IDs 3
        // and 5 ran, stopSelf(5) is called.
        int startId = -1;
        while (true) {
            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null) {
                if (startId >= 0) {
                    String str = "Stopping the Service, Start ID: " + startId;
                    stopSelf(startId);
                }
                return;
            }
            // A request leaves the queue only when runIfConnected returns true; on false it stays
            // at the head and is tried again after the rebind below.
            boolean runAsAsync = request.runIfConnected();

            if (!runAsAsync) {
                break;
            }

            pendingRequests.remove();
            if (startId < request.getStartId()) {
                startId = request.getStartId();
            }
        }
        // Reached only when the head request could not run, so the service binds again to retry
        // the remaining queue.
        bindToMarketService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingInterface = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Intents that arrive before the app has started are not handled; the service just stops
        // itself.
        if (TrendTrackerView.started) {
            String action = intent.getAction();
            String str = "handleServiceCommand() intentAction: " + action;

            if (".CONFIRM_NOTIFICATION".equals(action)) {
                String[] notificationIds = intent.getStringArrayExtra("notification_id");
                confirmNotifications(startId, notificationIds);
            } else if (".GET_PURCHASE_INFORMATION".equals(action)) {
                // Wraps the single notification ID relayed by the receiver in the array form that
                // GetPurchaseInformation takes.
                String[] notificationIds = {intent.getStringExtra("notification_id")};
                new GetPurchaseInformation(this, startId, notificationIds).runRequest();
            } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED"
                    .equals(action)) {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");

                str = "SignedData:\n" + signedData;
                str = "Signature:\n" + signature;
                str = "Signed Data: " + signedData;

                FeedController.getFeedInstance();
                String host = FeedController.getBaseUrl(getApplicationContext());
                host = host + "payment/verify";

                List<String[]> list = new ArrayList<String[]>();
                // Both values are encoded with ByteEncoder from their default-charset bytes and
                // sent as the receipt and signature POST parameters.
                String tempString = new String(ByteEncoder.encode(signedData.getBytes()));
                signedData = tempString;
                tempString = new String(ByteEncoder.encode(signature.getBytes()));
                signature = tempString;
                list.add(new String[]{"receipt", signedData});
                list.add(new String[]{"signature", signature});

                VerifyPurchaseRequest iapRequest = new VerifyPurchaseRequest(this, getBaseContext(), startId);
                // The endpoint is the feed base URL with payment/verify appended, and
                // ResponseParser handles the reply.
                iapRequest.setUrl(host);
                iapRequest.setParameters(list);
                iapRequest.usePost();
                ResponseParser responseHandler = new ResponseParser();
                iapRequest.setResponseHandler(responseHandler);
                iapRequest.execute();
            } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
                // Response code that Android Market sent for one of our requests
                long requestId = intent.getLongExtra("request_id", -1);
                int responseCodeIndex = intent.getIntExtra("response_code",
                        ResponseCode.RESULT_ERROR.ordinal());
                // A missing code defaults to RESULT_ERROR's ordinal, which fromOrdinal turns back
                // into the enum value.
                ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);

                // requestId is boxed to a Long for the lookup. The entry is removed afterwards
                // whether or not a request was found, so each ID is answered at most once.
                BillingRequest request = (BillingRequest) requestsById.get(requestId);

                if (request != null) {
                    str = request.getClass().getSimpleName() + ": " + responseCode;
                    request.responseCodeReceived(responseCode);
                }
                requestsById.remove(requestId);
            }
        } else {
            stopSelf();
        }
    }

    public final boolean isBillingSupported() {
        // Each of these three helpers builds a fresh request object and returns what its
        // runRequest reports.
        return new CheckBillingSupported(this).runRequest();
    }

    public final boolean requestPurchase(String productId) {
        return new RequestPurchase(this, productId).runRequest();
    }

    protected final boolean confirmNotifications(int startId, String[] notificationIds) {
        return new ConfirmNotifications(this, startId, notificationIds).runRequest();
    }

    static void notifyListenerAndStop(AFLBillingService service) {
        String str = "notify interested views " + true;
        // The listener is cleared after the call, so a second notification does not reach it
        // again; the service stops whether or not a listener was set.
        if (listener != null) {
            listener.onPurchaseFinished();
            listener = null;
        }
        service.stopSelf();
    }

    public final void unbindFromMarketService() {
        try {
            // unbindService throws IllegalArgumentException when the service is not bound, and
            // that exception is ignored here.
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
        }
    }
}
