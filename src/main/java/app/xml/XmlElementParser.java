/*
 * Matches one named element in a SAX event stream and routes the events nested in it to a tree of
 * child parsers, with subclasses reacting through the on* hooks. Once its own tag starts, a parser
 * hands nested events to the child that claimed the current start tag until that child closes.
 * Other text collects in a buffer and reaches onText when the element ends. Attribute getters
 * convert values of the matched tag, returning null when absent.
 */
package app.xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class XmlElementParser {
	private List<XmlElementParser> children = null;
	private String elementName;
	/**
	 * SAX parsers may reuse this object after startElement returns, so reads are dependable inside
	 * onStartElement.
	 */
	private Attributes attributes;
	private StringBuffer textBuffer;
	protected boolean matched;
	private int depth;
	private int matchedChildIndex;
	
	// Date formats accepted in attributes
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * These formats are static, shared by all instances and not thread-safe, so date parsing must
	 * stay on one thread at a time.
	 */
	private static SimpleDateFormat dateTimeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssXXX", Locale.getDefault());
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	
	public XmlElementParser(String name) {
		matched = false;
		depth = 0;
		matchedChildIndex = -1;
		elementName = name;
		textBuffer = new StringBuffer();
		children = new ArrayList<XmlElementParser>();
	}

	/**
	 * Children are tried in the order added; the first whose name matches takes the tag.
	 */
	public void addChild(XmlElementParser child) {
		children.add(child);
	}

	public void onStartElement() {
		// Override me
	}

	public void onEndElement() {
		// Override me
	}

	public void onText(String text) {
		// Override me
	}

	public void onStartDocument() {
		// Override me
	}

	public void onEndDocument() {
		// Override me
	}

	public final Attributes getAttributes() {
		return this.attributes;
	}

	public final String getText() {
		return textBuffer.toString();
	}

	/**
	 * Absent or non-numeric values give null. The lookup uses the empty namespace URI and needs a
	 * matched tag, since attributes is null before that.
	 */
	protected final Integer getIntAttribute(String name) {
		int index = getAttributes().getIndex("", name);
		Integer returnValue = null;
		try {
			if (index >= 0)
				returnValue = Integer.parseInt(getAttributes().getValue(index));
		} catch (NumberFormatException nfe) {
		}
		return returnValue;
	}

	protected final Long getLongAttribute(String name) {
		int index = getAttributes().getIndex("", name);
		Long returnValue = null;
		try {
			if (index >= 0)
				returnValue = Long.parseLong(getAttributes().getValue(index));
		} catch (NumberFormatException nfe) {
		}
		return returnValue;
	}

	protected final String getStringAttribute(String name) {
		int index = getAttributes().getIndex("", name);
		if (index >= 0)
			return getAttributes().getValue(index);
		else
			return null;
	}

	/**
	 * Document events are not passed on to children.
	 */
	protected final void startDocument() {
		onStartDocument();
	}

	protected final void endDocument() {
		onEndDocument();
	}

	protected final Boolean getBooleanAttribute(String name) {
		int index = getAttributes().getIndex("", name);
		if (index >= 0)
			return Boolean.parseBoolean(getAttributes().getValue(index));
		else
			return null;
	}

	protected final Date getDateAttribute(String name) {
		int index = getAttributes().getIndex("", name);
		if (index >= 0)
			return parseDate(getAttributes().getValue(index));
		else
			return null;
	}
	
	/**
	 * Text of exactly 25 characters has its index-10 separator replaced by a space and goes to the
	 * offset pattern. Other text tries full date-time, then date only, then whole seconds since
	 * the epoch, so "1500" yields 1,500,000 milliseconds.
	 */
	protected final Date parseDate(String text) {
		Date date = null;

		if (text.length() == 25) { // date and time with zone offset; the separator at index 10
									// is replaced by a space

			textBuffer.setLength(0);
			textBuffer.append(text.substring(0, 10)).append(" ").append(text.substring(11, 25));

			try {
				date = dateTimeZoneFormat.parse(textBuffer.toString());
			} catch (ParseException e) {
				// unparseable, date stays null
			}
		} else {
			try {
				date = dateTimeFormat.parse(text);
			} catch (ParseException pe) {

				try {
					date = dateFormat.parse(text);
				} catch (ParseException pe2) {
					
					try {
						// timestamp?
						Long timestamp = Long.parseLong(text); // unix timestamp
						date = new java.util.Date();
						date.setTime(timestamp*1000); // seconds to milliseconds
					} catch (NumberFormatException nfe) {
						// unparseable, date stays null
					}
				}
			}
		}
		// The element text buffer serves as scratch space and is left empty, discarding text
		// already collected for this element.
		textBuffer.setLength(0);
		return date;
	}			

	/**
	 * A claimed child receives every nested start until it closes; a nested tag that no child
	 * claims returns false and is ignored.
	 */
	protected final boolean startElement(String uri, String localName, String name, Attributes attributes) {
		if (!matched) {
			if (elementName.equals(localName)) {
				matched = true;
				depth = 0;
				this.attributes = attributes;
				textBuffer.setLength(0);
				onStartElement();
				return true;
			}
		} else {
			depth = depth + 1;
			if (matchedChildIndex >= 0)
				return children.get(matchedChildIndex).startElement(uri, localName, name, attributes);
			else
				for (int i = 0; i < children.size(); i = i + 1) {
					if (children.get(i).startElement(uri, localName, name, attributes)) {
						matchedChildIndex = i;
						return true;
					}
				}
		}
		return false;
	}

	/**
	 * Returns true only when this parser's own tag closes. An active child is released once it
	 * reports its own close, and empty text skips onText.
	 */
	protected final boolean endElement(String uri, String localName, String name) {
		if (matched) {
			if (depth > 0)
				depth = depth - 1;

			if (matchedChildIndex >= 0) {
				if (children.get(matchedChildIndex).endElement(uri, localName, name))
					matchedChildIndex = -1;
			} else {
				if (elementName.equals(localName)) {
					if (getText().length() > 0) onText(getText());
					onEndElement();
					matched = false;
					return true;
				}
			}
		}
		return false;
	}

	protected final void characters(char[] chars, int start, int length) {
		if (matched) {
			if (matchedChildIndex >= 0)
				children.get(matchedChildIndex).characters(chars, start, length);
			else
				textBuffer.append(chars, start, length);
		}
	}

	protected final void startPrefixMapping(String prefix, String uri) {
	}

	protected final void endPrefixMapping(String prefix) {
	}
}
