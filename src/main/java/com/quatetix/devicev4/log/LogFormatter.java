/*
 * Renders each log record as one line of time, level, thread id and source class and method, then
 * the formatted message and any stack trace.
 */
package com.quatetix.devicev4.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志格式：时间 等级 [线程号] 类.方法 - 消息，其后为异常堆栈
 */
public class LogFormatter extends Formatter {

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		// A new SimpleDateFormat is made on every call, so no formatter instance is shared between
		// calls.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
		sb.append(' ').append(record.getLevel().getName());
		sb.append(" [").append(record.getThreadID()).append("] ");
		sb.append(record.getSourceClassName()).append('.').append(record.getSourceMethodName());
		// formatMessage fills in the record's parameters. Any stack trace follows on the lines
		// after the message.
		sb.append(" - ").append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		}
		return sb.toString();
	}
}
