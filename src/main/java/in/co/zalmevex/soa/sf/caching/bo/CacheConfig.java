package in.co.zalmevex.soa.sf.caching.bo;

/**
 * Root of a service's cache-config.xml.
 */
public class CacheConfig {

	/**
	 * When null, no operation is found, so nothing is cached.
	 */
	private Service service;

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}
}
