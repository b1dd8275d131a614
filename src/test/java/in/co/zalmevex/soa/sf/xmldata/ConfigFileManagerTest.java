/*
 * Tests how ConfigFileManager finds and reads a service's config for an inbound object built by
 * ServiceBus.endpoint, whose first argument names the service folder under services-config. Most
 * tests first call writeConfig to lay down the files they need, then read the config or its keys
 * back. The cases cover host-specific file choice, a missing folder, a name that escapes
 * services-config, stripping an empty encryptionDetails element, and picking up a file rewritten
 * between calls.
 */
package in.co.zalmevex.soa.sf.xmldata;

import static in.co.zalmevex.soa.sf.ServiceBus.endpoint;
import static in.co.zalmevex.soa.sf.ServiceBus.writeConfig;
import static org.junit.Assert.*;

import in.co.zalmevex.soa.sf.xmldata.parsing.impl.ConfigFileManager;

import java.net.InetAddress;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * The tests run in a copy of the deployed layout; each writes its service's folder there.
 */
public class ConfigFileManagerTest {

	@Test
	public void readsTheServiceConfigAndItsKeys() {
		XmlObject inbound = endpoint("ManageBalanceOperations_V1", "getBalanceEnquiry");
		// Nothing is written for this service, so its folder must already exist in the copied
		// layout.
		assertTrue(ConfigFileManager.retreiveServiceData(inbound).contains("<businessKey>BalanceEnquiry</businessKey>"));
		assertEquals("BalanceEnquiry", ConfigFileManager.getBusinessKey(inbound));
		assertEquals("ExampleTelecomBilling", ConfigFileManager.getProviderID(inbound));
	}

	@Test
	public void theHostNamedFileComesFirst() throws Exception {
		writeConfig("services-config/HostConfigService/service-config.xml", "<service-config><providerID>Generic</providerID></service-config>");
		// The host name comes from InetAddress.getLocalHost(), so the file matches whichever
		// machine runs the test. Because the generic file also exists, the test shows which one
		// wins.
		writeConfig("services-config/HostConfigService/service-config-" + InetAddress.getLocalHost().getHostName() + ".xml",
				"<service-config><providerID>ThisHost</providerID></service-config>");
		assertEquals("ThisHost", ConfigFileManager.getProviderID(endpoint("HostConfigService", "op")));
	}

	@Test
	public void aMissingFolderGivesErrorAndTheFallbacks() {
		XmlObject inbound = endpoint("NoSuchService", "op");
		// A missing folder gives the string "Error", not an exception, and the key getters fall
		// back to fixed values.
		assertEquals("Error", ConfigFileManager.retreiveServiceData(inbound));
		assertEquals("UNKNOWN", ConfigFileManager.getBusinessKey(inbound));
		assertEquals("ExampleTelecom", ConfigFileManager.getProviderID(inbound));
	}

	@Test
	public void aNameOutsideServicesConfigIsRefused() throws Exception {
		writeConfig("outside/service-config.xml", "<service-config><providerID>Outside</providerID></service-config>");
		// A valid file exists at the place "../outside" would resolve to, so "Error" here shows
		// the name was refused rather than not found.
		assertEquals("Error", ConfigFileManager.retreiveServiceData(endpoint("../outside", "op")));
	}

	@Test
	public void anEncryptionDetailsFragmentWithoutPathsIsRemoved() throws Exception {
		writeConfig("services-config/EncryptionService/service-config.xml",
				"<service-config><service-config-header><encryptionDetails/></service-config-header><providerID>P1</providerID></service-config>");
		String config = ConfigFileManager.retreiveServiceData(endpoint("EncryptionService", "op"));
		assertFalse(config, config.contains("encryptionDetails"));
		assertTrue(config, config.contains("<providerID>P1</providerID>"));
	}

	@Test
	public void aChangedFileIsReadAgain() throws Exception {
		XmlObject inbound = endpoint("RefreshConfigService", "op");
		writeConfig("services-config/RefreshConfigService/service-config.xml", "<service-config><providerID>V1</providerID></service-config>");
		assertEquals("V1", ConfigFileManager.getProviderID(inbound));
		writeConfig("services-config/RefreshConfigService/service-config.xml", "<service-config><providerID>V2</providerID></service-config>");
		// This only passes if the second call reads the file again instead of reusing the value
		// from the first read.
		assertEquals("V2", ConfigFileManager.getProviderID(inbound));
	}
}
