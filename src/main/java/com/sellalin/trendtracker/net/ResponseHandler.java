package com.sellalin.trendtracker.net;

import app.xml.XmlElementParser;

/**
 * Reads the status and message of a <response status="" message=""/> answer.
 */
public class ResponseHandler extends XmlElementParser {

	private Integer status = null;
	private String message = null;

	public ResponseHandler() {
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
