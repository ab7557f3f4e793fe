/*
 * Receives each output line without its terminator, then one done call.
 */
package us.selraro.io;

public interface ShellCommandStdOutNotifyMonitorIF {
	void notifyStdOutMonitor(String line);
	void notifyCommandDone();
	
}
