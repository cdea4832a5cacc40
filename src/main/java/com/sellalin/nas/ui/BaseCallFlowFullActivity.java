/*
 * Builds the call-options screen for connecting to an operator. It chooses numbers from the
 * session's country and network model according to login, points, live TV, live roulette, premium
 * and verified status. onCreate registers the activity with the session dialer and calls
 * refreshLayout. refreshLayout resets the shared NasStateFlags, stores the chosen numbers in
 * fields, fills title, image, prices and fonts, applies the show/hide rules and attaches click
 * listeners. The pay-by-phone and buy-points buttons flip the session's pay-by-phone mode and run
 * refreshLayout again. A call goes either to the session dialer or to the phone through dialNumber
 * and placeCall, which fall back to a dialog that copies the number to the clipboard.
 */
package com.sellalin.nas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.CountryUtil;
import core.lib.ui.callback.CallFlowCallback;
import app.font.TypefaceProvider;
import net.zallaria.FileObjectCache;

import com.sellalin.common.widget.CircleImageView;
import com.sellalin.nas.model.NasAnimRes;
import com.sellalin.nas.model.NasColorRes;
import com.sellalin.nas.model.NasCountryModel;
import com.sellalin.nas.model.NasLayoutRes;
import com.sellalin.nas.model.NasNetworkModel;
import com.sellalin.nas.model.NasNumberModel;
import com.sellalin.nas.model.NasSession;
import com.sellalin.nas.model.NasStateFlags;
import com.sellalin.nas.model.NasStringRes;
import com.sellalin.nas.model.NasUserModel;
import com.sellalin.nas.model.NasUserProfileModel;
import com.sellalin.nas.model.ResourceIds;
import com.sellalin.nas.model.ViewIds;

import java.util.Iterator;

public class BaseCallFlowFullActivity extends Activity implements CallFlowCallback {

	/**
	 * Numbers chosen by the latest refreshLayout; the click listeners read these fields at click
	 * time, so they always use the most recent choice and may be null when the country or network
	 * has no match.
	 */
	private NasNumberModel voipNumber,
			standardNumber, ltvNumber;

