/*
 * Per-operation cache settings: the operation name, whether caching is on, a TTL, the cache keys
 * and namespace entries. Fields are set only through setters, so unset values stay at their
 * defaults.
 */
package in.co.zalmevex.soa.sf.caching.bo;

public class Operation {
	private String operationName;
	/**
	 * Left unset, this is false and ttlMins is 0, because Java primitive fields start with those
	 * values.
	 */
	private boolean cacheEnabled;
	private int ttlMins;
	private CacheKeys cacheKeys;
	/**
	 * The array is stored and returned by reference, so changes made by a caller to its elements
	 * are visible through this object.
	 */
	private NamespaceInfo[] namespaceInfo;
	
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}
	
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}
	
	public CacheKeys getCacheKeys() {
		return cacheKeys;
	}
	
	public void setCacheKeys(CacheKeys cacheKeys) {
		this.cacheKeys = cacheKeys;
	}
	
	public NamespaceInfo[] getNamespaceInfo() {
		return namespaceInfo;
	}
	
	public void setNamespaceInfo(NamespaceInfo[] namespaceInfo) {
		this.namespaceInfo = namespaceInfo;
	}
	
	public String getOperationName() {
		return operationName;
	}
	
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	
	public int getTtlMins() {
		return ttlMins;
	}
	
	public void setTtlMins(int ttlMins) {
		this.ttlMins = ttlMins;
	}
	
	public String toString() {
		final String TAB = "    ";
		String retValue = "";
		// cacheKeys uses its own toString, while namespaceInfo prints only as an array type and
		// hash.
		retValue = "Operation ( " + super.toString() + TAB
				+ "operationName = " + this.operationName + TAB
				+ "cacheEnabled = " + this.cacheEnabled + TAB
				+ "ttlSecs = " + this.ttlMins + TAB
				+ "cacheKeys = " + this.cacheKeys + TAB
				+ "namespaceInfo = " + this.namespaceInfo + TAB
				+ " )";
		return retValue;
	}
}
