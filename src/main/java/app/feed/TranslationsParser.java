/*
 * Reads data > translations > translatedText. The translations source attribute is passed to
 * handleSource, and the latest translatedText text is kept for getTranslatedText, which returns
 * null until one is seen.
 */
package app.feed;

import app.xml.XmlElementParser;

public class TranslationsParser extends XmlElementParser {

	private String translatedText = null;
	
	public TranslationsParser() {
		super("data");
		XmlElementParser translationsParser = new XmlElementParser("translations") {
			
			@Override
			public void onStartElement() {
				String sourceText = getStringAttribute("source");

				handleSource(sourceText);
			}
		};
		addChild(translationsParser);	
		
		
		// This local hides the field only inside the constructor; onText calls the outer setter,
		// so the text ends up in the field.
		XmlElementParser translatedText = new XmlElementParser("translatedText") {
			
			@Override
			public void onText(String text) {
				setTranslatedText(text);
			}
			
		};
		
		translationsParser.addChild(translatedText);
	}
	
	public String getTranslatedText() {
		return translatedText;
	}
	
	public void setTranslatedText(String s) {
		translatedText = s;
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void handleSource(String s) {
		
	}

		
}