	/**
	 * Decoded from resources on every updateOperatorImage call and used whenever no fresh cached
	 * thumbnail exists.
	 */
	private Bitmap defaultPicture = null;
	/**
	 * Copied from the session in onCreate; when true, placeCall stops after two failed attempts
	 * instead of trying ACTION_DIAL again and showing the dialog.
	 */
	private boolean suppressDialIntent = true;
	/**
	 * Set once the dialer has been given prepareCall, so later refreshLayout runs (after
	 * pay-by-phone toggles) do not prepare again; the VoIP button only acts after this is true.
	 */
	private boolean listenerNotified = false;

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed, because super finishes the activity
		// and hands the result back to the caller.
		this.setResult(1001);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NasLayoutRes.nas_callflow_full);

		// Read before refreshLayout so that placeCall, reached from button clicks, already sees
		// the session's setting.
		suppressDialIntent = NasSession.getInstance().isEnabled();
		if (NasSession.getInstance().getDialer() != null) {
			// Registers this activity as the dialer's callback before any prepareCall or startCall
			// is sent from refreshLayout.
			NasSession.getInstance().getDialer().setCallback(this);
		}

		refreshLayout();
	}

	private void refreshLayout() {

		NasSession session = NasSession.getInstance();
		String CountryCode = CountryUtil.getCountryCode(this);

		String msg = " *****Country Code*********: " + CountryCode;

		// ******************************** handle unavailable countries
		if (!session.isAvailable()) {
			// Runs before the profile check below, so the panels are hidden even when the activity
			// then finishes.
			hideUnavailablePanels();
		}

		// Every later step reads the profile, so with no profile the activity closes and nothing
		// is drawn or wired.
		if (session.getUserProfile() == null) {
			finish();
			return;
		}
		// Only true when both hold; applyCallFlowState picks its branch from this value first and
		// from isLoggedIn second.
		boolean isLoggedInWithPoints = session.getUserProfile().isLoggedIn()
				&& session.getUserProfile().hasEnoughPoints();

		boolean isLiveTVface = session.getUserModel().isLiveTV();
		boolean isLoggedIn = session.getUserProfile().isLoggedIn();
		// Operators get the VoIP panel; for everyone else selectNumber replaces its choice with
		// the prefix number and dialNumber appends the user's mobile number.
		boolean isUser = !session.getUserModel().isOperator();
		boolean isLiveRoulette = session.getUserModel().isLiveRoulette();

		boolean isPremiumUser = session.getUserProfile().isPremium();
		boolean isVerifiedUser = session.getUserProfile().isVerified();

		// May be null for a country with no model; every number lookup below then returns null and
		// the related views keep their layout defaults or are hidden.
		NasCountryModel userCountryModel = session.getNasModel().getCountryModel(
				CountryCode);

		if (userCountryModel != null) {
			String countryTest = "userCountryModel: "
					+ userCountryModel.getCountryCode();
		}

		String custom = "initialiseView:hasCustomNascCodes "
				+ NasSession.getInstance().hasAllCategories();

		// Set Redeem State
		configureRedeemState(userCountryModel, NasSession.getInstance().getUserProfile(),isLiveRoulette);

		// ****************************************** find standard number
		standardNumber = selectNumber(userCountryModel, NasSession
				.getInstance().getUserProfile(),
				isLoggedInWithPoints,
				isLoggedIn,
				isLiveTVface,
				isUser, false,
				isLiveRoulette,
				isPremiumUser,
				isVerifiedUser,
				false);

		// *********************************** find live TV
		ltvNumber = selectNumber(userCountryModel,
				NasSession.getInstance().getUserProfile(),
				isLoggedInWithPoints, isLoggedIn, isLiveTVface, false, true,
				isLiveRoulette, isPremiumUser, isVerifiedUser, false);

		// find voip
		voipNumber = selectNumber(userCountryModel, NasSession
				.getInstance().getUserProfile(),
				isLoggedInWithPoints, isLoggedIn,
				isLiveTVface,
				isUser, false,
				isLiveRoulette,
				isPremiumUser,
				isVerifiedUser, true);

		// find voip Ltv
		NasNumberModel voipLiveTV = selectNumber(userCountryModel, NasSession
				.getInstance().getUserProfile(),
				isLoggedInWithPoints, isLoggedIn, isLiveTVface,
				false, true,
				isLiveRoulette,
				isPremiumUser,
				isVerifiedUser, true);

		// Guarded by listenerNotified, so a redraw after a pay-by-phone toggle does not prepare
		// the same call twice; voipNumber may still be null here.
		if (NasSession.getInstance().getDialer() != null && isLoggedIn
				&& !listenerNotified) {
			listenerNotified = true;
			NasUserModel user = NasSession.getInstance().getUserModel();
			NasSession.getInstance().getDialer().prepareCall(voipNumber,
							NasSession.getInstance().getUserModel().getProfileName(),
							user.getOperatorLiveCode(), user.getThumbnailPath(),
							isLiveTVface,
							false);
		}
		// *****************************************************************************
		// Fonts
		// *****************************************************************************

		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_voip_connect_txt),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_voip_connect_subtxt),
				Typeface.NORMAL);

		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_voip_btn_txt),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_voip_tariff),
				Typeface.NORMAL);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_voip_btn_txt),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_or_voip_text),
				Typeface.BOLD);
		TypefaceProvider
				.applyTypeface(this, (TextView) findViewById(ViewIds.nas_callflow_standard_call_top_txt),
						Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_standard_call_txt),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_standard_call_tariff),
				Typeface.NORMAL);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_panel_title),
				Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_account_pin_panel_once_connected_text),
						Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_call_phone_account_no_head_text),
						Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_call_phone_account_no_text),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_call_phone_pin_head_text),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_call_phone_pin_text),
				Typeface.BOLD);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_call_phone_pin_text_info),
						Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_extension_no_panel_connect_to_text),
						Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_extension_no_panel_head_txt),
						Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_extension_no_panel_txt),
				Typeface.BOLD);

		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_call_phone_extension_no_text_info),
						Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_how_connect_points_text_info),
						Typeface.NORMAL);

		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_buy_points_title),
						Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_buy_points_txt),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_buy_points_subtitle1),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_buy_points_subbody1),
				Typeface.NORMAL);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_buy_points_subtitle2),
				Typeface.BOLD);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_buy_points_subbody2),
				Typeface.NORMAL);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_pay_by_phone_title),
						Typeface.BOLD);

		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_pay_by_phone_head_txt),
				Typeface.BOLD);

		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_pay_by_phone_btn),
				Typeface.BOLD);

		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_title),
						Typeface.BOLD);

		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_txt),
				Typeface.BOLD);
		TypefaceProvider
				.applyTypeface(this,
						(TextView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_tariff),
						Typeface.NORMAL);
		TypefaceProvider.applyTypeface(this,
				(TextView) findViewById(ViewIds.nas_callflow_standard_call_or_shortcode_text),
				Typeface.BOLD);

		// Fonts are applied on each refreshLayout call, so repeated redraws restyle the same
		// views.
		TypefaceProvider
				.applyTypeface(this, (TextView) findViewById(ViewIds.nas_callflow_voip_error_txt),
						Typeface.NORMAL);

		// ********************************************************************************************************************

		// make sure to update live tv face and text
		updateTitle(isLiveTVface);

		// Shows a fresh cached thumbnail if one exists, otherwise asks the image loader and sets
		// the default picture in the same pass.
		updateOperatorImage();

		// set voip call data
		updateVoipPrice();

		// enforce basic show hide rules
		applyCallFlowState(userCountryModel, isLoggedInWithPoints, isLoggedIn,
				!isUser, isLiveTVface, isLiveRoulette);

		// enforce basic show hide rules
		updatePanels(!isUser);

		// Listeners are attached anew on each refreshLayout; setOnClickListener replaces the
		// previous one, so no handler piles up.
		final LinearLayout btnCallOverVoip = (LinearLayout) findViewById(ViewIds.nas_callflow_voip_btn);
		final LinearLayout btnStandardCall = (LinearLayout) findViewById(ViewIds.nas_callflow_standard_call_btn);

		// ********************************************
		// add listeners
		// ********************************************

		btnCallOverVoip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Needs both a chosen VoIP number and a completed prepareCall; otherwise the click
				// does nothing.
				if (voipNumber != null && listenerNotified) {
					String message = "Voip number: "
							+ voipNumber.getNumberCode();
					NasUserModel user = NasSession.getInstance()
							.getUserModel();
					// onNumberSelected forwards to the dialer's startCall and closes this
					// activity.
					onNumberSelected(voipNumber,
							NasSession.getInstance().getUserModel()
									.getProfileName(),
							user.getOperatorLiveCode(),
							user.getThumbnailPath(), isLiveTVface, false);
				}
			}
		});

		// make enabled or disabled as required
		if (!NasSession.getInstance().isStarted()) {

			// button background
			btnStandardCall
					.setBackgroundResource(ResourceIds.nas_non_phone_call_bg);
			// icon
			final ImageView standardCallImage = (ImageView) findViewById(ViewIds.nas_callflow_standard_call_img);
			// When the session is not started the standard call button is drawn in its disabled
			// style and made unclickable.
			standardCallImage.setImageResource(ResourceIds.icon_phone_dial);
			// text
			final TextView standardCallText1 = (TextView) findViewById(ViewIds.nas_callflow_standard_call_txt);
			standardCallText1
					.setTextColor(getResources().getColor(NasColorRes.nas_non_phone_text));
			// clickable
			btnStandardCall.setClickable(false);

			// button background
			final LinearLayout btnShortcode = (LinearLayout) findViewById(ViewIds.nas_callflow_standard_call_shortcode_btn);
			// The shortcode button got its listener earlier in updateShortcodeButton, and
			// setOnClickListener makes a view clickable, so this block must run after
			// applyCallFlowState for setClickable(false) to take effect.
			btnShortcode
					.setBackgroundResource(ResourceIds.nas_non_phone_call_bg);
			// icon
			final ImageView standardCallImageShortcode = (ImageView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_img);
			standardCallImageShortcode
					.setImageResource(ResourceIds.icon_mobile_dial);
			// text
			final TextView standardCallTextShortcode = (TextView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_txt);
			standardCallTextShortcode
					.setTextColor(getResources().getColor(NasColorRes.nas_non_phone_text));
			// clickable
			btnShortcode.setClickable(false);

		} else {
			// Only a started session gets a working standard call button; the number is read from
			// the field when the button is clicked.
			btnStandardCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (standardNumber != null) {
						dialNumber(standardNumber, NasSession.getInstance().getUserProfile(), NasSession.getInstance().getUserModel());
					}
				}
			});
		}
	}

	private void updateOperatorImage() {

		// set profile image
		defaultPicture = BitmapFactory.decodeResource(
				getResources(), ResourceIds.nas_default_pic);

		CircleImageView operatorUserThumb = (CircleImageView) findViewById(ViewIds.nas_callflow_operator_image);
		if (NasSession.getInstance().getUserModel() != null) {
			String path = NasSession.getInstance().getUserModel()
					.getThumbnailPath();
			// Both a non-null path and a fresh cache entry are needed; a stale entry falls through
			// to the image loader.
			if (path != null
					&& FileObjectCache.getInstance().isFresh(path)) {
				operatorUserThumb.setImageBitmap(FileObjectCache.getInstance()
						.getBitmap(path));
				return;
			}
			// If the loader is present it gets the path, which may be null; the default picture is
			// then set right after the request.
			if (NasSession.getInstance().hasImageLoader()) {
				NasSession.getInstance().getImageLoader()
						.load(this, path, operatorUserThumb);
			}

		}
		operatorUserThumb
				.setImageBitmap(defaultPicture);
	}

	/**
	 * With no VoIP number both texts keep what they showed before; a null tariff is shown as empty
	 * text.
	 */
	private void updateVoipPrice() {
		final LinearLayout btnVOIP = (LinearLayout) findViewById(ViewIds.nas_callflow_voip_btn);
		TextView voipCallText = (TextView) findViewById(ViewIds.nas_callflow_voip_price);
		TextView voipCallTariffText = (TextView) findViewById(ViewIds.nas_callflow_voip_tariff);

		if (voipNumber != null) {
			voipCallText.setText(voipNumber.getCostCurrencyRate());
			String rateText = voipNumber.getTariff();
			voipCallTariffText.setText((rateText != null) ? rateText : "");
		}
	}

	/**
	 * Clears the texts as well as hiding, so the "or" text and the pay-by-phone title are empty if
	 * a later showView makes them visible.
	 */
	private void hideUnavailablePanels() {
		hideView(ViewIds.nas_callflow_or_voip_text);
		((TextView) findViewById(ViewIds.nas_callflow_or_voip_text))
				.setText("");
		((TextView) findViewById(ViewIds.nas_callflow_pay_by_phone_title))
				.setText("");
		hideView(ViewIds.nas_callflow_standard_call_layout);
	}

	/**
	 * isOperator is the negation of refreshLayout's isUser. The user model and profile are used
	 * without null checks, so both must exist.
	 */
	private void updatePanels(boolean isOperator) {

		NasUserModel userModel = NasSession.getInstance().getUserModel();
		NasUserProfileModel userProfile = NasSession.getInstance()
				.getUserProfile();

		// set price and tariff details
		final TextView standardPriceText = (TextView) findViewById(ViewIds.nas_callflow_standard_call_price);
		final TextView standardTariffText = (TextView) findViewById(ViewIds.nas_callflow_standard_call_tariff);

		final TextView standardCallPanelText = (TextView) findViewById(ViewIds.nas_callflow_extension_no_panel_txt);

		final TextView standardCallPanelConnectToText = (TextView) findViewById(ViewIds.nas_callflow_extension_no_panel_connect_to_text);

		TextView standardCallText = (TextView) findViewById(ViewIds.nas_callflow_standard_call_txt);
		final ImageView accountPinPanelInfoImg = (ImageView) findViewById(ViewIds.nas_callflow_account_pin_panel_info);

		final ImageView extensionNoPanelInfoImg = (ImageView) findViewById(ViewIds.nas_callflow_extension_no_panel_info);

		final TextView accountPinTextInfo = (TextView) findViewById(ViewIds.nas_callflow_call_phone_pin_text_info);

		final TextView extensionNoPanelTextInfo = (TextView) findViewById(ViewIds.nas_callflow_call_phone_extension_no_text_info);

		// The operator's live code and name go into the extension panel whether or not a standard
		// number was found.
		standardCallPanelText.setText(userModel.getOperatorLiveCode());

		standardCallPanelConnectToText.setText(getString(NasStringRes.to_connect_to) + " " +
						userModel.getProfileName() + ":");

		if (standardNumber != null) {

			// A started session shows the dial number after the dynamic call text, for example the
			// text, a space, then the number; otherwise the bare number.
			if(standardNumber.hasDialNumber()) {
				if (NasSession.getInstance().isStarted()) {
					standardCallText
							.setText(getString(NasStringRes.call_dynamic_number_text) + " " + standardNumber
									.getDial());
				} else {
					standardCallText.setText(standardNumber.getDial());
				}
			}
			standardPriceText.setText(standardNumber.getCostCurrencyRate());
			String rateText = standardNumber.getTariff();
			standardTariffText.setText((rateText != null) ? rateText : "");
		}

		// Runs after applyCallFlowState, so for non-operators it overrides any showView of the PIN
		// panel done there.
		if (!isOperator) {
			hideView(ViewIds.nas_callflow_account_pin_panel);
		}


		if (userProfile.isCruzrUser() && BaseCallFlowActivity.isUkLocale(this)) {
		}
		if (userProfile.isCruzrUser()) {
		}

		// Each info icon slides its own help text in or out on tap.
		accountPinPanelInfoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSlideAnimation(accountPinTextInfo);
			}
		});

		extensionNoPanelInfoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSlideAnimation(extensionNoPanelTextInfo);
			}
		});
	}

	/**
	 * Picks one of three layouts: logged in with points and not in pay-by-phone mode, logged in
	 * otherwise, or not logged in. It also wires the buy-points and pay-by-phone buttons, whose
	 * listeners capture this call's flags.
	 */
	private void applyCallFlowState(NasCountryModel userCountryModel,
			boolean isLoggedInWithPoints, boolean isLoggedIn, boolean isOperator,
			boolean isLiveTVface, boolean isLiveRoulette) {

		NasUserProfileModel userProfile = NasSession.getInstance()
				.getUserProfile();
		// top text
		final TextView standardCallTopText = (TextView) findViewById(ViewIds.nas_callflow_standard_call_top_txt);
		final TextView accountNoText = (TextView) findViewById(ViewIds.nas_callflow_call_phone_account_no_text);

		final TextView accountPinText = (TextView) findViewById(ViewIds.nas_callflow_call_phone_pin_text);

		final TextView buyPointsTopText = (TextView) findViewById(ViewIds.nas_callflow_buy_points_txt);

		LinearLayout buttonPoint = (LinearLayout) findViewById(ViewIds.nas_callflow_buy_points_btn);

		buttonPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In pay-by-phone mode this button leads back to the points screen; otherwise it
				// opens buy points for a logged-in user and login for anyone else, and does
				// nothing without a dialer.
				if (NasSession
						.getInstance().isPayByPhone()) {

					// Clear the mode before redrawing, because refreshLayout and selectNumber read
					// isPayByPhone while choosing numbers and panels.
					NasSession.getInstance()
							.setPayByPhone(false);
					// Redraws with the mode cleared and scrolls to the top so the new top panel is
					// visible.
					refreshLayout();
					((ScrollView) findViewById(ViewIds.nas_callflow_scrollview)).scrollTo(0, 0);
				} else if (NasSession.getInstance().getDialer() != null) {
					// isLoggedInWithPoints implies isLoggedIn, so this test comes down to
					// isLoggedIn as captured at wiring time.
					if (isLoggedInWithPoints || isLoggedIn) {
						NasSession.getInstance().getDialer()
								.openBuyPoints();
					} else {
						NasSession.getInstance().getDialer()
								.openLogin();
					}
				}
			}
		});

		TextView payByPhone = (TextView) findViewById(ViewIds.nas_callflow_pay_by_phone_btn);
		payByPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switching on pay-by-phone makes the next refreshLayout take the second branch
				// below and choose numbers through selectNumber's pay-by-phone path.
				NasSession.getInstance().setPayByPhone(true);
				refreshLayout();
				((ScrollView)findViewById(ViewIds.nas_callflow_scrollview)).scrollTo(0,0);
			}
		});


		NasNumberModel standardCallNumberModel = null;

		// Passes isLoggedInWithPoints as false, so selectNumber takes its
		// not-logged-in-with-points path: a live TV number, a category premium code, or the main
		// number. For a user (not an operator) the prefix number replaces that choice. For
		// example, a logged-in user with points still gets the prefix number here, not a redeem
		// number.
		standardCallNumberModel = selectNumber(userCountryModel,
				NasSession.getInstance().getUserProfile(),
				false,
				isLoggedIn,
				isLiveTVface,
				!isOperator,
				false,
				isLiveRoulette,
				NasSession.getInstance().getUserProfile().isPremium(),
				NasSession.getInstance().getUserProfile().isVerified(), false);

		NasNumberModel shortcodeNumberModel = null;

		// Logged in and has enough points
		if (isLoggedInWithPoints && !NasSession.getInstance().isPayByPhone()) {

			// just reenable button if standardCall number has been found
			if(standardCallNumberModel == null){
				// With no standard number there is nothing to pay by phone, so that panel stays
				// hidden.
				hideView(ViewIds.nas_callflow_pay_by_phone_layout);

			}else{
				// Even with a number, the panel only appears when the session reports
				// availability.
				if (NasSession.getInstance().isAvailable()) {
					showView(ViewIds.nas_callflow_pay_by_phone_layout);
				}
			}

			hideView(ViewIds.nas_callflow_standard_call_shortcode_layout);
			hideView(ViewIds.nas_callflow_buy_points_layout);
			// Account ID and PIN are shown as text; concatenating with "" turns them into strings
			// whatever their type.
			accountNoText.setText("" + userProfile.getAccountId());
			accountPinText.setText("" + userProfile.getAccountPin());
			standardCallTopText
					.setText(getString(NasStringRes.dial_standard_rate_from_any_phone));

			// Only operators see the VoIP panel and its "or" separator in this branch.
			if (isOperator) {
				showView(ViewIds.nas_callflow_voip_layout);
				showView(ViewIds.nas_callflow_or_voip_text);
			} else {
				hideView(ViewIds.nas_callflow_voip_layout);
				hideView(ViewIds.nas_callflow_or_voip_text);
			}

			// Only this branch computes this lookup.
			shortcodeNumberModel = findStandardNumber(
					userCountryModel, userProfile, isLiveTVface);

			// The PIN panel is for the case with neither a VoIP direct number nor live TV; live
			// roulette hides it. updatePanels later hides it again for non-operators.
			if (!NasStateFlags.getInstance().hasVoipDirect() && !isLiveTVface) {
				if (isLiveRoulette) {
					hideView(ViewIds.nas_callflow_account_pin_panel);
				} else {
					showView(ViewIds.nas_callflow_account_pin_panel);
				}
			}

		} else if(isLoggedIn){
			// Covers logged-in users without enough points and logged-in users who chose
			// pay-by-phone; both see the buy-points panel.
			hideView(ViewIds.nas_callflow_pay_by_phone_layout);
			hideView(ViewIds.nas_callflow_voip_layout);
			hideView(ViewIds.nas_callflow_or_voip_text);
			showView(ViewIds.nas_callflow_buy_points_layout);
			hideView(ViewIds.nas_callflow_account_pin_panel);
			standardCallTopText.setText(getString(NasStringRes.dial_from_any_phone));

			// In pay-by-phone mode the buy-points text offers a return to paying with points,
			// matching the button's behavior in that mode.
			if(NasSession.getInstance().isPayByPhone()){
				buyPointsTopText.setText(getString(NasStringRes.call_using_points));
			}

			accountNoText.setText("" + userProfile.getAccountId());
			accountPinText.setText("" + userProfile.getAccountPin());
			// *********************************************************
			// show direct access button
			// ********************************************************

			final TextView buyPointsText = (TextView) findViewById(ViewIds.nas_callflow_buy_points_title);

			// No standard number hides the standard call panel and shows the international
			// buy-points text; with one, the panel appears only if the session is available.
			if(standardCallNumberModel == null){
				hideView(ViewIds.nas_callflow_standard_call_layout);
				buyPointsText.setText(getString(NasStringRes.call_operator_international_buy_points_text));

			}else{
				if (NasSession.getInstance().isAvailable()) {
					showView(ViewIds.nas_callflow_standard_call_layout);
					buyPointsText.setText(getString(NasStringRes.pay_with_points_title));
				}
			}
			// Shows the shortcode button with its number, or hides it when no shortcode number
			// exists.
			updateShortcodeButton(userCountryModel);

			NasStateFlags.getInstance().hasCustomRedeem();
			try {
				Integer.parseInt(getString(NasStringRes.dynamic_button_padding));
			} catch (Exception e1) {
			}

		}

		// Not Logged In
		else {
			// A visitor who is not logged in sees only the join/login panel and, when a number
			// exists and the session is available, the standard call panel.
			hideView(ViewIds.nas_callflow_pay_by_phone_layout);
			hideView(ViewIds.nas_callflow_voip_layout);
			hideView(ViewIds.nas_callflow_or_voip_text);
			hideView(ViewIds.nas_callflow_account_pin_panel);
			standardCallTopText.setVisibility(View.VISIBLE);
			standardCallTopText
					.setText(getString(NasStringRes.dial_from_any_phone));
			// The buy-points button in this state opens login, since isLoggedIn is false in its
			// captured flags.
			buyPointsTopText.setText(getString(NasStringRes.call_operator_join_login));
			showView(ViewIds.nas_callflow_buy_points_layout);

			// Show join details if available
			final TextView buyPointsText = (TextView) findViewById(ViewIds.nas_callflow_buy_points_title);
			// *********************************************************
			// show direct access button
			// ********************************************************
			if(standardCallNumberModel == null){
				hideView(ViewIds.nas_callflow_standard_call_layout);
				buyPointsText.setText(getString(NasStringRes.call_operator_international_join_text));

			}else{
				if (NasSession.getInstance().isAvailable()) {
					showView(ViewIds.nas_callflow_standard_call_layout);
					buyPointsText.setText(getString(NasStringRes.pay_with_points_title));
				}
			}
			updateShortcodeButton(userCountryModel);
			NasStateFlags.getInstance().hasCustomRedeem();
		}
	}

	/**
	 * The title resource may contain the placeholder --username--; only its first occurrence is
	 * replaced.
	 */
	private void updateTitle(boolean isLiveTV) {

		// update title text
		String title = getString(NasStringRes.call_operator_phone_title);

		if (isLiveTV) {
			if (title.contains("--username--")) {

				NasUserModel userModel = NasSession.getInstance()
						.getUserModel();
				if (userModel != null && userModel.hasProfileName()) {

					// replaceFirst treats the placeholder as a regular expression and the name as
					// replacement text.
					title = title.replaceFirst(
							"--username--",
							userModel.getProfileName());
				} else {
					// For live TV without a profile name, a fixed string from resources takes the
					// placeholder's place.
					title = title.replaceFirst(
							"--username--",
							getString(NasStringRes.tv_on_screen_babe));
				}

			}
		} else if (title.contains("--username--")) {
			// Outside live TV the profile name is used without a hasProfileName check, so the user
			// model must exist here.
			title = title
					.replaceFirst(
							"--username--",
							""
									+ NasSession.getInstance()
											.getUserModel()
											.getProfileName());

		}
		TextView titleText = (TextView) findViewById(ViewIds.nas_callflow_title_text);
		TypefaceProvider.applyTypeface(this, titleText, Typeface.BOLD);
		titleText.setText(title);
	}

	private NasNumberModel findStandardNumber(NasCountryModel currentCountry,
			NasUserProfileModel userProfile, boolean isLiveTV) {
		// The network for the profile's selected network is used without a null check, so a
		// country with networks must contain the selected one.
		if (currentCountry != null && currentCountry.hasNasNetworks()) {
			NasNetworkModel network = currentCountry
					.getNasNetworkModel(userProfile.getSelectedNetwork());

			if (isLiveTV) {
				return network.getNumberByName(getString(NasStringRes.nas_ltv_main));
			} else {
				return network.getNumberByName(getString(NasStringRes.nas_main));
			}
		}
		return null;

	}

	/**
	 * Tries ACTION_CALL first, with request code 30, then ACTION_DIAL. A third ACTION_DIAL attempt,
	 * and the call handling dialog when it fails too, happen only when suppressDialIntent is false.
	 * Devices without telephony get that dialog and a clipboard copy instead.
	 */
	public void placeCall(String tel, NasNumberModel model) {

		boolean hasTelephony = CountryUtil.hasTelephony(this);
		String logString = "has Telephony capabilities: " + hasTelephony;

		if (hasTelephony) {
			try {

				// ACTION_CALL dials directly and may throw, for example without call permission or
				// without a matching activity; request code 30 comes back through
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tel)), 30);
			} catch (Exception e) {
				e.printStackTrace();

				try {
					// ACTION_DIAL only opens the dialer with the number filled in, so it can
					// succeed where ACTION_CALL failed.
					Intent call = new Intent(Intent.ACTION_DIAL);
					call.setData(Uri.parse("tel:" + tel));
					startActivity(call);
				} catch (Exception ee) {
					ee.printStackTrace();

					// With suppression on, a second failure ends here silently, with no dialog and
					// no clipboard copy.
					if (suppressDialIntent) {
						return;
					}
					try {
						Intent i = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + tel));
						startActivity(i);
					} catch (Exception eee) {
						// No activity dials here, so the number is shown and copied as without
						// telephony.
						showCallHandlingDialog(tel, model);
					}
				}
			}
		} else {
			// No telephony means no attempt to dial at all; the user gets the number in a dialog
			// and on the clipboard.
			showCallHandlingDialog(tel, model);
		}
	}

	@SuppressLint("MissingPermission")
	public void dialNumber(NasNumberModel model, NasUserProfileModel profile, NasUserModel user) {
		// Does nothing for a null model or one without a dial number.
		if (model != null && model.hasDialNumber()) {
			String message = "Code: " + model.getNumberCode();

			String number = model.getDial();
			message = "Number Dial: " + model.getDial();
			String numberToCall = new String(number);

			if (numberToCall.length() > 3) {
				numberToCall.substring(0, 3);
			}

			// Non-operators with a mobile number get that number appended without its first
			// character. For example, dial 0900123 and mobile 07700900000 become
			// 09001237700900000. substring(1) needs the mobile number to have at least one
			// character.
			if (!user.isOperator()) {
				if (profile != null && profile.hasMobileNumber()) {
					String number2 = profile.getMobileNumber().substring(1);
					number += number2;
				}
			}



			message = "Tel " + number;
			// The model is passed on so a fallback dialog can show its tariff.
			placeCall(number, model);
		}
	}


	/**
	 * Missing view IDs are ignored, so layouts without a given panel do not fail.
	 */
	private void showView(int resource) {

		View view = findViewById(resource);

		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a dialer nothing happens and the activity stays open; otherwise the dialer takes
	 * over and this screen closes.
	 */
	public void onNumberSelected(NasNumberModel model, String operator,
			String operatorCode, String imageUrl, boolean isLiveTV, boolean disableBranding) {
		if (NasSession.getInstance().getDialer() != null) {
			NasSession.getInstance().getDialer().startCall(model, operator, operatorCode, imageUrl, isLiveTV, disableBranding);
			finish();
		}
	}

	/**
	 * Recomputes the shared state flags from scratch. "Redeem direct" means a direct redeem number
	 * exists and the user has a mobile number. For live roulette it is replaced by the verified
	 * status. "VoIP direct" means a VoIP direct number exists.
	 */
	private void configureRedeemState(NasCountryModel userCountryModel,
			NasUserProfileModel userProfile, boolean isLiveRoulette) {

		// determine if user has direct redeem and voip numbers
		NasNumberModel numberModel = null;

		NasStateFlags flags = NasStateFlags.getInstance();
		// Reset first, so a country without networks leaves both flags at their reset values
		// rather than values from an earlier refresh.
		flags.reset();

		if (userCountryModel != null && userCountryModel.hasNasNetworks()) {
			// check if redeem active and voip active
			NasNetworkModel network = userCountryModel
					.getNasNetworkModel(userProfile.getSelectedNetwork());
			numberModel = network
					.getNumberByName(getString(NasStringRes.nas_direct_redeem));
			// For example, a direct redeem number exists but the profile has no mobile number:
			// redeem direct is false.
			flags.setRedeemDirect(numberModel != null
					&& userProfile.hasMobileNumber());

			if (isLiveRoulette) {
				// For live roulette only verification counts: a verified user is flagged even if
				// no direct redeem number exists.
				flags.setRedeemDirect(userProfile.isVerified());
			}

			numberModel = network
					.getNumberByName(getString(NasStringRes.nas_voip_direct));
			// selectNumber's VoIP path also tries this name first, so the flag matches whether
			// that first lookup can succeed.
			flags.setVoipDirect(numberModel != null);

			String message = "Has Redeem Direct: " + flags.hasRedeemDirect()
					+ "\nHas Voip Direct: " + flags.hasVoipDirect();
		}
	}

	private NasNumberModel findShortcodeNumber(
			NasCountryModel currentCountry, NasUserProfileModel userProfile) {
		if (currentCountry != null && currentCountry.hasNasNetworks()) {
			NasNetworkModel network = currentCountry
					.getNasNetworkModel(userProfile.getSelectedNetwork());

			// A custom shortcode category code from the user model wins only when custom IVR rates
			// are on and a code is present; otherwise the shared shortcode name is used.
			if(NasSession.getInstance().getUserModel().isIvrRateEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodeShortcode()) {
				return network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodeShortcode());
			}else {
				return network.getNumberByName(getString(NasStringRes.nas_shortcode));
			}
		}
		return null;
	}

	// **********************************************************************************************************************
	// start get numbers as required depending on state and country

	private NasNumberModel selectNumber(NasCountryModel userCountryModel,
			NasUserProfileModel userProfile, boolean isLoggedInWithPoints,
			boolean isLoggedIn, boolean isLiveTV, boolean isUser,
			boolean isVip, boolean isLiveRoulette, boolean isPremuser,
			boolean isVerified, boolean isVoipCall) {

		String warningMessage = "**************************************"
				+ "\ngetCurrentStateNumber: "
				+ "\nisLoggedInWithPoints: "
				+ isLoggedInWithPoints
				+ "\nisLoggedIn: "
				+ isLoggedIn
				+ "\nisLiveTV: "
				+ isLiveTV
				+ "\nisLiveRoulette: "
				+ isLiveRoulette
				+ "\nisUser: "
				+ isUser
				+ "\nisVip: "
				+ isVip
				+ "\nisVerifiedUser: "
				+ isVerified
				+ "\nisPremiumUser: "
				+ isPremuser
				+ "\nisCustomIvrRateEnabled: "
				+ NasSession.getInstance().getUserModel().isIvrRateEnabled()
				+ "\n";

		NasNumberModel numberModel = null;

		if (userCountryModel != null && userCountryModel.hasNasNetworks()) {

			NasNetworkModel network = userCountryModel
					.getNasNetworkModel(userProfile.getSelectedNetwork());

			String message = "NasNetwork: " + network.getNetworkName();

			// Logged in with enough points: VoIP calls take the VoIP numbers and standard calls
			// the redeem numbers, unless pay-by-phone mode asks for the paid ones.
			if (isLoggedInWithPoints) {
				if (isVoipCall) {

					if (isLiveTV) {

						// isVip is passed as true only by the live TV lookup in refreshLayout.
						if (isVip) {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_mobile_iaxvoip_tv_vip_call));
						} else {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_mobile_iaxvoip_tv_strand_call));
						}

					} else if (isLiveRoulette && isPremuser) {
						// live roulette premium user
						numberModel = network
								.getNumberByName(getString(NasStringRes.nas_voipiax_free));

					} else if (isLiveRoulette && !isPremuser) {
						// non premium user find voip paid
						numberModel = network
								.getNumberByName(getString(NasStringRes.nas_voipiax_paid));

					} else if(NasSession.getInstance().isIvrEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodeVoip()) {
						numberModel = network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodeVoip());
					} else {
						// normal user side find voip direct or general
						numberModel = network
								.getNumberByName(getString(NasStringRes.nas_voip_direct));
						// Falls back to the general VoIP number when no direct one exists.
						if (numberModel == null) {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_voip_general));
						}
					}
				} else {
					// standard
					if (NasSession.getInstance().isPayByPhone()) {
						if(NasSession.getInstance().isIvrEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodePremium()) {
							numberModel = network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodePremium());
						}else {
							numberModel = network.getNumberByName(getString(NasStringRes.nas_main));
						}

						// For live TV the live TV main number overrides the choice just made.
						if (isLiveTV) {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_ltv_main));
						}

					} else {
						if (isLiveTV) {

							if (isVip) {
								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_ltv_vip_redeem));
							} else {
								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_ltv_redeem));
							}

						} else {
							// check for direct redeem otherwise fall back

							if (isLiveRoulette && isVerified) {

								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_direct_redeem));

								if (numberModel == null) {
									numberModel = network
											.getNumberByName(getString(NasStringRes.nas_main_redeem));
								}
								if (!isLoggedInWithPoints
										&& userProfile.isCruzrUser()) {
									numberModel = network
											.getNumberByName(getString(NasStringRes.nas_main));
								}

							} else if (isLiveRoulette && !isVerified) {
								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_main_redeem));

								if (!isLoggedInWithPoints
										&& userProfile.isCruzrUser()) {
									numberModel = network
											.getNumberByName(getString(NasStringRes.nas_main));
								}

							} else {
								if(NasSession.getInstance().isIvrEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodeRedemption()) {
									numberModel = network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodeRedemption());
								} else {
									// default redeem number
									numberModel = network
											.getNumberByName(getString(NasStringRes.nas_direct_redeem));

									// The direct redeem number is only used together with a mobile
									// number, because dialNumber appends that number for users.
									// Without one the main redeem number is used.
									if (numberModel == null
											|| !userProfile.hasMobileNumber()) {
										numberModel = network
												.getNumberByName(getString(NasStringRes.nas_main_redeem));
									}
								}

								if (isLiveRoulette && !isLoggedInWithPoints
										&& userProfile.isCruzrUser()) {
									numberModel = network
											.getNumberByName(getString(NasStringRes.nas_main));
								}
							}
						}
					}
				}
			} else {

				// Without points (or not logged in) the VoIP and standard paths choose the same
				// numbers.
				if (isVoipCall) {

					if (isLiveTV) {

						if (isVip) {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_ltv_vip));
						} else {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_ltv_main));
						}
					} else {
						// This path reads the user model's IVR rate flag, not the session's IVR
						// flag used above.
						if(NasSession.getInstance().getUserModel().isIvrRateEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodePremium()) {
							numberModel = network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodePremium());
						}else {
							numberModel = network.getNumberByName(getString(NasStringRes.nas_main));
							if (numberModel == null) {
								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_main));
							}
						}
					}

				} else {

					if (isLiveTV) {
						if (isVip) {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_ltv_vip));
						} else {
							numberModel = network
									.getNumberByName(getString(NasStringRes.nas_ltv_main));
						}
					} else {
						if(NasSession.getInstance().getUserModel().isIvrRateEnabled() && NasSession.getInstance().getUserModel().hasNasCategoryCodePremium()) {
							numberModel = network.getNumberByName(NasSession.getInstance().getUserModel().getNasCategoryCodePremium());
						}else {
							numberModel = network.getNumberByName(getString(NasStringRes.nas_main));

							if (numberModel == null) {
								numberModel = network
										.getNumberByName(getString(NasStringRes.nas_main));
							}
						}
					}
				}
			}

			// *********************************************************************
			// Check there's valid pn prefix for user / operator
			// *******************************************************************
			if (isUser) {
				numberModel = network
						.getNumberByName(getString(NasStringRes.nas_pn_prefix));

				if (numberModel != null) {
					warningMessage = "NasStandardNumber, "
							+ numberModel.getDial();
				} else {

					Iterator<NasNumberModel> iterator = network.getNasNumbers()
							.iterator();
					while (iterator.hasNext()) {

						NasNumberModel item = iterator.next();
						message = "NAS NUMBER: " + item.getNumberCode();
					}

				}
			}
		}
		return numberModel;
	}

	// end get numbers
	// ******************************************************************
	public void showCallHandlingDialog(final String tel, final NasNumberModel model) {
		// The body text, then the number, then the tariff when the model has one, each separated
		// by a blank line.
		String message = getString(NasStringRes.tablet_call_handling_body);

		message += "\n\n" + tel;
		if(model != null){
			if (model.getTariff() != null) {
				message += "\n\n" + model.getTariff();
			}
		}

		// Action -1 makes the only button just close the dialog; passing a null model keeps
		// showChoiceDialog from adding the tariff a second time.
		int action = -1;
		String button1String = getString(NasStringRes.ok);
		String button2String = null;

		showChoiceDialog(action,
				getString(NasStringRes.phone_number),
				message, button1String, button2String, null);

		// The number is copied to the clipboard so it can be pasted into another dialer.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(tel);

	}

	/**
	 * Action 1 sends the model's SMS keyword and 2 calls the model's dial number, so both need a
	 * non-null model. Any other action only closes the dialog. A null second label means no
	 * negative button.
	 */
	private void showChoiceDialog(final int action, String title,
			String message, String button1String, String button2String,
			final NasNumberModel model) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);

		if (model != null && model.getTariff() != null) {
			message += "\n\n" + model.getTariff();
		}

		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, button1String,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (action == 1) {
							sendSms(model);
						} else if (action == 2) {
							placeCall(model.getDial(), model);
						}

						dialog.dismiss();
					}
				});
		if (button2String != null) {
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, button2String,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		alertDialog.show();
	}

	/**
	 * Missing view IDs are ignored; GONE also frees the view's space in the layout.
	 */
	private void hideView(int resource) {

		View view = findViewById(resource);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@SuppressLint("all")
	private void toggleSlideAnimation(final TextView view) {

		int visibility = View.GONE;
		Animation animation = null;

		if (view.getVisibility() == View.VISIBLE) {

			animation = AnimationUtils.loadAnimation(this,
					NasAnimRes.push_out_from_top);

		} else {
			visibility = View.VISIBLE;
			animation = AnimationUtils.loadAnimation(this, NasAnimRes.push_in_from_top);
		}
		view.startAnimation(animation);

		final int finalVisibility = visibility;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				view.setVisibility(finalVisibility);
			}
		}, 400);
	}

	/**
	 * Sends the model's keyword to its shortcode through SmsManager and shows a toast. Without
	 * telephony nothing is sent and nothing is shown.
	 */
	private void sendSms(NasNumberModel model) {

		String message = model.getKeyword();

		String phoneNumber = "tel:" + model.getShortcode();

		boolean hasTelephony = CountryUtil.hasTelephony(this);
		String logString = "has Telephony capabilities: " + hasTelephony;

		if (hasTelephony) {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);

			Toast toast = Toast.makeText(this, getResources()
					.getString(NasStringRes.message_sent),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Fills the shortcode button from findShortcodeNumber and sets it to dial that number through
	 * dialNumber. A non-operator's mobile number is appended there too.
	 */
	private void updateShortcodeButton(NasCountryModel userCountryModel) {
		NasUserProfileModel profile = NasSession.getInstance().getUserProfile();
		final NasNumberModel shortcodeNumberModel = findShortcodeNumber(
				userCountryModel, profile);

		if (shortcodeNumberModel != null) {

			TextView text = ((TextView) findViewById(ViewIds.nas_callflow_standard_call_shortcode_txt));
			// Same formatting as the standard number: a started session shows the dynamic call
			// text before the number.
			if (NasSession.getInstance().isStarted()) {
				text.setText(getString(NasStringRes.call_dynamic_number_text) + " " + shortcodeNumberModel.getDial());
			} else {
				text.setText(shortcodeNumberModel.getDial());
			}
			((TextView) findViewById(
					ViewIds.nas_callflow_standard_call_shortcode_tariff))
					.setText(shortcodeNumberModel.getTariff());

			// Attaching this listener makes the button clickable; refreshLayout disables it again
			// afterwards when the session is not started.
			LinearLayout btnStandardCall = ((LinearLayout) findViewById(
					ViewIds.nas_callflow_standard_call_shortcode_btn));
			btnStandardCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialNumber(shortcodeNumberModel, NasSession.getInstance()
							.getUserProfile(), NasSession.getInstance()
							.getUserModel());
				}
			});
		} else {
			// no shortcode number, hide the button
			hideView(ViewIds.nas_callflow_standard_call_shortcode_layout);
		}
	}
}
