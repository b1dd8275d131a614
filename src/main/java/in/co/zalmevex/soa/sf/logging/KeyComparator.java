package in.co.zalmevex.soa.sf.logging;

import in.co.zalmevex.soa.sf.logging.impl.LoggingAttributes;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the attributes of an event: the field keys in the order LoggingAttributes declares them,
 * then any other key by name.
 */
public class KeyComparator implements Comparator<String> {

	private static final List<String> FIELD_ORDER = Arrays.asList(
			LoggingAttributes.SOATRANSACTIONID,
			LoggingAttributes.CONSUMERTRANSACTIONID,
			LoggingAttributes.ORIGINATORIP, LoggingAttributes.PROVIDERID,
			LoggingAttributes.CONSUMERNAME, LoggingAttributes.PROGRAMNAME,
			LoggingAttributes.SERVERHOSTIP, LoggingAttributes.DEBUGFLAG,
			LoggingAttributes.OUTBOUNDSERVICENAME, LoggingAttributes.EVENTCODE,
			LoggingAttributes.EVENTSTATUS, LoggingAttributes.EVENTTYPE,
			LoggingAttributes.PROCESSNAME, LoggingAttributes.LAYERNAME,
			LoggingAttributes.DATETIME, LoggingAttributes.BUSINESS_KEY,
			LoggingAttributes.RESPONSETIME, LoggingAttributes.STARTTIME);

	/**
	 * Field keys sort by their position in FIELD_ORDER, so SOATRANSACTIONID (index 0) comes before
	 * STARTTIME (index 17). Keys outside the list come after all field keys and sort by name among
	 * themselves.
	 */
	public int compare(String key1, String key2) {
		int index1 = FIELD_ORDER.indexOf(key1);
		int index2 = FIELD_ORDER.indexOf(key2);
		if (index1 < 0 && index2 < 0) {
			return key1.compareTo(key2);
		}
		if (index1 < 0 || index2 < 0) {
			// a field key comes before any other key
			return index1 < 0 ? 1 : -1;
		}
		// Both indexes lie between 0 and 17 here, so the subtraction cannot overflow.
		return index1 - index2;
	}
}
