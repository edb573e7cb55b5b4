/*
 * Builds a console log line by formatting the message and appending (fileName:lineNumber).
 */
package com.up366.common.log;

public class ConsoleLogFormatter implements LogFormatter {
	@Override
	public String format(long threadId, long logTime, int lineNumber,
			String fileName, LogLevel logLevel, String formatStr,
			Object... parameters) {
		String logMessage = "log format error at com.up366.pad.common.log.ConsoleLogFormatter (ConsoleLogFormatter.java:15)";
		// Any formatting exception is swallowed and the preset fallback text is returned. With no
		// parameters, formatStr is used as is, so a stray % in it cannot throw.
		try {
			String msg = null;
			if (null != parameters && parameters.length > 0) {
				msg = String.format(formatStr, parameters);
			} else {
				msg = formatStr;
			}
			logMessage = String.format("%s (%s:%d)", msg, fileName, lineNumber);
		} catch (Exception e) {
		}
		return logMessage;
	}
}
