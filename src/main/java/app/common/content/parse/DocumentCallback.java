package app.common.content.parse;

import app.ui.listener.DesignerClickListener;

/**
 * Hears of a parsed feed document and of the taps on its grid items.
 */
public interface DocumentCallback extends DesignerClickListener {
	void handleDocumentParsed(String key);

	void handleDocumentParseError(String key, Exception e);
}
