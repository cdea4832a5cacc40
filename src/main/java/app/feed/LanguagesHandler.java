/*
 * Fills a LanguagesModel from a data document: the languages element sets the model's source, and
 * each language child adds a LanguageModel built from its code and name attributes.
 */
package app.feed;

import app.xml.XmlElementParser;
import com.sellalin.trendtracker.model.LanguageModel;
import com.sellalin.trendtracker.model.LanguagesModel;

public class LanguagesHandler extends XmlElementParser {

	private LanguagesModel languages = null;

	public LanguagesHandler(LanguagesModel languages) {
		super("data");

		setLanguages(languages);

		XmlElementParser languagesParser = new XmlElementParser("languages") {
			@Override
			public void onStartElement() {
				// The callbacks read the field at call time, so setLanguages redirects later
				// records to the new model.
				LanguagesHandler.this.languages.setSource(getStringAttribute("source"));
			}

		};
		this.addChild(languagesParser);

		languagesParser.addChild(new XmlElementParser("language") {
			
			@Override
			public void onStartElement() {

				LanguageModel languageModel = new LanguageModel();

				languageModel.setCode(getStringAttribute("code"));
				languageModel.setLanguage(getStringAttribute("name"));

				LanguagesHandler.this.languages.addDocument(languageModel);
			}

		});

	}

	public void setLanguages(LanguagesModel languages) {
		this.languages = languages;

	}

}
