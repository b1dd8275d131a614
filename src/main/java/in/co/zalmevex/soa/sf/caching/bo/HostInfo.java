/*
 * Holds an array of Host entries, stored and returned by reference.
 */
package in.co.zalmevex.soa.sf.caching.bo;

public class HostInfo {
	private Host[] host;
	
	public Host[] getHost() {
		return host;
	}
	
	public void setHost(Host[] host) {
		this.host = host;
	}
	
	public String toString() {
		final String TAB = "    ";
		String retValue = "";
		// The array prints as its type and hash, not as the individual hosts.
		retValue = "HostInfo ( "
				+ super.toString()+ TAB
				+ "host = " + this.host + TAB
				+ " )";
		return retValue;
	}
}
