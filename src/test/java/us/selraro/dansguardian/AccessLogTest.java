/*
 * Writes a short access log to a temporary folder and reads it back through AccessLogParser. The
 * log holds a plain request, a denied one, an exception one and a line without an address. The
 * test checks each entry's fields, what happens once the end of the file is reached, and seeking
 * to a given line.
 */
package us.selraro.dansguardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AccessLogTest {

	/**
	 * The trailing empty string makes join end the text with a newline, so the file has four lines
	 * of text; the fourth has no address and is expected to yield no record.
	 */
	static final String log_lines = String.join("\n",
			"2024.12.9 09:17:39 alice 192.0.2.10 http://www.example.com/img/a.png?size=2 - GET 1234",
			"2024.12.9 09:17:40 bob 192.0.2.11 http://bad.example.net/ *DENIED* Banned site: bad.example.net GET 0",
			"2024.12.9 09:17:41 - 192.0.2.12 https://ok.example.org/x *EXCEPTION* Exception site match. POST 99",
			"no address on this line",
			"");

	@Test
	void parsesPlainDeniedAndExceptionLinesAndSeeks(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("access.log");
		Files.writeString(log, log_lines);
		AccessLogParser parser = new AccessLogParser(log.toString());

		AccessLogEntry plain = parser.getNextRecord();
		assertEquals("2024.12.9 09:17:39", plain.getTimestamp());
		assertEquals("alice", plain.getUsername());
		assertEquals("192.0.2.10", plain.getSrcIP());
		assertEquals("www.example.com", plain.getDomain());
		// The query after "?" is dropped from the URL, while the domain comes from the host alone.
		assertEquals("http://www.example.com/img/a.png", plain.getURLFile());
		assertEquals("GET", plain.getType());
		assertEquals(1234, plain.getSize());
		assertFalse(plain.isDenied() || plain.isException());

		AccessLogEntry denied = parser.getNextRecord();
		assertTrue(denied.isDenied());
		assertEquals("GET", denied.getType());
		assertEquals(0, denied.getSize());

		AccessLogEntry exception = parser.getNextRecord();
		assertTrue(exception.isException());
		assertEquals("POST", exception.getType());
		assertEquals(99, exception.getSize());

		assertNull(parser.getNextRecord());
		// At the end the count stands at 4, so the line that gave no record is counted too.
		assertEquals(4, parser.getLineNumber());
		assertFalse(parser.isReady());
		// At the end the file is closed; the next call reopens it from the start.
		assertNull(parser.getNextRecord());
		assertEquals("alice", parser.getNextRecord().getUsername());

		AccessLogParser seeking = new AccessLogParser(log.toString());
		seeking.seekToLine(2);
		assertEquals(1, seeking.getLineNumber());
		assertTrue(seeking.getNextRecord().isDenied());
	}
}
