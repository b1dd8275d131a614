package in.co.zalmevex.soa.sf.logging;

import org.apache.log4j.MDC;

/**
 * Puts the fields of the next MIS event into the log4j MDC of the current thread.
 */
public class LoggerUtil {

	public static void addAttributes(String key, String value) {
		// The value stays in this thread's MDC until the same key is put again. Nothing here
		// removes it.
		MDC.put(key, value);
	}
}
