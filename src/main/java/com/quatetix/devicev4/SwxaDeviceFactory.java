/*
 * Creates and caches one process-wide ISDSCrypto device interface. Every getInstance overload uses
 * double-checked locking on the class together with the volatile instance field. The first
 * successful call builds the object through getCryptoFactory, which loads an ISDSCryptoFactory
 * class by name and asks it for the device using that overload's settings. Later calls return the
 * cached object whatever factory name, file, stream or passwords they pass, so the first caller's
 * settings hold for the whole process. If building throws, instance stays null and the next call
 * tries again.
 */
package com.quatetix.devicev4;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.api.ISDSCryptoFactory;
import com.quatetix.devicev4.log.CryptoLogger;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HSM设备工厂类
 * 
 * 提供了获取 HSM 设备实例的方法，调用这些方法后，会返回一个设备实例。然后调用该实例的具体方法完成相关的密码运算操作。
 */
public class SwxaDeviceFactory {
	/**
	 * 日志对象
	 */
	private static Logger logger = CryptoLogger.logger;

	/**
	 * ISDSCrypto接口的实例
	 */
	private static volatile ISDSCrypto instance = null;

	/**
	 * ISDSCrypto接口默认实现类的工厂类的类名称
	 */
	private static volatile String DEVICE_FACTORY_NAME = "com.quatetix.devicev4.crypto_hsm.SDSCryptoFactory";

	/**
	 * 使用默认工厂获得HSM接口对象的实例
	 * 
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance() throws CryptoException {

		// The unlocked read lets calls after creation skip the lock; volatile makes the fully
		// built object visible to other threads.
		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if (null == instance) {

					// Uses the default factory class name. If the factory throws, instance stays
					// null.
					instance = getCryptoFactory(DEVICE_FACTORY_NAME).getInstance();

					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + DEVICE_FACTORY_NAME);
					}
				}
			}

		}

		return instance;
	}

	/**
	 * 指定hsm设备接口工厂类ISDSCryptoFactory的具体实现类路径和名称，
	 * static方式获得HSM接口对象的实例.
	 * 
	 * @param deviceFactoryName
	 *            ISDSCryptoFactory实现类
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(String deviceFactoryName)
			throws CryptoException {

		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				if (null == instance) {

					// A null or empty name becomes the default, so getInstance("") loads the same
					// class as getInstance().
					if(null==deviceFactoryName||deviceFactoryName.length()==0){
						deviceFactoryName = DEVICE_FACTORY_NAME;
					}
					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + deviceFactoryName);
					}

					instance = getCryptoFactory(deviceFactoryName).getInstance();
				}
			}

		}

		return instance;
	}

	/**
	 * 指定hsm设备接口工厂类ISDSCryptoFactory的具体实现类路径和名称，
	 * static方式获得HSM接口对象的实例，并载入用户指定配置文件。
	 * <p>
	 * 工厂名称为空时使用默认工厂。
	 * 
	 * @param deviceFactoryName
	 *            ISDSCryptoFactory实现类
	 * @param userConfigFile
	 * 			  配置文件
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(String deviceFactoryName, String userConfigFile)
			throws CryptoException {

		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				if (null == instance) {

					// This overload, the one-argument one and the five-argument one fall back to
					// the default factory on a null or empty name. The four-argument one passes
					// the name straight to Class.forName.
					if(null==deviceFactoryName||deviceFactoryName.length()==0){
						deviceFactoryName = DEVICE_FACTORY_NAME;
					}
					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + deviceFactoryName);
						logger.info("userConfigFile=" + userConfigFile);
					}

					// The configuration file name reaches the factory unchanged, with no check
					// here.
					instance = getCryptoFactory(deviceFactoryName).getInstance(userConfigFile);
				}
			}

		}

		return instance;
	}
	
	/**
	 * 使用配置文件输入流获得接口对象实例.
	 * 
	 * @param iniInputStream	配置文件输入流
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(InputStream iniInputStream)
			throws CryptoException {

		// This check runs before the cache is consulted, so a null stream throws even when a
		// device already exists.
		if(null==iniInputStream){
			throw new CryptoException("iniInputStream cannot be null.");
		}
		
		if (null == instance) {
			synchronized (SwxaDeviceFactory.class) {
				if (null == instance) {
					// Always uses the default factory. The stream is read only when no instance
					// exists yet, and it is not closed here.
					instance = getCryptoFactory(DEVICE_FACTORY_NAME)
							.getInstance(iniInputStream);
				}
			}
		}

		return instance;
	}

	/**
	 * 密码登录，获得设备接口对象实例 （默认 设备 工厂名称）
	 * 
	 * @param loginPass
	 *            登录密码
	 * @param keyStorePass
	 *            本地密钥库的密码
	 * @param trustStorePass
	 *            信任库文件的密码
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(String loginPass, String keyStorePass,
			String trustStorePass) throws CryptoException {
		

		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				if (null == instance) {

					// The passwords matter only on first creation; once a device is cached, other
					// passwords have no effect.
					instance = getCryptoFactory(DEVICE_FACTORY_NAME).getInstance(
							loginPass, keyStorePass, trustStorePass);

					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + DEVICE_FACTORY_NAME);
					}
				}
			}

		}

		return instance;
	}

	/**
	 * 密码登录，获得设备接口对象实例
	 * 
	 * @param deviceFactoryName
	 *            设备工厂名称
	 * @param loginPass
	 *            登录密码
	 * @param keyStorePass
	 *            本地密钥库的密码
	 * @param trustStorePass
	 *            信任库文件的密码
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(String deviceFactoryName,
			String loginPass, String keyStorePass, String trustStorePass)
			throws CryptoException {

		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				if (null == instance) {

					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + deviceFactoryName);
					}

					// deviceFactoryName is passed to getCryptoFactory unchanged.
					instance = getCryptoFactory(deviceFactoryName).getInstance(
							loginPass, keyStorePass, trustStorePass);
				}
			}
		}

		return instance;
	}
	
	/**
	 * 密码登录，获得设备接口对象实例，并载入用户指定配置文件。
	 * <p>
	 * 工厂名称为空时使用默认工厂。
	 * 
	 * @param deviceFactoryName
	 *            设备工厂名称
	 * @param userConfigFile
	 *            配置文件
	 * @param loginPass
	 *            登录密码
	 * @param keyStorePass
	 *            本地密钥库的密码
	 * @param trustStorePass
	 *            信任库文件的密码
	 * @return 设备接口
	 * @throws CryptoException
	 */
	public static ISDSCrypto getInstance(String deviceFactoryName, 
			String userConfigFile,String loginPass,
			String keyStorePass, String trustStorePass)
			throws CryptoException {

		if (null == instance) {

			synchronized (SwxaDeviceFactory.class) {

				if (null == instance) {

					if(null==deviceFactoryName||deviceFactoryName.length()==0){
						deviceFactoryName = DEVICE_FACTORY_NAME;
					}
					if (logger.isLoggable(Level.FINE)) {
						logger.info("deviceFactoryName=" + deviceFactoryName);
						logger.info("userConfigFile=" + userConfigFile);
					}

					// The configuration file and the three passwords go to the factory together in
					// one call.
					instance = getCryptoFactory(deviceFactoryName).getInstance(userConfigFile,
							loginPass, keyStorePass, trustStorePass);
				}
			}
		}

		return instance;
	}



