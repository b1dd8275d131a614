/*
 * Drives AirtelFramework's logging calls with endpoint, header and body elements built as the
 * service bus would. It then reads back the l:event lines that AirtelXmlLayout writes, and the
 * header as each call changed it. Events accumulate until captureEvents clears them, which happens
 * before each test and again inside logTypeRules, so event indexes count from the last clear.
 */
package in.co.zalmevex.soa.sf.logging;

import static in.co.zalmevex.soa.sf.ServiceBus.*;
import static org.junit.Assert.*;

import in.co.zalmevex.soa.sf.airtelfwk.impl.AirtelFramework;
import in.co.zalmevex.soa.sf.logging.impl.Logging;
import in.co.zalmevex.soa.sf.logging.layout.AirtelXmlLayout;
import in.co.zalmevex.soa.sf.logging.renderer.SimpleRenderer;

import java.io.StringReader;
import java.net.InetAddress;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

public class LoggingTest {

	private static final String SERVICE = "ManageBalanceOperations_V1";
	private static final String MAN = "xmlns:man='http://schemas.telco.example/aim/schema/managebalanceoperations_V1'";
	/**
	 * consumerSINumber is the value the service's masking rule hides in payloads: 910000000000 is
	 * logged as 91******0000, keeping the first two and last four of its twelve digits.
	 * consumerTransactionId is copied into the header on entry.
	 */
	private static final String REQUEST = "<man:getBalanceEnquiryRequest " + MAN
			+ "><man:consumerSINumber>910000000000</man:consumerSINumber><man:consumerTransactionId>C-77</man:consumerTransactionId></man:getBalanceEnquiryRequest>";

	@Before
	public void capture() {
		captureEvents();
	}

	@Test
	public void entryBeginsTheTransactionAndExitEndsIt() throws Exception {
		XmlObject inbound = endpoint(SERVICE, "getBalanceEnquiry");
		// An empty header, so entry has to create the transaction id and the other core fields
		// itself.
		XmlObject header = header("");
		XmlObject body = body(REQUEST);

		AirtelFramework.logEntry(inbound, header, body);
		String id = coreValue(header, "SOATransactionID");
		// With no id in the header, entry generates one: 36 hex digits and dashes, the form of a
		// UUID string.
		assertTrue(id.matches("[0-9a-f-]{36}"));
		assertEquals("BalanceEnquiry", coreValue(header, "businessKey"));
		assertEquals("ExampleTelecomBilling", coreValue(header, "providerID"));
		assertEquals("C-77", coreValue(header, "consumerTransactionId"));
		assertNotNull(coreValue(header, "startTime"));

		// The same header is passed on, so the END event carries the id that entry generated.
		AirtelFramework.logExit(inbound, header, body);
		List<String> events = events();
		assertEquals(2, events.size());
		String begin = events.get(0);
		assertEquals("BEGIN", attribute(begin, "eventType"));
		assertEquals(id, attribute(begin, "SOATransactionID"));
		assertEquals("C-77", attribute(begin, "consumerTransactionId"));
		assertEquals("BalanceEnquiry", attribute(begin, "businessKey"));
		assertEquals("ExampleTelecomBilling", attribute(begin, "providerID"));
		assertEquals(SERVICE + ".getBalanceEnquiry", attribute(begin, "processName"));
		assertEquals("OSB", attribute(begin, "layerName"));
		// added by the layout
		assertTrue(attribute(begin, "dateTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+"));
		InetAddress host = InetAddress.getLocalHost();
		// serverHostIP is the host name, the host address and the weblogic.Name property joined by
		// slashes; with the property unset, both sides end in null.
		assertEquals(host.getHostName() + "/" + host.getHostAddress() + "/" + System.getProperty("weblogic.Name"),
				attribute(begin, "serverHostIP"));
		// the log type of BEGIN includes the payload, masked by the service's rule
		assertTrue(begin.contains("<man:consumerSINumber>91******0000</man:consumerSINumber>"));
		String end = events.get(1);
		assertEquals("END", attribute(end, "eventType"));
		assertEquals("SUCCESS", attribute(end, "eventStatus"));
		assertEquals(id, attribute(end, "SOATransactionID"));
		assertTrue(attribute(end, "responseTime").matches("\\d+"));
		// the header goes back to the consumer with the transaction id alone
		assertEquals(1, header.selectPath("*").length);
		assertEquals(id, coreValue(header, "SOATransactionID"));
	}

