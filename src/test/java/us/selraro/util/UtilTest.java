/*
 * Tests for several utilities: the Ubuntu version read from /etc/lsb-release, the cross-thread
 * locking of ThreadSafeLinkedList, the on/off buffer of the BufferedLogger singleton, and
 * selecting all text in a Swing field. Each test builds its own objects except the logger, which
 * is shared through getInstance.
 */
package us.selraro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import us.selraro.log.BufferedLogger;
import us.selraro.ui.TextFieldUtil;

public class UtilTest {

	@Test
	void ubuntuVersionComesFromLsbRelease() throws Exception {
		File lsb = new File("/etc/lsb-release");
		boolean made = false;
		// When the file is missing, a minimal one is written so the version can still be read, and
		// made is set so the finally block deletes only a file that this test created.
		if (!lsb.exists()) {
			Files.writeString(lsb.toPath(), "DISTRIB_ID=Ubuntu\nDISTRIB_RELEASE=22.04\n");
			made = true;
		}
		try {
			// Takes the value after the prefix, e.g. "DISTRIB_RELEASE=22.04" gives "22.04", which
			// parses to 22.04f and must equal the float from UbuntuTools.
			String release = Files.readAllLines(lsb.toPath()).stream().filter(l -> l.startsWith("DISTRIB_RELEASE="))
					.findFirst().get().substring("DISTRIB_RELEASE=".length());
			assertEquals(Float.parseFloat(release), UbuntuTools.getUbuntuVersion());
		} finally {
			if (made) {
				lsb.delete();
			}
		}
	}

	@Test
	void threadSafeListHoldsItsLockUntilTheIteratorIsReleased() throws Exception {
		ThreadSafeLinkedList list = new ThreadSafeLinkedList();
		list.add("a");
		Iterator it = list.iterator();
		// Holding an iterator keeps the list locked, so this add blocks; the 300 ms join only
		// waits and does not require the thread to end, which is why the size is still 1
		// afterwards.
		Thread adder = new Thread(() -> list.add("b"));
		adder.start();
		adder.join(300);
		assertEquals(1, list.size());
		assertEquals("a", it.next());

		list.releaseIterator();
		// Once the iterator is released, the blocked add finishes and the thread ends, so "a" and
		// "b" are both present.
		adder.join(5000);
		assertFalse(adder.isAlive());
		assertEquals(2, list.size());
		list.remove("a");
		assertEquals("b", list.getFirst());

		// toString and hashCode walk the list and leave it unlocked.
		Thread walker = new Thread(() -> {
			list.toString();
			list.hashCode();
			list.add("c");
		});
		// Daemon, so a walker that stays stuck on the lock cannot keep the JVM running after the
		// test.
		walker.setDaemon(true);
		walker.start();
		walker.join(5000);
		// Two means "b" plus the walker's "c": the add after toString and hashCode was not
		// blocked.
		assertEquals(2, list.size());
	}

	@Test
	void bufferedLoggerKeepsLinesOnlyWhileEnabled() {
		BufferedLogger log = BufferedLogger.getInstance();
		// Nothing is kept before enableBuffer or after disableBuffer; fetchBuffer ends each kept
		// line with a newline and empties the buffer, so a second fetch gives "".
		log.logString("dropped");
		log.enableBuffer();
		log.logString("one");
		log.logString("two");
		log.disableBuffer();
		log.logString("also dropped");
		assertEquals("one\ntwo\n", log.fetchBuffer());
		assertEquals("", log.fetchBuffer());
	}

	@Test
	void textFieldSelectAll() {
		JTextField field = new JTextField("select me");
		TextFieldUtil.selectAll(field);
		assertEquals("select me", field.getSelectedText());
	}
}
