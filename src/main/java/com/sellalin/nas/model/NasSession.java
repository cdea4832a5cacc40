/*
 * Holds one shared session object, built on the first getInstance call and returned on every later
 * call, that carries the user profile, user model, model object, image loader, dialer and four
 * status flags. Callers read these through getters. hasAllCategories and isIvrEnabled derive their
 * answers from the user model and give false while it is null. Of the flags, available starts true
 * and the other three start false.
 */
package com.sellalin.nas.model;

import app.callback.ImageLoader;
import app.callback.NasNumberListener;

public class NasSession {
	private static NasSession instance;
	
	private NasUserProfileModel userProfile;
	private NasUserModel userModel;
	private NasModel nasModel;
	private ImageLoader imageLoader;
	private NasNumberListener dialer;
	
	private boolean available = true;
	private boolean payByPhone;
	private boolean enabled;
	private boolean started;
	
	private NasSession() { }
	
	public static NasSession getInstance() {
		if ( instance == null ) {
			instance = new NasSession();
		}
		
		return instance;
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	public NasNumberListener getDialer() {
		return dialer;
	}

	public NasModel getNasModel() {
		return nasModel;
	}
	
	public NasUserModel getUserModel() {
		return userModel;
	}
	
	public NasUserProfileModel getUserProfile() {
		return userProfile;
	}

	public boolean isPayByPhone() {
		return payByPhone;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean hasAllCategories() {
		// The null check comes first, so the && chain stops before any call on a missing user
		// model. All four category checks must pass, and the first false one ends the evaluation.
		return userModel != null && 
			   userModel.hasNasCategoryCodePremium() &&
			   userModel.hasNasCategoryCodeShortcode() && 
			   userModel.hasNasCategoryCodeRedemption() && 
			   userModel.hasNasCategoryCodeVoip();
	}
	
	/**
	 * The image loader counts as present whenever the field is not null, whatever state that
	 * object is in.
	 */
	public boolean hasImageLoader() {
		return imageLoader != null;
	}

	public boolean isIvrEnabled() {
		return userModel != null && userModel.isIvrRateEnabled(); 
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public void setPayByPhone(boolean val) {
		payByPhone = val;
	}
	
}