	// 反射，加载 HSM 工厂类，得到 HSM 工厂实例
	private static ISDSCryptoFactory getCryptoFactory(String deviceFactoryName)
			throws CryptoException {

		Class<?> clazz = null;

		Object obj;

		try {

			// Loads and initialises the named class with this class's loader.
			clazz = Class.forName(deviceFactoryName);

			obj = null;
		} catch (ClassNotFoundException e) {

			if (logger.isLoggable(Level.SEVERE)) {

				logger.severe("Reflex class railed:cannot find["
						+ deviceFactoryName + "]class" + e.getMessage());
			}

			// The ClassNotFoundException is reported by its message only and is not attached as
			// the cause, unlike the instantiation failures below.
			throw new CryptoException("Reflex class railed:cannot find["
					+ deviceFactoryName + "]class" + e.getMessage());
		}

		try {
			// Needs an accessible no-argument constructor. Otherwise InstantiationException or
			// IllegalAccessException is wrapped with the cause kept.
			obj = clazz.newInstance();
		} catch (InstantiationException e) {

			if (logger.isLoggable(Level.SEVERE)) {

				logger.severe("Instantiate factory failed:[" + deviceFactoryName
						+ "]" + e.getMessage());
			}

			throw new CryptoException("Instantiate factory failed:["
					+ deviceFactoryName + "]" + e.getMessage(), e);
		} catch (IllegalAccessException e) {

			if (logger.isLoggable(Level.SEVERE)) {

				logger.severe("Instantiate factory failed:[" + deviceFactoryName
						+ "]" + e.getMessage());
			}

			throw new CryptoException("Instantiate factory failed:["
					+ deviceFactoryName + "]" + e.getMessage(), e);
		}

		// The cast throws ClassCastException when the named class does not implement
		// ISDSCryptoFactory.
		return (ISDSCryptoFactory) obj;
	}


}
