/*
 * Holds a user's login state and profile (status, message, token, username, email, postcode,
 * current location and a last-updated time) on a "login_model" node. isLoggedIn reads the token
 * and status together, and logout resets only those two.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class LoginModel extends DocumentObject {

	public final static String TAG = "LoginModel";
	private final static long serialVersionUID = 1895681782588535249L;
	/**
	 * -1 is the value logout restores; isLoggedIn accepts no status but 1.
	 */
	private Integer mLoginStatus = -1;
	private String mLoginMessage = null;
	private String mToken = null;
	private String mUsername = null;
	private String mEmail = null;
	private String mPostCode = null;
	private String mCurrentLocation = null;
	private long mLastUpdated = 0;
	
	public LoginModel() {

		super("login_model");
	}

	public String getCurrentLocation() {

		return mCurrentLocation;
	}

	public String getEmail() {

		return mEmail;
	}

	public long getLastUpdated() {

		return mLastUpdated;
	}
	
	public String getLoginMessage() {

		return mLoginMessage;

	}

	public Integer getLoginStatus() {

		return mLoginStatus;
	}

	public String getPostCode() {

		return mPostCode;
	}

	public String getToken() {

		return mToken;
	}

	public String getUsername() {

		return mUsername;
	}
	
	public boolean isLoggedIn() {
		
		// The null check runs before the unboxing comparison, so a status set to null gives false
		// instead of a NullPointerException; a token with status 0 also gives false.
		return (mToken != null && mLoginStatus != null && mLoginStatus == 1);
	}
	
	public void logout() {
		
		// Username, email, postcode, location and last-updated time are kept after logout.
		mToken = null;
		mLoginStatus = -1;
	}


	
	public void setCurrentLocation(String currentLocation) {

		mCurrentLocation = currentLocation;
	}

	public void setEmail(String email) {

		mEmail = email;
	}
	
	public void setLastUpdated(long lastUpdated) {
		
		mLastUpdated = lastUpdated;
	}
	
	
	public void setLoginMessage(String loginMessage) {

		mLoginMessage = loginMessage;
	}
	
	public void setLoginStatus(Integer loginStatus) {

		mLoginStatus = loginStatus;
	}
	
	public void setPostCode(String postCode) {

		mPostCode = postCode;
	}
	
	public void setToken(String token) {
		String msg = "*** SET TOKEN: " + token;
		mToken = token;
	}
	
	public void setUsername(String username) {

		mUsername = username;
	}
}
