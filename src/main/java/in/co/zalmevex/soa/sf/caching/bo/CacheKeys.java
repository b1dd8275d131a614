package in.co.zalmevex.soa.sf.caching.bo;

/**
 * The XPaths over the request body whose values, in this order, make up the cache key.
 */
public class CacheKeys {

	/**
	 * Order matters: the same values in another order make a different key.
	 */
	private String[] keys;

	public String[] getKeys() {
		return keys;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
	}
}
