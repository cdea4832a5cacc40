/*
 * Wraps a namespace-aware SAX reader and serves as its content handler, passing document, element,
 * character and prefix-mapping events to one XmlElementParser set through setHandler. Ignorable
 * whitespace and processing instructions are dropped. parseReader reports failures as declared
 * checked exceptions, while parse(InputSource) throws the same exceptions without declaring them.
 */
package app.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocumentParser extends DefaultHandler {
	SAXParser parser = null;
	XMLReader xmlReader = null;
	XmlElementParser handler = null;

	public XmlDocumentParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		// The reader comes from the SAXParser, so it keeps the factory's namespace awareness,
		// which XmlElementParser depends on when it compares local names and looks up attributes
		// by the empty namespace URI.
		xmlReader = parser.getXMLReader();
		// keep external entities out of parsed documents
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// parser does not support these features
		}
		xmlReader.setContentHandler(this);
	}

	public void parseReader(Reader reader) throws IOException, SAXException {
		xmlReader.parse(new InputSource(reader));
	}
	
	public void parse(InputSource input) {
		try {
			xmlReader.parse(input);
		} catch (Throwable t) {
			// rethrow always throws; the throw keyword here only lets the catch block end in a
			// throw statement.
			throw rethrow(t);
		}
	}

	/**
	 * The handler must be set before parsing: every forwarding method dereferences it, so the
	 * first event, startDocument, would otherwise throw NullPointerException.
	 */
	public void setHandler(XmlElementParser handler) {
		this.handler = handler;
	}

	@Override
	public void characters(char[] chars, int start, int length) {
		handler.characters(chars, start, length);
	}

	@Override
	public void endDocument() {
		handler.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		handler.endElement(uri, localName, name);
	}

	@Override
	public void endPrefixMapping(String prefix) {
		handler.endPrefixMapping(prefix);
	}

	@Override
	public void error(SAXParseException exception) {
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		super.fatalError(exception);
	}

	@Override
	public void ignorableWhitespace(char[] chars, int start, int length) {
	}

	@Override
	public void notationDecl(String name, String publicId, String systemId) {
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public void startDocument() {
		handler.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		handler.startElement(uri, localName, name, attributes);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
		handler.startPrefixMapping(prefix,uri);
	}

	@Override
	public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
	}
	
	@Override
	public void warning(SAXParseException exception) {
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException where rethrow is called and the cast is erased, so an
		// IOException or SAXException leaves unwrapped with its original type.
		throw (T) thrown;
	}
}
