/*
 * Holds the four framework-wide boolean switches that OSBFrameworkConfigLoading gets by
 * unmarshalling the framework config file through its Castor mapping file. Callers read them
 * through the is-getters. Each switch stays false, the Java default, until its setter is called.
 */
package in.co.zalmevex.soa.sf.bo;

/**
 * Framework-wide switches, read from common-config/default-framework-config.xml.
 */
public class OsbFrameworkConfig {

	private boolean enableFrameworkConfigLoading;

	private boolean enableCaching;

	private boolean enableDebugLogging;

	private boolean disableLogging;

	public boolean isEnableFrameworkConfigLoading() {
		return enableFrameworkConfigLoading;
	}

	public void setEnableFrameworkConfigLoading(boolean enableFrameworkConfigLoading) {
		this.enableFrameworkConfigLoading = enableFrameworkConfigLoading;
	}

	public boolean isEnableCaching() {
		return enableCaching;
	}

	public void setEnableCaching(boolean enableCaching) {
		this.enableCaching = enableCaching;
	}

	public boolean isEnableDebugLogging() {
		return enableDebugLogging;
	}

	public void setEnableDebugLogging(boolean enableDebugLogging) {
		this.enableDebugLogging = enableDebugLogging;
	}

	public boolean isDisableLogging() {
		return disableLogging;
	}

	public void setDisableLogging(boolean disableLogging) {
		this.disableLogging = disableLogging;
	}
}
