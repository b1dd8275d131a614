package in.co.zalmevex.soa.sf.caching.bo;

/**
 * A host name and the site (SITEA or SITEB) whose caches it uses.
 */
public class Host {

	private String name;

	/**
	 * Must be exactly SITEA or SITEB; any other value caches nothing for the host.
	 */
	private String siteName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
}
