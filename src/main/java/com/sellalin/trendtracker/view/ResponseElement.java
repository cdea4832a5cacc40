/*
 * When a response element starts, reads its status and message attributes into the add-store form.
 */
package com.sellalin.trendtracker.view;

import app.xml.XmlElementParser;

/**
 * The <response status="" message=""> of a store submission answer.
 */
class ResponseElement extends XmlElementParser {
    private final AddStoreView view;

    ResponseElement(AddStoreView view, String name) {
        super(name);
        this.view = view;
    }

    @Override
    public void onStartElement() {
        // requestCode gets the status, and message replaces any pendingMessage; FieldElement then
        // appends each field problem to it on its own line.
        view.requestCode = getIntAttribute("status");
        view.pendingMessage = getStringAttribute("message");
    }
}
