package in.co.zalmevex.soa.sf.util;

import org.json.XML;

/**
 * XML to JSON conversion.
 */
public class XMLUtility {

	/**
	 * Element names keep their prefixes, repeated elements become arrays and attributes become
	 * keys of their element.
	 */
	public static String convertXMLToJSON(String xmlText) {
		// Malformed text throws org.json's unchecked JSONException to the caller.
		return XML.toJSONObject(xmlText).toString();
	}
}
