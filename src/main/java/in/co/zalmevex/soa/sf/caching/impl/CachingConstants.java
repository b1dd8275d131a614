/*
 * Holds the file locations, file names, XQuery namespace prologs and XPath paths that Caching
 * joins into file paths and queries.
 */
package in.co.zalmevex.soa.sf.caching.impl;

import java.io.File;

public interface CachingConstants {
	public static final String MAPPING_FILENAME = "cache-mapping.xml";
	/**
	 * Resolved once from the working directory as <user.dir>/lib/../services-config/; Caching
	 * appends <service>/cache-config.xml to it.
	 */
	public static final String CONFIG_LOC = System.getProperty("user.dir")+File.separator+"lib"+File.separator+".."+File.separator+"services-config"+File.separator;
	public static final String COMMON_CONFIG_LOC = System.getProperty("user.dir")+File.separator+"lib"+File.separator+".."+File.separator+"common-config"+File.separator;
	public static final String CACHEING_XML_FILENAME ="cache-config.xml";
	/**
	 * Prepended to XPATH_OPERATION_NAME; selectPath receives the two joined into one string.
	 */
	public static final String INBOUND_NAMESPACE = "declare namespace con='http://www.bea.com/wli/sb/context';";
	public static final String SERVICE_NAME = "name";
	/**
	 * Text after the last occurrence of this separator in the name attribute is taken as the
	 * service name.
	 */
	public static final String SERVICE_NAME_SEPARATOR = "$";
	public static final String XPATH_OPERATION_NAME = "$this//con:operation";
	/**
	 * A cached payload that equals this text is indistinguishable from a miss.
	 */
	public static final String NO_PAYLOAD = "NO PAYLOAD";

	public static final String ENVELOPE_BODY = "{http://schemas.xmlsoap.org/soap/envelope/}Body";

	/**
	 * Prolog for all the "cor:" header paths below, concatenated in front of each one.
	 */
	public static final String COREDATA_NAMESPACE = "declare namespace cor='http://soa.zalmevex.co.in/coredata_1';";
	public static final String SOATRANSACTIONID = "$this//cor:SOATransactionID";
	public static final String CONSUSMERTRANSACTIONID = "$this//cor:consumerTransactionId";
	public static final String ORIGINATORIP = "$this//cor:originatorIP";
	public static final String PROVIDERID = "$this//cor:providerID";
	public static final String APPLICATIONID = "$this//cor:applicationID";
	public static final String CONSUMERNAME = "$this//cor:consumerName";
	public static final String PROGRAMNAME = "$this//cor:programName";
	public static final String BUSINESS_KEY = "$this//cor:businessKey";
	public static final String DEBUGFLAG = "$this//cor:debugFlag";
	
	/**
	 * Joins service, operation and key values in cache keys, and service, operation and
	 * transaction ID in keyConfig entries.
	 */
	public static final String NAME_SEPARATOR = ".";
	
	public static final String DEFAULT_CACHEING_MAPPING_FILENAME = "default-cache-mapping.xml";
	public static final String DEFAULT_CACHEING_XML_FILENAME ="default-cache-config.xml";
	
	public static final String LOADING_CONFIG_FILENAME = "default-cacheloading-config.xml";
	public static final String LOADING_CONFIG_MAPPING_FILENAME = "default-configloading-mapping.xml";
	
	public static final String DEFAULT_SITECACHE_CONFIG_FILENAME = "default-sitecache-config.xml";
	public static final String DEFAULT_SITECACHE_CONFIG_MAPPING_FILENAME = "default-sitecache-mapping.xml";
	
	public static final String SITEA = "SITEA";
	public static final String SITEB = "SITEB";
}
