/*
 * Thin wrappers over Log4j's LogManager, plus a class-wide logger that log() and main use to emit
 * one info, one warn and one error message. Where they appear depends on the Log4j configuration.
 */
package us.selraro.io;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelraroLogger {
	private static final Logger logger = getLogger(SelraroLogger.class);

	public static Logger getLogger(Class c) {
		return LogManager.getLogger(c);		
	}
	public static Logger getLogger(String s) {
		return LogManager.getLogger(s);		
	}
	public static void log() {
        logger.info("Application log-demo started");
        logger.warn("This is a warning message");
        logger.error("An error occurred in log-demo!");		
	}
	public static void main(String []args) {
        logger.info("Application log-demo started");
        logger.warn("This is a warning message");
        logger.error("An error occurred in log-demo!");
	}
}
