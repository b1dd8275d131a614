package in.co.zalmevex.soa.sf.xmldata.parsing.impl;

import static in.co.zalmevex.soa.sf.xmldata.parsing.impl.ConfigFileConstants.*;

import in.co.zalmevex.soa.sf.bo.LoadingConfig;
import in.co.zalmevex.soa.sf.bo.OsbFrameworkConfig;
import in.co.zalmevex.soa.sf.util.IOUtils;
import in.co.zalmevex.soa.sf.util.OSBFrameworkConfigLoading;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;
import in.co.zalmevex.soa.sf.xmldata.parsing.bo.EncryptionDetails;
import in.co.zalmevex.soa.sf.xmldata.security.Decrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * This is the manager which will read the service config xml provided in the
 * respective service and provide the relevant service specific data.
 *
 * The Config File Manager caches the configuration XML file of each service
 * and reloads it when the file is modified, if config reloading is enabled.
 *   
 * The "config-mapping.xml" mapping file is used to read the encryption details
 * of the configuration XML.
 *   
 **/
public class ConfigFileManager {
	
    private static Logger jdkLogger=Logger.getLogger("ConfigFileManager.class");
    /**
     * Keyed by service name; holds the config text after decryption, so callers get plaintext
     * values and the encryptionDetails fragment is gone. Error results are cached too.
     */
    private static Map<String, String> cacheConfig = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Last modified time of whichever file (host or generic) was seen for the service; compared on
     * each elapsed period to detect edits.
     */
    private static Map<String, Long> cacheFileTimeStamp = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Time of the last modification check per service; 0 or absent means no check has been
     * recorded yet.
     */
    private static Map<String, Long> cacheTimeInMillis = Collections.synchronizedMap(new HashMap<String, Long>());
    private static LoadingConfig loadConfig = null;
    private static OsbFrameworkConfig osbFwkConfig = null;
	
	/**
	 * This method will take the complete inbound xml and then further loads the service
	 * configuration file.
	 * 
	 * In case of any failure this Service config utility would be limited to log/return Error
	 * back to the manager/client.
	 * 
	 * Debugging on the loading feature has to be done separately since it is utility
	 * Note: Exception Handling taken care.
	 */
	public static String retreiveServiceData(XmlObject inbound) {

		String xmldata="Error";
		String serviceName = "";
		
		try {

			// Service name is extracted from the name tag
			// name="t_sd_ServiceDelivery$service-logging-web-v1"
			XmlCursor inbCursor = inbound.newCursor();
			// A missing name attribute makes substring throw; the catch below turns that into the
			// "Error" result.
			serviceName = inbCursor.getAttributeText(new QName(SERVICE_NAME));
			inbCursor.dispose();
			// Without a "$" lastIndexOf gives -1, so the whole name is kept.
			serviceName = serviceName.substring(serviceName.lastIndexOf(SERVICE_NAME_SEPARATOR)+1);

			// Loading the config file
			xmldata = getXMLConfigData(serviceName);
			
		}  catch (Throwable tx) {
		    // Throwable is caught so that even errors never reach the caller; they only get
		    // "Error".
		    jdkLogger.warn("Unknown Error Occured in the ConfigFileManager Utility - "+ serviceName);
		}
		
		return xmldata;
	}

