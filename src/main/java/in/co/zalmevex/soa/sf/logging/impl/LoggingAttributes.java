/*
 * Defines string keys for logging attributes, plus three upper-case constants written in a
 * different style from the camel-case keys. As interface fields they are implicitly static and
 * final, usable without implementing the interface.
 */
package in.co.zalmevex.soa.sf.logging.impl;

public interface LoggingAttributes {

	/**
	 * Same name as LoggingConstants.SOATRANSACTIONID but a different value; a class implementing
	 * both must qualify the name or an unqualified reference does not compile.
	 */
	public static final String SOATRANSACTIONID 			= "SOATransactionID";
	public static final String CONSUMERTRANSACTIONID 		= "consumerTransactionId";	
	public static final String ORIGINATORIP                 = "originatorIP";
	public static final String PROVIDERID                   = "providerID";
	public static final String CONSUMERNAME                 = "consumerName";
	/**
	 * The value is "programmeName", matching the element in LoggingConstants.PROGRAMNAME's path
	 * rather than the constant's own name.
	 */
	public static final String PROGRAMNAME                  = "programmeName";
	public static final String SERVERHOSTIP                 = "serverHostIP";
	public static final String DEBUGFLAG                    = "debugFlag";
	public static final String OUTBOUNDSERVICENAME          = "outboundServiceName";
	public static final String EVENTCODE                    = "eventCode";
	public static final String EVENTSTATUS                  = "eventStatus";
	public static final String EVENTTYPE                    = "eventType";
	public static final String PROCESSNAME                  = "processName";
	public static final String LAYERNAME                    = "layerName";
	public static final String DATETIME                     = "dateTime";
	public static final String HEADER_AND_PAYLOAD 			= "HEADER_AND_PAYLOAD";
	public static final String NO_LOG 						= "NO_LOG";
	public static final String HEADER_ONLY 					= "HEADER_ONLY";
	public static final String BUSINESS_KEY                 = "businessKey";
	
	public static final String RESPONSETIME 				= "responseTime";
	public static final String STARTTIME 					= "startTime";
}
