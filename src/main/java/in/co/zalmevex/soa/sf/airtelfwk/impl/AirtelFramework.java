/*
 * Gives callers one static entry point for logging and caching over XMLBeans XmlObject messages by
 * forwarding each call unchanged to Logging or Caching. The APIs are static and hold no state, so
 * callers can use them without an instance. The class itself decides nothing about logging or
 * cache behaviour: results and side effects come from the delegate.
 */
package in.co.zalmevex.soa.sf.airtelfwk.impl;

import in.co.zalmevex.soa.sf.caching.impl.Caching;
import in.co.zalmevex.soa.sf.logging.impl.Logging;

import org.apache.xmlbeans.XmlObject;

public class AirtelFramework {

	/*
	 * Singleton instance
	 */
	
	private static AirtelFramework singleton = null;
	
	private AirtelFramework(){
		
	}
	
	/**
	 * Lazily creates the single instance on the first call and returns that same object on later
	 * calls; the instance carries no fields, so it only matters to callers that need an object
	 * reference.
	 */
	public static AirtelFramework getInstance(){
		if (singleton == null) {
			singleton = new AirtelFramework();
		}
		return singleton;
	}
	
	/*
	 * Framework APIs
	 */
	
	public static XmlObject logEntry(XmlObject xin, XmlObject outResponseXml, XmlObject exception) {
		// Arguments pass through in the same order and the delegate's XmlObject result is returned
		// as is, null included.
		return Logging.logEntry(xin, outResponseXml, exception);
	}
	
	public static XmlObject logExit(XmlObject xin, XmlObject fault, XmlObject exception){
		return Logging.logExit(xin, fault, exception);
	}
	
	public static void logInbound(XmlObject xmlIn,XmlObject filterName,XmlObject logInfo,XmlObject missingRoleMsg){
		Logging.logInbound(xmlIn, filterName, logInfo, missingRoleMsg);
	}
	
	public static void logOutbound(XmlObject xmlOut,XmlObject filterName,XmlObject logInfo,XmlObject missingRoleMsg){
		Logging.logOutbound(xmlOut, filterName, logInfo, missingRoleMsg);
	}
	
	/**
	 * eAppID is the only plain String argument among the logging calls and is handed to
	 * Logging.logFault untouched.
	 */
	public static XmlObject logFault(XmlObject xin,XmlObject outResponseXml, XmlObject exception,String eAppID){
		return Logging.logFault(xin, outResponseXml, exception, eAppID);
	}
	
	/**
	 * The returned String and any use of fatalErrorMsg are decided entirely by
	 * Caching.getCachedPayload.
	 */
	public static String getCachedPayload(XmlObject xmlIn, XmlObject xmlInPayload, XmlObject fatalErrorMsg) {
		return Caching.getCachedPayload(xmlIn, xmlInPayload, fatalErrorMsg);
	}
	
	public static void storeCache(XmlObject xmlOut, XmlObject xmlOutPayload, XmlObject fatalErrorMsg) {
		Caching.storeCache(xmlOut, xmlOutPayload, fatalErrorMsg);
	}
	
}
