package app.xml;

/**
 * Starting already matched means the document root never needs a name check.
 */
public class XmlRootElementParser extends XmlElementParser {
	/*
	 * Always matches no matter what root is present
	 */
	
	public XmlRootElementParser() {
		// The empty name is never compared while matched, and after the root closes nothing can
		// match again.
		super("");
		super.matched = true;
	}
}
