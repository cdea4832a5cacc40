/*
 * Carries a user's account and phone details as a DocumentObject that passes the name
 * "UserProfileModel" to its superclass. The details are the account id and PIN, mobile number,
 * selected network and five yes/no flags. Each field has a plain getter and setter, except the
 * account id, which has two setters so callers can pass either a Long or an Integer.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

public class NasUserProfileModel extends DocumentObject {

	private static final long serialVersionUID = -6755053747669373783L;
	private Long accountId;
	private Integer accountPin;
	private boolean hasEnoughPoints;
	private boolean isCruzrUser;
	private boolean isLoggedIn;
	private boolean isPremium;
	private boolean isVerified;
	private String mobileNumber;
	private String selectedNetwork;
	
	public NasUserProfileModel() {
		super("UserProfileModel");
	}
	
	public Long getAccountId() {
		return accountId;
	}
	
	public Integer getAccountPin() {
		return accountPin;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getSelectedNetwork() {
		return selectedNetwork;
	}
	
	public boolean hasEnoughPoints() {
		return hasEnoughPoints;
	}
	
	/**
	 * Null and the empty string both count as absent. Any non-empty text, even a single space,
	 * counts as present.
	 */
	public boolean hasMobileNumber() {
		return mobileNumber != null && mobileNumber.length() > 0;
	}
	
	public boolean hasSelectedNetwork() {
		return selectedNetwork != null && selectedNetwork.length() > 0;
	}
	
	public boolean isCruzrUser() {
		return isCruzrUser;
	}
	
	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public boolean isPremium() {
		return isPremium;
	}
	
	public boolean isVerified() {
		return isVerified;
	}
	
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * A null Integer leaves the current id in place, unlike the Long overload, which stores null.
	 * The value goes through its decimal text, so 42 becomes "42" and then 42L. A bare null
	 * literal passed to setAccountId does not compile, because both overloads accept it and
	 * neither is more specific.
	 */
	public void setAccountId(Integer val) {
		if ( val != null ) {
			try {
				accountId = Long.valueOf("" + val);
			} catch(Exception e) { 
				e.printStackTrace();
			}
		}
	}
	
	public void setAccountPin(Integer accountPin) {
		this.accountPin = accountPin;
	}
	
	public void setCruzrUser(boolean val) {
		isCruzrUser = val;
	}
	
	public void setHasEnoughPoints(boolean val) {
		hasEnoughPoints = val;
	}
	
	public void setLoggedIn(boolean val) {
		isLoggedIn = val;
	}
	
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}
	
	public void setSelectedNetwork(String selectedNetwork) {
		this.selectedNetwork = selectedNetwork;
	}

	public void setVerified(boolean isVerified) {
		this.isVerified = isVerified;
	}
}
