package com.sellalin.trendtracker.iap;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * One request to Android Market. It runs at once when the service is connected; otherwise it
 * waits in pendingRequests until the binding is made. A request the Market answers with a request
 * id is kept in requestsById for the RESPONSE_CODE broadcast that follows.
 */
abstract class BillingRequest {
    protected final AFLBillingService service;
    private final int startId;

    BillingRequest(AFLBillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    int getStartId() {
        return startId;
    }

    boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        if (service.bindToMarketService()) {
            AFLBillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    boolean runIfConnected() {
        if (AFLBillingService.billingInterface != null) {
            try {
                Bundle response = AFLBillingService.billingInterface.sendBillingRequest(makeRequest());
                handleResponse(response);
                long requestId = response.getLong("REQUEST_ID", -1);
                if (requestId >= 0) {
                    AFLBillingService.requestsById.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                AFLBillingService.clearBillingInterface();
            }
        }
        return false;
    }

    void responseCodeReceived(ResponseCode responseCode) {
    }

    /** The request's own fields, after the common ones. */
    abstract Bundle makeRequest();

    void handleResponse(Bundle response) {
    }

    Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }
}
