/*
 * Reader thread that collects a process's stdout into one String. A one-permit semaphore held
 * during run makes getStdOut wait until reading completes. ShellCommand joins this thread before
 * calling getStdOut, so it always sees the full text. After close the semaphore is null, so
 * getStdOut's failure is printed and it returns null.
 */
package us.selraro.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

public class ShellCommandStdOutThread extends Thread {
	private Process proc = null;
	private String stdout = null;
	private Semaphore stdout_mutex = null;
	private InputStream stdout_os = null;

	public ShellCommandStdOutThread(Process a_proc) {
		proc = a_proc;
		stdout_os = proc.getInputStream();
		stdout_mutex = new Semaphore(1);
	}

	public void close() {
		try {
			stdout_os.close();
			stdout = null;
			stdout_mutex.release();
			stdout_mutex = null;
			proc = null;
			stdout_os = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void run() {
		try {
			stdout_mutex.acquire();
			stdout = readOutput(stdout_os);
			stdout_mutex.release();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String getStdOut() {
		String rv = null;

		try {
			stdout_mutex.acquire();
			rv = stdout;
			stdout_mutex.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (rv);
	}

	private String readOutput(InputStream s) {

		String rv = "";
		try {
			BufferedReader input =  new BufferedReader(new InputStreamReader(s));

			String line;
			while ((line = input.readLine()) != null) {
				// Lines are rejoined with "\r\n" whatever their original ending, so "a\nb" becomes
				// "a\r\nb\r\n". A final line without a newline still gains one, and empty output
				// gives "".
				rv += line;
				rv += "\r\n";
			}
			
			input.close();
			

		} catch (Exception err) {
			err.printStackTrace();
		}
		return (rv);

	}

}
