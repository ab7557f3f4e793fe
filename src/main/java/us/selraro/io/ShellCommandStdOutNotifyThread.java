/*
 * Reader thread that hands each line of a process's stdout to a monitor and stores nothing. A
 * one-permit semaphore is held while it reads. After end of stream it closes the reader and calls
 * notifyCommandDone.
 */
package us.selraro.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

public class ShellCommandStdOutNotifyThread extends Thread {
	private Process proc = null;
	private Semaphore stdout_mutex = null;
	private InputStream stdout_os = null;
	private ShellCommandStdOutNotifyMonitorIF monitor = null;

	public ShellCommandStdOutNotifyThread(Process a_proc, ShellCommandStdOutNotifyMonitorIF mon) {
		proc = a_proc;
		stdout_os = proc.getInputStream();
		stdout_mutex = new Semaphore(1);
		monitor = mon;
		// The monitor must be non-null; getClass on null throws NullPointerException here.
		System.out.println(monitor.getClass().toString());
	}

	public void close() {
		try {
			stdout_os.close();
			stdout_mutex.release();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void run() {
		try {
			stdout_mutex.acquire();
			readOutput(stdout_os);
			stdout_mutex.release();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		stdout_mutex.release();

	}

	private void readOutput(InputStream s) {

		
		try {
			BufferedReader input =  new BufferedReader(new InputStreamReader(s));

			String line;
			while ((line = input.readLine()) != null) {
				monitor.notifyStdOutMonitor(line);
			}
			
			input.close();
			// This call is reached only when reading ends normally. If readLine throws, for
			// example after close shuts the stream, the exception is printed and the monitor gets
			// no done call.
			monitor.notifyCommandDone();

		} catch (Exception err) {
			err.printStackTrace();
		}
		

	}

}
