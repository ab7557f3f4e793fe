/*
 * Checks small text, number and date helpers by worked examples. They cover hex formatting,
 * splitting once on a delimiter, reading lines from a string with a small buffer, rsyslog time
 * stamps, IP address ordering, mean and standard deviation, and turning month-day-year dates into
 * Unix seconds in the system zone.
 */
package us.selraro.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import us.selraro.date.DateUtil;
import us.selraro.math.Stat;

public class TextAndNumbersTest {

	@Test
	void bytesToHexAndTokenize() {
		// Each byte becomes two lower-case hex digits, joined with colons; 255, stored as a signed
		// byte, still shows as ff.
		assertEquals("00:0a:ff", BytetoHex.toHex(new byte[] { 0, 10, (byte) 255 }));
		// Splits at the first = only and trims both halves; with no = the result is null.
		assertArrayEquals(new String[] { "key", "a = b" }, Tokenize.splitOnce(" key = a = b ", "="));
		assertNull(Tokenize.splitOnce("no delimiter", "="));
	}

	@Test
	void bufferedStringReaderGivesLines() {
		BufferedStringReader reader = new BufferedStringReader("first\n\nlast");
		assertEquals("first", reader.readLine());
		// The empty line between two newlines comes back as an empty string, and the last line
		// needs no trailing newline.
		assertEquals("", reader.readLine());
		assertEquals("last", reader.readLine());
		assertFalse(reader.ready());

		// With a buffer of 4, a 16-character line still comes back whole.
		BufferedStringReader small = new BufferedStringReader("longer than four\nend", 4);
		assertEquals("longer than four", small.readLine());
		assertEquals("end", small.readLine());
	}

	@Test
	void rsyslogTimeStampKeepsTheZoneAndRoundsToMilliseconds() {
		RsyslogTimeStamp ts = new RsyslogTimeStamp("2024-12-09T09:17:39.887593-06:00");
		// The fraction .887593 s rounds up to 888 ms, and the -06:00 offset is applied, so 09:17
		// local time becomes 15:17 GMT.
		assertEquals(1733757459888L, ts.getEpochTimeValue());
		assertEquals("9 Dec 2024 15:17:39 GMT", ts.toGMTString());
	}

	@Test
	void ipAddressesSortByOctets() {
		List<IPAddress> list = new ArrayList<>();
		// A duplicate and a /16 suffix are included. Octets compare as numbers, so a last octet of
		// 99 sorts before 100, and a first octet of 9 before 10.
		for (String ip : new String[] { "10.1.0.100", "10.1.0.99", "9.255.255.255", "10.2.0.0/16", "10.1.0.99" }) {
			list.add(new IPAddress(ip));
		}
		Collections.sort(list);
		List<String> sorted = new ArrayList<>();
		for (IPAddress ip : list) {
			sorted.add(ip.getAddressString());
		}
		assertEquals(List.of("9.255.255.255", "10.1.0.99", "10.1.0.99", "10.1.0.100", "10.2.0.0/16"), sorted);
		assertEquals(0, new IPAddress("10.1.0.99").compareTo(new IPAddress("10.1.0.99")));
	}

	@Test
	void statAndDates() {
		// The sum is 40 and 40/8 = 5. The squared deviations sum to 32, and 32/8 = 4 with square
		// root 2, which is the population form that divides by n. The second overload is given the
		// mean.
		double[] values = { 2, 4, 4, 4, 5, 5, 7, 9 };
		assertEquals(5.0, Stat.mean(values));
		assertEquals(2.0, Stat.StandardDeviation(values));
		assertEquals(2.0, Stat.StandardDeviation(values, 5.0));

		// The expected value is local midnight of that day in the system zone, in seconds.
		int midnight = (int) LocalDate.of(2021, 9, 15).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		assertEquals(midnight, DateUtil.DatetoCtime(9, 15, 2021));
		assertEquals(midnight, DateUtil.parseSlashDateToCtime("09/15/2021"));
		assertEquals(midnight, DateUtil.parseDashDateToCtime("09-15-2021"));
		// A year-first string is not in the slash form and gives -1.
		assertEquals(-1, DateUtil.parseSlashDateToCtime("2021-09-15"));
	}
}
