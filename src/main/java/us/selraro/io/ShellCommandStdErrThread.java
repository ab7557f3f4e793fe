/*
 * Thread that reads a process's error stream to its end and stores it as one String. A one-permit
 * semaphore is held during the read, so getStdErr blocks until reading finishes. This holds only
 * if run has already taken the permit; an earlier getStdErr call returns null at once.
 */
package us.selraro.io;

import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class ShellCommandStdErrThread extends Thread {
	private Process proc = null;
	private String stderr = null;
	private Semaphore stderr_mutex = null;
	private InputStream stderr_os = null;

	public ShellCommandStdErrThread(Process a_proc) {
		proc = a_proc;
		stderr_os = proc.getErrorStream();
		stderr_mutex = new Semaphore(1);

	}

	public void run() {
		try {
			stderr_mutex.acquire();
			stderr = readOutput(stderr_os);
			stderr_mutex.release();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String getStdErr() {
		String rv = null;

		try {
			stderr_mutex.acquire();
			rv = stderr;
			stderr_mutex.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (rv);
	}


	private String readOutput(InputStream s) {

		String rv = "";
		byte tmp[] = new byte[512];
		int count = -1;
		try {
			while ((count = s.read(tmp)) != -1) {
				if (count > 0) {
					rv += new String(tmp, 0, count);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (rv);
	}

}
