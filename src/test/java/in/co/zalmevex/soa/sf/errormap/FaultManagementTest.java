/*
 * Checks how FaultManagement answers a source error code for an inbound endpoint with an
 * ErrorMessage element. It looks in the operation's map first, then the common map, then falls
 * back to the operation's default, and a service without an error map file gets a fixed default.
 * It also checks the caller's description and the reloading of a rewritten file.
 */
package in.co.zalmevex.soa.sf.errormap;

import static in.co.zalmevex.soa.sf.ServiceBus.endpoint;
import static in.co.zalmevex.soa.sf.ServiceBus.writeConfig;
import static org.junit.Assert.assertEquals;

import in.co.zalmevex.soa.sf.errormap.impl.FaultManagement;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

public class FaultManagementTest {

	private static final XmlObject BALANCE = endpoint("ManageBalanceOperations_V1", "getBalanceEnquiry");

	/**
	 * Builds the exact text expected, with no declaration or whitespace, so each comparison is on
	 * the whole string.
	 */
	private static String message(String code, String description) {
		return "<ErrorMessage><code>" + code + "</code><description>" + description + "</description></ErrorMessage>";
	}

	@Test
	public void mapsOperationThenCommonThenUnknownCodes() {
		// BAL-002 is also listed in commonMap: the operation's map comes first
		assertEquals(message("MBO-1001", "Account not found"), FaultManagement.retreiveDestErrorMessage(BALANCE, "BAL-002"));
		assertEquals(message("MBO-9001", "Backend system unavailable"), FaultManagement.retreiveDestErrorMessage(BALANCE, "SYS-500"));
		// An unmapped code gets the operation's fallback code and a description that names the
		// service.
		assertEquals(message("MBO-9999", "Unknown error in ManageBalanceOperations"), FaultManagement.retreiveDestErrorMessage(BALANCE, "NOT-MAPPED"));
	}

	@Test
	public void aServiceWithoutAFileGetsTheDefault() {
		// With no errormap-config.xml for the service, the code and the description are both
		// Unknown Error.
		assertEquals(message("Unknown Error", "Unknown Error"),
				FaultManagement.retreiveDestErrorMessage(endpoint("NoErrorMapService", "op"), "BAL-001"));
	}

	@Test
	public void theCallersDescriptionFillsAnEmptyOne() {
		// BAL-003's mapping has an empty description, so the caller's text fills it, while BAL-001
		// keeps its own.
		assertEquals(message("MBO-1002", "Balance locked"), FaultManagement.retreiveDestErrorMessage(BALANCE, "BAL-003", "Balance locked"));
		assertEquals(message("MBO-1001", "Account not found"), FaultManagement.retreiveDestErrorMessage(BALANCE, "BAL-001", "Balance locked"));
		// markup in the caller's text stays text in the message
		assertEquals(message("MBO-1002", "Balance &lt; 0 &amp; locked"), FaultManagement.retreiveDestErrorMessage(BALANCE, "BAL-003", "Balance < 0 & locked"));
	}

	@Test
	public void aChangedFileIsReadAgain() throws Exception {
		XmlObject inbound = endpoint("ErrorMapRefreshService", "op");
		writeErrorMap("FIRST");
		// The rewrite is dated a minute later, so the second lookup of E1 reads the file again and
		// returns SECOND.
		assertEquals(message("FIRST", "d"), FaultManagement.retreiveDestErrorMessage(inbound, "E1"));
		writeErrorMap("SECOND");
		assertEquals(message("SECOND", "d"), FaultManagement.retreiveDestErrorMessage(inbound, "E1"));
	}

	private static void writeErrorMap(String destCode) throws Exception {
		writeConfig("services-config/ErrorMapRefreshService/errormap-config.xml", "<errorMapConfig><service><serviceName>ErrorMapRefreshService</serviceName>"
				+ "<operation><operationName>op</operationName><errorMap><sourceErrorCodes><code>E1</code></sourceErrorCodes>"
				+ "<destErrorMessage><code>" + destCode + "</code><description>d</description></destErrorMessage>"
				+ "</errorMap></operation></service></errorMapConfig>");
	}
}
