/*
 * Holds the shared SDK logger and helpers that turn configured numbers and paths into a logging
 * level and concrete file locations.
 */
package com.quatetix.devicev4.log;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备SDK共用的日志对象及日志路径工具，处理器和等级由 ConfigFile 按 [ErrorLog] 设置
 */
public class CryptoLogger {

	public static final Logger logger = Logger.getLogger("com.quatetix.devicev4");

	/**
	 * Matches $ with optional braces around a word that may be empty, so a lone $ matches with an
	 * empty name.
	 */
	private static final Pattern ENV = Pattern.compile("\\$\\{?(\\w*)\\}?");

	/**
	 * 日志等级：0 OFF，1 SEVERE，2 WARNING，3 INFO，4 CONFIG，5 FINE，6 FINER，7 FINEST，8 ALL；其他值为 SEVERE
	 */
	public static Level toLevel(int logLevel) {
		Level[] levels = { Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
				Level.FINER, Level.FINEST, Level.ALL };
		// Indexes the table directly, so for example 3 gives INFO. Negative values and values
		// above 8 fall back to SEVERE.
		return logLevel >= 0 && logLevel < levels.length ? levels[logLevel] : Level.SEVERE;
	}

	/**
	 * 以"/"开头，或形如"C:\"的路径为全路径
	 */
	public static boolean isFullPath(String filePath) {
		// The check at index 1 looks at the second and third characters, so C:\logs counts as a
		// full path but C:/logs does not. Null gives false.
		return filePath != null && (filePath.startsWith("/") || filePath.startsWith(":\\", 1));
	}

	/**
	 * 文件所在目录的绝对路径，末尾不带分隔符
	 */
	public static String getParentPath(String filePath) {
		return new File(filePath).getAbsoluteFile().getParent();
	}

	/**
	 * 展开路径中的环境变量：$NAME 或 ${NAME} 换成其值；单独的"$"或未设置的变量换成配置文件所在目录
	 *
	 * @param path       含"$"的路径
	 * @param configPath 配置文件路径
	 */
	public static String getEnvPath(String path, String configPath) {
		Matcher m = ENV.matcher(path);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = m.group(1).length() == 0 ? null : System.getenv(m.group(1));
			// quoteReplacement keeps $ and backslashes in the value, such as a Windows path, from
			// being read as group references. For example, ${HOME}/x with HOME set becomes that
			// value followed by /x.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : getParentPath(configPath)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
