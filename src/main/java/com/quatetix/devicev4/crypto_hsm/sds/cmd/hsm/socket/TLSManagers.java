/*
 * Builds one process-wide SSLContext for client connections from a key store file and a trust
 * store file. getSSLContext is synchronized and creates the context on its first successful call,
 * loading key and trust managers through two private helpers that cache their arrays in static
 * fields. Later calls return the cached context and ignore their arguments.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.log.CryptoLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TLSManagers {
	private static Logger logger = CryptoLogger.logger;
	private static KeyManager[] kms;
	private static TrustManager[] tms = null;
	private static SSLContext context  = null;

	private static final KeyManager[] getClientKeyManagers(String keystoreType,
			String keyStore, String keyStorePassword) throws Exception {
		// Loads only while the cache is empty, and the same password opens both the key store and
		// its private keys.
		if (kms == null) {
			File keyStorefile = new File(keyStore);
			// A missing or unreadable key store is only logged, and null is passed on to
			// SSLContext.init.
			if (!keyStorefile.exists() || !keyStorefile.isFile()
					|| !keyStorefile.canRead()) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("KeyStore file is not existing, file path is "
							+ keyStore);
				}
				return kms;
			}
			FileInputStream inputStream = new FileInputStream(keyStorefile);
			try {
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				KeyStore ks = KeyStore.getInstance(keystoreType);
				ks.load(inputStream, keyStorePassword.toCharArray());
				kmf.init(ks, keyStorePassword.toCharArray());
				kms = kmf.getKeyManagers();
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("Load keystore fail :" + e.getMessage());
				}
				// A load error is logged and rethrown, leaving the cache empty so a later call
				// reads the file again; the stream is closed in finally either way.
				throw e;
			} finally {
				if(inputStream != null){
					inputStream.close();
				}
			}
		}
		return kms;
	}

	private static final TrustManager[] getClientTrustManagers(String keystoreType,
			String trustKeyStore, String trustKeyStorePassword)
			throws Exception {
		if (tms == null) {
			File trustKeyStorefile = new File(trustKeyStore);
			// A missing trust store, unlike a missing key store, fails the call with
			// FileNotFoundException.
			if (!trustKeyStorefile.exists() || !trustKeyStorefile.isFile()
					|| !trustKeyStorefile.canRead()) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("TrustKeyStore file is not existing, file path is "
							+ trustKeyStore);
				}
				throw new FileNotFoundException("Trust keystore file is not found");
			}
			FileInputStream inputStream = new FileInputStream(trustKeyStorefile);
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				KeyStore tks = KeyStore.getInstance(keystoreType);
				tks.load(inputStream,
						trustKeyStorePassword.toCharArray());
				// The trust store password only opens the store, and the factory is set up from
				// the certificates in it.
				tmf.init(tks);
				tms = tmf.getTrustManagers();
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("Load trustkeystore fail :" + e.getMessage());
				}
				throw e;
			} finally {
				if(inputStream!= null){
					inputStream.close();
				}
			}
		}
		return tms;
	}
	
	public static final synchronized SSLContext getSSLContext(String protocol, String keyStoreType, String keyStore,
			String keyStorePassword, String trustKeyStoreType, String trustKeyStore,
			String trustKeyStorePassword) throws Exception {
		// If either helper throws, context stays null and the next call rebuilds it, reusing any
		// manager array already cached.
		if (context == null) {
			SSLContext ctx = SSLContext.getInstance(protocol);
			KeyManager[] kms = getClientKeyManagers(keyStoreType, keyStore, keyStorePassword);
			TrustManager[] tms = getClientTrustManagers(trustKeyStoreType, trustKeyStore, trustKeyStorePassword);
			// The key store is read before the trust store, so a key store error is raised first.
			ctx.init(kms, tms, new SecureRandom());
			context = ctx;
		}
		return context;
	}
}
