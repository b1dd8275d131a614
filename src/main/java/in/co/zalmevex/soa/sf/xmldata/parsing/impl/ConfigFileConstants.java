/*
 * Shared names and locations that the config manager combines to find each service's config file,
 * read its service name and locate its encryption section.
 */
package in.co.zalmevex.soa.sf.xmldata.parsing.impl;

import java.io.File;

public interface ConfigFileConstants {
	
    /**
     * Read from user.dir once when the interface is initialised, and ending in a separator so file
     * names can be appended directly.
     */
    public static final String CONFIG_LOC               = System.getProperty("user.dir")+File.separator+"services-config"+File.separator;
    public static final String COMMON_CONFIG_LOC        = System.getProperty("user.dir") + File.separator + "common-config" + File.separator;
    public static final String CONFIG_FILENAME          = "service-config.xml";
    /**
     * With HOST_CONFIG_FILENAME_END, host "app01" gives "service-config-app01.xml".
     */
    public static final String HOST_CONFIG_FILENAME_START= "service-config-";
    public static final String HOST_CONFIG_FILENAME_END= ".xml";
    public static final String SERVICE_NAME             = "name";
    /**
     * Only the text after the last "$" is kept as the service name.
     */
    public static final String SERVICE_NAME_SEPARATOR   = "$";
    public static final String DEFAULT_ERROR_VALUE      = "Error";
    public static final String LOADING_CONFIG_FILENAME  = "default-configloading-config.xml";
    public static final String LOADING_CONFIG_MAPPING_FILENAME = "default-configloading-mapping.xml";
    public static final String NAME_SEPARATOR           = ".";
    public static final String MAPPING_FILENAME         = "config-mapping.xml";
    public static final String ENCRYPTION_DETAILS_PATH	= "*/service-config-header/encryptionDetails";

}