	@Test
	public void aSecurityTokenBeginsTheTransactionAndTheClientAddressIsTheOriginator() {
		// The header carries a WS-Security token and an existing transaction id. Entry logs BEGIN,
		// keeps the id and removes the token.
		XmlObject header = header("<wsse:Security xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>"
				+ "<wsse:UsernameToken><wsse:Username>portal</wsse:Username></wsse:UsernameToken></wsse:Security>"
				+ "<cor:SOATransactionID>T-WSS</cor:SOATransactionID>");
		// The client-address in the endpoint's transport request becomes originatorIP in both the
		// header and the event.
		AirtelFramework.logEntry(endpoint(SERVICE, "getBalanceEnquiry",
				"<http:client-address xmlns:http='http://www.bea.com/wli/sb/transports/http'>192.0.2.10</http:client-address>"),
				header, body(REQUEST));
		String event = events().get(0);
		assertEquals("BEGIN", attribute(event, "eventType"));
		assertEquals("T-WSS", attribute(event, "SOATransactionID"));
		assertEquals(0, header.selectPath("declare namespace wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'; $this//wsse:Security").length);
		assertEquals("192.0.2.10", coreValue(header, "originatorIP"));
		assertEquals("192.0.2.10", attribute(event, "originatorIP"));
	}

	@Test
	public void aChangedLogConfigIsReadAgain() throws Exception {
		XmlObject inbound = endpoint("LogReloadService", "op");
		writeLogConfig("HEADER_ONLY");
		// HEADER_ONLY for BEGIN logs one event. After the rewrite to NO_LOG the count stays at
		// one, since events are not cleared in between and the reloaded flag suppresses the
		// second.
		AirtelFramework.logEntry(inbound, header(""), body(REQUEST));
		assertEquals(1, events().size());
		writeLogConfig("NO_LOG");
		AirtelFramework.logEntry(inbound, header(""), body(REQUEST));
		assertEquals(1, events().size());
	}

	private static void writeLogConfig(String logFlag) throws Exception {
		writeConfig("services-config/LogReloadService/log-config.xml", "<logConfig><layer>OSB</layer><service><serviceName>LogReloadService</serviceName>"
				+ "<operation><operationName>op</operationName><eventConfig><eventList><event>BEGIN</event></eventList>"
				+ "<logFlag>" + logFlag + "</logFlag></eventConfig></operation></service></logConfig>");
	}

	@Test
	public void outboundNamesTheCalledService() {
		// outboundServiceName is service.operation of the second endpoint, the called business
		// service.
		AirtelFramework.logOutbound(endpoint(SERVICE, "getBalanceEnquiry"),
				endpoint("BalanceBackend", "queryBalance"),
				header("<cor:SOATransactionID>T-OUT</cor:SOATransactionID>"), body(REQUEST));
		String event = events().get(0);
		assertEquals("OUTBOUND", attribute(event, "eventType"));
		assertEquals("BalanceBackend.queryBalance", attribute(event, "outboundServiceName"));
		assertEquals("T-OUT", attribute(event, "SOATransactionID"));
	}

	@Test
	public void inboundDetectsFaults() {
		String soapFault = "<soapenv:Fault xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><faultcode>soapenv:Server</faultcode><faultstring>down</faultstring></soapenv:Fault>";
		// A SOAP Fault element in the response marks the event FAULT.
		assertEquals("FAULT", inboundStatus("LogRulesService", "faulty", soapFault));
		// a configured fault value; the payload is logged although the log type is HEADER_ONLY
		assertEquals("FAULT", inboundStatus("LogRulesService", "faulty", "<resp><status>REJECTED</status></resp>"));
		// Each inboundStatus call appends one event, so index 1 is the event for the REJECTED
		// response.
		assertTrue(events().get(1).contains("<status>REJECTED</status>"));
		assertEquals("SUCCESS", inboundStatus("LogRulesService", "faulty", "<resp><status>DONE</status></resp>"));
		// the next configured element, present at its path
		assertEquals("FAULT", inboundStatus("LogRulesService", "faulty", "<resp><error>timeout</error></resp>"));
		// a value outside the success list
		assertEquals("FAULT", inboundStatus(SERVICE, "getBalanceEnquiry", "<man:r " + MAN + "><man:statusCode>0099</man:statusCode></man:r>"));
		assertEquals("SUCCESS", inboundStatus(SERVICE, "getBalanceEnquiry", "<man:r " + MAN + "><man:statusCode>0000</man:statusCode></man:r>"));
	}

	/**
	 * Returns the eventStatus of the newest event, since the events of earlier calls in the test
	 * stay captured.
	 */
	private String inboundStatus(String service, String operation, String response) {
		AirtelFramework.logInbound(endpoint(service, operation), endpoint("Backend", "call"),
				header("<cor:SOATransactionID>T-IN</cor:SOATransactionID>"), body(response));
		List<String> events = events();
		return attribute(events.get(events.size() - 1), "eventStatus");
	}

