/*
 * Groups two cache names, one for site A and one for site B, with the host information for those
 * sites. All three values are plain references set through setters, with no checks for null.
 */
package in.co.zalmevex.soa.sf.caching.bo;

public class DefaultSiteCacheConfig {
	private String siteACacheName;
	private String siteBCacheName;
	private HostInfo hostInfo;
	
	public HostInfo getHostInfo() {
		return hostInfo;
	}
	
	public void setHostInfo(HostInfo hostInfo) {
		this.hostInfo = hostInfo;
	}
	
	public String getSiteACacheName() {
		return siteACacheName;
	}
	
	public void setSiteACacheName(String siteACacheName) {
		this.siteACacheName = siteACacheName;
	}
	
	public String getSiteBCacheName() {
		return siteBCacheName;
	}
	
	public void setSiteBCacheName(String siteBCacheName) {
		this.siteBCacheName = siteBCacheName;
	}
	
	public String toString() {
		final String TAB = "    ";
		String retValue = "";
		// Embeds the nested HostInfo text, so the dump includes its class name and hash plus its
		// array's type and hash.
		retValue = "DefaultSiteCacheConfig ( "
				+ super.toString() + TAB
				+ "siteACacheName = " + this.siteACacheName + TAB
				+ "siteBCacheName = " + this.siteBCacheName + TAB
				+ "hostInfo = " + this.hostInfo + TAB
				+ " )";
		return retValue;
	}

}
