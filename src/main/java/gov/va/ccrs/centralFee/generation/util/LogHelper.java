/*
 * Routes messages to a log4j 1.x logger, calling the logger method that matches a given Level. It
 * also turns an exception into one message holding its text and each stack frame on its own line.
 * A flag is set once at class load, true when the JVM was started with a jdwp agent; when it is
 * set, logging an exception also prints the stack trace to standard error.
 */
package gov.va.ccrs.centralFee.generation.util;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {
    private static Logger _log = null;
    private static boolean _isDebug = false;

    static {
        _log = Logger.getLogger(LogHelper.class);

        // Set _isDebug based on JVM debug argument setting
        _isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;
    }

    public static void Log(Level level, String message) throws Exception {
        try {
            // Thresholds are tested from most to least severe, so WARN fails the FATAL and ERROR
            // tests and goes to warn, while Level.ALL matches the first test and is logged as
            // fatal.
            if (level == Level.ALL || level.toInt() >= Level.FATAL_INT) {
                _log.fatal(message);
            } else if (level == Level.ALL || level.toInt() >= Level.ERROR_INT) {
                _log.error(message);
            } else if (level == Level.ALL || level.toInt() >= Level.WARN_INT) {
                _log.warn(message);
            } else if (level == Level.ALL || level.toInt() >= Level.INFO_INT) {
                _log.info(message);
            } else if (level == Level.ALL || level.toInt() >= Level.DEBUG_INT) {
                _log.debug(message);
            } else if (level == Level.ALL || level.toInt() >= Level.TRACE_INT) {
                _log.trace(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static void Log(Level level, Exception exception) {
        try {
            StringBuilder logMessage = new StringBuilder();

            logMessage.append("Message: " + exception.getMessage());
            logMessage.append(System.lineSeparator());

            for (StackTraceElement trace : exception.getStackTrace()) {
                logMessage.append("Stack Trace: " + trace.toString());
                logMessage.append(System.lineSeparator());
            }

            Log(level, logMessage.toString());

            if (_isDebug) {
                exception.printStackTrace();
            }
        } catch (Exception ex) {
            // Unlike the String overload, failures here are printed and not rethrown, so logging
            // an exception never throws to the caller.
            ex.printStackTrace();
        }
    }

}
