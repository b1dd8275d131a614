package in.co.zalmevex.soa.sf.logging.appender;

/**
 * Settings of a rolling file appender; TimeSuffixHelper formats file name suffixes with the date
 * pattern.
 */
public class AppenderRollingProperties {

	/**
	 * Null until setDatePattern is called. Nothing here checks the pattern.
	 */
	private String datePattern;

	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}
}
