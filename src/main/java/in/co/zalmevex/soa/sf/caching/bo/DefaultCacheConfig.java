/*
 * Wraps a CacheTTLValues object as the default cache configuration.
 */
package in.co.zalmevex.soa.sf.caching.bo;

public class DefaultCacheConfig {
	private CacheTTLValues cacheTTLValues;

	public CacheTTLValues getCacheTTLValues() {
		return cacheTTLValues;
	}

	public void setCacheTTLValues(CacheTTLValues cacheTTLValues) {
		this.cacheTTLValues = cacheTTLValues;
	}

	public String toString() {
		final String TAB = "    ";
		String retValue = "";
		// Concatenation calls the nested CacheTTLValues toString, or prints null when no value has
		// been set.
		retValue = "DefaultCacheConfig ( " + super.toString() + TAB
				+ "cacheTTLValues = " + this.cacheTTLValues + TAB + " )";
		return retValue;
	}
	
}
