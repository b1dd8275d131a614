package in.co.zalmevex.soa.sf.util;

import in.co.zalmevex.soa.sf.bo.OsbFrameworkConfig;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Loads the framework-wide switches shared by logging, caching, fault management and the service
 * config manager.
 */
public class OSBFrameworkConfigLoading {

	private static Logger jdkLogger = Logger.getLogger("OSBFrameworkConfigLoading.class");

	/**
	 * Fixed once at class load from the working directory, so the process must start where
	 * common-config lives.
	 */
	public static final String FRAMEWORK_CONFIG_LOC = System.getProperty("user.dir") + File.separator + "common-config" + File.separator + "default-framework-config.xml";

	public static final String FRAMEWORK_MAPPING_FILENAME = "default-framework-mapping.xml";

	/**
	 * Returns null when the file is missing or cannot be read; each caller tries again on a
	 * later call.
	 */
	public static OsbFrameworkConfig initOsbFrameworkConfig() {
		try {
			if (!new File(FRAMEWORK_CONFIG_LOC).exists()) {
				jdkLogger.warn("Unable to load or locate the framework config file : " + FRAMEWORK_CONFIG_LOC);
				return null;
			}
			// The mapping file is found on the classpath, while the config file itself is read
			// from disk.
			return (OsbFrameworkConfig) XMLUtils.unmarshal(IOUtils.locate(FRAMEWORK_CONFIG_LOC), FRAMEWORK_MAPPING_FILENAME);
		} catch (Exception ex) {
			jdkLogger.warn("Unable to load or locate the framework config file : " + FRAMEWORK_CONFIG_LOC);
			return null;
		}
	}
}
