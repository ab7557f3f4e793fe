/*
 * Captures standard output to check what SelraroLogger writes. An exception passed to
 * SelraroExceptionToJSON must appear as one ERROR line ending in a JSON object, and
 * SelraroLogger.log must print three lines at info, warn and error level. captureStdOut is public
 * static so other tests can reuse it.
 */
package us.selraro.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import us.selraro.SelraroExceptionToJSON;

public class SelraroLoggerTest {

	public static String captureStdOut(Runnable r) {
		PrintStream old_out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush sends each println to the buffer at once; the finally block restores the old
		// stream even if the runnable throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			r.run();
		} finally {
			System.setOut(old_out);
		}
		return buffer.toString();
	}

	@Test
	void exceptionIsLoggedAsOneJSONObject() {
		String out = captureStdOut(() -> SelraroExceptionToJSON.JSONExceptionHandlerLogError(
				new IOException("disk gone"), SelraroLoggerTest.class));

		String line = out.trim();
		assertTrue(line.contains("ERROR"), out);
		// The JSON starts at the first brace, after the level and any other prefix text on the
		// line.
		JSONObject jo = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals("java.io.IOException", jo.getString("exception"));
		assertEquals("disk gone", jo.getString("message"));
		assertEquals(SelraroLoggerTest.class.getName(), jo.getString("class"));
	}

	@Test
	void logShowsInfoWarnAndError() {
		String out = captureStdOut(SelraroLogger::log);

		assertEquals(3, out.trim().split("\n").length, out);
		assertTrue(out.contains("INFO") && out.contains("WARN") && out.contains("ERROR"), out);
	}
}
