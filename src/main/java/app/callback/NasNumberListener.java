/*
 * Callback contract that receives selection and deselection of a NasNumberModel, show and hide
 * requests, call preparation and call start, and requests to open point buying or login; a
 * CallFlowCallback and a ListenerTarget can be attached to it.
 */
package app.callback;

import com.sellalin.nas.model.NasNumberModel;

import core.lib.ui.callback.CallFlowCallback;

public interface NasNumberListener {
    void onNumberSelected(NasNumberModel selected, String bufferText, String clubCode, String whereFrom, boolean allowOutOfBuffer, boolean unsupported);
    void onNumberDeselected(NasNumberModel selected, String bufferText, String clubCode, String whereFrom, boolean allowOutOfBuffer, boolean unsupported);
	void setTarget(ListenerTarget target);
    void hide();    
    void show();
    void setCallback(CallFlowCallback callback);
    void prepareCall(NasNumberModel selected, String operator, String operatorCode, String imageUrl, boolean isLiveTV, boolean disableBranding);
    void startCall(NasNumberModel selected, String operator, String operatorCode, String imageUrl, boolean isLiveTV, boolean disableBranding);
    void openBuyPoints();
    void openLogin();
}
