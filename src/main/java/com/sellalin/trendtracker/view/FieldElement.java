package com.sellalin.trendtracker.view;

import app.xml.XmlElementParser;

/**
 * One <field name="">problem</field> of a store submission answer; the problem is added to the
 * message shown.
 */
class FieldElement extends XmlElementParser {
    private final AddStoreView view;

    FieldElement(AddStoreView view, String name) {
        super(name);
        this.view = view;
    }

    @Override
    public void onText(String text) {
        view.pendingMessage = view.pendingMessage == null ? text : view.pendingMessage + "\n" + text;
    }
}
