package in.co.zalmevex.soa.sf.caching;

import static in.co.zalmevex.soa.sf.ServiceBus.*;
import static org.junit.Assert.*;

import in.co.zalmevex.soa.sf.airtelfwk.impl.AirtelFramework;
import in.co.zalmevex.soa.sf.caching.impl.CacheHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

import com.tangosol.net.CacheFactory;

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
		AirtelFramework.storeCache(inbound, transaction("T-1"), response);
		String cached = AirtelFramework.getCachedPayload(inbound, transaction("T-2"), request("910000000001"));
		assertTrue(cached, cached.contains("<man:balance>125.50</man:balance>"));
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-3"), request("910000000002")));

		List<String> events = events();
		assertEquals("ManageBalanceOperations_V1.getBalanceEnquiry.saveToCache", attribute(events.get(0), "processName"));
		assertEquals("ManageBalanceOperations_V1.getBalanceEnquiry.loadFromCache", attribute(events.get(1), "processName"));
		assertEquals("OTHER", attribute(events.get(1), "eventType"));
	}

	@Test
	public void writeReadAndRemove() {
		assertTrue(CacheHelper.writeToCache("helper-key", "value", 5));
		assertEquals("value", CacheHelper.readFromCache("helper-key", 5));
		assertEquals("value", CacheHelper.removeFromCache("helper-key", 5));
		assertNull(CacheHelper.readFromCache("helper-key", 5));
	}

	@Test
	public void aReadFindsAValueWrittenForTheOtherSite() {
		CacheFactory.getCache("siteBCACHE30").put("site-b-key", "from site B");
		assertEquals("from site B", CacheHelper.readFromCache("site-b-key", 30));
	}

	@Test
	public void aTtlOutsideTheAllowedListStoresNothing() {
		XmlObject inbound = endpoint("CacheRulesService", "halfHour");
		assertEquals("NO PAYLOAD", AirtelFramework.getCachedPayload(inbound, transaction("T-30"), body("<req><id>7</id></req>")));
		AirtelFramework.storeCache(inbound, transaction("T-30"), body("<resp>ok</resp>"));
		assertNull(CacheHelper.readFromCache("CacheRulesService.halfHour.7", 30));
	}

	@Test
	public void aHostOutsideTheSiteConfigReadsAndWritesNothing() throws Exception {
		assertTrue(CacheHelper.writeToCache("host-key", "value", 5));
		Field hostname = CacheHelper.class.getDeclaredField("hostname");
		hostname.setAccessible(true);
		Object localHost = hostname.get(null);
		hostname.set(null, "host-not-in-the-site-config");
		try {
			assertFalse(CacheHelper.writeToCache("other-key", "value", 5));
			assertNull(CacheHelper.readFromCache("host-key", 5));
		} finally {
			hostname.set(null, localHost);
		}
	}
}
