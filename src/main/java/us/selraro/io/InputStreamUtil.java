/*
 * Helpers that turn a byte stream into a String and then count or split that text on "\n". The
 * three static methods share no state and can be called in any order.
 */
package us.selraro.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class InputStreamUtil {
	private InputStreamUtil() {

	}

	/**
	 * Reads until end of stream in 4096-byte chunks, then decodes the whole with the platform
	 * default charset; returns "" if reading throws.
	 */
	public static String getOuputString(InputStream is) {
		String buffer = null;
		byte tmp[] = new byte[512 * 8];
		int bytes_read = -1;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The loop ends at end of stream (-1) and also on any read that returns zero bytes.
			while ((bytes_read = is.read(tmp)) > 0) {
				bytes.write(tmp, 0, bytes_read);
			}
			buffer = bytes.toString();
			return (buffer);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ("");
	}

	public static int countLines(String buffer) {
		int rv = 0;
		int tmp = -1;
		// Each "\n" adds one, so "a\nb" gives 1 and a last line without a newline is not counted.
		// An empty string gives 0.
		for (int index = 0; (tmp = buffer.indexOf("\n", index)) != -1;) {
			rv++;
			index = tmp + 1;
		}
		return (rv);
	}

	public static List splitStringBuffer(String buffer) {
		int index = 0;
		int last_index = 0;
		int tmp;
		List line_list = new LinkedList();
		for (; (tmp = buffer.indexOf("\n", index)) != -1;) {
			index = tmp + 1;
			// Each entry is the text before a "\n", without it, and a "\r" before it stays. Text
			// after the last "\n" is dropped, so "a\nb\n" gives ["a", "b"] and "a\nb" gives ["a"].
			line_list.add(buffer.substring(last_index, index - 1));
			last_index = index;
		}
		return (line_list);
	}

}
