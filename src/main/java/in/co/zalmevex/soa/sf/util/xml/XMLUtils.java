/*
 * Turns config XML, given as a URL or as a string, into an object graph. Both public overloads
 * wrap their input in a SAX InputSource and hand it to the private overload. That overload finds
 * the named mapping file through this class's class loader, loads it into a fresh Castor Mapping
 * and unmarshals. The mapping decides the result's type, so callers cast it.
 */
package in.co.zalmevex.soa.sf.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Binds config XML to the framework's classes with Castor, through a mapping file that is loaded
 * from the classpath by name.
 */
public class XMLUtils {

	public static Object unmarshal(URL url, String mappingFileName) throws IOException,
			MappingException, MarshalException, ValidationException {
		InputStream in = url.openStream();
		try {
			return unmarshal(new InputSource(in), mappingFileName);
		} finally {
			// Closes the stream even when unmarshalling throws.
			in.close();
		}
	}

	public static Object unmarshal(String xmlText, String mappingFileName) throws IOException,
			MappingException, MarshalException, ValidationException {
		return unmarshal(new InputSource(new StringReader(xmlText)), mappingFileName);
	}

	private static Object unmarshal(InputSource source, String mappingFileName) throws IOException,
			MappingException, MarshalException, ValidationException {
		URL mappingUrl = XMLUtils.class.getClassLoader().getResource(mappingFileName);
		// Fails here with a MappingException rather than handing a null URL to Castor.
		if (mappingUrl == null) {
			throw new MappingException("Mapping file not found on the classpath : " + mappingFileName);
		}
		Mapping mapping = new Mapping();
		mapping.loadMapping(mappingUrl);
		return new Unmarshaller(mapping).unmarshal(source);
	}
}
