/*
 * Writes a list and an Integer to a temporary XML file with XMLObjectWriter, then reads them back
 * in the same order with XMLObjectReader, which returns null after the last object. It also checks
 * that writing before open, closing twice, reading before open and opening a missing file all
 * report failure.
 */
package us.selraro.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XMLObjectTest {

	@Test
	void objectsWrittenToAFileAreReadBackInOrder(@TempDir Path dir) throws Exception {
		String file = dir.resolve("objects.xml").toString();
		List<String> list = new ArrayList<>(List.of("one", "two"));

		XMLObjectWriter writer = new XMLObjectWriter();
		// The writer is not open yet, so writeObject returns false.
		assertFalse(writer.writeObject(list));
		writer.open(file);
		writer.writeObject(list);
		writer.writeObject(42);
		writer.close();
		// The first close already ended the writer, so a second close returns false.
		assertFalse(writer.close());

		XMLObjectReader reader = new XMLObjectReader();
		assertNull(reader.readObject());
		reader.open(new FileInputStream(file));
		assertEquals(list, reader.readObject());
		// 42 is boxed to an Integer, so equality holds only if the reader rebuilds an Integer.
		assertEquals(42, reader.readObject());
		// Past the last object the reader gives null.
		assertNull(reader.readObject());
		reader.close();

		assertFalse(new XMLObjectReader().open(dir.resolve("missing.xml").toString()));
	}
}
