package com.quatetix.devicev4.crypto_hsm.config;

import java.io.File;

/**
 * 配置常量
 */
public class ConfigConst {

	/**
	 * 未配置 [ErrorLog] logfile 时的日志文件，接在配置文件所在目录之后
	 */
	public static final String DEFAULT_LOG_PATH = File.separator + "swsds.log";
}