	@Test
	public void faultExitCarriesTheErrorCode() {
		XmlObject inbound = endpoint(SERVICE, "getBalanceEnquiry");
		XmlObject header = header("");
		AirtelFramework.logEntry(inbound, header, body(REQUEST));
		// The fault exit ends the transaction that entry began: event 1 is END with status FAULT
		// and the given code, and the header keeps one element.
		AirtelFramework.logFault(inbound, header, body(REQUEST), "BAL-001");
		String event = events().get(1);
		assertEquals("END", attribute(event, "eventType"));
		assertEquals("FAULT", attribute(event, "eventStatus"));
		assertEquals("BAL-001", attribute(event, "eventCode"));
		assertEquals(1, header.selectPath("*").length);
	}

	@Test
	public void maskAllCharsMasksEachGroupOfTheFirstMatch() {
		// The first match in 12345678 is 123456, and its groups 12 and 56 each become two
		// asterisks, giving **34**78. A pattern without groups, or one that does not match, leaves
		// the text unchanged.
		assertEquals("**34**78", Logging.maskAllChars("(\\d{2})\\d{2}(\\d{2})", "12345678"));
		assertEquals("123456", Logging.maskAllChars("\\d{2}", "123456"));
		assertEquals("abc", Logging.maskAllChars("(\\d)", "abc"));
	}

	@Test
	public void logTypeRules() {
		String payload = "<req><id>5</id></req>";

		// NO_LOG, unless the header's debugFlag asks for the payload
		AirtelFramework.logEntry(endpoint("LogRulesService", "quiet"), header(""), body(payload));
		assertEquals(0, events().size());
		AirtelFramework.logEntry(endpoint("LogRulesService", "quiet"),
				header("<cor:debugFlag>true</cor:debugFlag>"), body(payload));
		assertTrue(events().get(0).contains("<id>5</id>"));

		// an operation the file does not name takes the default log types
		captureEvents();
		XmlObject header = header("<cor:SOATransactionID>T-DEF</cor:SOATransactionID><cor:startTime>0</cor:startTime>");
		// A header that already holds SOATransactionID makes the call an ENTRY, logged without the
		// payload. The empty header on the next call makes it a BEGIN, logged with the payload.
		AirtelFramework.logEntry(endpoint("LogRulesService", "unlisted"), header, body(payload));
		AirtelFramework.logEntry(endpoint("LogRulesService", "unlisted"), header(""), body(payload));
		List<String> events = events();
		assertEquals("ENTRY", attribute(events.get(0), "eventType"));
		assertFalse(events.get(0).contains("<id>5</id>"));
		assertEquals("BEGIN", attribute(events.get(1), "eventType"));
		assertTrue(events.get(1).contains("<id>5</id>"));

		// propagation adds debugFlag for the services downstream, and the exit removes it again
		captureEvents();
		XmlObject inbound = endpoint("LogRulesService", "propagated");
		header = header("<cor:SOATransactionID>T-PROP</cor:SOATransactionID><cor:startTime>0</cor:startTime>");
		AirtelFramework.logEntry(inbound, header, body(payload));
		assertEquals("true", coreValue(header, "debugFlag"));
		AirtelFramework.logExit(inbound, header, body(payload));
		assertNull(coreValue(header, "debugFlag"));
		assertEquals("T-PROP", coreValue(header, "SOATransactionID"));
		assertEquals("END", attribute(events().get(1), "eventType"));
	}

	@Test
	public void theLayoutWritesTheEventsOwnContextAndItsMessageAsText() throws Exception {
		// The MDC is set, copied into the event, then cleared, so a layout reading the live MDC
		// would find no processName.
		MDC.put("processName", "S.op");
		LoggingEvent event = new LoggingEvent(Logging.class.getName(), org.apache.log4j.Logger.getLogger(Logging.class),
				Level.INFO, "balance < 10 & due", null);
		// as an asynchronous appender does: the context is copied on the logging thread, and the
		// event is formatted where the context differs
		event.getMDCCopy();
		MDC.remove("processName");
		String line = new AirtelXmlLayout().format(event);
		assertEquals("S.op", attribute(line, "processName"));
		// Parsing the line as XML gives back the message with its < and & intact, so the layout
		// must write them escaped as text.
		assertEquals("balance < 10 & due", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(line))).getDocumentElement().getTextContent());
	}

	@Test
	public void simpleRendererRendersTypedXmlAndPlainObjects() {
		SimpleRenderer renderer = new SimpleRenderer();
		XmlString balance = XmlString.Factory.newValue("125.50");
		assertTrue(renderer.doRender(balance).contains("125.50"));
		// Other objects render with line breaks removed and runs of spaces collapsed: a, CR LF, b,
		// three spaces, c becomes ab c.
		assertEquals("ab c", renderer.doRender(new StringBuilder("a\r\nb   c")));
	}
}
