/*
 * A java.util.logging formatter that builds a fresh string from each record, so the class keeps no
 * state between records.
 */
package com.selnelix.sdk.bean.config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, level, source and message, then the stack trace if any.
 */
public class LogFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder buf = new StringBuilder();
		// A new SimpleDateFormat per call means no instance of that non-thread-safe class is
		// shared between records.
		buf.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
		buf.append(" [").append(record.getLevel()).append("] ");
		if (record.getSourceClassName() != null) {
			// When the source class is unknown, the method name is left out too.
			buf.append(record.getSourceClassName()).append('.').append(record.getSourceMethodName()).append(' ');
		}
		buf.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			buf.append(sw);
		}
		return buf.toString();
	}
}
