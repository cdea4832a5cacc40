/*
 * Keeps LanguageModel entries under a "languages" node together with a source string, and offers
 * lookup by language code and an array of language names.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentCollection;

import java.util.List;

public class LanguagesModel extends DocumentCollection<LanguageModel> {

	private final static long serialVersionUID = 507039317664633591L;
	private String source = null;

	public LanguagesModel() {

		super("languages");
	}

	public LanguageModel getLanguage(String code) {

		// Linear search in list order, where the first entry with an equal code wins.
		for (LanguageModel languageModel : getList()) {
			
			if (languageModel.getCode().equals(code)) {
				
				return languageModel;
			}
		}
		return null;
	}

	public String getSource() {

		return source;
	}

	public boolean hasLanguage(String code) {

		return (getLanguage(code) != null);
	}

	public void setSource(String source) {

		this.source = source;
	}

	public CharSequence[] toArray() {

		List<LanguageModel> languages = getList();
		// Index i of the array holds the language at index i of getList, so a chosen position maps
		// back to the same entry.
		CharSequence[] languagesArray = new CharSequence[languages.size()];
		for (int i = 0; i < languagesArray.length; i++) {
			languagesArray[i] = languages.get(i).getLanguage();
		}
		return languagesArray;
	}
}
