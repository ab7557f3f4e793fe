/*
 * Runs an external command and keeps its output and exit code. Each constructor merges stderr into
 * stdout and records the argument list as one space-joined string. It then starts a
 * ShellCommandStdOutThread on the process and joins it before waiting for the exit code, so
 * results are final by the time the getters run. close destroys the process, shuts the reader and
 * clears the stored results.
 */
package us.selraro.io;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the process to completion inside the constructor. stderr is never assigned, so getSTDErr
 * always returns null; getExitValue gives the finished process's exit value.
 */
public class ShellCommand {
	private String command = null;
	private Process proc = null;
	private String proc_cmd = null;
	private String stdout = null;
	private String stderr = null;
	private int exit_value;
	private ShellCommandStdOutThread stdout_thread = null;

	public ShellCommand(File dir, String cmd) throws Exception {
		command = cmd;

		// A single String becomes one argument, the program name, and is not split on spaces. So
		// "ls -l" looks for a program literally named "ls -l".
		ProcessBuilder procbuilder = new ProcessBuilder(command);

		procbuilder.directory(dir);
		procbuilder.redirectErrorStream(true);

		proc = procbuilder.start();

		List<String> cmd_list = procbuilder.command();
		Iterator<String> it = cmd_list.iterator();
		proc_cmd = "";
		while (it.hasNext()) {
			// Each argument is followed by a space, so ["bash", "-c", "ls -l"] becomes "bash -c ls
			// -l ".
			proc_cmd += (it.next() + " ");
		}

		stdout_thread = new ShellCommandStdOutThread(proc);
		stdout_thread.start();
		// The reader drains the pipe while the child runs, so the child cannot stall on a full
		// output buffer. join returns once the stream reaches end of file.
		stdout_thread.join();
		// The reader has finished, so its semaphore is free and this returns the whole output with
		// each line ended by "\r\n".
		stdout = stdout_thread.getStdOut();
		exit_value = proc.waitFor();

	}

	public ShellCommand(String cmd) throws Exception {
		command = cmd;

		ProcessBuilder procbuilder = new ProcessBuilder(command);
		procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();
		List<String> cmd_list = procbuilder.command();
		Iterator<String> it = cmd_list.iterator();
		proc_cmd = "";
		while (it.hasNext()) {
			proc_cmd += (it.next() + " ");
		}

		stdout_thread = new ShellCommandStdOutThread(proc);
		stdout_thread.start();
		stdout_thread.join();
		stdout = stdout_thread.getStdOut();
		exit_value = proc.waitFor();

	}

	public ShellCommand(File dir, String... cmd) throws Exception {

		// An empty array throws ArrayIndexOutOfBoundsException here, before anything starts. A
		// call with exactly one command string picks the String overload instead of this one.
		command = cmd[0];

		ProcessBuilder procbuilder = new ProcessBuilder(cmd);
		procbuilder = procbuilder.directory(dir);
		procbuilder = procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();

		List<String> cmd_list = procbuilder.command();
		Iterator<String> it = cmd_list.iterator();
		proc_cmd = "";
		while (it.hasNext()) {
			proc_cmd += (it.next() + " ");
		}

		stdout_thread = new ShellCommandStdOutThread(proc);
		stdout_thread.start();
		stdout_thread.join();
		stdout = stdout_thread.getStdOut();
		exit_value = proc.waitFor();

	}

	public ShellCommand(String... cmd) throws Exception {

		command = cmd[0];

		ProcessBuilder procbuilder = new ProcessBuilder(cmd);
		procbuilder.redirectErrorStream(true);
		proc = procbuilder.start();

		List<String> cmd_list = procbuilder.command();
		Iterator<String> it = cmd_list.iterator();
		proc_cmd = "";
		while (it.hasNext()) {
			proc_cmd += (it.next() + " ");
		}

		stdout_thread = new ShellCommandStdOutThread(proc);
		stdout_thread.start();
		stdout_thread.join();
		stdout = stdout_thread.getStdOut();
		exit_value = proc.waitFor();

	}

	public String getSTDOut() {
		return (stdout);
	}

	public String getSTDErr() {
		return (stderr);
	}

	public int getExitValue() {
		return (exit_value);
	}

	public String getProcCMD() {
		return (proc_cmd);
	}

	/**
	 * After close, getSTDOut and getSTDErr return null. A second call fails on the null proc, and
	 * that exception is printed.
	 */
	public void close() {

		try {
			proc.destroy();
			stdout_thread.close();

			command = null;
			stdout = null;
			stderr = null;
			proc = null;
			stdout_thread = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void main(String args[]) {

		try {
			// Demo run of "ls -l" through bash in /tmp.
			ShellCommand command = new ShellCommand(new File("/tmp"), "bash", "-c", "ls -l");

			System.out.println(command.getSTDOut());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
