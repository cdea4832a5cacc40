package com.sellalin.trendtracker.iap;

import android.content.Context;

import app.feed.FeedTask;
import app.xml.XmlElementParser;

import java.util.List;

/**
 * Sends a purchase's signed data to the server for verification; when the server has answered,
 * the listener is told and the service stops.
 */
class VerifyPurchaseRequest extends FeedTask {
    private final AFLBillingService service;
    private final int startId;

    VerifyPurchaseRequest(AFLBillingService service, Context context, int startId) {
        super(context);
        this.service = service;
        this.startId = startId;
    }

    void setParameters(List<String[]> parameters) {
        setParams(parameters);
    }

    void usePost() {
        setPost(true);
    }

    void setResponseHandler(XmlElementParser handler) {
        setParser(handler);
    }

    @Override
    protected void onSuccess(int result) {
        AFLBillingService.notifyListenerAndStop(service);
    }

    @Override
    protected void onError(Exception e) {
        service.stopSelf(startId);
    }
}
