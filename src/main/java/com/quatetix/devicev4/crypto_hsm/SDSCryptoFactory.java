/*
 * Turns a config file path or stream into a ready ISDSCrypto. Each entry point reloads the
 * ConfigFile singleton and applies any password overrides. open() then checks the device type,
 * builds the shared HSMPool and returns a new CMDCrypto. The no-argument and password-only
 * overloads find the default file through ConfigFile.findCoinfigFilePath() and delegate to the
 * four-argument form.
 */
package com.quatetix.devicev4.crypto_hsm;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.api.ISDSCryptoFactory;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFileException;
import com.quatetix.devicev4.crypto_hsm.sds.CMDCrypto;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.HSMPool;
import com.quatetix.devicev4.log.CryptoLogger;

import java.io.File;
import java.io.InputStream;

/**
 * 默认的设备工厂：读取 swsds.ini，建立HSM连接池并登录每台HSM，返回 CMDCrypto
 */
public class SDSCryptoFactory implements ISDSCryptoFactory {

	public ISDSCrypto getInstance() throws CryptoException {
		return getInstance(ConfigFile.findCoinfigFilePath(), null, null, null);
	}

	public ISDSCrypto getInstance(String userConfigFile) throws CryptoException {
		return getInstance(userConfigFile, null, null, null);
	}

	public ISDSCrypto getInstance(InputStream iniInputStream) throws CryptoException {
		// Drops the previous singleton first so the stream is loaded into an empty config rather
		// than merged into an old one.
		ConfigFile.releaseInstance();
		ConfigFile config = ConfigFile.getInstance();
		try {
			config.loadConfig(iniInputStream);
		} catch (ConfigFileException e) {
			throw new CryptoException("Load config stream error: " + e.getMessage(), e);
		}
		// Passes no login password, so each HSM logs in with the passwd from its own config entry.
		return open(config, null);
	}

	public ISDSCrypto getInstance(String loginPass, String keyStorePass, String trustStorePass)
			throws CryptoException {
		return getInstance(ConfigFile.findCoinfigFilePath(), loginPass, keyStorePass, trustStorePass);
	}

	public ISDSCrypto getInstance(String userConfigFile, String loginPass, String keyStorePass,
			String trustStorePass) throws CryptoException {
		// Rejects a null path or one that is not a regular file before touching the singleton, so
		// the previous config stays loaded.
		if (userConfigFile == null || !new File(userConfigFile).isFile()) {
			throw new CryptoException("Config file not found: " + userConfigFile);
		}
		// 每次重新读取，失败后再次调用不会重复加入HSM
		ConfigFile.releaseInstance();
		ConfigFile config = ConfigFile.getInstance();
		try {
			config.loadConfig(userConfigFile);
		} catch (ConfigFileException e) {
			throw new CryptoException("Load config file(" + userConfigFile + ") error: " + e.getMessage(), e);
		}
		// Only non-null overrides replace the store passwords, so passing null keeps the values
		// read from the file.
		if (keyStorePass != null) {
			config.setKeyStorePassword(keyStorePass);
		}
		if (trustStorePass != null) {
			config.setTrustKeyStorePassword(trustStorePass);
		}
		return open(config, loginPass);
	}

	private ISDSCrypto open(ConfigFile config, String loginPass) throws CryptoException {
		// Only device type 1 is accepted; any other value fails before any connection is made.
		if (config.getDeviceType() != 1) {
			throw new CryptoException("device type " + config.getDeviceType() + " not support, only CMD");
		}
		// HSMPool.initialize returns at once if a pool already exists. A later call with a
		// different config or password therefore keeps the first pool's sessions and connections.
		HSMPool.initialize(config, loginPass);
		CryptoLogger.logger.info("SDSCryptoFactory: device ready, " + config.getServer());
		// Every call returns a new CMDCrypto, even when the pool already existed.
		return new CMDCrypto();
	}
}
