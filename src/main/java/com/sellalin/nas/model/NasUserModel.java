/*
 * Settings of one user profile in the NAS data: profile name, operator live code, thumbnail path,
 * UK and non-UK booking types, feature flags and four category codes. Values are held exactly as
 * set. Each has… check treats null and the empty string as absent and does no trimming, so a value
 * of only spaces counts as present. The five-argument constructor fills name, live code,
 * thumbnail, live TV and operator, and every other field starts null or false.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

public class NasUserModel extends DocumentObject 
{
	public static final String TAG = "NasUserModel";
	
	private static final long serialVersionUID = -6392539081940773021L;
	
	private String profileName = null;
	private String operatorLiveCode = null;
	private String thumbnailPath = null;
	
	/**
	 * Integer rather than int, so null means not set, distinct from any number; a caller that
	 * unboxes it must check for null first.
	 */
	private Integer nasUKBookingType = null;
	/**
	 * Same null meaning as nasUKBookingType.
	 */
	private Integer nasNonUKBookingType = null;
	
	private boolean isLiveRoulette = false;
	private boolean isLiveTV = false;

	private boolean isOperator = false;
    private boolean isIvrRateEnabled = false;
	
	/**
	 * Each category code has a matching has… check that is false for null or empty.
	 */
	private String nasCategoryCodePremium = null;
	private String nasCategoryCodeShortcode = null;
	private String nasCategoryCodeRedemption = null;
	private String nasCategoryCodeVoip = null;

	/**
	 * Roulette, IVR rate, both booking types and all category codes keep their defaults of false
	 * or null.
	 */
	public NasUserModel(String profileName, String operatorLiveCode, String thumbnailPath, boolean isLiveTV, boolean isOperator){
		super(TAG);

		this.profileName = profileName;
		this.operatorLiveCode = operatorLiveCode;
		this.thumbnailPath = thumbnailPath;
		this.isLiveTV = isLiveTV;
		this.isOperator = isOperator;
	}
	
	/**
	 * Every field stays null or false until the setters fill it.
	 */
	public NasUserModel(){
		super(TAG);
	}
	
	public String getNasCategoryCodePremium() {
		return nasCategoryCodePremium;
	}
	public String getNasCategoryCodeRedemption() {
		return nasCategoryCodeRedemption;
	}
	public String getNasCategoryCodeShortcode() {
		return nasCategoryCodeShortcode;
	}
	public String getNasCategoryCodeVoip() {
		return nasCategoryCodeVoip;
	}
	public Integer getNasNonUKBookingType() {
		return nasNonUKBookingType;
	}
	public Integer getNasUKBookingType() {
		return nasUKBookingType;
	}
	public String getOperatorLiveCode() {
		return operatorLiveCode;
	}
	public String getProfileName() {
		return profileName;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	/**
	 * Null and empty count as absent; a whitespace-only code counts as present, unlike
	 * NasNumberModel.hasDialNumber, which trims.
	 */
	public boolean hasNasCategoryCodePremium(){
		return nasCategoryCodePremium != null && nasCategoryCodePremium.length() > 0;
	}
	public boolean hasNasCategoryCodeRedemption(){
		return nasCategoryCodeRedemption != null && nasCategoryCodeRedemption.length() > 0;
	}
	public boolean hasNasCategoryCodeShortcode(){
		return nasCategoryCodeShortcode != null && nasCategoryCodeShortcode.length() > 0;
	}
	public boolean hasNasCategoryCodeVoip(){
		return nasCategoryCodeVoip != null && nasCategoryCodeVoip.length() > 0;
	}
	/**
	 * Same rule as the category checks: null or empty means no profile name, and whitespace is not
	 * trimmed.
	 */
	public boolean hasProfileName(){
		return profileName != null && profileName.length() > 0;
	}
	
	/**
	 * The boolean fields are read through is… methods and written through set… methods, which take
	 * the name without the is prefix, such as setIvrRateEnabled.
	 */
	public boolean isIvrRateEnabled() {
		return isIvrRateEnabled;
	}
	public boolean isLiveRoulette() {
		return isLiveRoulette;
	}
	public boolean isLiveTV() {
		return isLiveTV;
	}
	public boolean isOperator() {
		return isOperator;
	}
	public void setIvrRateEnabled(boolean isIvrRateEnabled) {
		this.isIvrRateEnabled = isIvrRateEnabled;
	}
	public void setLiveRoulette(boolean isLiveRoulette) {
		this.isLiveRoulette = isLiveRoulette;
	}
	public void setLiveTV(boolean isLiveTV) {
		this.isLiveTV = isLiveTV;
	}
	public void setNasCategoryCodePremium(String nasCategoryCodePremium) {
		this.nasCategoryCodePremium = nasCategoryCodePremium;
	}
	public void setNasCategoryCodeRedemption(String nasCategoryCodeRedemption) {
		this.nasCategoryCodeRedemption = nasCategoryCodeRedemption;
	}
	public void setNasCategoryCodeShortcode(String nasCategoryCodeShortcode) {
		this.nasCategoryCodeShortcode = nasCategoryCodeShortcode;
	}
	public void setNasCategoryCodeVoip(String nasCategoryCodeVoip) {
		this.nasCategoryCodeVoip = nasCategoryCodeVoip;
	}
	public void setNasNonUKBookingType(Integer nasNonUKBookingType) {
		this.nasNonUKBookingType = nasNonUKBookingType;
	}
	public void setNasUKBookingType(Integer nasUKBookingType) {
		this.nasUKBookingType = nasUKBookingType;
	}
	public void setOperator(boolean isOperator) {
		this.isOperator = isOperator;
	}
	public void setOperatorLiveCode(String operatorLiveCode) {
		this.operatorLiveCode = operatorLiveCode;
	}
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
