/*
 * Turns a source error code raised inside a service call into an XML error message with a code and
 * a description, read from a per-service mapping file. The public retreiveDestErrorMessage
 * overloads read the service and operation names from the inbound context XML and hand off to
 * getDestErrorMessage. That method tries an operation-level key, then a service-level key, then
 * the service's unknown-error entry, and otherwise returns the default message. Parsed mappings
 * and rendered messages live in static synchronized maps keyed by service name, and
 * loadFaultErrorConfig runs before each lookup and drops both when the file's modification time
 * changes.
 */
package in.co.zalmevex.soa.sf.errormap.impl;

import in.co.zalmevex.soa.sf.bo.LoadingConfig;
import in.co.zalmevex.soa.sf.bo.OsbFrameworkConfig;
import in.co.zalmevex.soa.sf.errormap.bo.CommonMap;
import in.co.zalmevex.soa.sf.errormap.bo.DestErrorMessage;
import in.co.zalmevex.soa.sf.errormap.bo.ErrorMap;
import in.co.zalmevex.soa.sf.errormap.bo.ErrorMapConfig;
import in.co.zalmevex.soa.sf.errormap.bo.Operation;
import in.co.zalmevex.soa.sf.errormap.bo.Service;
import in.co.zalmevex.soa.sf.errormap.bo.SourceErrorCodes;
import in.co.zalmevex.soa.sf.util.IOUtils;
import in.co.zalmevex.soa.sf.util.OSBFrameworkConfigLoading;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.log4j.helpers.Transform;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class FaultManagement
{


	private static Logger jdkLogger = Logger.getLogger("FaultManagement.class");

	/**
	 * Parsed mapping per service name; keys are "Service.Operation.CODE", "Service.CODE" and the
	 * bare service name for the unknown-error entry, each pointing at the configured code and
	 * description.
	 */
	private static Map<String, HashMap<String, DestErrorMessage>> serviceErrorcodeList =
		Collections.synchronizedMap(new HashMap<String, HashMap<String, DestErrorMessage>>());

	/**
	 * Rendered XML messages per service name, keyed by the same source keys; filled only by the
	 * three-argument lookup path and cleared together with the parsed map when the file changes.
	 */
	private static Map<String, Map<String, String>> serviceErrorConfig = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

	// last modified time of each service's error map file
	private static Map<String, Long> cacheFileTimeStamp = Collections.synchronizedMap(new HashMap<String, Long>());

	// time of the last check for each service
	private static Map<String, Long> cacheTimeInMillis = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Refresh settings from the common config folder; stays null when that file is missing or
	 * fails to load, which turns off change checks and makes each lookup try to load it again.
	 */
	private static LoadingConfig loadConfig = null;

	/**
	 * Framework settings, loaded on the first change check; refreshing also needs this to be
	 * non-null and enabled.
	 */
	private static OsbFrameworkConfig osbFwkConfig = null;

	/**
	 * Reads the service name from the "name" attribute at the cursor's start and keeps only the
	 * part after the last '$', so "a$b$Billing" becomes "Billing" and a name with no '$' is kept
	 * whole. Any failure, including a missing attribute, is logged and the default message
	 * returned.
	 */
	public static String retreiveDestErrorMessage(XmlObject inbound, String errCode)
	{
		String result = FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
		String serviceName = "";

		try
		{
			XmlCursor inbCursor = inbound.newCursor();
			serviceName = inbCursor.getAttributeText(new QName(FaultManagementConstants.SERVICE_NAME));
			serviceName = serviceName.substring(serviceName.lastIndexOf(FaultManagementConstants.SERVICE_NAME_SEPARATOR) + 1);

			//get the operation name
			inbCursor.push();
			// Takes the text of the first con:operation element anywhere below the cursor, or null
			// if there is none.
			String opName = getValueBasedOnQuery(FaultManagementConstants.INBOUND_NAMESPACE,
																					 FaultManagementConstants.XPATH_OPERATION_NAME, inbCursor);

			// Restores the position saved by push, which selectPath moved, before the cursor is
			// released.
			inbCursor.pop();
			inbCursor.dispose();

			result = getDestErrorMessage(serviceName, opName, errCode);

		}
		catch (Throwable tx)
		{
			jdkLogger.log(Level.WARNING, "Unknown Error Occured in the FaultManagement Utility - " + serviceName);
		}

		return result;
	}

	/**
	 * Same as the two-argument form, but the caller's description is used wherever the matched
	 * mapping has no description of its own; failures also yield the default message.
	 */
	public static String retreiveDestErrorMessage(XmlObject inbound, String errCode, String errDescription)
	{
		String result = FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
		String serviceName = "";

		try
		{
			XmlCursor inbCursor = inbound.newCursor();
			serviceName = inbCursor.getAttributeText(new QName(FaultManagementConstants.SERVICE_NAME));
			serviceName = serviceName.substring(serviceName.lastIndexOf(FaultManagementConstants.SERVICE_NAME_SEPARATOR) + 1);

			//get the operation name
			inbCursor.push();
			String opName = getValueBasedOnQuery(FaultManagementConstants.INBOUND_NAMESPACE,
																					 FaultManagementConstants.XPATH_OPERATION_NAME, inbCursor);

			inbCursor.pop();
			inbCursor.dispose();

			result = getDestErrorMessage(serviceName, opName, errCode, errDescription);

		}
		catch (Throwable tx)
		{
			jdkLogger.log(Level.WARNING, "Unknown Error Occured in the FaultManagement Utility - " + serviceName);
		}

		return result;
	}

	/**
	 * Resolves a source code to a rendered message in this order: the rendered cache by operation
	 * key, then by service key; the parsed map by operation key, then by service key; parsing the
	 * file if the service has no parsed map and retrying both keys; the unknown-error entry; else
	 * the default. Example: service "Billing", operation "getBill", code "E100" gives the keys
	 * "Billing.getBill.E100" and "Billing.E100".
	 */
	private static String getDestErrorMessage(String serviceName, String opName, String errCode)
	{

		String sourceErrorCode = serviceName + "." + opName + "." + errCode;
		String sourceCommonErrorCode = serviceName + "." + errCode;

		// Retried on every call while the loading config is absent.
		if (loadConfig == null)
		{

			initLoadingConfig();
		}

		// Runs before the cache reads so that entries from a changed file are dropped first.
		loadFaultErrorConfig(serviceName);
		Map<String, String> cacheErrorConfig = serviceErrorConfig.get(serviceName);
		// A map created here is not yet registered; updateInMemoryCache stores it under the
		// service name on the first hit.
		if (cacheErrorConfig == null)
		{
			// load the error config for the first time into the Memory for future use
			cacheErrorConfig = Collections.synchronizedMap(new HashMap<String, String>());
		}

		String destCode = cacheErrorConfig.get(sourceErrorCode);
		if (destCode != null)
		{
			return destCode;
		}

		destCode = cacheErrorConfig.get(sourceCommonErrorCode);
		if (destCode != null)
		{
			return destCode;
		}

		// On a cache miss, render from the parsed map, which is absent if the file was never read
		// or its entries were just dropped.
		destCode = getErrorMessage(sourceErrorCode, serviceName);

		if (destCode == null)
		{
			destCode = getErrorMessage(sourceCommonErrorCode, serviceName);
		}
		else
		{
			updateInMemoryCache(sourceErrorCode, destCode, serviceName, cacheErrorConfig);
			return destCode;
		}

		// Both keys missed, either because the file has not been parsed for this service or
		// because neither key is mapped.
		if (destCode == null)
		{

			try
			{
				HashMap<String, DestErrorMessage> errorcodeList = serviceErrorcodeList.get(serviceName);
				// Parse only when no parsed map exists; a present map that lacks both keys goes
				// straight to the retries below.
				if (errorcodeList == null)
				{
					File file =
						new File(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);
					// A missing file ends here with the default message and caches nothing, so the
					// check repeats on each call.
					if (!file.exists())
					{
						jdkLogger.log(Level.WARNING,
													"Unable to load or locate the errormap-config.xml or the mapping file or invalid contents within the errormap-config.xml");
						return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
					}
					initErrorCodeList(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);

				}
				// Retry the operation key against the freshly parsed map.
				destCode = getErrorMessage(sourceErrorCode, serviceName);
			}
			catch (Exception ex)
			{
				// A parse failure or any exception from the retry gives the default message.
				jdkLogger.log(Level.WARNING,
											"Unable to load or locate the errormap-config.xml or the mapping file or invalid contents within the errormap-config.xml");
				return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
			}

			if (destCode == null)
			{
				destCode = getErrorMessage(sourceCommonErrorCode, serviceName);

				if (destCode != null)
				{
					updateInMemoryCache(sourceCommonErrorCode, destCode, serviceName, cacheErrorConfig);
				}
				else
				{
					// Falls back to the unknown-error entry stored under the bare service name;
					// this result is not cached, so such codes repeat the full lookup on each
					// call.
					destCode = getErrorMessage(serviceName, serviceName);
					if (destCode == null)
					{
						return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
					}
					else
					{
						return destCode;
					}
				}
			}
			else
			{
				updateInMemoryCache(sourceErrorCode, destCode, serviceName, cacheErrorConfig);
			}
		}
		else
		{
			// Reached when the service key hit on the first pass over the parsed map.
			updateInMemoryCache(sourceCommonErrorCode, destCode, serviceName, cacheErrorConfig);
		}

		return destCode;
	}

	/**
	 * Locks the class monitor, the same one the cache writes elsewhere use; putting the map back
	 * registers a newly created map under the service name.
	 */
	private static synchronized void updateInMemoryCache(String errorCode, String destCode, String serviceName,
																											 Map<String, String> cacheErrorConfig)
	{
		cacheErrorConfig.put(errorCode, destCode);

		serviceErrorConfig.remove(serviceName);
		serviceErrorConfig.put(serviceName, cacheErrorConfig);
	}

	/**
	 * Same lookup order as the three-argument form, but renders with the caller's description as
	 * fallback and never reads or writes the rendered cache, so a per-call description is never
	 * served to another call.
	 */
	private static String getDestErrorMessage(String serviceName, String opName, String errCode,
																						String sourceErrorMessage)
	{

		String sourceErrorCode = serviceName + "." + opName + "." + errCode;
		String sourceCommonErrorCode = serviceName + "." + errCode;

		if (loadConfig == null)
		{

			initLoadingConfig();
		}

		loadFaultErrorConfig(serviceName);

		Map<String, String> cacheErrorConfig = serviceErrorConfig.get(serviceName);
		if (cacheErrorConfig == null)
		{
			// load the error config for the first time into the Memory for future use
			cacheErrorConfig = new HashMap<String, String>();
		}

		// Goes straight to the parsed map; the service key is tried only when the operation key
		// misses.
		String destCode = getErrorMessage(sourceErrorCode, serviceName, sourceErrorMessage);

		if (destCode == null)
		{
			destCode = getErrorMessage(sourceCommonErrorCode, serviceName, sourceErrorMessage);
		}

		if (destCode == null)
		{

			try
			{
				HashMap<String, DestErrorMessage> errorcodeList = serviceErrorcodeList.get(serviceName);
				if (errorcodeList == null)
				{
					File file =
						new File(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);
					if (!file.exists())
					{
						jdkLogger.log(Level.WARNING,
													"Unable to load or locate the errormap-config.xml or the mapping file or invalid contents within the errormap-config.xml");
						return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
					}
					initErrorCodeList(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);

				}
				destCode = getErrorMessage(sourceErrorCode, serviceName, sourceErrorMessage);
			}
			catch (Exception ex)
			{
				jdkLogger.log(Level.WARNING,
											"Unable to load or locate the errormap-config.xml or the mapping file or invalid contents within the errormap-config.xml");
				return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
			}

			if (destCode == null)
			{


				destCode = getErrorMessage(sourceCommonErrorCode, serviceName, sourceErrorMessage);

				if (destCode == null)
				{
					// Unknown-error entry under the bare service name, else the default message.
					destCode = getErrorMessage(serviceName, serviceName, sourceErrorMessage);
					if (destCode == null)
					{
						return FaultManagementConstants.DEFAULT_ERROR_MESSAGE;
					}
					else
					{
						return destCode;
					}
				}
			}
		}

		return destCode;
	}

	/**
	 * Prefixes the namespace declaration so the con: prefix in the path resolves, moves the cursor
	 * to the first match and returns its text, or null when nothing matches.
	 */
	private static String getValueBasedOnQuery(String namespace, String xpathExpr, XmlCursor cursor)
	{
		String value = null;
		cursor.selectPath(namespace + xpathExpr);
		if (cursor.toNextSelection())
		{
			value = cursor.getTextValue();
		}
		return value;
	}

	/**
	 * Drops the cached error map of the service when its file has changed
	 * since the last check.
	 */
	private static void loadFaultErrorConfig(String serviceName)
	{
		// Loaded once; if loading gives null it is tried again on the next call.
		if (osbFwkConfig == null)
		{
			osbFwkConfig = OSBFrameworkConfigLoading.initOsbFrameworkConfig();
		}
		// Change checks run only when both configs exist and both enable refreshing; otherwise
		// this method leaves the caches untouched.
		if (loadConfig != null && loadConfig.isRefreshConfig() && osbFwkConfig != null &&
				osbFwkConfig.isEnableFrameworkConfigLoading())
		{
			// The first call for a service records the file's modification time as the baseline;
			// File.lastModified gives 0 for a missing file.
			if (cacheFileTimeStamp.get(serviceName) == null)
			{
				File f =
					new File(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);

				synchronized (FaultManagement.class)
				{
					cacheFileTimeStamp.put(serviceName, f.lastModified());
				}
			}

			// Zero means no check time has been recorded for this service yet.
			long timeInMillis =
				cacheTimeInMillis.get(serviceName) == null ? 0 : cacheTimeInMillis.get(serviceName).longValue();

			// The file is examined only after the period has passed since the recorded time: with
			// a period of 5 minutes and a recorded time T, that is the first call after T + 300000
			// ms.
			if ((timeInMillis != 0) &&
					((timeInMillis + (loadConfig.getTimePeriodInMins() * 60 * 1000)) < Calendar.getInstance().getTimeInMillis()))
			{
				// the configured check period has elapsed
				timeInMillis = Calendar.getInstance().getTimeInMillis();

				File f =
					new File(FaultManagementConstants.CONFIG_LOC + serviceName + File.separator + FaultManagementConstants.ERRORMAP_XML_FILENAME);

				long lastModified = f.lastModified();

				Long fileStamp = cacheFileTimeStamp.get(serviceName);

				// The check time is stored only when a change is found, so once the period has
				// passed with no change, every later call reads the file's modification time
				// again.
				if (fileStamp != null && fileStamp.longValue() != lastModified)
				{
					// Re-initialization of the cache is needed
					synchronized (FaultManagement.class)
					{
						cacheFileTimeStamp.put(serviceName, lastModified);
						cacheTimeInMillis.put(serviceName, timeInMillis);
						// Dropping both maps makes the next lookup parse the file again and
						// rebuild the rendered cache.
						serviceErrorcodeList.remove(serviceName);
						serviceErrorConfig.remove(serviceName);
					}
				}
			}
			else if (timeInMillis == 0)
			{
				// On the first call with refresh on, record the start of the first period; no file
				// comparison happens yet.
				synchronized (FaultManagement.class)
				{
					cacheTimeInMillis.put(serviceName, Calendar.getInstance().getTimeInMillis());
				}
			}
		}
	}

	/**
	 * @return Gets the error message for the given error code. If not found
	 *         returns a null
	 */
	private static String getErrorMessage(String errorCode, String serviceName)
	{

		// Returns the rendered message for one key, or null when the service has no parsed map or
		// the key is not in it.
		HashMap<String, DestErrorMessage> errorcodeList = serviceErrorcodeList.get(serviceName);
		if (errorcodeList != null)
		{
			DestErrorMessage destErrorMessage = errorcodeList.get(errorCode);
			if (destErrorMessage != null)
			{
				return constructErrorMessage(destErrorMessage.getCode(), destErrorMessage.getDescription());
			}
		}

		return null;
	}

	/**
	 * Parses one service's file with the mapping named by MAPPING_FILENAME and builds its whole
	 * key map locally before publishing it, so readers never see a half-built map. A later entry
	 * with the same key replaces an earlier one. If the file yields no config or no service,
	 * nothing is stored.
	 */
	private static void initErrorCodeList(String filename) throws Exception
	{
		ErrorMapConfig errMapConf =
				(ErrorMapConfig) XMLUtils.unmarshal(IOUtils.locate(filename),
																						FaultManagementConstants.MAPPING_FILENAME);
		jdkLogger.log(Level.INFO, "Loading/Reloading Error Config Xml from " + filename);

		HashMap<String, DestErrorMessage> errorcodeList = new HashMap<String, DestErrorMessage>();

		String serviceName;
		String operationName;
		String servOperName;
		if (errMapConf != null)
		{
			Service service = errMapConf.getService();
			if (service != null)
			{

				serviceName = service.getServiceName();

				if (service.getOperationList() != null)
				{
					for (Operation o : service.getOperationList())
					{
						operationName = o.getOperationName();
						// Operation keys add "." and each code to this prefix, e.g.
						// "Billing.getBill.E100".
						servOperName = serviceName + "." + operationName;

						if (o.getErrorMapList() != null)
						{
							for (ErrorMap em : o.getErrorMapList())
							{
								DestErrorMessage dec = em.getDestErrorMessage();

								// Each error map needs a source code list and each entry a code
								// array; a missing one throws, and the callers then return the
								// default message.
								for (SourceErrorCodes sec : em.getSourceErrCodeList())
								{
									for (int i = 0; i < sec.getCodeList().length; i++)
									{
										String servOperErrCode = servOperName + "." + sec.getCodeList()[i];

										errorcodeList.put(servOperErrCode, dec);
									}
								}
							}

						}
					}
				}


				// Common keys omit the operation, e.g. "Billing.E100", and are shared by every
				// operation of the service.
				CommonMap comMap = service.getCommonMap();
				if (comMap != null)
				{
					for (ErrorMap emap : comMap.getErrorMapList())
					{
						DestErrorMessage dec = emap.getDestErrorMessage();

						for (SourceErrorCodes sec : emap.getSourceErrCodeList())
						{
							for (int i = 0; i < sec.getCodeList().length; i++)
							{
								String servOperErrCode = serviceName + "." + sec.getCodeList()[i];

								errorcodeList.put(servOperErrCode, dec);
							}
						}
					}
				}

				// The unknown-error entry is keyed by the bare service name, which both lookups
				// use as their last fallback.
				if (service.getUnknownError() != null && service.getUnknownError().getDestErrorMessage() != null)
				{
					errorcodeList.put(service.getServiceName(), service.getUnknownError().getDestErrorMessage());
				}

				// Stored under the service name read from the file, while lookups use the folder
				// name taken from the request, so the two must match for the entries to be found.
				synchronized (FaultManagement.class)
				{
					serviceErrorcodeList.put(service.getServiceName(), errorcodeList);
				}
			}
		}

	}

	/**
	 * @return Constructs a xml string from the code and description
	 */
	private static String constructErrorMessage(String code, String description)
	{
		// The code and description are escaped, so markup in either stays text.
		return new StringBuilder().append("<ErrorMessage>").append("<code>").append(Transform.escapeTags(code)).append("</code>").append("<description>").append(Transform.escapeTags(description)).append("</description>").append("</ErrorMessage>").toString();
	}

	/**
	 * Leaves loadConfig null when the file is missing or fails to load; callers retry on their
	 * next lookup because they test for null first.
	 */
	private static void initLoadingConfig()
	{
		try
		{


			File file = new File(FaultManagementConstants.COMMON_CONFIG_LOC + FaultManagementConstants.LOADING_CONFIG_FILENAME);
			if (!file.exists())
			{
				jdkLogger.log(Level.WARNING,
											"Unable to load or locate the config file for config file modification check : " +
											FaultManagementConstants.COMMON_CONFIG_LOC +
											FaultManagementConstants.LOADING_CONFIG_FILENAME);

				loadConfig = null;

				return;
			}

			URL url = IOUtils.locate(FaultManagementConstants.COMMON_CONFIG_LOC + FaultManagementConstants.LOADING_CONFIG_FILENAME);


			loadConfig =
					(LoadingConfig) XMLUtils.unmarshal(url, FaultManagementConstants.LOADING_CONFIG_MAPPING_FILENAME);
			jdkLogger.log(Level.INFO,
										"Loading Error Loading Config Xml from " + FaultManagementConstants.COMMON_CONFIG_LOC +
										FaultManagementConstants.LOADING_CONFIG_FILENAME);

		}
		catch (Exception ex)
		{
			jdkLogger.log(Level.WARNING,
										"Unable to load or locate the config file for config file modification check : " +
										FaultManagementConstants.COMMON_CONFIG_LOC +
										FaultManagementConstants.LOADING_CONFIG_FILENAME);
		}


	}

	/**
	 * @return Gets the error message for the given error code, using the
	 *         source message when the mapping has no description. If not found
	 *         returns a null
	 */
	private static String getErrorMessage(String sourceErrorCode, String serviceName, String sourceErrorMessage)
	{

		// Like the two-argument form, but a null or empty configured description is replaced by
		// the caller's: code "E1" with an empty description and caller text "Timeout" renders code
		// E1 with description Timeout.
		HashMap<String, DestErrorMessage> errorcodeList = serviceErrorcodeList.get(serviceName);
		if (errorcodeList != null)
		{
			DestErrorMessage destErrorMessage = errorcodeList.get(sourceErrorCode);
			if (destErrorMessage != null)
			{
				if (destErrorMessage.getDescription() != null && destErrorMessage.getDescription().length() != 0)
				{
					return constructErrorMessage(destErrorMessage.getCode(), destErrorMessage.getDescription());
				}
				else
				{
					return constructErrorMessage(destErrorMessage.getCode(), sourceErrorMessage);
				}
			}
		}

		return null;
	}


}
