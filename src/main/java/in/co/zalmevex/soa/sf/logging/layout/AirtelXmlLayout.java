package in.co.zalmevex.soa.sf.logging.layout;

import in.co.zalmevex.soa.sf.logging.KeyComparator;
import in.co.zalmevex.soa.sf.logging.impl.LoggingConstants;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.Transform;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.XMLLayout;

/**
 * Writes each log4j event as one "l:event" element; MDC entries become attributes sorted by
 * KeyComparator, and the message, NDC and throwable go into the body.
 */
public class AirtelXmlLayout extends XMLLayout {
	
	private static Logger jdkLogger = Logger.getLogger("AirtelXmlLayout.class");

	 //Constants for optimizing space.
	 private final int DEFAULT_SIZE = 256;
	 private final int UPPER_LIMIT = 2048;
	
	/**
	 * One buffer is shared by every format call with no locking, so a single instance must not
	 * format from two threads at once.
	 */
	private StringBuffer buf = new StringBuffer(DEFAULT_SIZE);
	
	 private String hostName;
	 private String hostIP;
	
	 /**
	  * SimpleDateFormat holds state, so each instance has its own, under the same single-thread
	  * rule as the buffer.
	  */
	 private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	 
	 /**
	  * One Date per instance reused for every event; it is set from the event timestamp right
	  * before formatting.
	  */
	 private Date date = new Date();

	public AirtelXmlLayout(){
		try{
			// Both property spellings are set, so whichever name the logging runtime reads finds
			// the value.
			System.setProperty("isThreadContextMapInheritable","true");
			System.setProperty("threadContextMapInheritable","true");
			// If lookup fails, hostName and hostIP stay null and every event carries "null/null".
			hostName = java.net.InetAddress.getLocalHost().getHostName();
			hostIP= java.net.InetAddress.getLocalHost().getHostAddress();
		}catch(UnknownHostException uhe){
			jdkLogger.warn("UnknownHostException due to InetAddress.getLocalHost().getHostName()");
		}
	}
	
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.xml.XMLLayout#format(org.apache.log4j.spi.LoggingEvent)
	 */
	public String format(LoggingEvent event) {
		date.setTime(event.timeStamp);
	    // A buffer that grew past 2048 chars for a large event is dropped and replaced with a
	    // 256-char one, so one big message doesn't keep its memory alive.
	    if(buf.capacity() > UPPER_LIMIT){
	          buf =  new StringBuffer(DEFAULT_SIZE);
	    }else{
	         buf.setLength(0);
	    }
	    
		

		buf.append("<l:event");
		
		// The event's own copy of the MDC, taken on the logging thread, so an appender that
		// formats on another thread still writes the event's attributes.
		Hashtable<String, Object> hash = new Hashtable<String, Object>(event.getProperties());
		
		if(hash != null && hash.size() > 0){
			hash.put("dateTime", sdf.format(date));
			
			if(LoggingConstants.WEBLOGIC_SERVER_NAME == null)
				hash.put("serverHostIP", hostName + "/" + hostIP);
			else
				hash.put("serverHostIP", hostName + "/" + hostIP + "/" + LoggingConstants.WEBLOGIC_SERVER_NAME);
			
			Vector<String> keys = new Vector<String>(hash.keySet());
			Collections.sort(keys, new KeyComparator());
			Enumeration<String> keyEnum = keys.elements();
			while (keyEnum.hasMoreElements()) {
				String key = keyEnum.nextElement();
				// Each MDC value is cast to String, so a value of any other type throws
				// ClassCastException here.
				String value = (String)hash.get(key);
				buf.append(" ");
				buf.append(key + "=\"");
				buf.append(Transform.escapeTags(value) + "\"");
			}		
		}
		else{
			// When the MDC is empty or null, only dateTime and serverHostIP are written, in that
			// fixed order.
			buf.append(" dateTime=\"" + sdf.format(date));
			buf.append("\" serverHostIP=\"");
			
			if(LoggingConstants.WEBLOGIC_SERVER_NAME == null)
				buf.append(hostName + "/" + hostIP);
			else
				buf.append(hostName + "/" + hostIP + "/" + LoggingConstants.WEBLOGIC_SERVER_NAME);
			
			buf.append("\"");
		}

		buf.append(">");
		
		// CR and LF are removed, so a multi-line message prints as one line with its lines joined
		// directly. The message goes into a CDATA section, so markup in it stays text.
		buf.append("<![CDATA[");
		Transform.appendEscapingCDATA(buf, event.getRenderedMessage().replaceAll("\\r","").replaceAll("\\n",""));
		buf.append("]]>");
		
		String ndc = event.getNDC();
		if (ndc != null) {
			buf.append("<NDC><![CDATA[");
			Transform.appendEscapingCDATA(buf, ndc);
			buf.append("]]></NDC>");
		}

		String[] s = event.getThrowableStrRep();
		if (s != null) {
			buf.append("<throwable><![CDATA[");
			int len = s.length;
			// Throwable lines are joined with no separator, so the stack trace sits on a single
			// line.
			for (int i = 0; i < len; i++) {
				Transform.appendEscapingCDATA(buf, s[i]);
				buf.append("");
			}
			buf.append("]]></throwable>");
		}

		if (getLocationInfo()) {
			LocationInfo locationInfo = event.getLocationInformation();
			buf.append("<locationInfo class=\"");
			buf.append(Transform.escapeTags(locationInfo.getClassName()));
			buf.append("\" method=\"");
			buf.append(Transform.escapeTags(locationInfo.getMethodName()));
			buf.append("\" file=\"");
			buf.append(Transform.escapeTags(locationInfo.getFileName()));
			buf.append("\" line=\"");
			buf.append(locationInfo.getLineNumber());
			buf.append("\"/>");
		}

		buf.append("</l:event>\n");
		return buf.toString();
	}
	
}
