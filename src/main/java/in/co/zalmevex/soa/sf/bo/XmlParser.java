package in.co.zalmevex.soa.sf.bo;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Reads single values out of an XML text by element name.
 */
public class XmlParser {

	/**
	 * Returns the text of the first element with the given local name, in any namespace, or ""
	 * when there is none or the text is not XML.
	 */
	public String parseOrderXml(String elementName, String xmlText) {
		try {
			XmlCursor cursor = XmlObject.Factory.parse(xmlText).newCursor();
			while (cursor.toNextToken() != XmlCursor.TokenType.NONE) {
				// Only start tokens are checked, so attributes of that name never match; the first
				// such element in document order wins.
				if (cursor.isStart() && elementName.equals(cursor.getName().getLocalPart())) {
					String value = cursor.getTextValue();
					cursor.dispose();
					return value;
				}
			}
			cursor.dispose();
		} catch (XmlException e) {
			return "";
		}
		return "";
	}
}
