package com.sellalin.trendtracker.view;

import app.xml.XmlElementParser;

/**
 * The <errors> list of a store submission answer, holding one <field> per wrong form field.
 */
class ErrorsElement extends XmlElementParser {
    ErrorsElement(AddStoreView view, String name) {
        super(name);
    }
}
