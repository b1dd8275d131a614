package in.co.zalmevex.soa.sf;

import in.co.zalmevex.soa.sf.logging.impl.Logging;
import in.co.zalmevex.soa.sf.logging.layout.AirtelXmlLayout;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.WriterAppender;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Does the service bus's part in the tests: builds its variables as elements, and reads the MIS
 * events that Logging writes.
 */
public class ServiceBus {

	public static final String COREDATA = "http://soa.zalmevex.co.in/coredata_1";

	private static StringWriter written;

	public static XmlObject element(String xml) {
		try {
			// Parsing gives a document node; selecting "*" from it yields the outermost element,
			// which is what callers pass on. Malformed input surfaces as IllegalArgumentException.
			return XmlObject.Factory.parse(xml).selectPath("*")[0];
		} catch (XmlException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static XmlObject endpoint(String service, String operation) {
		return endpoint(service, operation, "");
	}

	/** An endpoint whose transport request holds the given elements. */
	public static XmlObject endpoint(String service, String operation, String request) {
		// The service name is written twice, so "S" gives the name
		// "ProxyService$S$proxyservices$S".
		return element("<con:endpoint name='ProxyService$" + service + "$proxyservices$" + service
				+ "' xmlns:con='http://www.bea.com/wli/sb/context'><con:service><con:operation>"
				+ operation + "</con:operation></con:service><con:transport><con:request>" + request
				+ "</con:request></con:transport></con:endpoint>");
	}

	/**
	 * Writes a config file of the layout. A file written again is dated a minute later, and the
	 * next call comes after the loaders' last check, so it reads the file again.
	 */
	public static void writeConfig(String path, String xml) throws IOException, InterruptedException {
		File file = new File(path);
		// lastModified is 0 for a file not yet written, and a first write keeps its fresh date and
		// skips the pause.
		long modified = file.lastModified();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml);
		if (modified != 0) {
			// The new date is the old one plus 60000 ms. It differs even when both writes land
			// within the same clock tick.
			file.setLastModified(modified + 60000);
			Thread.sleep(20);
		}
	}

	/** A soap:Header holding the given cor: elements. */
	public static XmlObject header(String coreElements) {
		return element("<soap:Header xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/' xmlns:cor='"
				+ COREDATA + "'>" + coreElements + "</soap:Header>");
	}

	public static XmlObject body(String payload) {
		return element("<soapenv:Body xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ payload + "</soapenv:Body>");
	}

	/** The text of a cor: element of the header, or null. */
	public static String coreValue(XmlObject header, String name) {
		XmlObject[] found = header.selectPath("declare namespace cor='" + COREDATA + "'; $this/cor:" + name);
		return found.length == 0 ? null : found[0].newCursor().getTextValue();
	}

	/** Starts capturing the MIS events from here on, formatted by AirtelXmlLayout. */
	public static synchronized void captureEvents() {
		// The appender is added once per JVM. Later calls only empty what was captured.
		if (written == null) {
			// Loading Logging configures log4j, which drops the appenders added before.
			try {
				Class.forName(Logging.class.getName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			written = new StringWriter();
			org.apache.log4j.Logger.getLogger(Logging.class).addAppender(
					new WriterAppender(new AirtelXmlLayout(), written));
		}
		// Each caller starts from an empty capture and sees only its own events.
		written.getBuffer().setLength(0);
	}

	public static List<String> events() {
		List<String> events = new ArrayList<String>();
		// captureEvents must have run first, since written stays null until then.
		for (String line : written.toString().split("\n")) {
			if (line.startsWith("<l:event")) {
				events.add(line);
			}
		}
		return events;
	}

	public static String attribute(String event, String name) {
		// The leading space stops a name matching the tail of a longer one, as "Type" inside
		// "eventType". Only the first match counts, and an absent attribute gives null.
		Matcher matcher = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(event);
		return matcher.find() ? matcher.group(1) : null;
	}
}
