/*
 * Declares the calls a call-flow screen offers once a number is chosen: taking the chosen number
 * with its operator details, placing or dialling a call, and asking how a call should be handled.
 */
package core.lib.ui.callback;

import com.sellalin.nas.model.NasNumberModel;
import com.sellalin.nas.model.NasUserModel;
import com.sellalin.nas.model.NasUserProfileModel;

/**
 * What a call-flow screen offers the dialer it registers with (NasNumberListener.setCallback).
 */
public interface CallFlowCallback {
	/**
	 * Receives the chosen number together with its operator name, code, image URL and two display
	 * flags.
	 */
	void onNumberSelected(NasNumberModel model, String operator, String operatorCode, String imageUrl, boolean isLiveTV, boolean disableBranding);
	void placeCall(String tel, NasNumberModel model);
	void dialNumber(NasNumberModel model, NasUserProfileModel profile, NasUserModel user);
	void showCallHandlingDialog(String tel, NasNumberModel model);
}
