package app.core.net.feed;

import app.xml.XmlElementParser;

/**
 * Reads a server answer of the form <response status="" message=""/>.
 */
public class ResponseParser extends XmlElementParser {

	private Integer status = null;
	private String message = null;

	public ResponseParser() {
		super("response");
	}

	@Override
	public void onStartElement() {
		status = getIntAttribute("status");
		message = getStringAttribute("message");
	}

	public Integer getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
