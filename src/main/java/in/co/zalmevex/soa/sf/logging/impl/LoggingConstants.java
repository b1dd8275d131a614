/*
 * Holds the file names, directories, XQuery namespace declarations, path expressions and fixed
 * labels used by the logging code. The expressions start at a variable $this and use prefixes
 * (con, cor, wsse, http, soapenv) that only resolve when the matching declare-namespace string is
 * supplied with them. The directory and server-name values are read from system properties once,
 * when the interface is first initialized.
 */
package in.co.zalmevex.soa.sf.logging.impl;

import java.io.File;

public interface LoggingConstants {

    public static final String MAPPING_FILENAME                 = "log-mapping.xml";
    public static final String DEFAULT_MAPPING_FILENAME         = "default-log-mapping.xml";
    /**
     * Built from user.dir and ending in a separator so a file name can be appended directly, e.g.
     * "/srv" becomes "/srv/services-config/"; later changes to user.dir have no effect.
     */
    public static final String CONFIG_LOC                       = System.getProperty("user.dir") + File.separator + "services-config" + File.separator;
	public static final String COMMON_CONFIG_LOC                = System.getProperty("user.dir") + File.separator + "common-config" + File.separator;
	/**
	 * Null when the JVM was started without the weblogic.Name property.
	 */
	public static final String WEBLOGIC_SERVER_NAME             = System.getProperty("weblogic.Name");
	public static final String LOG_XML_FILENAME                 = "log-config.xml";
	public static final String DEFAULT_LOG_XML_FILENAME         = "default-log-config.xml";
    /**
     * Declares the con prefix used by XPATH_OPERATION_NAME and XPATH_INBOUND_CLIENT_ADDRESS.
     */
    public static final String SB_CONTEXT_NAMESPACE             = "declare namespace con='http://www.bea.com/wli/sb/context';";
    
    public static final String SERVICE_NAME                     = "name";
    public static final String SERVICE_NAME_SEPARATOR           = "$";
    public static final String XPATH_OPERATION_NAME             = "$this//con:operation";
    
    public static final String NO_PAYLOAD                       = "NO PAYLOAD";
    /**
     * Written as {namespace-uri}local-name, the text form of a qualified name.
     */
    public static final String ENVELOPE_BODY                    = "{http://schemas.xmlsoap.org/soap/envelope/}Body";
    
    
    public static final String COREDATA_NAMESPACE = "http://soa.zalmevex.co.in/coredata_1";
    /**
     * Needed by every $this//cor: expression below; the URI matches COREDATA_NAMESPACE.
     */
    public static final String COREDATA_DEC_NAMESPACE = "declare namespace cor='http://soa.zalmevex.co.in/coredata_1';";
    public static final String SOATRANSACTIONID = "$this//cor:SOATransactionID";
    public static final String CONSUSMERTRANSACTIONID = "$this//cor:consumerTransactionId";
    public static final String ORIGINATORIP = "$this//cor:originatorIP";
    public static final String PROVIDERID = "$this//cor:providerID";
    public static final String CONSUMERNAME = "$this//cor:consumerName";
    public static final String PROGRAMNAME = "$this//cor:programmeName";
    public static final String RESPONSE_TIME = "$this//cor:responseTime";
    public static final String DEBUGFLAG = "$this//cor:debugFlag";
    
    
    public static final String ENTRY                            = "ENTRY";
    public static final String BEGIN                            = "BEGIN";
    public static final String EXIT                             = "EXIT";
    public static final String END                              = "END";
    public static final String INBOUND                          = "INBOUND";
    public static final String OUTBOUND                         = "OUTBOUND";
    public static final String SUCCESS                          = "SUCCESS";
    public static final String FAULT                            = "FAULT";
    public static final String OTHER                            = "OTHER";
    public static final String DEFAULT_LAYERNAME                = "OSB";
	public static final String NAME_SEPARATOR                   = ".";
	public static final String TRUE                             = "true";
	/**
	 * Begins with the separator so it can be appended to a name without adding one.
	 */
	public static final String LOADFROMCAHE                     = ".loadFromCache";
	public static final String SAVETOCAHE                       = ".saveToCache";
	public static final String WS_USERNAMETOKEN_NAMESPACE       = "declare namespace wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd';";
	/**
	 * Needed together with SB_CONTEXT_NAMESPACE for XPATH_INBOUND_CLIENT_ADDRESS, which mixes the
	 * con and http prefixes.
	 */
	public static final String WLI_HTTP_TRANSPORT_NAMESPACE     = "declare namespace http='http://www.bea.com/wli/sb/transports/http';";
    public static final String XPATH_INBOUND_CLIENT_ADDRESS     = "$this//con:transport/con:request/http:client-address";
    /**
     * Uses the wsse prefix, so WS_USERNAMETOKEN_NAMESPACE must be declared with it.
     */
    public static final String WS_SECURITY_USERNAME_TOKEN       = "$this//wsse:Security/wsse:UsernameToken/wsse:Username";
    public static final String WS_SECURITY_TOKEN                = "$this//wsse:Security";
    public static final String PROVIDERID_DEFAULT_VALUE         = "";
    public static final String CONSUMERNAME_DEFAULT_VALUE       = "";
    public static final String PROGRAMNAME_DEFAULT_VALUE        = "";
    
    public static final String PROPERTIES_FIRST_FILENAME_LABEL  = "log4j";
    public static final String PROPERTIES_LAST_FILENAME_LABEL   = ".properties";
    

    public static final String LOADING_CONFIG_FILENAME          = "default-loggingloading-config.xml";
    public static final String LOADING_CONFIG_MAPPING_FILENAME  = "default-configloading-mapping.xml";
	
    public static final String SOAP_ENVELOPE_DEC_NAMESPACE      = "declare namespace soapenv='http://schemas.xmlsoap.org/soap/envelope/';";
    /**
     * Single slashes select Fault as a direct child of the context and an unprefixed faultcode
     * child, one in no namespace.
     */
    public static final String WS_SOAP_FAULT_FAULTCODE          = "$this/soapenv:Fault/faultcode";
    
    /**
     * Ends with a space so a prefix and URI can follow directly.
     */
    public static final String DECLARE_NAMESPACE                = "declare namespace ";
    
   
    /**
     * A one-character string, not a char.
     */
    public static final String MASK_CHAR                        = "*";
    
    public static final String BUSINESS_KEY			            = "$this//cor:businessKey";
	/**
	 * Default for the business key, unlike the empty defaults above.
	 */
	public static final String BUSINESSKEY_DEFAULT_VALUE        = "UNKNOWN";
	
	
	public static final String STARTTIME			            = "$this//cor:startTime";
	
}
