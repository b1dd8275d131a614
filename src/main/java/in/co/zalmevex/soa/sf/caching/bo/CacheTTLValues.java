/*
 * Holds an array of TTL values in minutes, stored and returned by reference.
 */
package in.co.zalmevex.soa.sf.caching.bo;

public class CacheTTLValues {
	private int[] ttlValueInMins;

	public int[] getTtlValueInMins() {
		return ttlValueInMins;
	}

	public void setTtlValueInMins(int[] ttlValueInMins) {
		this.ttlValueInMins = ttlValueInMins;
	}

	public String toString() {
		final String TAB = "    ";
		String retValue = "";
		// The int array prints through Object.toString, so the output shows its type and hash, not
		// its elements.
		retValue = "CacheTTLValues ( " + super.toString() + TAB
				+ "ttlValueInMins = " + this.ttlValueInMins + TAB + " )";
		return retValue;
	}
	
}
