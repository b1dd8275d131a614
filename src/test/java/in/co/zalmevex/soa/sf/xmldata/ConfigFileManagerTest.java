package in.co.zalmevex.soa.sf.xmldata;

import static in.co.zalmevex.soa.sf.ServiceBus.endpoint;
import static org.junit.Assert.*;

import in.co.zalmevex.soa.sf.xmldata.parsing.impl.ConfigFileManager;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * The tests run in a copy of the deployed layout; each writes its service's folder there.
 */
public class ConfigFileManagerTest {

	private static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void readsTheServiceConfigAndItsKeys() {
		XmlObject inbound = endpoint("ManageBalanceOperations_V1", "getBalanceEnquiry");
		assertTrue(ConfigFileManager.retreiveServiceData(inbound).contains("<businessKey>BalanceEnquiry</businessKey>"));
		assertEquals("BalanceEnquiry", ConfigFileManager.getBusinessKey(inbound));
		assertEquals("ExampleTelecomBilling", ConfigFileManager.getProviderID(inbound));
	}

	@Test
	public void theHostNamedFileComesFirst() throws Exception {
		write("services-config/HostConfigService/service-config.xml", "<service-config><providerID>Generic</providerID></service-config>");
		write("services-config/HostConfigService/service-config-" + InetAddress.getLocalHost().getHostName() + ".xml",
				"<service-config><providerID>ThisHost</providerID></service-config>");
		assertEquals("ThisHost", ConfigFileManager.getProviderID(endpoint("HostConfigService", "op")));
	}

	@Test
	public void aMissingFolderGivesErrorAndTheFallbacks() {
		XmlObject inbound = endpoint("NoSuchService", "op");
		assertEquals("Error", ConfigFileManager.retreiveServiceData(inbound));
		assertEquals("UNKNOWN", ConfigFileManager.getBusinessKey(inbound));
		assertEquals("ExampleTelecom", ConfigFileManager.getProviderID(inbound));
	}

	@Test
	public void aNameOutsideServicesConfigIsRefused() throws Exception {
		write("outside/service-config.xml", "<service-config><providerID>Outside</providerID></service-config>");
		assertEquals("Error", ConfigFileManager.retreiveServiceData(endpoint("../outside", "op")));
	}

	@Test
	public void anEncryptionDetailsFragmentWithoutPathsIsRemoved() throws Exception {
		write("services-config/EncryptionService/service-config.xml",
				"<service-config><service-config-header><encryptionDetails/></service-config-header><providerID>P1</providerID></service-config>");
		String config = ConfigFileManager.retreiveServiceData(endpoint("EncryptionService", "op"));
		assertFalse(config, config.contains("encryptionDetails"));
		assertTrue(config, config.contains("<providerID>P1</providerID>"));
	}

	@Test
	public void aChangedFileIsReadAgain() throws Exception {
		XmlObject inbound = endpoint("RefreshConfigService", "op");
		File file = write("services-config/RefreshConfigService/service-config.xml", "<service-config><providerID>V1</providerID></service-config>");
		assertEquals("V1", ConfigFileManager.getProviderID(inbound));
		long modified = file.lastModified();
		write(file.getPath(), "<service-config><providerID>V2</providerID></service-config>");
		file.setLastModified(modified + 60000);
		Thread.sleep(20);
		assertEquals("V2", ConfigFileManager.getProviderID(inbound));
	}
}
