package in.co.zalmevex.soa.sf.bo;

/**
 * Settings of a config reload check, read from a common-config/default-*loading-config.xml file:
 * whether changed config files are reloaded, and how often, in minutes, they are checked.
 */
public class LoadingConfig {

	/**
	 * When false, each service's cache config is read once and kept.
	 */
	private boolean refreshConfig;

	/**
	 * Minutes between file checks; 5 means 300000 ms.
	 */
	private int timePeriodInMins;

	public boolean isRefreshConfig() {
		return refreshConfig;
	}

	public void setRefreshConfig(boolean refreshConfig) {
		this.refreshConfig = refreshConfig;
	}

	public int getTimePeriodInMins() {
		return timePeriodInMins;
	}

	public void setTimePeriodInMins(int timePeriodInMins) {
		this.timePeriodInMins = timePeriodInMins;
	}
}
