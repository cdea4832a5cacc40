package com.sellalin.common.dom;

/**
 * A named node that holds one piece of text.
 */
public class TextDocumentObject extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mText = null;

	public TextDocumentObject(String name) {
		super(name);
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}
}
