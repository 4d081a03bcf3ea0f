package com.quatetix.devicev4.api;

import java.io.InputStream;

/**
 * HSM设备接口工厂，由 SwxaDeviceFactory 通过类名加载，必须有无参构造函数
 */
public interface ISDSCryptoFactory {

	/**
	 * 使用默认位置的配置文件 swsds.ini 获得设备接口
	 */
	ISDSCrypto getInstance() throws CryptoException;

	/**
	 * 使用指定的配置文件获得设备接口
	 */
	ISDSCrypto getInstance(String userConfigFile) throws CryptoException;

	/**
	 * 使用配置文件输入流获得设备接口
	 */
	ISDSCrypto getInstance(InputStream iniInputStream) throws CryptoException;

	/**
	 * 使用默认位置的配置文件和给定密码获得设备接口，为null的密码取配置文件中的值
	 */
	ISDSCrypto getInstance(String loginPass, String keyStorePass, String trustStorePass) throws CryptoException;

	/**
	 * 使用指定的配置文件和给定密码获得设备接口，为null的密码取配置文件中的值
	 */
	ISDSCrypto getInstance(String userConfigFile, String loginPass, String keyStorePass, String trustStorePass)
			throws CryptoException;
}
