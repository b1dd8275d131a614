/*
 * Exercises the cache through AirtelFramework lookups and stores, and through CacheHelper
 * directly. It checks hits, misses, the events written, a per-operation TTL rule, reloading of a
 * rewritten cache-config.xml, and the choice of site by host name. Each test uses its own keys,
 * request numbers or service, so an entry left by another test cannot turn an expected miss into a
 * hit.
 */
package in.co.zalmevex.soa.sf.caching;

import static in.co.zalmevex.soa.sf.ServiceBus.*;
import static org.junit.Assert.*;

import in.co.zalmevex.soa.sf.airtelfwk.impl.AirtelFramework;
import in.co.zalmevex.soa.sf.caching.impl.CacheHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * Runs against the in-process Coherence member that CacheHelper starts; the build writes this
 * host into the site config as SITEA.
 */
public class CachingTest {

	private static final String MAN = "xmlns:man='http://schemas.telco.example/aim/schema/managebalanceoperations_V1'";

	private static XmlObject request(String number) {
		return body("<man:getBalanceEnquiryRequest " + MAN + "><man:consumerSINumber>" + number
				+ "</man:consumerSINumber><man:circleId>DELHI</man:circleId></man:getBalanceEnquiryRequest>");
	}

	private static XmlObject transaction(String id) {
		return header("<cor:SOATransactionID>" + id + "</cor:SOATransactionID>");
	}

	@Test
	public void aStoredResponseAnswersTheSameRequest() {
		captureEvents();
		XmlObject inbound = endpoint("ManageBalanceOperations_V1", "getBalanceEnquiry");
		XmlObject response = body("<man:getBalanceEnquiryResponse " + MAN + "><man:balance>125.50</man:balance></man:getBalanceEnquiryResponse>");

		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-1"), request("910000000001")));
		// storeCache gets the response but no request, so it is called with T-1, the transaction
		// id of the missed lookup just before it. The hit under T-2 shows the response was stored
		// under that request's key.
		AirtelFramework.storeCache(inbound, transaction("T-1"), response);
		String cached = AirtelFramework.getCachedPayload(inbound, transaction("T-2"), request("910000000001"));
		assertTrue(cached, cached.contains("<man:balance>125.50</man:balance>"));
		// A different consumerSINumber makes a different key, so this lookup misses.
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-3"), request("910000000002")));

		List<String> events = events();
		// The miss under T-1 writes no event, so the store's saveToCache event comes first and the
		// T-2 hit's loadFromCache event second; processName is service.operation.action.
		assertEquals("ManageBalanceOperations_V1.getBalanceEnquiry.saveToCache", attribute(events.get(0), "processName"));
		assertEquals("ManageBalanceOperations_V1.getBalanceEnquiry.loadFromCache", attribute(events.get(1), "processName"));
		assertEquals("OTHER", attribute(events.get(1), "eventType"));
	}

	@Test
	public void writeReadAndRemove() {
		// writeToCache reports success as true, and removeFromCache returns the removed value,
		// after which a read finds nothing.
		assertTrue(CacheHelper.writeToCache("helper-key", "value", 5));
		assertEquals("value", CacheHelper.readFromCache("helper-key", 5));
		assertEquals("value", CacheHelper.removeFromCache("helper-key", 5));
		assertNull(CacheHelper.readFromCache("helper-key", 5));
	}

	@Test
	public void aTtlOutsideTheAllowedListStoresNothing() {
		XmlObject inbound = endpoint("CacheRulesService", "halfHour");
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-30"), body("<req><id>7</id></req>")));
		AirtelFramework.storeCache(inbound, transaction("T-30"), body("<resp>ok</resp>"));
		// The same body misses both before and after the store: this operation's TTL is outside
		// the allowed list, so storeCache keeps nothing.
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-31"), body("<req><id>7</id></req>")));
	}

	@Test
	public void aChangedCacheConfigIsReadAgain() throws Exception {
		XmlObject inbound = endpoint("CacheReloadService", "op");
		writeCacheConfig(true);
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-R1"), body("<req><id>8</id></req>")));
		AirtelFramework.storeCache(inbound, transaction("T-R1"), body("<resp>ok</resp>"));
		assertTrue(AirtelFramework.getCachedPayload(inbound, transaction("T-R2"), body("<req><id>8</id></req>")).endsWith(">ok</resp>"));
		// The rewrite carries a later modification time, so the next lookup reads cacheEnabled
		// false and misses, although the T-R1 entry was stored.
		writeCacheConfig(false);
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-R3"), body("<req><id>8</id></req>")));
	}

	private static void writeCacheConfig(boolean enabled) throws Exception {
		// Keys on any id element of the body through $this//id, with a 5-minute ttlMins; the
		// soapenv prefix is declared for the key XPaths.
		writeConfig("services-config/CacheReloadService/cache-config.xml", "<cacheConfig><service><operation><operationName>op</operationName>"
				+ "<cacheEnabled>" + enabled + "</cacheEnabled><ttlMins>5</ttlMins><cacheKeys><key>$this//id</key></cacheKeys>"
				+ "<namespaceInfo prefix='soapenv' namespace='http://schemas.xmlsoap.org/soap/envelope/'/></operation></service></cacheConfig>");
	}

	/** The site config lists this machine as SITEA and site-b-host as SITEB. */
	@Test
	public void theSiteComesFromTheHostName() throws Exception {
		// Swaps CacheHelper's static hostname by reflection to act as other hosts; the finally
		// block restores it so later tests run as this machine.
		Field hostname = CacheHelper.class.getDeclaredField("hostname");
		hostname.setAccessible(true);
		Object localHost = hostname.get(null);
		try {
			hostname.set(null, "site-b-host");
			assertTrue(CacheHelper.writeToCache("site-b-key", "from site B", 5));
			hostname.set(null, "host-not-in-the-site-config");
			// A host missing from the site config can neither write nor read.
			assertFalse(CacheHelper.writeToCache("other-key", "value", 5));
			assertNull(CacheHelper.readFromCache("site-b-key", 5));
			hostname.set(null, localHost);
			// Back as this machine (SITEA), the entry written as site-b-host is found, so in this
			// setup both sites' hosts reach it.
			assertEquals("from site B", CacheHelper.readFromCache("site-b-key", 5));
			assertEquals("from site B", CacheHelper.removeFromCache("site-b-key", 5));
			assertNull(CacheHelper.readFromCache("site-b-key", 5));
		} finally {
			hostname.set(null, localHost);
		}
	}
}
