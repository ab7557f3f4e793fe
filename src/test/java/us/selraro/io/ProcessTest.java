/*
 * Exercises the process helpers against bash and standard Unix tools. It covers a one-shot command
 * returning its output, a blocking ShellCommand with its exit value, and a ShellCommandNotify that
 * reports each output line and then completion to a monitor. It also covers a background
 * ShellCommandQuiet that can be killed, the stderr reader thread and the InputStreamUtil string
 * helpers. Background cases poll in 100 ms steps for at most 50 tries, about five seconds, instead
 * of waiting without limit.
 */
package us.selraro.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ProcessTest {

	@Test
	void nativeRunCommandReturnsStdout() {
		assertEquals("hello\n", NativeShellCommand.runCommand("echo hello"));
	}

	@Test
	void shellCommandGivesOutputAndExitValue() throws Exception {
		ShellCommand failing = new ShellCommand(new File("/tmp"), "bash", "-c", "echo $PWD; exit 3");
		// ShellCommand ends each output line with \r\n, and running in the given folder is what
		// makes $PWD print /tmp.
		assertEquals("/tmp\r\n", failing.getSTDOut());
		assertEquals(3, failing.getExitValue());
		// getProcCMD puts a space after every argument, so the string ends in a space.
		assertEquals("bash -c echo $PWD; exit 3 ", failing.getProcCMD());

		assertEquals(0, new ShellCommand("bash", "-c", "exit 0").getExitValue());
	}

	static class LineMonitor implements ShellCommandStdOutNotifyMonitorIF {
		List<String> lines = new ArrayList<>();
		/**
		 * The flag is set through the command's notification while the test thread polls it, so
		 * volatile keeps the change visible across threads.
		 */
		volatile boolean done = false;

		public void notifyStdOutMonitor(String line) {
			lines.add(line);
		}

		public void notifyCommandDone() {
			done = true;
		}
	}

	static int waitForExit(ShellCommandNotify cmd, int expected) throws Exception {
		// Returns as soon as the exit value equals the expected one, otherwise after 50 sleeps of
		// 100 ms; the caller's assertion then reports whatever value was last seen.
		for (int i = 0; i < 50 && cmd.getExitValue() != expected; i++) {
			Thread.sleep(100);
		}
		return cmd.getExitValue();
	}

	@Test
	void shellCommandNotifyCallsPerLineThenDoneAndGivesExitValue() throws Exception {
		LineMonitor mon = new LineMonitor();
		ShellCommandNotify cmd = ShellCommandNotify.createShellCommandDetectPlatform(new File("/tmp"), mon,
				"printf 'one\\ntwo\\n'; exit 3");
		for (int i = 0; i < 50 && !mon.done; i++) {
			Thread.sleep(100);
		}
		assertTrue(mon.done);
		assertEquals(List.of("one", "two"), mon.lines);
		assertEquals(3, waitForExit(cmd, 3));

		ShellCommandNotify ok = new ShellCommandNotify(new LineMonitor(), "bash", "-c", "exit 0");
		assertEquals(0, waitForExit(ok, 0));
	}

	@Test
	void shellCommandQuietRunsInBackgroundUntilKilled() throws Exception {
		ShellCommandQuiet quiet = new ShellCommandQuiet("sleep", "30");
		assertTrue(quiet.isRunning());
		quiet.kill();
		for (int i = 0; i < 50 && quiet.isRunning(); i++) {
			Thread.sleep(100);
		}
		assertFalse(quiet.isRunning());

		// More output than a pipe holds does not stop the process.
		ShellCommandQuiet loud = new ShellCommandQuiet("head", "-c", "300000", "/dev/zero");
		for (int i = 0; i < 50 && loud.isRunning(); i++) {
			Thread.sleep(100);
		}
		assertEquals(0, loud.getExitValue());
	}

	@Test
	void stdErrThreadKeepsAOneByteRead() throws Exception {
		Process proc = new ProcessBuilder("bash", "-c", "printf x >&2").start();
		ShellCommandStdErrThread err = new ShellCommandStdErrThread(proc);
		err.start();
		err.join();
		assertEquals("x", err.getStdErr());
	}

	@Test
	void inputStreamUtilReadsCountsAndSplits() {
		String text = InputStreamUtil.getOuputString(new ByteArrayInputStream("a\nb\nc".getBytes()));
		assertEquals("a\nb\nc", text);
		// Three lines with no trailing newline count as 2, and splitting keeps only the first two,
		// a and b.
		assertEquals(2, InputStreamUtil.countLines(text));
		assertEquals(List.of("a", "b"), InputStreamUtil.splitStringBuffer(text));
	}
}
