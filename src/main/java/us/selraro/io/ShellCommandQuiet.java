/*
 * Launches a command without waiting and without reading its output. The caller polls getExitValue
 * or isRunning, or stops the process with kill.
 */
package us.selraro.io;

import java.io.InputStream;

/**
 * Starts the process without waiting for it; its output is discarded. The stdout, stderr and
 * stream fields are never assigned, so their getters return null.
 */
public class ShellCommandQuiet {
	private String command = null;
	private Process proc = null;
	private String stdout = null;
	private String stderr = null;
	private InputStream stdout_os = null;
	private InputStream stderr_os = null;
	private int exit_value;

	public ShellCommandQuiet(String cmd) throws Exception {
		command = cmd;

		ProcessBuilder procbuilder = new ProcessBuilder(command);
		procbuilder.redirectErrorStream(true);
		// Stderr is merged into stdout and all of it is discarded, so no pipe needs draining and
		// the child never blocks on output.
		procbuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		proc = procbuilder.start();

	}

	public ShellCommandQuiet(String... cmd) throws Exception {

		command = cmd[0];

		ProcessBuilder procbuilder = new ProcessBuilder(cmd);
		procbuilder.redirectErrorStream(true);
		procbuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		proc = procbuilder.start();

	}

	/**
	 * destroy only requests termination, so isRunning may stay true until the process has actually
	 * ended.
	 */
	public void kill() {
		if (proc != null) {
			proc.destroy();
			System.out.println("proc killed");
		}
	}

	/**
	 * Returns -2 when proc is null, -1 while the process runs, and otherwise the process's own
	 * exit code.
	 */
	public int getExitValue() {
		try {
			if (proc == null)
				return (-2); // process closed or has a null pointer
			return (proc.exitValue());
		} catch (IllegalThreadStateException ex) {
			return (-1); // still running
		}
	}
	
	/**
	 * Only -1 counts as running, so a null proc (-2) reports false.
	 */
	public boolean isRunning() {
		if(getExitValue() == -1) {
			return(true);
		}
		return(false);
	}

	private String readOutput(InputStream s) {

		String rv = "";
		byte tmp[] = new byte[512];
		int count = -1;
		try {
			while ((count = s.read(tmp)) != -1) {
				if (count > 1) {
					rv += new String(tmp, 0, count-1);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (rv);
	}

	public String getSTDOut() {
		return (stdout);
	}

	public String getSTDErr() {
		return (stderr);
	}
	public InputStream getSTDOutStream() {
		return(stdout_os);
	}
	public InputStream getSTDErrStream() {
		return(stderr_os);
	}
}
