package in.co.zalmevex.soa.sf.logging;

/**
 * Writes MIS events through the log4j logger of a class. The fields of an event are put into the
 * MDC beforehand (LoggerUtil), where AirtelXmlLayout reads them.
 */
public class Logger {

	private org.apache.log4j.Logger log4jLogger;

	private Logger(org.apache.log4j.Logger log4jLogger) {
		this.log4jLogger = log4jLogger;
	}

	/**
	 * Each call wraps a new instance around the log4j logger of the given class.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}

	/**
	 * Writes the message as one INFO event; the process name is already in the MDC.
	 */
	public void mis(String processName, String message) {
		// An empty message gives a header-only event, and a payload string gives an event that
		// carries it.
		log4jLogger.info(message);
	}
}
