/*
 * Runs a command and passes each line of its merged stdout and stderr to a caller-supplied monitor
 * through a ShellCommandStdOutNotifyThread. That thread calls notifyCommandDone when the output
 * ends. Only the (File, String, monitor) constructor joins the reader; the others return right
 * after starting it, so callbacks then arrive on the reader thread while the caller continues.
 * createShellCommandDetectPlatform picks the shell wrapper for the host.
 */
package us.selraro.io;

import java.io.File;
import java.io.IOException;

/**
 * Passes output lines to a monitor instead of collecting them; getExitValue gives the process's exit
 * value once it has finished, 0 before.
 */
public class ShellCommandNotify {

	private String command = null;
	private Process proc = null;
	private int exit_value;
	private ShellCommandStdOutNotifyMonitorIF notify_monitor;
	private ShellCommandStdOutNotifyThread stdout_thread = null;

	public ShellCommandNotify(File dir, String cmd, ShellCommandStdOutNotifyMonitorIF mon) throws Exception {
		command = cmd;
		notify_monitor = mon;
		// The whole string is the program name; it is not split into arguments.
		ProcessBuilder procbuilder = new ProcessBuilder(command);

		procbuilder.directory(dir);
		procbuilder.redirectErrorStream(true);

		proc = procbuilder.start();

		stdout_thread = new ShellCommandStdOutNotifyThread(proc, notify_monitor);
		stdout_thread.start();
		// The join means every callback, and the done call, has happened before this constructor
		// returns.
		stdout_thread.join();

	}

	public ShellCommandNotify(String cmd, ShellCommandStdOutNotifyMonitorIF mon) throws Exception {
		command = cmd;
		notify_monitor = mon;
		ProcessBuilder procbuilder = new ProcessBuilder(command);
		procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();

		stdout_thread = new ShellCommandStdOutNotifyThread(proc, notify_monitor);
		stdout_thread.start();

	}

	public ShellCommandNotify(File dir, ShellCommandStdOutNotifyMonitorIF mon, String... cmd) throws Exception {

		command = cmd[0];
		notify_monitor = mon;
		ProcessBuilder procbuilder = new ProcessBuilder(cmd);
		procbuilder = procbuilder.directory(dir);
		procbuilder = procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();

		stdout_thread = new ShellCommandStdOutNotifyThread(proc, notify_monitor);
		stdout_thread.start();

	}

	public ShellCommandNotify(ShellCommandStdOutNotifyMonitorIF mon, String... cmd) throws Exception {

		command = cmd[0];
		notify_monitor = mon;
		ProcessBuilder procbuilder = new ProcessBuilder(cmd);
		procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();

		stdout_thread = new ShellCommandStdOutNotifyThread(proc, notify_monitor);
		stdout_thread.start();

	}

	public static ShellCommandNotify createShellCommandDetectPlatform(File dir, ShellCommandStdOutNotifyMonitorIF mon, String cmd)
			throws Exception {
		// For example "Windows 10" lowercases to a match and runs under cmd.exe /c. Any other OS
		// name runs under bash -c.
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			return (new ShellCommandNotify(dir, mon, "cmd.exe", "/c", cmd));

		} else {
			return (new ShellCommandNotify(dir, mon, "bash", "-c", cmd));
		}
	}

	public int getExitValue() {
		// exitValue is read only once the process is no longer alive, so it cannot throw
		// IllegalThreadStateException. The value is cached and stays returned after close sets
		// proc to null.
		if (proc != null && !proc.isAlive()) {
			exit_value = proc.exitValue();
		}
		return (exit_value);
	}

	public void close() throws IOException {

		proc.destroy();
		stdout_thread.close();

		command = null;
		proc = null;
		stdout_thread = null;
	}

	public static void main(String args[]) {

	}
}
