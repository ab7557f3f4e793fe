/*
 * Checks that the WebAppConfigVirtual singleton writes /etc/phisingnet.conf with empty defaults,
 * and that values it saves can be read back through a separate Config. Any existing file is moved
 * aside before the tests and written back afterwards, and WebSessionTest calls the same two static
 * methods.
 */
package us.selraro.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import us.selraro.Config;

public class WebAppConfigVirtualTest {

	static final File config_file = new File("/etc/phisingnet.conf");
	/**
	 * Stays null when no file existed before, so the restore step only deletes the file the tests
	 * wrote.
	 */
	static byte[] saved_config = null;

	@BeforeAll
	static void saveConfigFile() throws Exception {
		if (config_file.exists()) {
			saved_config = Files.readAllBytes(config_file.toPath());
			// Removing the file leaves getInstance nothing to load, so it writes the defaults that
			// are checked below.
			config_file.delete();
		}
	}

	@AfterAll
	static void restoreConfigFile() throws Exception {
		config_file.delete();
		if (saved_config != null) {
			Files.write(config_file.toPath(), saved_config);
		}
	}

	/**
	 * Overrides only the path, so each call makes a new Config that reads the file on disk rather
	 * than the singleton's in-memory values.
	 */
	static Config readConfigFile() {
		return new Config() {
			@Override
			public String getConfigPath() {
				return config_file.getPath();
			}
		};
	}

	@Test
	void firstInstanceWritesDefaultsAndSavedValuesAreReadBack() {
		WebAppConfigVirtual pref = WebAppConfigVirtual.getInstance();

		assertTrue(config_file.exists());
		Config on_disk = readConfigFile();
		assertEquals("", on_disk.getValue("database_address"));
		assertEquals("", on_disk.getValue("admin_email"));
		// An unknown key gives null from getValue but an empty list from getCDLList.
		assertEquals(null, on_disk.getValue("no_such_key"));
		assertEquals(0, on_disk.getCDLList("no_such_key").size());

		pref.setAdminEmail("a@x, b@y");
		pref.setDatabaseAddress("localhost:3306/db");
		pref.saveConfig();

		on_disk = readConfigFile();
		assertEquals("localhost:3306/db", on_disk.getValue("database_address"));
		// The comma-separated value "a@x, b@y" splits into two entries with the space after the
		// comma trimmed, both in memory and as read from disk.
		assertEquals(java.util.List.of("a@x", "b@y"), pref.getAdminEmailList());
		assertEquals(java.util.List.of("a@x", "b@y"), on_disk.getCDLList("admin_email"));

		// A second defaults() keeps values that are set.
		pref.defaults();
		assertEquals("a@x, b@y", readConfigFile().getValue("admin_email"));
	}
}
