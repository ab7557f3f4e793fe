/*
 * Tests JarLoader and JarSummary against real and freshly written jar files. The first test lists
 * entries by extension from the jar holding org.json and reads their bytes. The second finds a jar
 * whose folder name contains a space, and the third reads the Main-Class attribute of a manifest,
 * if there is one.
 */
package us.selraro.jar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.json.JSONObject;
import org.json.JSONString;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JarTest {

	@Test
	void jarLoaderListsEntriesByExtensionAndServesTheirBytes() throws Exception {
		JarLoader loader = new JarLoader(JSONObject.class, "class");
		JarEntry[] entries = loader.getSelectedFiles();
		assertTrue(entries.length > 10);
		for (JarEntry e : entries) {
			assertTrue(e.getName().endsWith(".class"), e.getName());
		}

		byte[] head = new byte[4];
		loader.getInputStream("org/json/JSONObject.class").read(head);
		assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE }, head);
		// available() on the first entry's stream is expected to equal that entry's uncompressed
		// size from the jar's index.
		assertEquals(entries[0].getSize(), loader.getInputStream(entries[0]).available());
		// Only names that passed the filter are served.
		assertNull(loader.getInputStream("META-INF/MANIFEST.MF"));
	}

	@Test
	void jarLoaderFindsAJarInAFolderWithASpace(@TempDir Path dir) throws Exception {
		// In a file URL the space is written as %20; the test expects JarLoader still to open this
		// jar and find its single class entry.
		File jar = dir.resolve("my jars").resolve("one.jar").toFile();
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("org/"));
			out.putNextEntry(new JarEntry("org/json/"));
			out.putNextEntry(new JarEntry("org/json/JSONString.class"));
			out.write(JSONString.class.getResourceAsStream("JSONString.class").readAllBytes());
		}
		// A null parent stops the new loader from delegating to the test classpath, so JSONString
		// is loaded from the temporary jar and reports it as its source.
		Class source = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null).loadClass("org.json.JSONString");
		assertEquals(1, new JarLoader(source, "class").getSelectedFiles().length);
	}

	@Test
	void jarSummaryReadsTheMainClass(@TempDir Path dir) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "org.example.Main");
		File with_main = dir.resolve("app.jar").toFile();
		new JarOutputStream(new FileOutputStream(with_main), mf).close();
		File without = dir.resolve("lib.jar").toFile();
		new JarOutputStream(new FileOutputStream(without)).close();

		assertEquals("org.example.Main", new JarSummary(with_main).getMainClass());
		// A jar written with no manifest gives null; the String-path constructor is used here so
		// both constructors are covered.
		assertNull(new JarSummary(without.getPath()).getMainClass());
	}
}
