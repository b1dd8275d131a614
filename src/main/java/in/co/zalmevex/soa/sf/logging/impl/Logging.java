/*
 * Records service-bus message events to an MIS log, keeping the core-data header that travels with
 * each message complete along the way. Every public entry point reads the service name from the
 * "name" attribute of the inbound context and the operation from its con:operation element. It
 * then reads the header into a SoapHeader and picks a log type from a per-service map keyed
 * "service.op.event", falling back to a per-event default. logEntry fills in missing header fields
 * and records which service.op began a transaction or injected a debug flag, and logExit and
 * logFault match against those records to mark the END event. Per-service config, propagate flags,
 * masking rules and fault rules are static caches filled lazily from XML files, and logEntry's
 * reload check can discard them.
 */
package in.co.zalmevex.soa.sf.logging.impl;

import in.co.zalmevex.soa.sf.bo.LoadingConfig;
import in.co.zalmevex.soa.sf.bo.OsbFrameworkConfig;
import in.co.zalmevex.soa.sf.bo.SoapHeader;
import in.co.zalmevex.soa.sf.bo.XmlParser;
import in.co.zalmevex.soa.sf.caching.impl.Caching;
import in.co.zalmevex.soa.sf.logging.Logger;
import in.co.zalmevex.soa.sf.logging.LoggerUtil;
import in.co.zalmevex.soa.sf.logging.bo.DefaultLogConfig;
import in.co.zalmevex.soa.sf.logging.bo.EventConfig;
import in.co.zalmevex.soa.sf.logging.bo.FaultDataElement;
import in.co.zalmevex.soa.sf.logging.bo.FaultLoggingDetails;
import in.co.zalmevex.soa.sf.logging.bo.LogConfig;
import in.co.zalmevex.soa.sf.logging.bo.MaskedDataElement;
import in.co.zalmevex.soa.sf.logging.bo.MaskingDetails;
import in.co.zalmevex.soa.sf.logging.bo.NamespaceInfo;
import in.co.zalmevex.soa.sf.logging.bo.Operation;
import in.co.zalmevex.soa.sf.logging.bo.Service;
import in.co.zalmevex.soa.sf.util.IOUtils;
import in.co.zalmevex.soa.sf.util.OSBFrameworkConfigLoading;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;
import in.co.zalmevex.soa.sf.xmldata.parsing.impl.ConfigFileManager;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.log4j.PropertyConfigurator;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * All state is static and shared by every thread. The maps are synchronized wrappers, and
 * multi-step updates also lock on Logging.class.
 */
public class Logging {

	/**
	 * Receives the MIS events through logger.mis. The attributes set by addMisLogAttributes just
	 * before each call supply the header fields.
	 */
	private static Logger logger = Logger.getLogger(Logging.class);

	/**
	 * Plain log4j logger, used only for warnings about configuration and runtime failures.
	 */
	private static org.apache.log4j.Logger jdkLogger = org.apache.log4j.Logger
			.getLogger("Logging.class");

	/**
	 * Maps an event type (ENTRY, EXIT, OTHER, ...) to a log flag read from default-log-config.xml.
	 * It is null when that file is missing or unreadable, and then events with no per-service flag
	 * are not logged at all.
	 */
	private static Map<String, String> defaultLogInfo = null;

	/**
	 * Maps a service name to an inner map of operation name to propagate flag. initLogConfig fills
	 * it, and a detected config change removes the service's entry.
	 */
	private static Map<String, Map<String, Boolean>> logPropagateInfo = Collections.synchronizedMap(new HashMap<String, Map<String, Boolean>>());

	/**
	 * Maps a SOA transaction id to the "service.op" whose logEntry began the transaction. logExit
	 * and logFault use a match here to turn their event into END and remove the entry.
	 */
	private static Map<String, String> cacheTransId = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Maps a service name to its flags keyed "service.op.event", for example
	 * "OrderPS.create.BEGIN" -> "HEADER_ONLY".
	 */
	private static Map<String, Map<String, String>> logConfig = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

	/**
	 * Maps a service name to the lastModified value of its log-config.xml, recorded when the
	 * service is first seen or when a change is found.
	 */
	private static Map<String, Long> cacheFileTimeStamp = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Maps a service name to the time of the last reload check. An absent entry counts as zero,
	 * which means the check clock has not started yet.
	 */
	private static Map<String, Long> cacheTimeInMillis = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Loaded lazily in logEntry. It stays null when the file is missing, which turns off config
	 * reloading.
	 */
	private static LoadingConfig loadConfig = null;

	/**
	 * Maps a transaction id to the "service.op" that injected debugFlag=true into the header. The
	 * matching exit or fault removes the entry together with the flag.
	 */
	private static Map<String, String> debugFlagTransId = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Payload masking rules keyed "service.op", filled by initLogConfig.
	 */
	private static Map<String, MaskingDetails> maskingDetails = Collections.synchronizedMap(new HashMap<String, MaskingDetails>());

	/**
	 * Rules that decide whether an INBOUND body counts as a fault, keyed "service.op" and filled
	 * by initLogConfig.
	 */
	private static Map<String, FaultLoggingDetails> faultLoggingDetails = Collections.synchronizedMap(new HashMap<String, FaultLoggingDetails>());

	/**
	 * Loaded once in the static initializer. Its disable-logging switch makes every entry point
	 * return before writing any log.
	 */
	private static OsbFrameworkConfig osbFwkConfig;

	private static long millisStart;

	private static long millisEnd;

	private static long millisResponseTime;

	/*
	 * Initialize the Log4j properties here based on the servername
	 */
	static {

		String propertiesFile = null;
		String filenameBase = null;

		try {
			// Picks the base name for the properties file: the server-name constant when it is
			// set, otherwise the local host name. For example, base "node1" gives
			// COMMON_CONFIG_LOC + "log4jnode1.properties".
			if (LoggingConstants.WEBLOGIC_SERVER_NAME == null) {

				filenameBase = InetAddress.getLocalHost().getHostName();
			} else {

				filenameBase = LoggingConstants.WEBLOGIC_SERVER_NAME;
			}

			propertiesFile = LoggingConstants.COMMON_CONFIG_LOC + "log4j"
					+ filenameBase + ".properties";
			File file = new File(propertiesFile);
			// A missing file only produces a warning, and log4j keeps whatever configuration it
			// already had.
			if (!file.exists()) {
				jdkLogger
						.warn("Unable to load or locate the log4j properties file based on the retreival of Weblogic servername : "
								+ propertiesFile);
			} else {
				PropertyConfigurator.configure(propertiesFile);
			}
		} catch (Exception ex) {
			// Reached when the host name cannot be resolved, among other failures. propertiesFile
			// may still be null in the message.
			jdkLogger
					.warn("Unable to load or locate the log4j properties file based on the retreival of Weblogic servername : "
							+ propertiesFile);

		}
		// Loaded in the static initializer so that every entry point can test the disable-logging
		// switch without further setup.
		osbFwkConfig = OSBFrameworkConfigLoading.initOsbFrameworkConfig();
		// The defaults are read only here, once per class load. Nothing later refreshes them.
		if (defaultLogInfo == null)
			initDefaultLogConfig();

	}