	/**
	 * This method reads the service specific service configuration file. This method 
	 * is called from retreiveServiceData().
	 * 
	 * Host name based configuration is first loaded and then followed by generic one
	 */
	private static String getXMLConfigData(String serviceName) {
		String xmldata;
		
	    try {
	        // Rejects names such as "../x" that would resolve outside the services folder before
	        // any file path is built from them.
	        if (!isWithinConfigLoc(serviceName)) {
	            jdkLogger.warn("Unable to load or locate the config file : "+CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	            return "Error";
	        }
	        String hostName = InetAddress.getLocalHost().getHostName();
	        String hostFileName=CONFIG_LOC + serviceName + File.separator + HOST_CONFIG_FILENAME_START+hostName+HOST_CONFIG_FILENAME_END;
	        
	        ////////////////////////////////////////////////
	        // load the default config loading configuration
	        ////////////////////////////////////////////////
	        if (loadConfig == null) {
	        	// initLoadingConfig is synchronized, but this null check is not, so two threads
	        	// may both run it; a missing file leaves loadConfig null and it is retried on
	        	// every call.
	        	initLoadingConfig();
	        }
	        
	        /////////////////////////////////
	        // load the service specific config
	        /////////////////////////////////
	        loadServiceConfig(serviceName,hostFileName);
	        
	        
	        /////////////////////////////////
	        // if the data in cache, lets return it
	        /////////////////////////////////
	        if ((xmldata=cacheConfig.get(serviceName)) != null) {
	            return xmldata;
	        }
	        
	        ////////////////////////////////////////////////
	        // the data not in cache, load from the file system and cache it
	        ////////////////////////////////////////////////

	        xmldata=loadFromFile(hostFileName,serviceName);
	        
            // Decrypting the (encrypted) values
            if (xmldata.length() > 0) {
                xmldata = decryptConfigData(xmldata, serviceName);
            }
	        
	        // cache the data
	        synchronized (ConfigFileManager.class) {
	            cacheConfig.put(serviceName, xmldata);
	        }
            
            return xmldata;
	
	    } catch (Exception ex) {
	        jdkLogger.warn("Unable to load or locate the config file : "+CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	        return "Error";
	    }		
	}

	/**
	 * Checks that the service folder lies inside the services config location.
	 */
	private static boolean isWithinConfigLoc(String serviceName) {
	    // Both paths are normalized so that ".." segments are collapsed before the prefix test;
	    // startsWith compares whole path elements, not characters.
	    Path base = new File(CONFIG_LOC).getAbsoluteFile().toPath().normalize();
	    Path dir = base.resolve(serviceName).normalize();
	    return dir.startsWith(base);
	}

	/**
	 * This method reads the service specific service configuration file. 
	 */
	private static String loadFromFile(String hostFileName,String serviceName) throws IOException {
	    BufferedReader br = null;
	    try {
	        File file = new File(hostFileName);
	        if(file.exists())
	        {
		        br = new BufferedReader(new FileReader(hostFileName));
		        jdkLogger.info("Loading/Reloading Hostname based Service Config XML for " + serviceName + " from "+ hostFileName);
	        } else {
	        	// host based config not found, lets check the generic one
	        	file= new File(CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME); 
	        	if(!file.exists()) {
	        		jdkLogger.warn("Unable to load or locate the config file : "+CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	        		return "Error";
	        	}
		        br = new BufferedReader(new FileReader(CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME));
	        }
	        String data = "";
	        StringBuilder xmlDataStr = new StringBuilder();
	        if(br!=null) {
	            // readLine drops line breaks, so each line is put back with one.
	            while((data=br.readLine())!=null) {
	                xmlDataStr.append(data).append("\n");
	            }
	        }
	        
	        return xmlDataStr.toString();
	    } catch (IOException e) {
	    	throw e;
	    
	    } finally{
	        try {
	            if(br!=null){
	                br.close();
	            }
	        } catch (Exception ex) {
	            jdkLogger.warn("Problem while closing the input stream while loading the config file for the " + serviceName );
	            // A return in finally replaces any value or exception from the try, so a close
	            // failure yields "Error" even after a good read.
	            return "Error";
	        }            
	    }
	}

	
	/////////////////////////////////////////////////////////////////
	// operations that would help in reloading the config on changes
	/////////////////////////////////////////////////////////////////
	
    private static void loadServiceConfig(String serviceName,String hostFileName) {
    	//
    	// get the global config settings
    	//
        if (osbFwkConfig == null) {
        	// The framework config is fetched only while it is still null; a null result means it
        	// is asked for again on the next call.
        	osbFwkConfig = OSBFrameworkConfigLoading.initOsbFrameworkConfig();
        }
        
    	//
    	// let's check the need to do the following unnecessary processing, if the refreshConfig flag is false
    	//
        if (loadConfig == null 
        		|| loadConfig.isRefreshConfig() == false
        		|| osbFwkConfig == null
        		|| osbFwkConfig.isEnableFrameworkConfigLoading() == false) 
        {
        	// With reloading off, nothing is tracked and a cached config is never evicted for the
        	// life of the process.
        	return;
        }
        
    	//
    	// let's get the configuration set for the framework service for configuration reload
    	//
    	// first time cacheFileTimeStamp will be empty for any service, the file time
    	// will be cached
    	//
        if (cacheFileTimeStamp.get(serviceName) == null) {
	        // The same host-then-generic choice as loadFromFile, so the stamp belongs to the file
	        // that was actually read.
	        File f= new File(hostFileName);
	        if(!f.exists()) {
	        	f = new File(CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	        }
	        synchronized (ConfigFileManager.class) {
	        	cacheFileTimeStamp.put(serviceName, f.lastModified());
	        }
        }
	        
		// let's check if the time period has elapsed to check for modified file   
		long timeInMillis = (cacheTimeInMillis.get(serviceName)==null?0:cacheTimeInMillis.get(serviceName));
		// if the time in cache is 0, then the time entry is not made, make the time entry
		if (timeInMillis != 0
				&& ((timeInMillis+(60*1000*(loadConfig.getTimePeriodInMins()))) < Calendar.getInstance().getTimeInMillis())) {
			// time period has elapsed
			// get the time once again
			timeInMillis = Calendar.getInstance().getTimeInMillis();
			// check if the file is modified. if modified remove the entry from cache
			File f = new File(hostFileName);
	        if(!f.exists()) {
	        	f = new File(CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	        }
	        long lastModified = f.lastModified();
	        
			Long fileStamp = cacheFileTimeStamp.get(serviceName); 
			if (fileStamp != null
					&& fileStamp.longValue() != lastModified) {
				// remove the entry from cache
		        synchronized (ConfigFileManager.class) {
					// Check time is only updated when a change is found; otherwise the old time
					// stays and every later call past the period checks the file again.
					cacheFileTimeStamp.put(serviceName, lastModified);
			        // remove the stale data for configuration reload
			        cacheConfig.remove(serviceName);
			        
			        // update the cacheTimeInMillis as we wish to shorten the synchronized block
			        // not to have completely different synchronized blocks
			        cacheTimeInMillis.put(serviceName, timeInMillis);
		        }
			}
		} else {
			if (timeInMillis == 0) {
				// let's make an entry into the cache
		        synchronized (ConfigFileManager.class) {
		        	// The first call only records the time; the first file check comes on a call
		        	// after one full period.
		        	cacheTimeInMillis.put(serviceName, Calendar.getInstance().getTimeInMillis());
		        }
			}
		}	    
	}
    
    /************
     * 
     * This method will take the configData and then check for encryption element
     * and will try to decrypt it.
     * 
     *  The config data which will have the encryption details is then cleaned up i.e the encryption
     *  xml is removed and then sent back.
     *  
     *  Assumption:
     *  	A) There is only one <encryptionDetails> element for a whole config data.
     *      B) The Xpath is fixed as of now i.e ENCRYPTION_DETAILS_PATH
     * 
     ***/
    
	private static String decryptConfigData(String origXmldata, String serviceName) {
			XmlObject xmlConfigData;
	        XmlCursor inpCursor = null;
	        try {
	            xmlConfigData=XmlObject.Factory.parse(origXmldata);
	            inpCursor=xmlConfigData.newCursor();
	            inpCursor.selectPath(ENCRYPTION_DETAILS_PATH);
	            // Select the first one, It should be unique.
	            if(inpCursor.toNextSelection())
	            {
	            	// Serialized before removal because removeXml takes the fragment out of the
	            	// document.
	            	String encryptData = inpCursor.xmlText();
	            	inpCursor.removeXml();
	            	inpCursor.dispose();
	            	
	            	// Collect the Config XML back so that we work on a common XML
	            	String xmldata = xmlConfigData.toString();
	            	
	            	// The fragment is bound to EncryptionDetails through the config-mapping.xml
	            	// mapping file.
	            	EncryptionDetails encryptionDetails = (EncryptionDetails) XMLUtils.unmarshal(encryptData, MAPPING_FILENAME);
	            	
	            	if(encryptionDetails != null)
	            	{
		            	List<String> encryptedDataPaths = encryptionDetails.getEncryptedDataPath();
		            	
		            	if(encryptedDataPaths == null)
		            	{
		            		// This is of no use to proceed
		            		return xmldata;
		            	}
		            	
		            	for (int i = 0; i < encryptedDataPaths.size(); i++)
		            	{
		            		String encryptedDataPath = encryptedDataPaths.get(i);
		            		if(encryptedDataPath != null)
		            		{
		    		            // The document is parsed again for each path, so every decryption
		    		            // works on the output of the previous one.
		    		            xmlConfigData=XmlObject.Factory.parse(xmldata);
		    		            inpCursor = xmlConfigData.newCursor();
		    		            inpCursor.selectPath(encryptedDataPath);
		    		            // Select the first one, It should be unique. A path that matches nothing leaves
		    		            // the document as it is.
		    		            if(inpCursor.toNextSelection()) {
		    		                String value = inpCursor.getTextValue();
		    		                String result = Decrypt.decrypt(value);
		    		                inpCursor.setTextValue(result);
		    		            }
		    		            inpCursor.dispose();
		    		            
		    		            // Collect the Config XML back so that we work on a common XML
		    		            xmldata = xmlConfigData.toString();
		            		}
		            	}

		            	return xmldata;
	            	}
	            	else
	            	{
	            		// No need to do any task. So return the same xml which was sent
	            		return xmldata;
	            	}
	            }
	            else
	            {
	            	// No data has been selected and there is nothing to be done, pass back the same XMLConfiguration data in same state
	            	inpCursor.dispose();
	            	// Without encryptionDetails the text is returned exactly as read, not
	            	// reserialized.
	            	return origXmldata;
	            }
	        } catch (Exception e) {
	            jdkLogger.warn("Unable to unmarshall the encryption details mentioned in the "+CONFIG_LOC+serviceName+File.separator+CONFIG_FILENAME);
	            // Any parse or decrypt failure returns the original text, which still holds
	            // encrypted values and the encryptionDetails fragment.
	            return origXmldata;
	        } finally {
	            // The cursor of a step that failed is still open; disposing one twice does nothing.
	            if(inpCursor != null) {
	                inpCursor.dispose();
	            }
	        }
	}

	// file loading the global configuration loading settings
	private static synchronized void initLoadingConfig() {
		try {
			File file = new File(COMMON_CONFIG_LOC + LOADING_CONFIG_FILENAME);
			if (!file.exists()) {
				jdkLogger.warn("Unable to load or locate the config file for config file modification check : " + COMMON_CONFIG_LOC + LOADING_CONFIG_FILENAME);
		        // Keeps loadConfig null so reloading stays off and the next call tries again.
		        loadConfig = null;
				return;
			}
			
            URL url = IOUtils.locate(COMMON_CONFIG_LOC + LOADING_CONFIG_FILENAME);
			// Only reached when the file exists; the mapping file binds it to LoadingConfig.
			loadConfig = (LoadingConfig) XMLUtils.unmarshal(url, LOADING_CONFIG_MAPPING_FILENAME);
		} catch (Exception ex) {
			jdkLogger.warn("Unable to load or locate the config file for config file modification check : " + COMMON_CONFIG_LOC + LOADING_CONFIG_FILENAME);
			return;
		}
	}
	
    
    public static String getBusinessKey(XmlObject inbound) {
        String businessKey = "";
        try {
            String service_config = ConfigFileManager.retreiveServiceData(inbound);
            // Plain text search on the first businessKey element; if it is missing, indexOf gives
            // -1 and substring throws, giving "UNKNOWN". An "Error" config also ends as "UNKNOWN".
            businessKey = service_config.substring(service_config.indexOf("<businessKey>") + "<businessKey>".length(), service_config.indexOf("</businessKey>"));
        } catch (Exception e) {
        	businessKey = "UNKNOWN";
        }
        return businessKey;
    }
    
    
    public static String getProviderID(XmlObject inbound) {
        String providerID = "";
        try {
            String service_config = ConfigFileManager.retreiveServiceData(inbound);
            // Same search as getBusinessKey for the first providerID element; missing tags or an
            // "Error" config give the fixed fallback.
            providerID = service_config.substring(service_config.indexOf("<providerID>") + "<providerID>".length(), service_config.indexOf("</providerID>"));
        } catch (Exception e) {
            providerID = "ExampleTelecom";
        }
        return providerID;
    }    
}
