/*
 * Fixed names, paths and XPath pieces used by the fault lookup. Per-service mapping files sit at
 * CONFIG_LOC plus the service name plus ERRORMAP_XML_FILENAME, e.g. "<working
 * dir>/services-config/Billing/errormap-config.xml", and the refresh settings file sits in
 * COMMON_CONFIG_LOC. The paths are computed from the user.dir property once, when the interface is
 * first initialized.
 */
package in.co.zalmevex.soa.sf.errormap.impl;

import java.io.File;

public interface FaultManagementConstants
{
  static final String MAPPING_FILENAME = "errormap-mapping.xml";
  static final String CONFIG_LOC = System.getProperty("user.dir") + File.separator + "services-config" + File.separator;
  static final String COMMON_CONFIG_LOC = System.getProperty("user.dir") + File.separator + "common-config" + File.separator;
  static final String ERRORMAP_XML_FILENAME = "errormap-config.xml";
  static final String INBOUND_NAMESPACE = "declare namespace con='http://www.bea.com/wli/sb/context';";
  static final String SERVICE_NAME = "name";
  static final String SERVICE_NAME_SEPARATOR = "$";
  static final String XPATH_OPERATION_NAME ="$this//con:operation";
	static final String DEFAULT_ERROR_MESSAGE = "<ErrorMessage>"+
                                                "<code>Unknown Error</code>" +
                                                "<description>Unknown Error</description>" +
                                                "</ErrorMessage>";
   static final String LOADING_CONFIG_FILENAME="default-faultloading-config.xml";
   static final String LOADING_CONFIG_MAPPING_FILENAME="default-configloading-mapping.xml";
 

}
