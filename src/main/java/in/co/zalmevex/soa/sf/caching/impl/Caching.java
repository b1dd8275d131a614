/*
 * Caches SOAP response bodies per service operation. Each service's XML config file under the
 * services-config directory decides whether an operation is cached and sets its TTL.
 * getCachedPayload takes the service name from the inbound context's name attribute and reads the
 * operation name. It builds a key "service.op.v1.v2" from cache-key XPaths run over the request
 * body and reads the cache. On a miss it parks that key in keyConfig under
 * "service.op.SOATransactionID". storeCache later fetches the parked key by the same transaction
 * ID, removes it, and writes the response body when the TTL is allowed. All state is in static
 * synchronized maps shared across threads.
 */
package in.co.zalmevex.soa.sf.caching.impl;

import in.co.zalmevex.soa.sf.bo.LoadingConfig;
import in.co.zalmevex.soa.sf.bo.OsbFrameworkConfig;
import in.co.zalmevex.soa.sf.bo.SoapHeader;
import in.co.zalmevex.soa.sf.caching.bo.CacheConfig;
import in.co.zalmevex.soa.sf.caching.bo.DefaultCacheConfig;
import in.co.zalmevex.soa.sf.caching.bo.NamespaceInfo;
import in.co.zalmevex.soa.sf.caching.bo.Operation;
import in.co.zalmevex.soa.sf.caching.bo.Service;
import in.co.zalmevex.soa.sf.logging.impl.Logging;
import in.co.zalmevex.soa.sf.util.IOUtils;
import in.co.zalmevex.soa.sf.util.OSBFrameworkConfigLoading;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class Caching {

	private static Logger jdkLogger = Logger.getLogger("Caching.class");

	/**
	 * Last-modified time of each service's cache-config file, keyed by service name, recorded on
	 * first sight and after each detected change; loadCacheConfig compares the file's current time
	 * against it.
	 */
	private static Map<String,Long> cacheFileTimeStamp = Collections.synchronizedMap(new HashMap<String,Long>());

	/**
	 * Parsed CacheConfig per service name, filled lazily on first use and emptied for a service by
	 * loadCacheConfig so the next call reloads it from disk.
	 */
	private static Map<String,CacheConfig> cacheListConfig = Collections.synchronizedMap(new HashMap<String,CacheConfig>());

	/**
	 * Per service, the time the refresh period started; set on the first call and reset only when
	 * a file change is detected, so once the period has passed every call rechecks the file until
	 * it changes.
	 */
	private static Map<String,Long> cacheTimeInMillis = Collections.synchronizedMap(new HashMap<String,Long>());

	/**
	 * Maps "service.op.SOATransactionID" to the full cache key built on a miss; it is the only
	 * link between the request path and the response path of one transaction.
	 */
	public static Map<String,String> keyConfig = Collections.synchronizedMap(new HashMap<String,String>());


	/**
	 * Loaded lazily by storeCache; stays null while the default file is missing, so the load is
	 * retried on each store.
	 */
	private static DefaultCacheConfig defCacheConfig = null;

	/**
	 * Loaded lazily by getCachedPayload; while null, loadCacheConfig never refreshes anything.
	 */
	private static LoadingConfig loadConfig = null;

	private static OsbFrameworkConfig osbFwkConfig = null;


	static{
		// Loaded once at class load; getCachedPayload retries if it is null, and every check
		// treats null as "caching enabled".
		osbFwkConfig = OSBFrameworkConfigLoading.initOsbFrameworkConfig();
	}

	/**
	 * Caching Store method. Intent is for the operation pipelines
	 * @param inbound
	 * @param header
	 * @param body
	 */
	public static void storeCache(XmlObject inbound,XmlObject header, XmlObject body){
		// Only an explicit disabled flag stops the store; a missing framework config lets it
		// proceed.
		if(osbFwkConfig != null && !osbFwkConfig.isEnableCaching()){
			return;
		}

		String serviceName = "";
		try {
			XmlCursor inbCursor = inbound.newCursor();
			serviceName = inbCursor.getAttributeText(new QName(CachingConstants.SERVICE_NAME));
			// For a name such as "a$b$Svc" this gives "Svc"; with no "$", lastIndexOf gives -1 and
			// the whole string is kept.
			serviceName = serviceName.substring(serviceName.lastIndexOf(CachingConstants.SERVICE_NAME_SEPARATOR)+1);

			// selectPath moves the cursor, so push/pop returns it to the context root.
			inbCursor.push();
			String opName = getValueBasedOnQuery(CachingConstants.INBOUND_NAMESPACE,CachingConstants.XPATH_OPERATION_NAME, inbCursor);
			inbCursor.pop();
			inbCursor.dispose();
			CacheConfig config = cacheListConfig.get(serviceName);
			XmlCursor hdrCursor = header.newCursor();
			// The header is read before the config check because the transaction ID is needed even
			// on the no-config path.
			SoapHeader shdr = processHeader(hdrCursor);	
			hdrCursor.dispose();

			if(config == null){
				config = initServiceCacheConfig(serviceName);

				if(config == null){
					synchronized(Caching.class){
						// Drops the key that getCachedPayload parked under "service.op.ID".
						keyConfig.remove(serviceName+CachingConstants.NAME_SEPARATOR+opName+CachingConstants.NAME_SEPARATOR+shdr.getSOATransactionID());
					}
					return;
				}else{
					synchronized(Caching.class){
						cacheListConfig.put(serviceName, config);
					}
				}
			}

			Operation operDetails = getOperationBasedInfo(config, opName);

			if(operDetails != null && operDetails.isCacheEnabled()){


				// Null when no miss was parked for this transaction, for example after a cache hit
				// or when the operation has no cache keys.
				String keyVal = keyConfig.get(serviceName+CachingConstants.NAME_SEPARATOR+opName+CachingConstants.NAME_SEPARATOR+shdr.getSOATransactionID());

				if(osbFwkConfig != null && osbFwkConfig.isEnableDebugLogging()){
					jdkLogger.info("Caching.storeCache, the key to be used to store the content on the cache : "+keyVal);	
				}


				String payload = retreiveBodyContents(body);

				// Removed right after reading, so an entry lives only between a miss and its
				// matching store.
				synchronized(Caching.class){
					keyConfig.remove(serviceName+CachingConstants.NAME_SEPARATOR+opName+CachingConstants.NAME_SEPARATOR+shdr.getSOATransactionID());
				}

				if(defCacheConfig == null){
					defCacheConfig = initDefaultCacheConfig();
				}

				// Writes only when the operation's ttlMins equals one of the allowed values; with
				// allowed {5,15,60}, a ttlMins of 15 is written and 10 only logs a warning. A null
				// or empty list skips the write without a warning.
				if(defCacheConfig != null && defCacheConfig.getCacheTTLValues() != null){
					int ttlMins = operDetails.getTtlMins();

					int[] ttlValueInMins = defCacheConfig.getCacheTTLValues().getTtlValueInMins();

					boolean validTtlValue = false;

					if(ttlValueInMins != null && ttlValueInMins.length > 0){
						for (int ttlValue : ttlValueInMins) {
							if(ttlMins == ttlValue){
								validTtlValue = true;
								break;
							}
						}
						if(validTtlValue){
							if(CacheHelper.writeToCache(keyVal, payload, ttlMins)){
								// Logged only when writeToCache reports success.
								Logging.logStoreCache(inbound,header,body);
							}
						}else{
							jdkLogger.warn("Invalid TTL value : "+ttlMins+" for the "+serviceName+"within the "+opName);
						}
					}
				}
			}

		} catch (Throwable  tx) {
			jdkLogger.warn("Unknown Error Occured in the Caching Utility - "+serviceName);
		}

	}

	/**
	 * Caching Retrieve method. Intent is for the operation pipelines.
	 * @param inbound
	 * @param header
	 * @param body
	 * @return the cached payload, or NO PAYLOAD when nothing is cached
	 */

	public static String getCachedPayload(XmlObject inbound,XmlObject header, XmlObject body){
		// NO_PAYLOAD is returned on every path except a cache hit, errors included.
		String payload = CachingConstants.NO_PAYLOAD;
		String serviceName = "";
		try {

			if(osbFwkConfig == null){
				osbFwkConfig = OSBFrameworkConfigLoading.initOsbFrameworkConfig();
			}

			if(osbFwkConfig != null && !osbFwkConfig.isEnableCaching()){
				return CachingConstants.NO_PAYLOAD;
			}

			XmlCursor inbCursor = inbound.newCursor();
			serviceName = inbCursor.getAttributeText(new QName(CachingConstants.SERVICE_NAME));
			serviceName = serviceName.substring(serviceName.lastIndexOf(CachingConstants.SERVICE_NAME_SEPARATOR)+1);

			inbCursor.push();
			String opName = getValueBasedOnQuery(CachingConstants.INBOUND_NAMESPACE,CachingConstants.XPATH_OPERATION_NAME, inbCursor);
			inbCursor.pop();
			inbCursor.dispose();

			if(loadConfig == null ){
				loadConfig = initLoadingConfig();
			}

			// May evict this service's config, so the lookup below then reloads the changed file.
			loadCacheConfig(serviceName);

			CacheConfig config = cacheListConfig.get(serviceName);
			if(config == null){

				config = initServiceCacheConfig(serviceName);
				if(config == null){
					return CachingConstants.NO_PAYLOAD;
				}else{
					synchronized(Caching.class){
						cacheListConfig.put(serviceName, config);
					}
				}
			}

			Operation operDetails = getOperationBasedInfo(config, opName);

			if(operDetails != null && operDetails.isCacheEnabled()){
				XmlCursor inpCursor = null;

				try {
					// The body text is reparsed into its own document so that the cache-key
					// XPaths' "$this" starts at the body content.
					XmlObject cacheInp = XmlObject.Factory.parse(body.xmlText());
					inpCursor = cacheInp.newCursor();
				} catch (XmlException ex) {
					jdkLogger.warn("Unable to parse the data in the body of the soap envelope");
					return CachingConstants.NO_PAYLOAD;
				}

				String cacheNamespace = "";

				for (NamespaceInfo nsInfo : operDetails.getNamespaceInfo()) {
					// With prefix "a" and namespace N each entry adds "declare namespace a='N';",
					// forming the prolog prepended to every key path.
					cacheNamespace +="declare namespace "+nsInfo.getPrefix()+"='"+nsInfo.getNamespace()+"';";
				}

				String keyVal = serviceName+CachingConstants.NAME_SEPARATOR+opName+CachingConstants.NAME_SEPARATOR;

				// With no cache keys, nothing is read and no key is parked, so a later store for
				// this transaction writes nothing under a parked key.
				if(operDetails.getCacheKeys() != null){
					String[] key = operDetails.getCacheKeys().getKeys();

					// Each key path adds the joined text of all its matches, with "." between keys
					// but not after the last. Values "42" and "EU" give "Svc.getX.42.EU". A path
					// with no match adds the text "null".
					for (int i = 0;i < key.length;i++) {

						inpCursor.push();
						if(i==key.length-1){
							keyVal +=getAllValueBasedOnQuery(cacheNamespace, key[i], inpCursor);
						}else{
							keyVal +=getAllValueBasedOnQuery(cacheNamespace, key[i], inpCursor)+CachingConstants.NAME_SEPARATOR;
						}
						inpCursor.pop();
					}
					if(osbFwkConfig != null && osbFwkConfig.isEnableDebugLogging()){
						jdkLogger.info("Caching.getCachedPayload to be used to query the cache : "+keyVal);
					}

					int ttlMins = operDetails.getTtlMins();

					Object cacheVal = CacheHelper.readFromCache(keyVal, ttlMins);

					if(cacheVal != null){
						payload = (String)cacheVal;
						Logging.logGetCachedPayload(inbound,header,body);
					}else{
						// Miss: parks the key for storeCache, which finds it through the header's
						// SOATransactionID.
						XmlCursor hdrCursor = header.newCursor();

						SoapHeader shdr = processHeader(hdrCursor);
						hdrCursor.dispose();

						synchronized(Caching.class){
							keyConfig.put(serviceName+CachingConstants.NAME_SEPARATOR+opName+CachingConstants.NAME_SEPARATOR+shdr.getSOATransactionID(), keyVal);
						}
					}
				}
				inpCursor.dispose();
			}
		} catch (Throwable  tx) {
			jdkLogger.warn("Unknown Error Occured in the Caching Utility - "+serviceName);
		}
		return payload;
	}

	/*
	 * Loads the cache configuration of a service
	 */

	private static CacheConfig initServiceCacheConfig(String serviceName){
		CacheConfig cacheConfig = null;
		try{

			File file = new File(CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME) ;

			if(!file.exists()){
				jdkLogger.warn("Unable to load or locate the config file : "+CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME );

				return cacheConfig;
			}	

			URL url = IOUtils.locate(CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME);
			cacheConfig = (CacheConfig) XMLUtils.unmarshal(url, CachingConstants.MAPPING_FILENAME);

			if (cacheConfig != null){
				Service service = cacheConfig.getService();
				if(service != null){
					List<Operation> opList = service.getOperationList();
					if(opList != null){
						for(Operation oper : opList){
							if(oper != null){
								if(oper.isCacheEnabled()){
									jdkLogger.info("Caching is enabled for "+oper.getOperationName()+" in "+serviceName);
								}else{
									jdkLogger.info("Caching is disabled for "+oper.getOperationName()+" in "+serviceName);
								}
							}
						}	
					}
				}
			}
		}catch (Exception ex){
			jdkLogger.warn("Unable to load or locate the config file : "+CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME );
		}
		return cacheConfig;
	}

	/**
	 * Refreshes only when loadConfig exists with its refresh flag set and framework config loading
	 * is enabled. The first call records the file time and the start time. Later calls compare the
	 * file time once getTimePeriodInMins minutes have passed, and evict the config if it changed.
	 * With a 5-minute period started at T, a call at T+3 does nothing, and a call at T+6 with a
	 * changed file evicts it.
	 */
	private static void loadCacheConfig(String serviceName){
		if(loadConfig != null && loadConfig.isRefreshConfig() && osbFwkConfig != null && osbFwkConfig.isEnableFrameworkConfigLoading()){

			// File.lastModified returns 0 for a missing file, so a file that appears later still
			// counts as a change.
			if(cacheFileTimeStamp.get(serviceName) == null){
				File f = new File(CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME) ;
				synchronized(Caching.class){
					cacheFileTimeStamp.put(serviceName, f.lastModified());
				}
			}

			long timeInMillis = (cacheTimeInMillis.get(serviceName) == null)?0:cacheTimeInMillis.get(serviceName);

			if(timeInMillis!=0 && timeInMillis+(60*1000*loadConfig.getTimePeriodInMins())<Calendar.getInstance().getTimeInMillis()){
				timeInMillis = Calendar.getInstance().getTimeInMillis();
				File f = new File(CachingConstants.CONFIG_LOC+serviceName+File.separator+CachingConstants.CACHEING_XML_FILENAME) ;
				long lastModified = f.lastModified();
				Long fileStamp = cacheFileTimeStamp.get(serviceName);
				// Long against long unboxes, so the comparison is numeric.
				if(fileStamp != null && fileStamp != lastModified){
					synchronized(Caching.class){
						cacheFileTimeStamp.put(serviceName, lastModified);
						cacheTimeInMillis.put(serviceName, timeInMillis);
						cacheListConfig.remove(serviceName);
					}
				}
			}else if(timeInMillis ==0){
				synchronized(Caching.class){
					cacheTimeInMillis.put(serviceName, Calendar.getInstance().getTimeInMillis());
				}
			}
		}
	}


	/*
	 * HELPER METHODS
	 */

	private static String getValueBasedOnQuery(String namespace,String xpathExpr, XmlCursor cursor) {
		cursor.selectPath(namespace+xpathExpr);
		if (cursor.toNextSelection()) 
			return cursor.getTextValue();
		else
			return null;
	}


	/**
	 * Joins the text of all matches with no separator, for example "4" and "2" give "42". An empty
	 * result becomes null, so empty matches count as no match.
	 */
	private static String getAllValueBasedOnQuery(String namespace,String xpathExpr, XmlCursor cursor) {

		String result = "";

		cursor.selectPath(namespace+xpathExpr);
		while(cursor.toNextSelection()){
			result = result+cursor.getTextValue(); 
		}
		if(result.equals("")){
			return null;
		}else{
			return result;
		}
	}

	/**
	 * Exact, case-sensitive name match; returns null when the service, its operation list or a
	 * matching operation is absent.
	 */
	private static Operation getOperationBasedInfo(CacheConfig config,String operName){

		if(config.getService() != null){
			List<Operation> opList = config.getService().getOperationList();

			if(opList != null){
				for (Operation oper : opList) {
					if(oper != null && oper.getOperationName() != null && oper.getOperationName().equals(operName)){
						return oper;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Each field is a descendant search from the header root, restored by push/pop between
	 * queries; absent elements leave that field null.
	 */
	private static SoapHeader processHeader(XmlCursor cursor){
		SoapHeader shdr = new SoapHeader();
		cursor.push();
		shdr.setSOATransactionID(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.SOATRANSACTIONID, cursor));
		cursor.pop();
		cursor.push();
		shdr.setConsumerTransactionId(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.CONSUSMERTRANSACTIONID, cursor));
		cursor.pop();
		cursor.push();
		shdr.setOriginatorIP(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.ORIGINATORIP, cursor));
		cursor.pop();
		cursor.push();
		shdr.setProviderID(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.PROVIDERID, cursor));
		cursor.pop();
		cursor.push();
		shdr.setConsumerName(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.CONSUMERNAME, cursor));
		cursor.pop();
		cursor.push();
		shdr.setProgramName(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.PROGRAMNAME, cursor));
		cursor.pop();
		cursor.push();
		shdr.setBusinessKey(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.BUSINESS_KEY, cursor));
		cursor.pop();
		cursor.push();
		shdr.setDebugFlag(getValueBasedOnQuery(CachingConstants.COREDATA_NAMESPACE,CachingConstants.DEBUGFLAG, cursor));
		cursor.pop();

		return shdr;
	}

	private static String retreiveBodyContents(XmlObject body){
		String payload ="";
		XmlCursor bodyCursor = body.newCursor();
		bodyCursor.toFirstChild();

		// When the first child is the SOAP Body element, its first child (the response payload) is
		// returned; otherwise that first child itself is serialized.
		if(CachingConstants.ENVELOPE_BODY.equals(bodyCursor.getName().toString())){
			bodyCursor.toFirstChild();
			payload = bodyCursor.xmlText();
			bodyCursor.dispose();
		}else{
			payload = bodyCursor.xmlText();
			bodyCursor.dispose();
		}

		return payload;
	}	

	/**
	 * Reads the shared default cache file holding the allowed TTL values; returns null when it is
	 * absent or unreadable.
	 */
	private static DefaultCacheConfig initDefaultCacheConfig(){
		DefaultCacheConfig config = null;

		try{

			File file = new File(CachingConstants.COMMON_CONFIG_LOC+CachingConstants.DEFAULT_CACHEING_XML_FILENAME) ;

			if(!file.exists()){
				jdkLogger.warn("Unable to load or locate the default cache config file : "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.DEFAULT_CACHEING_XML_FILENAME );

				return config;
			}	

			URL url = IOUtils.locate(CachingConstants.COMMON_CONFIG_LOC+CachingConstants.DEFAULT_CACHEING_XML_FILENAME);
			config = (DefaultCacheConfig) XMLUtils.unmarshal(url, CachingConstants.DEFAULT_CACHEING_MAPPING_FILENAME);

			jdkLogger.info("Loading Default Cache Config XML from "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.DEFAULT_CACHEING_XML_FILENAME);

		}catch (Exception ex){
			jdkLogger.warn("Unable to load or locate the default cache config file : "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.DEFAULT_CACHEING_XML_FILENAME );
		}
		return config;

	}

	/**
	 * Reads the shared loading file that controls config refresh; returns null when it is absent
	 * or unreadable.
	 */
	private static LoadingConfig initLoadingConfig(){
		LoadingConfig  config = null;

		try{

			File file = new File(CachingConstants.COMMON_CONFIG_LOC+CachingConstants.LOADING_CONFIG_FILENAME) ;

			if(!file.exists()){
				jdkLogger.warn("Unable to load or locate the config file for config file modification check : "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.LOADING_CONFIG_FILENAME );



				return config;
			}	

			URL url = IOUtils.locate(CachingConstants.COMMON_CONFIG_LOC+CachingConstants.LOADING_CONFIG_FILENAME);
			config = (LoadingConfig) XMLUtils.unmarshal(url, CachingConstants.LOADING_CONFIG_MAPPING_FILENAME);

			jdkLogger.info("Loading Cache Loading Config XML from "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.LOADING_CONFIG_FILENAME);
		}catch (Exception ex){
			jdkLogger.warn("Unable to load or locate the config file for config file modification check : "+CachingConstants.COMMON_CONFIG_LOC+CachingConstants.LOADING_CONFIG_FILENAME );
		}

		return config;

	}


}