	/**
	 * Method is used to log the Entry event in case Logging is disabled/enabled
	 * Performed Here
	 * */

	public static XmlObject logEntry(XmlObject inbound, XmlObject header,
			XmlObject body) {

		// logEntry fills in the header in place and returns the same header object. It runs before
		// the logging switch is checked, so the header is still completed when logging is
		// disabled. Any failure is swallowed and the header is returned unchanged from that point
		// on.
		String serviceName = "";
		String businessKey = "";
		String consumerName = "";
		String programmeName="";
		String providerID="";

		try {
			// Starts as ENTRY and becomes BEGIN when a WS-Security username is present or when a
			// new transaction id is generated below.
			String eventType = "ENTRY";
			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();
			if (shdr == null) {
				shdr = new SoapHeader();
			}
			// An empty core-data element is removed here and added again further down with a
			// value. Each of these fields therefore ends up once, as a child appended at the end
			// of the header. removeObjects deletes only the first match.
			if (shdr.getOriginatorIP() == null
					|| shdr.getOriginatorIP().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:originatorIP");
			if (shdr.getConsumerName() == null
					|| shdr.getConsumerName().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:consumerName");
			if (shdr.getProgramName() == null
					|| shdr.getProgramName().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:programmeName");
			if (shdr.getProviderID() == null
					|| shdr.getProviderID().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:providerID");
			if (shdr.getSOATransactionID() == null
					|| shdr.getSOATransactionID().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:SOATransactionID");
			if (shdr.getConsumerTransactionId() == null
					|| shdr.getConsumerTransactionId().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:consumerTransactionId");
			if (shdr.getBusinessKey() == null
					|| shdr.getBusinessKey().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:businessKey");
			if (shdr.getStartTime() == null || shdr.getStartTime().length() == 0)
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:startTime");

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			// The service name is the text after the last "$" of the inbound "name" attribute. For
			// example, "ProxyService$Orders$OrderPS" gives "OrderPS". When there is no "$",
			// lastIndexOf returns -1 and the whole string is kept.
			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			// selectPath moves the cursor, so push and pop bring it back to the context root
			// before the next query.
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();

			// With no originatorIP in the header, the HTTP transport's client address is used and
			// appended to the header instead.
			if (shdr.getOriginatorIP() == null
					|| shdr.getOriginatorIP().length() == 0) {

				inbCursor.push();
				String ipAddress = getValueBasedOnQuery(
						"declare namespace con='http://www.bea.com/wli/sb/context';"
								+ "declare namespace http='http://www.bea.com/wli/sb/transports/http';",
						"$this//con:transport/con:request/http:client-address",
						inbCursor);
				inbCursor.pop();

				if (ipAddress != null && ipAddress.length() != 0) {
					shdr.setOriginatorIP(ipAddress);
					constructOriginatorIP(header, shdr);
				}
			}

			inbCursor.dispose();

			// When the context names no operation, the local name of the first payload element
			// stands in for it.
			if (opName == null || opName.length() == 0) {

				String opNameNew = retreiveBodyFirstChildName(body);
				if (opNameNew != null && opNameNew.length() != 0) {
					opName = opNameNew;
				}
			}
			hdrCursor = header.newCursor();
			hdrCursor.push();

			// A WS-Security username marks this call as the start of a flow. It makes the event
			// BEGIN and lets this service.op own an existing transaction id.
			String userName = getValueBasedOnQuery(
					"declare namespace wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd';",
					"$this//wsse:Security/wsse:UsernameToken/wsse:Username",
					hdrCursor);
			hdrCursor.pop();

			boolean wsSecurityToken = false;

			if (userName != null && userName.length() != 0) {
				eventType = "BEGIN";
				wsSecurityToken = true;
			}

			// The missing value is parsed out of the body text and then appended to the header.
			// consumerName and programmeName below follow the same pattern.
			if (shdr.getConsumerTransactionId() == null
					|| shdr.getConsumerTransactionId().length() == 0) {

				XmlParser xc = new XmlParser();
				shdr.setConsumerTransactionId(xc.parseOrderXml(
						"consumerTransactionId", body.toString()));

				hdrCursor.push();
				// toEndToken places the cursor just before the header's closing tag, so the
				// inserted element becomes its last child.
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("consumerTransactionId",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getConsumerTransactionId());
				hdrCursor.pop();
			}

			//////////Consumer Name////////////

			if (shdr.getConsumerName() == null
					|| shdr.getConsumerName().length() == 0) {

				XmlParser xc = new XmlParser();
				shdr.setConsumerName(xc.parseOrderXml("consumerName",
						body.toString()));
				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("consumerName",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getConsumerName());
				hdrCursor.pop();
			}

			
			/////////ProgramName///////////////////////
			
			if (shdr.getProgramName() == null
					|| shdr.getProgramName().length() == 0) {

				XmlParser xc = new XmlParser();
				shdr.setProgramName(xc.parseOrderXml("programmeName",
						body.toString()));
				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("programmeName",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getProgramName());
				hdrCursor.pop();
			}
		
			//////////TransactionID////////////

			if (shdr.getSOATransactionID() == null
					|| shdr.getSOATransactionID().length() == 0) {
				// A new transaction gets a random UUID and is recorded against "service.op". When
				// the same service.op reaches logExit or logFault, that event becomes END and the
				// header is cut back to just this id.
				eventType = "BEGIN";
				shdr.setSOATransactionID(UUID.randomUUID().toString());
				synchronized (Logging.class) {
					cacheTransId.put(shdr.getSOATransactionID(), serviceName
							+ "." + opName);
				}
				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("SOATransactionID",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getSOATransactionID());
				hdrCursor.pop();

			} else {

				// An existing id combined with a WS-Security token also makes this service.op the
				// owner. Its exit is then logged as END.
				if (wsSecurityToken) {
					synchronized (Logging.class) {
						cacheTransId.put(shdr.getSOATransactionID(),
								serviceName + "." + opName);
					}
				}
			}

			//////////ProviderID////////////
			
			
			if (shdr.getProviderID() == null
					|| shdr.getProviderID().length() == 0) {
				// A lookup failure is printed and leaves providerID empty, and the empty value is
				// still written into the header.
				try {
					providerID = ConfigFileManager
							.getProviderID(inbound);
				} catch (Exception e) {
					e.printStackTrace();
				}

				shdr.setProviderID(providerID != null && !providerID.equals("") ? providerID :"") ;
						hdrCursor.push();
						hdrCursor.toEndToken();
						hdrCursor.insertElementWithText("providerID",
								"http://soa.zalmevex.co.in/coredata_1",
								shdr.getProviderID());
						hdrCursor.pop();

					}

					/////////BusinessKey

			
			
			if (shdr.getBusinessKey() == null || shdr.getBusinessKey().length() == 0) {
				try {
					businessKey = ConfigFileManager
							.getBusinessKey(inbound);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A missing or failed business key lookup is recorded as "UNKNOWN" rather than
				// left empty.
				shdr.setBusinessKey(businessKey != null &&  !businessKey.equals("") ? businessKey: "UNKNOWN");
						hdrCursor.push();
						hdrCursor.toEndToken();
						hdrCursor.insertElementWithText("businessKey",
								"http://soa.zalmevex.co.in/coredata_1",
								shdr.getBusinessKey());
						hdrCursor.pop();
					}
			
			
			
			

			if (shdr.getStartTime() == null || shdr.getStartTime().length() == 0) {
				// Epoch milliseconds as a decimal string. addMisLogAttributes subtracts this value
				// from the current time to get the response time of an END event.
				shdr.setStartTime(new Date().getTime() + "");
				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("startTime",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getStartTime());
				hdrCursor.pop();
			}

			hdrCursor.dispose();

			// The first wsse:Security element is stripped from the header before it is returned,
			// and this happens even when logging is disabled.
			removeWSSecurityToken(header);

			// The header work above is done whether or not logging is disabled. Only the writing
			// of log records is skipped.
			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return header;
			}

			try {
				// A null result is not cached, so the load is tried again on the next call.
				// loadLogConfig may then drop this service's cached maps, and the lookup that
				// follows misses and reads the file again.
				if (loadConfig == null)
					loadConfig = initLoadingConfig();
				/*
				 * Load config file and check for any updates at the interval
				 * configured in the 'default-loggingloading-config.xml' config
				 * file
				 */
				loadLogConfig(serviceName);
				// Only logEntry runs the reload check. The other entry points reuse whatever is
				// cached, or load it on first use.
				Map<String, String> logInfo = logConfig.get(serviceName);

				if (logInfo == null) {
					logInfo = initLogConfig(serviceName);
					synchronized (Logging.class) {
						logConfig.put(serviceName, logInfo);
					}
				}

				// For example "OrderPS.createOrder.BEGIN". The event part is the type as adjusted
				// above.
				String serviceKey = serviceName + "." + opName + "." + eventType;
				String logType = logInfo.get(serviceKey);
				// A missing or unknown flag falls back to the default for the event type, and with
				// no default nothing is logged. NO_LOG is kept, but it matches none of the
				// branches below, so it logs only when the debug flag is set.
				if (!(("HEADER_ONLY").equals(logType)
						|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
							.equals(logType))) {

					logType = getDefaultLogType(eventType);
					if (logType == null)
						return header;
				}
				
				// A header debugFlag of "true", in any case, logs the header and payload whatever
				// the configured log type is.
				if (shdr.getDebugFlag() != null
						&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
					addMisLogAttributes(shdr, serviceName, opName, eventType,
							null, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
					String payload = retreiveBodyContents(body);

					logMISEventAndPayload(payload, serviceName, opName);
				} else if (("HEADER_ONLY").equals(logType)) {
					addMisLogAttributes(shdr, serviceName, opName, eventType,
							null, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
					logMISEvent(serviceName, opName);

				} else if (("HEADER_AND_PAYLOAD").equals(logType)) {
					// The debug flag is injected only when the header has none and this
					// operation's propagate flag is true. It is appended as debugFlag=true so that
					// later calls carrying this header log payloads. The owning service.op is
					// recorded so that its exit removes the flag again.
					if (shdr.getDebugFlag() == null
							|| shdr.getDebugFlag().length() == 0) {
						if (getPropagateFlag(serviceName, opName)) {
							hdrCursor = header.newCursor();
							hdrCursor.toEndToken();
							hdrCursor.insertElementWithText(
									"debugFlag",
									"http://soa.zalmevex.co.in/coredata_1",
									"true");
							hdrCursor.dispose();
							synchronized (Logging.class) {
								debugFlagTransId.put(shdr.getSOATransactionID(),
										serviceName + "." + opName);
							}
						}
					}
					addMisLogAttributes(shdr, serviceName, opName, eventType,
							null, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
					String payload = retreiveBodyContents(body);
					logMISEventAndPayload(payload, serviceName, opName);
				}

			} catch (Exception ex) {
				// Config or parse failures end logging for this call, and the header built above
				// is still returned.
				jdkLogger
						.warn("Unable to load or locate the log config file or due to parsing of the XML file : "
								+ LoggingConstants.CONFIG_LOC
								+ serviceName
								+ File.separator + "log-config.xml");
			}
		} catch (Throwable tx) {

			// Any throwable is swallowed so that logging never breaks the message flow. The caller
			// gets back the header as far as it was changed.
			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}
		return header;

	}

	/**
	 * Runs only when both the loading config and the framework config allow reloading. It discards
	 * a service's cached maps when its log-config.xml lastModified differs from the recorded
	 * stamp, checking at most once per configured period.
	 */
	private static void loadLogConfig(String serviceName) {

		File f = null;
		long lastModified = 0;
		Long fileStamp = null;

		if (loadConfig != null && loadConfig.isRefreshConfig() && osbFwkConfig != null
				&& osbFwkConfig.isEnableFrameworkConfigLoading()) {

			// The first time a service is seen, the current file stamp becomes the baseline for
			// comparison.
			if (cacheFileTimeStamp.get(serviceName) == null) {

				f = new File(LoggingConstants.CONFIG_LOC + serviceName
						+ File.separator + "log-config.xml");
				synchronized (Logging.class) {
					cacheFileTimeStamp.put(serviceName, f.lastModified());
				}
			}

			long timeInMillis = cacheTimeInMillis.get(serviceName) == null ? 0
					: cacheTimeInMillis.get(serviceName);
			// The period is given in minutes and converted to milliseconds. With a period of 5, a
			// check stored at t0 is tested again only by a call after t0 + 300000 ms.
			if (timeInMillis != 0
					&& (timeInMillis + (60000 * loadConfig
							.getTimePeriodInMins()) < (Calendar.getInstance()
							.getTimeInMillis()))) {

				timeInMillis = Calendar.getInstance().getTimeInMillis();

				f = new File(LoggingConstants.CONFIG_LOC + serviceName
						+ File.separator + "log-config.xml");
				lastModified = f.lastModified();
				fileStamp = cacheFileTimeStamp.get(serviceName);
				// The boxed Long is unboxed for the comparison, so the values are compared, not
				// the references. A changed stamp stores the new stamp and check time and removes
				// the config and propagate entries. The next lookup then misses and rebuilds them.
				if (fileStamp != null && fileStamp != lastModified) {
					synchronized (Logging.class) {
						cacheFileTimeStamp.put(serviceName, lastModified);
						cacheTimeInMillis.put(serviceName, timeInMillis);
						logConfig.remove(serviceName);
						logPropagateInfo.remove(serviceName);
					}
				}

			} else if (timeInMillis == 0) {

				// The first pass through only starts the check clock. No file comparison happens
				// until a later call.
				synchronized (Logging.class) {
					cacheTimeInMillis.put(serviceName, Calendar.getInstance()
							.getTimeInMillis());
				}
			}
		}
	}

	public static XmlObject logExit(XmlObject inbound, XmlObject header,
			XmlObject body) {

		// logExit logs EXIT with status SUCCESS, or END when this service.op began the transaction
		// or injected the debug flag. In the END case it also clears that bookkeeping from the
		// header and from the maps.
		String serviceName = "";
		try {

			String eventType = "EXIT";
			String eventStatus = "SUCCESS";

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();

			if (opName == null || opName.length() == 0) {

				String opNameNew = retreiveBodyFirstChildName(body);
				if (opNameNew != null && opNameNew.length() != 0) {
					opName = opNameNew;
				}
			}

			if (shdr == null) {
				shdr = new SoapHeader();
			}

			// This service.op set the debug flag in logEntry, so the flag is dropped here and is
			// not carried back in the returned header.
			if (debugFlagTransId.get(shdr.getSOATransactionID()) != null
					&& debugFlagTransId.get(shdr.getSOATransactionID()).equals(
							serviceName + "." + opName)) {
				eventType = "END";
				synchronized (Logging.class) {
					debugFlagTransId.remove(shdr.getSOATransactionID());
				}
				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:debugFlag");
			}

			// This service.op began the transaction. Every header child is removed, only
			// SOATransactionID is put back, and the map entry is removed so the END is logged
			// once.
			if (cacheTransId.get(shdr.getSOATransactionID()) != null
					&& cacheTransId.get(shdr.getSOATransactionID()).equals(
							serviceName + "." + opName)) {
				eventType = "END";
				synchronized (Logging.class) {
					cacheTransId.remove(shdr.getSOATransactionID());
				}

				hdrCursor = header.newCursor();
				hdrCursor.removeXmlContents();

				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("SOATransactionID",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getSOATransactionID());
				hdrCursor.pop();

			}
			hdrCursor.dispose();

			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return header;
			}

			String serviceKey = serviceName + "." + opName + "." + eventType;

			// No reload check happens here. A cached map stays in use until logEntry detects a
			// change.
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null)
					return header;
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {
				logType = getDefaultLogType(eventType);
				if (logType == null)
					return header;
			}

			// The same three-way choice as logEntry, except that eventStatus is passed as SUCCESS.
			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
				logMISEvent(serviceName, opName);

			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {

				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, null, "OSB", shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);
				logMISEventAndPayload(payload, serviceName, opName);

			}

		} catch (Throwable tx) {

			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}
		return header;

	}

	public static void logInbound(XmlObject inbound, XmlObject outbound,
			XmlObject header, XmlObject body) {

		// logInbound logs an INBOUND event, naming the outbound service and operation when an
		// outbound context is given. The disable switch is checked first, so nothing is parsed
		// when logging is off.
		String serviceName = "";
		try {

			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return;
			}

			String eventType = "INBOUND";
			String eventStatus = "SUCCESS";

			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();

			if (shdr == null) {
				shdr = new SoapHeader();
			}

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			String outbServiceName = "";
			String outbOpName = "";
			String outBoundServiceName = "";
			// outbound may be null, and outBoundServiceName then stays empty. Otherwise it reads
			// like "TargetBS.submit".
			if (outbound != null) {
				XmlCursor outbCursor = outbound.newCursor();
				outbServiceName = outbCursor.getAttributeText(new QName("name"));
				outbServiceName = outbServiceName.substring(outbServiceName
						.lastIndexOf("$") + 1);
				outbCursor.push();
				outbOpName = getValueBasedOnQuery(
						"declare namespace con='http://www.bea.com/wli/sb/context';",
						"$this//con:operation", outbCursor);
				outBoundServiceName = outbServiceName + "." + outbOpName;
				outbCursor.dispose();
			}

			String serviceKey = serviceName + "." + opName + "." + eventType;
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null) {
					return;
				}
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {

				logType = getDefaultLogType(eventType);
				if (logType == null)
					return;
			}
			// A body judged to be a fault is logged with its payload and status FAULT, whatever
			// the resolved log type. Even NO_LOG logs here, and the method then returns.
			if (checkFault(body, serviceName, opName)) {
				eventStatus = "FAULT";
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
				return;
			}
			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				logMISEvent(serviceName, opName);

			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {

				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
			}

		} catch (Throwable tx) {
			// The stack trace is also printed before the warning, and the error goes no further.
			tx.printStackTrace();
			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}

	}

	private static boolean checkFault(XmlObject body, String serviceName,
			String opName) {

		// A null body is never a fault. Otherwise a SOAP Fault with a non-empty faultcode directly
		// under the body decides the answer first. After that the operation's fault rules are
		// checked in order.
		if (body != null) {
			XmlCursor bdyCursor = body.newCursor();
			bdyCursor.push();
			String faultCode = getValueBasedOnQuery(
					"declare namespace soapenv='http://schemas.xmlsoap.org/soap/envelope/';",
					"$this/soapenv:Fault/faultcode", bdyCursor);
			if (faultCode != null && faultCode.length() > 0) {
				bdyCursor.dispose();
				return true;
			}

			// Without rules for "service.op", only the SOAP Fault check applies.
			FaultLoggingDetails faultLoggingDets = faultLoggingDetails
					.get(serviceName + "." + opName);

			if (faultLoggingDets != null) {
				List<FaultDataElement> faultDataElements = faultLoggingDets
						.getFaultDataElement();
				for (FaultDataElement faultDataElement : faultDataElements) {
					String faultNamespace = "";
					// The first pop undoes the push made before the SOAP Fault query. Together
					// with the push that follows, each rule's query starts from the body root.
					bdyCursor.pop();
					bdyCursor.push();
					for (NamespaceInfo nsInfo : faultDataElement
							.getNamespaceInfo()) {
						faultNamespace += "declare namespace "
								+ nsInfo.getPrefix() + "='"
								+ nsInfo.getNamespace() + "';";
					}
					// A rule with neither value list means a fault when its path matches any node
					// at all.
					if (faultDataElement.getFaultLoggingValue() == null
							&& faultDataElement.getFaultLoggingSuccessValue() == null) {
						if (isXPathSuccessful(faultNamespace,
								faultDataElement.getFaultLoggingPath(),
								bdyCursor)) {
							bdyCursor.dispose();
							return true;
						}
					} else {
						// Only the text of the first matching node is compared. A path with no
						// match gives null, which equals none of the values.
						String value = getValueBasedOnQuery(faultNamespace,
								faultDataElement.getFaultLoggingPath(),
								bdyCursor);

						// Any listed fault value that equals the text makes the body a fault. When
						// there is no success list and nothing matches, the next rule is tried.
						if (faultDataElement.getFaultLoggingValue() != null) {
							for (String faultValue : faultDataElement
									.getFaultLoggingValue()) {
								if (faultValue != null
										&& faultValue.equals(value)) {
									bdyCursor.dispose();
									return true;
								}
							}
						}
						// A success list acts as a whitelist. With success values ["OK"] and text
						// "ERR", the body is a fault, and it is also a fault when the path matches
						// nothing.
						if (faultDataElement.getFaultLoggingSuccessValue() != null) {
							for (String faultSuccesValue : faultDataElement
									.getFaultLoggingSuccessValue()) {
								if (faultSuccesValue != null
										&& faultSuccesValue.equals(value)) {
									bdyCursor.dispose();
									return false;
								}
							}
							bdyCursor.dispose();
							return true;
						}
					}
				}
				// disposed once all elements are checked: the next element still needs the cursor
				bdyCursor.dispose();

				// No rule found a fault.
				return false;
			} else {
				return false;
			}

		}

		return false;

	}

	public static void logOutbound(XmlObject inbound, XmlObject outbound,
			XmlObject header, XmlObject body) {

		// logOutbound logs an OUTBOUND event, naming the target service and operation. Unlike
		// logInbound, it reads outbound without a null check.
		String serviceName = "";
		try {
			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return;
			}

			String eventType = "OUTBOUND";

			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();
			if (shdr == null) {
				shdr = new SoapHeader();
			}

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			// The target name drops everything up to the last "$", the same way as the inbound
			// service name.
			XmlCursor outbCursor = outbound.newCursor();
			String outbServiceName = outbCursor.getAttributeText(new QName(
					"name"));
			outbServiceName = outbServiceName.substring(outbServiceName
					.lastIndexOf("$") + 1);
			outbCursor.push();
			String outbOpName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", outbCursor);
			outbCursor.dispose();

			// The target operation falls back to the name of the body's first payload element.
			if (outbOpName == null || outbOpName.length() == 0) {

				String outbOpNameNew = retreiveBodyFirstChildName(body);
				if (outbOpNameNew != null && outbOpNameNew.length() != 0) {
					outbOpName = outbOpNameNew;
				}
			}
			String outBoundServiceName = outbServiceName + "." + outbOpName;

			String serviceKey = serviceName + "." + opName + "." + eventType;
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null) {
					return;
				}
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {

				logType = getDefaultLogType(eventType);
				if (logType == null)
					return;
			}

			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
				addMisLogAttributes(shdr, serviceName, opName, eventType, null,
						null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName, eventType, null,
						null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				logMISEvent(serviceName, opName);

			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {

				addMisLogAttributes(shdr, serviceName, opName, eventType, null,
						null, outBoundServiceName, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);

			}

		} catch (Throwable tx) {

			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);

		}

	}

	public static XmlObject logFault(XmlObject inbound, XmlObject header,
			XmlObject body, String errorCode) {

		// logFault logs an EXIT with status FAULT and the given error code. The END rules and
		// header cleanup are the same as in logExit.
		String serviceName = "";
		try {

			// This becomes END when the checks below match, and the status stays FAULT either way.
			String eventType = "EXIT";
			String eventStatus = "FAULT";

			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();

			if (shdr == null) {
				shdr = new SoapHeader();
			}

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			if (debugFlagTransId.get(shdr.getSOATransactionID()) != null
					&& debugFlagTransId.get(shdr.getSOATransactionID()).equals(
							serviceName + "." + opName)) {
				eventType = "END";
				synchronized (Logging.class) {
					debugFlagTransId.remove(shdr.getSOATransactionID());
				}

				removeObjects(
						header,
						"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
						"$this//cor:debugFlag");

			}

			if (cacheTransId.get(shdr.getSOATransactionID()) != null
					&& cacheTransId.get(shdr.getSOATransactionID()).equals(
							serviceName + "." + opName)) {
				eventType = "END";
				synchronized (Logging.class) {
					cacheTransId.remove(shdr.getSOATransactionID());
				}

				hdrCursor = header.newCursor();
				// Every header child is removed, and only the transaction id is put back below.
				hdrCursor.removeXmlContents();

				hdrCursor.push();
				hdrCursor.toEndToken();
				hdrCursor.insertElementWithText("SOATransactionID",
						"http://soa.zalmevex.co.in/coredata_1",
						shdr.getSOATransactionID());
				hdrCursor.pop();
				hdrCursor.dispose();
			}
			// The cache key entry that getCachedPayload parked under "service.op.ID" is dropped on
			// fault, so it does not remain after the transaction ends.
			Caching.keyConfig.remove(serviceName + "." + opName + "." + shdr.getSOATransactionID());

			// The transaction bookkeeping and the cache-key removal above happen even when logging
			// is disabled.
			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return header;
			}

			String serviceKey = serviceName + "." + opName + "." + eventType;
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null)
					return header;
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {

				logType = getDefaultLogType(eventType);
				if (logType == null)
					return header;
			}

			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, errorCode, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName);
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, errorCode, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				logMISEvent(serviceName, opName);
			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName, eventType,
						eventStatus, errorCode, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);
				logMISEventAndPayload(payload, serviceName, opName);
			}

		} catch (Throwable tx) {

			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}
		return header;

	}

	public static void logGetCachedPayload(XmlObject inbound, XmlObject header,
			XmlObject body) {

		// logGetCachedPayload logs an OTHER event for reading a payload from the cache. The log
		// type is looked up under "service.op.OTHER", without any suffix.
		String serviceName = "";
		try {
			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return;
			}

			String eventType = "OTHER";
			String eventStatus = "SUCCESS";
			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();
			if (shdr == null) {
				shdr = new SoapHeader();
			}
			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			String serviceKey = serviceName + "." + opName + "." + eventType;
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null)
					return;
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {
				logType = getDefaultLogType(eventType);
				if (logType == null)
					return;
			}

			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {

				// The ".loadFromCache" suffix changes the processName attribute and the masking
				// lookup key. Masking rules for this event must therefore be configured under
				// "op.loadFromCache".
				addMisLogAttributes(shdr, serviceName, opName + ".loadFromCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName
						+ ".loadFromCache");
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName + ".loadFromCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				logMISEvent(serviceName, opName + ".loadFromCache");

			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {

				addMisLogAttributes(shdr, serviceName, opName + ".loadFromCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());
				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName
						+ ".loadFromCache");
			}
		} catch (Throwable tx) {

			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}
	}

	public static void logStoreCache(XmlObject inbound, XmlObject header,
			XmlObject body) {

		// logStoreCache follows the same steps as logGetCachedPayload, but uses the suffix
		// ".saveToCache" for the event that stores a payload in the cache.
		String serviceName = "";
		try {
			if (osbFwkConfig != null && osbFwkConfig.isDisableLogging()) {
				return;
			}

			String eventType = "OTHER";
			String eventStatus = "SUCCESS";
			XmlCursor hdrCursor = header.newCursor();

			SoapHeader shdr = processHeader(hdrCursor, body);

			hdrCursor.dispose();
			if (shdr == null) {
				shdr = new SoapHeader();
			}

			XmlCursor inbCursor = inbound.newCursor();

			String opName = "";

			serviceName = inbCursor.getAttributeText(new QName("name"));

			serviceName = serviceName.substring(serviceName.lastIndexOf("$") + 1);
			inbCursor.push();

			opName = getValueBasedOnQuery(
					"declare namespace con='http://www.bea.com/wli/sb/context';",
					"$this//con:operation", inbCursor);
			inbCursor.pop();
			inbCursor.dispose();
			String serviceKey = serviceName + "." + opName + "." + eventType;
			Map<String, String> logInfo = logConfig.get(serviceName);
			if (logInfo == null) {
				logInfo = initLogConfig(serviceName);
				if (logInfo == null)
					return;
				synchronized (Logging.class) {
					logConfig.put(serviceName, logInfo);
				}
			}
			String logType = logInfo.get(serviceKey);
			if (!(("HEADER_ONLY").equals(logType)
					|| ("HEADER_AND_PAYLOAD").equals(logType) || ("NO_LOG")
						.equals(logType))) {

				logType = getDefaultLogType(eventType);
				if (logType == null)
					return;
			}

			if (shdr.getDebugFlag() != null
					&& shdr.getDebugFlag().equalsIgnoreCase("true")) {
				addMisLogAttributes(shdr, serviceName, opName + ".saveToCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName
						+ ".saveToCache");
			} else if (("HEADER_ONLY").equals(logType)) {
				addMisLogAttributes(shdr, serviceName, opName + ".saveToCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				logMISEvent(serviceName, opName + ".saveToCache");

			} else if (("HEADER_AND_PAYLOAD").equals(logType)) {

				addMisLogAttributes(shdr, serviceName, opName + ".saveToCache",
						eventType, eventStatus, null, null, "OSB",
						shdr.getBusinessKey(),shdr.getProviderID());

				String payload = retreiveBodyContents(body);

				logMISEventAndPayload(payload, serviceName, opName
						+ ".saveToCache");
			}
		} catch (Throwable tx) {

			jdkLogger
					.warn("Unknown Error Occured in the Logging Utility - "
							+ serviceName);
		}
	}

	/**
	 * Accepts either a whole envelope or a bare payload. If the first child is soapenv:Body, its
	 * first child is serialized. Otherwise the first child itself is.
	 */
	private static String retreiveBodyContents(XmlObject body) {

		String payload = "";
		XmlCursor bodyCursor = body.newCursor();
		bodyCursor.toFirstChild();

		// QName.toString gives the "{namespace}local" form, so this compares the qualified name of
		// the element.
		if (bodyCursor.getName() != null
				&& "{http://schemas.xmlsoap.org/soap/envelope/}Body"
						.equals(bodyCursor.getName().toString())) {
			bodyCursor.toFirstChild();
			payload = bodyCursor.xmlText();
			bodyCursor.dispose();
		} else {
			payload = bodyCursor.xmlText();
			bodyCursor.dispose();
		}
		return payload;

	}

	/**
	 * Moves through the XML the same way as retreiveBodyContents, but returns only the local name
	 * of the payload element, for example "createOrder".
	 */
	private static String retreiveBodyFirstChildName(XmlObject body) {

		String payload = "";
		XmlCursor bodyCursor = body.newCursor();
		bodyCursor.toFirstChild();

		if (bodyCursor.getName() != null
				&& "{http://schemas.xmlsoap.org/soap/envelope/}Body"
						.equals(bodyCursor.getName().toString())) {
			bodyCursor.toFirstChild();
			QName name = bodyCursor.getName();
			payload = name.getLocalPart();
			bodyCursor.dispose();
		} else {

			QName name = bodyCursor.getName();
			payload = name.getLocalPart();
			bodyCursor.dispose();
		}
		return payload;

	}

	/**
	 * Every query is wrapped in push and pop so that each "//" search starts from the header root.
	 * A missing element leaves its field null.
	 */
	private static SoapHeader processHeader(XmlCursor cursor, XmlObject body) {

		SoapHeader shdr = new SoapHeader();
		cursor.push();
		shdr.setSOATransactionID(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:SOATransactionID", cursor));
		cursor.pop();

		cursor.push();
		shdr.setConsumerTransactionId(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:consumerTransactionId", cursor));
		cursor.pop();

		cursor.push();
		shdr.setConsumerName(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:consumerName", cursor));
		cursor.pop();

		cursor.push();
		shdr.setOriginatorIP(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:originatorIP", cursor));
		cursor.pop();

		cursor.push();
		shdr.setProviderID(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:providerID", cursor));

		cursor.pop();
		
		//BusinessKey
		
		cursor.push();
		shdr.setBusinessKey(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:businessKey", cursor));
		cursor.pop();
		
		
		cursor.push();
		shdr.setStartTime(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:startTime", cursor));
		cursor.pop();

		cursor.push();
		shdr.setProgramName(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:programmeName", cursor));
		cursor.pop();
				
		cursor.push();
		shdr.setDebugFlag(getValueBasedOnQuery(
				"declare namespace cor='http://soa.zalmevex.co.in/coredata_1';",
				"$this//cor:debugFlag", cursor));
		cursor.pop();


		return shdr;
	}

	/**
	 * The namespace declarations are prepended as a query prolog. Only the text of the first
	 * selection is returned, and null when nothing matches. The cursor is left on the match, so
	 * callers restore it with pop.
	 */
	private static String getValueBasedOnQuery(String namespace,
			String xpathExpr, XmlCursor cursor) {
		cursor.selectPath(namespace + xpathExpr);
		while (cursor.toNextSelection()) {
			return cursor.getTextValue();
		}
		return null;

	}

	/**
	 * Sets every MIS attribute before each logger.mis call, using "" for missing values.
	 * providerID and businessKey come from the parameters rather than from shdr.
	 */
	private static void addMisLogAttributes(SoapHeader shdr,
			String serviceName, String opName, String eventType,
			String eventStatus, String eventCode, String outboundServiceName,
			String layerName, String businessKey,String providerID) {

		if (shdr.getSOATransactionID() != null
				&& shdr.getSOATransactionID().length() > 0) {
			LoggerUtil.addAttributes("SOATransactionID",
					shdr.getSOATransactionID());
		} else {
			LoggerUtil.addAttributes("SOATransactionID", "");
		}

		if (shdr.getConsumerTransactionId() != null
				&& shdr.getConsumerTransactionId().length() > 0) {
			LoggerUtil.addAttributes("consumerTransactionId",
					shdr.getConsumerTransactionId());
		} else {
			LoggerUtil.addAttributes("consumerTransactionId", "");
		}

		if (shdr.getOriginatorIP() != null
				&& shdr.getOriginatorIP().length() > 0) {
			LoggerUtil.addAttributes("originatorIP", shdr.getOriginatorIP());
		} else {
			LoggerUtil.addAttributes("originatorIP", "");
		}

		if (providerID != null
				&& providerID.length() > 0) {
			LoggerUtil.addAttributes("providerID", providerID);
		} else {
			LoggerUtil.addAttributes("providerID", "");
		}

		
		if (shdr.getConsumerName() != null
				&& shdr.getConsumerName().length() > 0) {
			LoggerUtil.addAttributes("consumerName", shdr.getConsumerName());
		} else {
			LoggerUtil.addAttributes("consumerName", "");
		}
		if (shdr.getProgramName() != null
				&& shdr.getProgramName().length() > 0) {
			LoggerUtil.addAttributes("programmeName", shdr.getProgramName());
		} else {
			LoggerUtil.addAttributes("programmeName", "");
		}

		
		/*************Business Key******************/
		if (businessKey != null
				&& businessKey.length() > 0) {
			LoggerUtil.addAttributes("businessKey", businessKey);
		} else {
			LoggerUtil.addAttributes("businessKey", "");
		}
		
		// END is the only event that gets a response time. For example, startTime "1000" with the
		// current time at 1250 gives "250". startTime must be numeric here, otherwise parseLong
		// throws and the caller's catch drops the event.
		if (eventType.equals("END")) {
			LoggerUtil.addAttributes(
					"responseTime",
					(new Date().getTime() - Long.parseLong(shdr.getStartTime()))
							+ "");
		} else {
			LoggerUtil.addAttributes("responseTime", "");
		}

		if (outboundServiceName != null && outboundServiceName.length() > 0) {
			LoggerUtil.addAttributes("outboundServiceName", outboundServiceName);
		} else {
			LoggerUtil.addAttributes("outboundServiceName", "");

		}

		if (eventCode != null && eventCode.length() > 0) {
			LoggerUtil.addAttributes("eventCode", eventCode);
		} else {
			LoggerUtil.addAttributes("eventCode", "");
		}
		if (eventStatus != null && eventStatus.length() > 0) {
			LoggerUtil.addAttributes("eventStatus", eventStatus);
		} else {
			LoggerUtil.addAttributes("eventStatus", "");
		}

		if (eventType != null && eventType.length() > 0) {
			LoggerUtil.addAttributes("eventType", eventType);
		} else {
			LoggerUtil.addAttributes("eventType", "");
		}

		// processName is always "service.op", including any cache suffix added to the operation.
		LoggerUtil.addAttributes("processName", serviceName + "." + opName);

		if (layerName != null && layerName.length() > 0) {
			LoggerUtil.addAttributes("layerName", layerName);
		} else {
			LoggerUtil.addAttributes("layerName", "");
		}

	}

	/**
	 * The message is empty, so an event written this way carries only the attributes.
	 */
	private static void logMISEvent(String serviceName, String opName) {
		logger.mis(serviceName + "." + opName, "");
	}

	private static void logMISEventAndPayload(String bodyXML,
			String serviceName, String opName) {
		try {
			// Masking rules are looked up under the same "service.op" passed in, so suffixed cache
			// operations use their own rules.
			MaskingDetails maskingDets = maskingDetails.get(serviceName + "."
					+ opName);

			if (maskingDets != null && maskingDets.getMaskedDataElement() != null) {
				for (MaskedDataElement maskedDataElement : maskingDets
						.getMaskedDataElement()) {
					String maskNamespace = "";

					// The current bodyXML is parsed again for each element, so masks applied by
					// earlier elements are kept in the text that later elements work on.
					XmlObject body = XmlObject.Factory.parse(bodyXML);
					XmlCursor inpCursor = body.newCursor();
					for (NamespaceInfo nsInfo : maskedDataElement
							.getNamespaceInfo()) {
						maskNamespace += "declare namespace " + nsInfo.getPrefix()
								+ "='" + nsInfo.getNamespace() + "';";
					}

					// Only the first node matching the path is masked. Every regex of the element
					// is applied to it in turn.
					String value = getValueBasedOnQuery(maskNamespace,
							maskedDataElement.getMaskedDataPath(), inpCursor);
					if (value != null) {
						for (String regex : maskedDataElement.getMaskedDataRegex()) {
							value = maskAllChars(regex, value);
						}

						// Replaces the matched node's text with the masked value. bodyXML is then
						// regenerated from the changed document.
						inpCursor.setTextValue(value);
						bodyXML = body.toString();
					}
					inpCursor.dispose();
				}
			}

		} catch (XmlException e) {
			// A payload that cannot be parsed is not logged at all, not even without masking.
			jdkLogger
					.warn("Error Occured while processing Masking Details hence no logging performed - "
							+ serviceName);
			return;

		}
		// The regex "\t" strips tab characters from the logged payload.
		bodyXML = bodyXML.replaceAll("\\t", "");
		logger.mis(serviceName + "." + opName, bodyXML);
	}

	/**
	 * Only the first match is used. Each capture group's text is swapped for the same number of
	 * asterisks at the first place that text occurs in the input. For example, regex
	 * "^\d{12}(\d{4})$" on "4111222233334444" gives "411122223333****". A regex with no groups, or
	 * one that does not match, returns the input unchanged.
	 */
	public static String maskAllChars(String regex, String input) {
		Pattern p = Pattern.compile(regex);
		final Matcher matcher = p.matcher(input);
		if (matcher.find()) {
			for (int i = 1; i <= matcher.groupCount(); i++) {
				// the matched group text is replaced literally, not as a regex
				input = input.replaceFirst(Pattern.quote(matcher.group(i)),
						generateMaskChars(matcher.group(i).length()));
			}

			return input;
		} else {
			return input;
		}
	}

	/**
	 * Returns length asterisks. A length of zero gives "".
	 */
	private static String generateMaskChars(int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append("*");
		}
		return sb.toString();
	}

	/**
	 * Builds "service.op.event" -> flag from the service's log-config.xml, and also refreshes the
	 * propagate, masking and fault-rule maps. The keys use the service name declared inside the
	 * file, so it must equal the proxy name that callers look up with. It returns an empty map,
	 * never null, when the service or operation list is missing or loading fails.
	 */
	private static Map<String, String> initLogConfig(String serviceName) {

		Map<String, String> logInfo = new HashMap<String, String>();
		try {

			URL url = IOUtils.locate(LoggingConstants.CONFIG_LOC + serviceName
					+ File.separator + "log-config.xml");

			LogConfig config = (LogConfig) XMLUtils.unmarshal(url,
					"log-mapping.xml");

			Map<String, Boolean> cachePropagate = new HashMap<String, Boolean>();

			Service service = config.getService();
			if (service != null) {
				List<Operation> operations = service.getOperationList();
				if (operations != null) {
					for (Operation operation : operations) {
						if (operation != null) {

							// A duplicate operation name overwrites the earlier operation's
							// propagate flag.
							cachePropagate.put(operation.getOperationName(),
									operation.isPropagateFlag());

							List<EventConfig> eventconfigs = operation
									.getEventConfigList();

							// remove followed by put replaces any rules kept from an earlier load
							// of the same service.
							if (operation.getMaskingDetails() != null) {

								String key = service.getServiceName() + "."
										+ operation.getOperationName();
								synchronized (Logging.class) {

									maskingDetails.remove(key);
									maskingDetails.put(key,
											operation.getMaskingDetails());
								}
							}

							if (operation.getFaultLoggingDetails() != null) {

								String key = service.getServiceName() + "."
										+ operation.getOperationName();
								synchronized (Logging.class) {

									faultLoggingDetails.remove(key);
									faultLoggingDetails.put(key,
											operation.getFaultLoggingDetails());
								}
							}
							// One EventConfig can list several events that share one flag. For
							// example, events [ENTRY, EXIT] with flag HEADER_ONLY give both
							// "Svc.op.ENTRY" and "Svc.op.EXIT".
							for (EventConfig eventconfig : eventconfigs) {
								for (String event : eventconfig.getEventList()
										.getEvents()) {
									String key = service.getServiceName() + "."
											+ operation.getOperationName() + "."
											+ event;
									logInfo.put(key, eventconfig.getLogFlag());
								}
							}
						}
					}
					// The propagate map is stored only when an operation list exists. A service
					// without one keeps getPropagateFlag false.
					synchronized (Logging.class) {

						logPropagateInfo.put(service.getServiceName(),
								cachePropagate);
					}
				} else {
					return logInfo;
				}

			} else {
				return logInfo;
			}

		} catch (Exception ex) {
			jdkLogger
					.warn("Unable to load or locate the log config file or due to parsing of the XML file : "
							+ LoggingConstants.CONFIG_LOC
							+ serviceName
							+ File.separator + "log-config.xml");
		}

		// Callers cache even an empty map. Events for such a service then use the defaults until a
		// reload discards the map.
		return logInfo;
	}

	/**
	 * Builds the event type -> flag map from default-log-config.xml. A missing file or any loading
	 * error leaves it null.
	 */
	private static void initDefaultLogConfig() {

		try {

			File file = new File(LoggingConstants.COMMON_CONFIG_LOC
					+ "default-log-config.xml");
			if (!file.exists()) {
				defaultLogInfo = null;
				return;
			}

			URL url = IOUtils.locate(LoggingConstants.COMMON_CONFIG_LOC
					+ "default-log-config.xml");

			DefaultLogConfig config = (DefaultLogConfig) XMLUtils.unmarshal(url,
					"default-log-mapping.xml");

			synchronized (Logging.class) {
				defaultLogInfo = new HashMap<String, String>();
				for (EventConfig eventconfig : config.getDefaultConfig()
						.getEventConfigList()) {
					for (String event : eventconfig.getEventList().getEvents()) {
						defaultLogInfo.put(event, eventconfig.getLogFlag());
					}
				}
			}

		} catch (Exception e) {
			synchronized (Logging.class) {
				defaultLogInfo = null;
			}
		}

	}

	/**
	 * A null result tells callers to skip logging for this event.
	 */
	private static String getDefaultLogType(String logEventType) {

		if (defaultLogInfo != null)
			return defaultLogInfo.get(logEventType);
		else
			return null;

	}

	/**
	 * Returns false when the service or operation has no stored flag.
	 */
	private static boolean getPropagateFlag(String serviceName, String operName) {

		if (logPropagateInfo != null) {
			Map<String, Boolean> cachePropagate = logPropagateInfo
					.get(serviceName);
			if (cachePropagate != null) {
				Boolean propFlag = cachePropagate.get(operName);
				if (propFlag != null) {
					return propFlag.booleanValue();
				}
			}

		}
		return false;
	}

	/**
	 * Only the first node matched by the query is removed.
	 */
	private static void removeNodeBasedOnQuery(String namespace,
			String xpathExpr, XmlCursor cursor) {
		cursor.selectPath(namespace + xpathExpr);

		if (cursor.toNextSelection()) {
			cursor.removeXml();
		}

	}

	/**
	 * Removes the first wsse:Security element found anywhere in the header.
	 */
	private static void removeWSSecurityToken(XmlObject header) {

		XmlCursor hdrCursor = header.newCursor();
		hdrCursor.push();

		removeNodeBasedOnQuery(
				"declare namespace wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd';",
				"$this//wsse:Security", hdrCursor);

		hdrCursor.pop();
		hdrCursor.dispose();
	}

	/**
	 * Returns the same header object it was given, after removing the first match.
	 */
	private static XmlObject removeObjects(XmlObject header, String namespace,
			String xpathExpr) {
		XmlCursor hdrCursor = header.newCursor();
		hdrCursor.push();

		removeNodeBasedOnQuery(namespace, xpathExpr, hdrCursor);

		hdrCursor.pop();
		hdrCursor.dispose();
		return header;
	}

	/**
	 * Appends the IP as the last child of the header. Nothing is added when the value is empty.
	 */
	private static XmlObject constructOriginatorIP(XmlObject header,
			SoapHeader shdr) {

		if (shdr.getOriginatorIP() != null && shdr.getOriginatorIP().length() != 0) {
			XmlCursor hdrCursor = header.newCursor();
			hdrCursor.push();
			hdrCursor.toEndToken();
			hdrCursor.insertElementWithText("originatorIP",
					"http://soa.zalmevex.co.in/coredata_1", shdr.getOriginatorIP());
			hdrCursor.pop();
			hdrCursor.dispose();
		}

		return header;
	}

	/**
	 * Returns null when the file is missing or fails to load, and loadLogConfig then never
	 * discards cached config.
	 */
	private static LoadingConfig initLoadingConfig() {

		LoadingConfig config = null;

		try {

			File file = new File(LoggingConstants.COMMON_CONFIG_LOC
					+ "default-loggingloading-config.xml");
			if (!file.exists()) {
				jdkLogger
						.warn("Unable to load or locate the config file for config file modification check : "
								+ LoggingConstants.COMMON_CONFIG_LOC
								+ "default-loggingloading-config.xml");
				return config;
			}
			URL url = IOUtils.locate(LoggingConstants.COMMON_CONFIG_LOC
					+ "default-loggingloading-config.xml");

			config = (LoadingConfig) XMLUtils.unmarshal(url,
					"default-configloading-mapping.xml");

		} catch (Exception ex) {
			jdkLogger
					.warn("Unable to load or locate the config file for config file modification check : "
							+ LoggingConstants.COMMON_CONFIG_LOC
							+ "default-loggingloading-config.xml");

		}

		return config;
	}

	/**
	 * True when the path selects at least one node. The text of the node is not inspected.
	 */
	private static boolean isXPathSuccessful(String namespace,
			String xpathExpr, XmlCursor cursor) {
		cursor.selectPath(namespace + xpathExpr);
		return cursor.toNextSelection();
	}
}
