package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One language a text can be translated into: its code and its display name.
 */
public class LanguageModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mCode = null;
	private String mLanguage = null;

	public LanguageModel() {
		super("language");
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}
}
