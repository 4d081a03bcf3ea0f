/*
 * Holds constant text for the device library: a text banner, a version line appended to it, and an
 * update log.
 */
package com.quatetix.devicev4;

/**
 * 密码机版本信息
 */
public class CryptoVersion {

	/**
	 * Multi-line text art that starts and ends with a newline and forms the head of version.
	 */
	public static final String IMG = "\n"
			+ "  ____    _    _   _ ____  _____ ____    ____                  _                   "
			+ "\n"
			+ " / ___|  / \\  | \\ | / ___|| ____/ ___|  / ___|_ __ _   _ _ __ | |_ ___           "
			+ "\n"
			+ " \\___ \\ / _ \\ |  \\| \\___ \\|  _|| |     | |   | '__| | | | '_ \\| __/ _ \\    "
			+ "\n"
			+ "  ___) / ___ \\| |\\  |___) | |__| |___  | |___| |  | |_| | |_) | || (_) |         "
			+ "\n"
			+ " |____/_/   \\_|_| \\_|____/|_____\\____|  \\____|_|   \\__, | .__/ \\__\\___/     "
			+ "\n"
			+ "                                                   |___/|_|                        "
			+ "\n";

	/**
	 * IMG followed by a single version line ending in a newline.
	 */
	public static final String version = IMG
			+ " Version:        <v5.3.3.RELEASE>  Release-5.3.3.2\n";

	/**
	 * One string of update entries, each naming a version and its change.
	 */
	public static final String log = "Update log:\n"
			+ "v5.3.2.3: 2020年5月21日 配置文件支持InputStream\n"
			+ "v5.3.2.3: 2020年5月26日 增加集群同步的2个错误码\n"
			+ "v5.3.2.4: 2020年6月10日 添加ECIES算法支持\n"
			+ "v5.3.3.2: 2021年7月28日 增加导入密钥的同步接口，同步到集群内其它主机，增加SM4/AES/3DES的CMAC算法支持，去除重连密码机前打印的warn信息"
			+ "v5.3.3.3: 2021年8月19日 添加区块链所用ECDSA的签名、验签功能"
			+ "v5.3.3.4: 2021年9月8日 与密码机协议添加对最新协议版本支持（高性能密码机）";
}
