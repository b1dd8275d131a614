import in.co.zalmevex.soa.sf.airtelfwk.impl.AirtelFramework;
import in.co.zalmevex.soa.sf.errormap.impl.FaultManagement;

import org.apache.xmlbeans.XmlObject;

import com.tangosol.net.CacheFactory;

/**
 * Does the service bus's part for the calls that LoggingFrameworkTest leaves out, with the shipped
 * settings of ManageBalanceOperations_V1: a request served by the backend and cached, the same
 * request again served from the cache, and a failing request whose error code is mapped. The
 * l:event lines come from common-config/log4josb_server1.properties. Run from the repo root after
 * the build, as the README says.
 */
public class ServiceBusExample {

	static final String INBOUND = "<con:endpoint name='ProxyService$ManageBalanceOperations_V1$proxyservices$ManageBalanceOperations_V1' xmlns:con='http://www.bea.com/wli/sb/context'><con:service><con:operation>getBalanceEnquiry</con:operation></con:service></con:endpoint>";
	static final String OUTBOUND = "<con:endpoint name='BusinessService$ManageBalanceOperations_V1$businessservices$BalanceBackend' xmlns:con='http://www.bea.com/wli/sb/context'><con:service><con:operation>queryBalance</con:operation></con:service></con:endpoint>";
	static final String HEADER = "<soap:Header xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'/>";
	static final String BODY = "<soapenv:Body xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:man='http://schemas.telco.example/aim/schema/managebalanceoperations_V1'>";

	public static void main(String[] args) throws Exception {
		// The framework's Coherence member stays on this machine.
		System.setProperty("coherence.wka", "127.0.0.1");
		System.setProperty("coherence.localhost", "127.0.0.1");
		System.setProperty("coherence.ttl", "0");
		// This lone member must hold the cache data itself, as no other storage member is started.
		System.setProperty("coherence.distributed.localstorage", "true");

		XmlObject inbound = element(INBOUND);
		XmlObject outbound = element(OUTBOUND);
		// The second request reuses this object, so it yields the same cache key as the first.
		XmlObject request = request("910000000000");
		XmlObject response = element(BODY + "<man:getBalanceEnquiryResponse><man:balance>125.50</man:balance><man:statusCode>0000</man:statusCode></man:getBalanceEnquiryResponse></soapenv:Body>");

		System.out.println("== first request: served by the backend, then cached");
		// Each request gets its own header element, as each bus transaction does.
		XmlObject header = element(HEADER);
		print("logEntry", AirtelFramework.logEntry(inbound, header, request));
		print("getCachedPayload", AirtelFramework.getCachedPayload(inbound, header, request));
		AirtelFramework.logOutbound(inbound, outbound, header, request);
		AirtelFramework.logInbound(inbound, outbound, header, response);
		// Stored after the lookup made with the same header, as a pipeline would do; the second
		// request below relies on this entry.
		AirtelFramework.storeCache(inbound, header, response);
		print("logExit", AirtelFramework.logExit(inbound, header, response));

		System.out.println("== the same request again: served from the cache");
		header = element(HEADER);
		AirtelFramework.logEntry(inbound, header, request);
		print("getCachedPayload", AirtelFramework.getCachedPayload(inbound, header, request));
		print("logExit", AirtelFramework.logExit(inbound, header, response));

		System.out.println("== a request for another number: not cached, and the backend fails");
		header = element(HEADER);
		// A different number gives a different cache key, so this lookup misses.
		XmlObject other = request("919999999999");
		AirtelFramework.logEntry(inbound, header, other);
		print("getCachedPayload", AirtelFramework.getCachedPayload(inbound, header, other));
		// Error codes are mapped from the inbound endpoint alone; no header or body is passed.
		print("retreiveDestErrorMessage BAL-001 (operation code)", FaultManagement.retreiveDestErrorMessage(inbound, "BAL-001"));
		print("retreiveDestErrorMessage SYS-500 (common code)", FaultManagement.retreiveDestErrorMessage(inbound, "SYS-500"));
		print("retreiveDestErrorMessage XYZ-42 (unknown code)", FaultManagement.retreiveDestErrorMessage(inbound, "XYZ-42"));
		print("logFault BAL-001", AirtelFramework.logFault(inbound, header, other, "BAL-001"));

		// Leaves the Coherence cluster and stops its services so the JVM can exit.
		CacheFactory.shutdown();
	}

	/** The bus hands in the root element of each of its variables, not a document. */
	static XmlObject element(String xml) throws Exception {
		// Parsing yields a document node, and selectPath("*") picks its root element. A string
		// that is not XML throws XmlException.
		return XmlObject.Factory.parse(xml).selectPath("*")[0];
	}

	static XmlObject request(String number) throws Exception {
		return element(BODY + "<man:getBalanceEnquiryRequest><man:consumerSINumber>" + number
				+ "</man:consumerSINumber><man:circleId>DELHI</man:circleId></man:getBalanceEnquiryRequest></soapenv:Body>");
	}

	static void print(String call, Object result) {
		System.out.println(call + " returned: " + result);
	}
}
