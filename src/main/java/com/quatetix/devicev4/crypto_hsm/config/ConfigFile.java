/*
 * Loads the settings for a cryptographic device client from an INI-style file or stream into one
 * shared ConfigFile object, and sets up the shared logger's console handler and rotating file
 * handler from the ErrorLog section. It also collects up to twenty HSM server entries along with
 * the timeout, pool and SSL settings. The file-path loader reads each key by rereading the file
 * through getValue, sets up logging first, reads the HSM sections only for device type 1, and then
 * starts a daemon watchdog thread. When the file's modification time advances, the watchdog calls
 * doOnChanges, which reapplies the log level and adds or retires HSM entries in the server list
 * and in the HSMPool sessions. The stream loader reads the same keys through JIniFile in one pass
 * and starts no watchdog.
 */
package com.quatetix.devicev4.crypto_hsm.config;

import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.HSMPool;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.HSMSession;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.HSMSocket;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.HSMInfo;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.log.LogFormatter;
import com.quatetix.devicev4.util.JIniFile;
import com.quatetix.devicev4.util.JarUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * 函数功能:读取配置文件区
 *
 *
 */

public class ConfigFile
{
	/**
	 * Logger shared through CryptoLogger. Both loaders strip its existing handlers and attach new
	 * ones, so loading changes logging for every user of this logger.
	 */
	private Logger						logger				= CryptoLogger.logger;
	/**
	 * Static across instances. The first watchdog to run sets it and keeps looping; any later
	 * watchdog's run returns at once, even after releaseInstance and a new load.
	 */
	private static boolean						watchFlag = false;
	/**
	 * Set by loadConfig(String). The getValue calls in loadHSMConfig, getHsmInfo and doOnChanges
	 * read from it, so it must be set before they run. The stream loader leaves it untouched.
	 */
	private String						configPath			= null;
	/**
	 * HSM entries in section order, HSM1 to HSM20. The loaders append without clearing, so a
	 * second load on the same instance adds the entries again. doOnChanges edits this same list.
	 */
	private ArrayList<HSMInfo>			server				= new ArrayList<HSMInfo>();
	/**
	 * 1 for CMD, 2 for LIB and 0 for SOF, the same mapping in both loaders.
	 */
	private int							deviceType			= 1;
	/**
	 * Numeric level passed to CryptoLogger.toLevel. It becomes 1 when the key is missing or cannot
	 * be parsed.
	 */
	private int							iLogLevel			= 1;
	/**
	 * These three stay zero until a load sets them. The file loader sets them only when the device
	 * is CMD.
	 */
	private int							connectTimeout		= 0;
	private int							serviceTimeout		= 0;
	private int							poolsize			= 0;
	private int							cardType			= 1;
	private String						swLibFile			= null;
	private String						jniLibFile			= null;
	private boolean						ssl					= false;
	private boolean						sslLog				= false;
	private String						protocol			= null;
	private String						keyStore			= null;
	private String						keyStorePassword	= null;
	private String						keyStoreType		= null;
	private String						trustKeyStore		= null;
	private String						trustKeyStorePassword	= null;
	private String						trustKeyStoreType	= null;
	private String						includeCipherSuiteFilter	= null;
	private String						excludeCipherSuiteFilter	= null;
	/**
	 * Parsed as hexadecimal from [Device] protocol. The file loader leaves it at 0 when the key is
	 * absent.
	 */
	private int							LoginProtocol		= 0;

	private static ConfigFile	configFile			= null;

	private ConfigFile()
	{
	}

	/**
	 * 函数功能:获取配置文件实例
	 *
	 * @return
	 */
	public synchronized static ConfigFile getInstance()
	{
		// Lazy creation inside a synchronized method, so concurrent first calls share one object.
		if (configFile == null)
		{
			configFile = new ConfigFile();
		}
		return configFile;
	}
	
	public static void releaseInstance()
	{
		// Only drops the reference. The handlers, the running watchdog thread and watchFlag all
		// remain, and the next getInstance builds an object with default fields. This method is
		// not synchronized with getInstance.
		configFile = null;
	}

	/**
	 * 函数功能:取协议版本号
	 *
	 * @return
	 */
	public int getLoginProtocol()
	{
		return LoginProtocol;
	}

	/**
	 * 函数功能:获取采用硬加密机或者软加密机方式部署
	 *
	 * @return
	 */
	public int getDeviceType()
	{
		return deviceType;
	}

	/**
	 * 函数功能:获取服务器IP
	 *
	 * @return
	 */
	public List<HSMInfo> getServer()
	{
		// Returns the field itself, so callers see later additions and removals made by
		// doOnChanges.
		return server;
	}

	/**
	 * 函数功能:获取错误日志记录等级
	 *
	 */
	public int getiLogLevel()
	{
		return iLogLevel;
	}

	/**
	 * 函数功能:获取连接超时时间
	 *
	 * @return
	 */
	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	/**
	 * 函数功能:获取采用服务超时时间
	 *
	 * @return
	 */
	public int getServiceTimeout()
	{
		return serviceTimeout;
	}

	/**
	 * 函数功能:获取连接池最大连接数
	 *
	 * @return
	 */
	public int getPoolsize()
	{
		return poolsize;
	}

	/**
	 * 函数功能:获取采用接触式还是非接触式
	 *
	 * @return
	 */
	public int getCardType()
	{
		return cardType;
	}

	/**
	 * Setters only overwrite the stored value; the next load overwrites them again.
	 */
	public void setCardType(int cardType)
	{
		this.cardType = cardType;
	}

	public String getSwLibFile()
	{
		return swLibFile;
	}

	public void setSwLibFile(String swLibFile)
	{
		this.swLibFile = swLibFile;
	}

	public String getJniLibFile()
	{
		return jniLibFile;
	}

	public void setJniLibFile(String jniLibFile)
	{
		this.jniLibFile = jniLibFile;
	}

	public boolean isSsl()
	{
		return ssl;
	}

	public void setSsl(boolean ssl)
	{
		this.ssl = ssl;
	}

	public boolean isSslLog()
	{
		return sslLog;
	}

	public void setSslLog(boolean sslLog)
	{
		this.sslLog = sslLog;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public String getKeyStore()
	{
		return keyStore;
	}

	public void setKeyStore(String keyStore)
	{
		this.keyStore = keyStore;
	}

	public String getKeyStorePassword()
	{
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword)
	{
		this.keyStorePassword = keyStorePassword;
	}

	public String getKeyStoreType()
	{
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType)
	{
		this.keyStoreType = keyStoreType;
	}

	public String getTrustKeyStore()
	{
		return trustKeyStore;
	}

	public void setTrustKeyStore(String trustKeyStore)
	{
		this.trustKeyStore = trustKeyStore;
	}

	public String getTrustKeyStorePassword()
	{
		return trustKeyStorePassword;
	}

	public void setTrustKeyStorePassword(String trustKeyStorePassword)
	{
		this.trustKeyStorePassword = trustKeyStorePassword;
	}

	public String getTrustKeyStoreType()
	{
		return trustKeyStoreType;
	}

	public void setTrustKeyStoreType(String trustKeyStoreType)
	{
		this.trustKeyStoreType = trustKeyStoreType;
	}

	public String getIncludeCipherSuiteFilter()
	{
		return includeCipherSuiteFilter;
	}

	public void setIncludeCipherSuiteFilter(String includeCipherSuiteFilter)
	{
		this.includeCipherSuiteFilter = includeCipherSuiteFilter;
	}

	public String getExcludeCipherSuiteFilter()
	{
		return excludeCipherSuiteFilter;
	}

	public void setExcludeCipherSuiteFilter(String excludeCipherSuiteFilter)
	{
		this.excludeCipherSuiteFilter = excludeCipherSuiteFilter;
	}

	/**
	 * Looks for swsds.ini next to the jar that holds JarUtil, then in the working directory. If
	 * neither file exists it still returns the working-directory path, so the result is never null
	 * but may name a missing file.
	 */
	public static String findCoinfigFilePath()
	{
		String path = null;

		JarUtil util = new JarUtil(JarUtil.class);
		path = util.getJarPath() + File.separatorChar + "swsds.ini";
		if ((new File(path)).exists())
			return path;

		path = "." + File.separatorChar + "swsds.ini";
		if ((new File(path)).exists())
			return path;

		return path;
	}

	/**
	 * 函数功能:读取配置文件内容
	 *
	 * @param filePath
	 * @throws ConfigFileException
	 */
	public void loadConfig(String filePath) throws ConfigFileException
	{
		// Stored first because loadHSMConfig and the watchdog read configPath, not the argument.
		configPath = filePath;
		// Logging is configured before any other key is read, so the messages below reach the
		// configured handlers.
		initLogger(filePath);
		String value = null;

		/* 要求采取密钥服务策略 */
		String protocolValue = getValue(filePath, "Device", "protocol");
		if (protocolValue != null) {
			try{
				// Uses radix 16, so a value of 10 becomes 16. Unparsable text falls back to
				// 16777216, which is what the stream loader's default string 1000000 gives in base
				// 16.
				this.LoginProtocol = Integer.parseInt(protocolValue,16);
			}catch(Exception e){
				this.LoginProtocol = 16777216;
			}
		}
		logger.info("[Device] : protocol = " + LoginProtocol);

		/* 要求采取硬加密机还是软加密机方式部署 */
		value = getValue(filePath, "Device", "device");
		// A blank or missing device is treated as CMD and logged as severe, not raised as an
		// error.
		if (value == null || value.trim().length() == 0)
		{
			value = "CMD";
			logger.severe("Get <device> value error,use DEFAULT_DEV_NAME:CMD");
		}
		// The match ignores case. Any other name throws ConfigFileException before the HSM
		// settings or the watchdog are set up.
		if ("CMD".equalsIgnoreCase(value)) {
			deviceType = 1;
		}else if ("LIB".equalsIgnoreCase(value)) {
			deviceType = 2;
		} else if ("SOF".equalsIgnoreCase(value)) {
			deviceType = 0;
		} else {
			logger.severe("[Device] : device = " + value + " not support");
			throw new ConfigFileException("[Device] : device = " + value
					+ " not support");
		}

		logger.info("[Device] : device = " + value );
		// Only CMD reads the HSM sections, timeouts, pool size and SSL settings; LIB and SOF keep
		// the field defaults.
		switch (deviceType)
		{
		case 1:
			loadHSMConfig(); 
			break;
		default:
			break;
		}
		// 监控配置文件变换
        try {
            // The constructor records the file's current modification time, so only later edits
            // trigger doOnChanges. Each call starts a new thread, but watchFlag lets only the
            // first one loop.
            MyFileWatchDog rt = new MyFileWatchDog(filePath);
            Thread t1 = new Thread(rt );
            // A daemon thread, so the watcher does not keep the JVM alive.
            t1.setDaemon(true);
            t1.setName("MyFileWatchDog");
            t1.start();  
        } catch (Exception e) { 
            e.printStackTrace();          
        }
	}

	/**
	 * 函数功能:加载加密机配置文件
	 *
	 * @throws ConfigFileException
	 */
	private void loadHSMConfig() throws ConfigFileException
	{
		logger.info("-> ConfigFile.loadHSMConfig()...");
	
		/* 要求采取硬加密机部署方式,获取用户配置硬加密机IP */
		for (int i = 1; i <= 20; i++)
		{
			// Gaps are allowed: a missing HSM3 is skipped and HSM4 is still read. A non-numeric
			// port aborts the whole load.
			HSMInfo info = getHsmInfo(i);
			if (info != null)
			{
				server.add(info);
			}
		}
		
		String value = null;
		/* connect超时时间 */
		value = getValue(configPath, "Timeout", "connect");
		// An absent key gives the default of 10. A present but non-numeric value throws, unlike
		// the log settings, which fall back without failing.
		if (value == null)
		{
			connectTimeout = 10;
			logger.severe("Get <connect> value error,use DEFAULT_CONNECT_TIMEOUT:10");
		}
		else
		{
			try
			{
				connectTimeout = Integer.parseInt(value);
			}
			catch (Exception e)
			{
				logger.severe("[Timeout] : <connect> isn't number");
				throw new ConfigFileException(
						"[Timeout] : <connect> isn't number");
			}
		}
		logger.fine("[Timeout] : connect = " + connectTimeout);
		/* service超时时间 */
		value = getValue(configPath, "Timeout", "service");
		if (value == null)
		{
			serviceTimeout = 30;
			logger.severe("Get <service> value error,use DEFAULT_SERVICE_TIMEOUT:30");
		}
		else
		{
			try
			{
				serviceTimeout = Integer.parseInt(value);
			}
			catch (Exception e)
			{
				logger.severe("[Timeout] : <service> isn't number");
				throw new ConfigFileException(
						"[Timeout] : <service> isn't number");
			}
		}
		logger.fine("[Timeout] : service = " + serviceTimeout);
		/* poolsize */
		value = getValue(configPath, "ConnectionPool", "poolsize");
		if (value == null)
		{
			poolsize = 10;
			logger.severe("Get <poolsize> value error,use DEFAULT_CONNECT_POOLSIZE:10");
		}
		else
		{
			try
			{
				poolsize = Integer.parseInt(value);
			}
			catch (Exception e)
			{
				logger.severe("[ConnectionPool] : poolsize isn't number");
				throw new ConfigFileException(
						"[ConnectionPool] : poolsize isn't number");
			}
		}
		logger.fine("[ConnectionPool] : poolsize = " + poolsize);
		
		/* SSL */
		value = getValue(configPath, "SSL", "ssl");
		if (value == null || value.trim().length() == 0)
		{
			value = "false";
		}
		try
		{
			// Only yes, on, true or 1, in any letter case, enable SSL. Any other text, such as
			// enabled, leaves it false.
			if(value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")|| value.equalsIgnoreCase("1"))
			{
				ssl = true ;
			}
			else
			{
				ssl = false ;
			}
		}
		catch (Exception e)
		{
			logger.severe("[SSL] : ssl isn't boolean");
			throw new ConfigFileException(
					"[SSL] : ssl isn't boolean");
		}
		logger.fine("[SSL] : ssl = " + ssl);
		// The SSL keys below are read only when ssl is on. Otherwise they keep their previous
		// values, which are null on a fresh instance.
		if(ssl)
		{
			/* SSL log */
			value = getValue(configPath, "SSL", "ssllog");
			if (value == null || value.trim().length() == 0)
			{
				value = "false";
			}
			try
			{
				if(value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")|| value.equalsIgnoreCase("1"))
				{
					sslLog = true ;
				}
				else
				{
					sslLog = false ;
				}
			}
			catch (Exception e)
			{
				sslLog = false ;
				logger.severe("[SSL] : sslLog isn't boolean,,use DEFAULT_SSL_LOG:"
						+ sslLog);
			}
			logger.fine("[SSL] : ssllog = " + sslLog);
			if(sslLog)
			{
				// This is a JVM-wide system property, so it affects every TLS connection in the
				// process, not just HSM sockets.
				System.setProperty("javax.net.debug","ssl,handshake,trustmanager");
			}
			
			/* protocol */
			value = getValue(configPath, "SSL", "protocol");
			if (value == null || value.trim().length() == 0)
			{
				// The default TLSV1.2 is stored exactly as written, including its capitalisation.
				value = "TLSV1.2";
			}
			protocol = value ;
			logger.fine("[SSL] : protocol = " + protocol);
			
			/* KeyCertSource */
			value = getValue(configPath, "SSL", "keystore");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			// Values containing $ are expanded by CryptoLogger.getEnvPath against the config path.
			// Other values, relative paths included, are stored unchanged.
			if(value.contains("$"))
			{
				value = CryptoLogger.getEnvPath(value, configPath);
			}
			keyStore = value ;
			logger.fine("[SSL] : keystore = " + keyStore);
			
			/* keystorepassword */
			value = getValue(configPath, "SSL", "keystorepassword");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			// The password is stored but, unlike the other SSL keys, is not logged.
			keyStorePassword = value ;
			
			/* keystoretype */
			value = getValue(configPath, "SSL", "keystoretype");
			if (value == null || value.trim().length() == 0)
			{
				value = "JKS";
			}
			keyStoreType = value ;
			logger.fine("[SSL] : keystoretype = " + keyStoreType);
			
			/* trustkeystore */
			value = getValue(configPath, "SSL", "trustkeystore");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			if(value.contains("$"))
			{
				value = CryptoLogger.getEnvPath(value, configPath);
			}
			trustKeyStore = value ;
			logger.fine("[SSL] : trustkeystore = " + trustKeyStore);
			
			/* trustkeystorepassword */
			value = getValue(configPath, "SSL", "trustkeystorepassword");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			trustKeyStorePassword = value ;
			
			/* trustkeystoretype */
			value = getValue(configPath, "SSL", "trustkeystoretype");
			if (value == null || value.trim().length() == 0)
			{
				value = "JKS";
			}
			trustKeyStoreType = value ;
			logger.fine("[SSL] : trustkeystoretype = " + trustKeyStoreType);
			
			/* includeciphersuitefilter */
			value = getValue(configPath, "SSL", "includeciphersuitefilter");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			includeCipherSuiteFilter = value ;
			// Turns a glob into a regex by replacing each * with \w*. For example, TLS_ECDHE_*
			// becomes TLS_ECDHE_\w*. Other regex characters pass through as they are.
			includeCipherSuiteFilter = includeCipherSuiteFilter.replaceAll("\\*", "\\\\w*");
			logger.fine("[SSL] : includeciphersuitefilter = " + includeCipherSuiteFilter);
			
			/* excludeciphersuitefilter */
			value = getValue(configPath, "SSL", "excludeciphersuitefilter");
			if (value == null || value.trim().length() == 0)
			{
				value = "";
			}
			excludeCipherSuiteFilter = value ;
			excludeCipherSuiteFilter = excludeCipherSuiteFilter.replaceAll("\\*", "\\\\w*");
			logger.fine("[SSL] : excludeciphersuitefilter = " + excludeCipherSuiteFilter);
		}
		
		logger.info("-> ConfigFile.loadHSMConfig() end");		
	}

	/**
	 * 函数功能:加载加密机配置文件
	 *
	 * @param iniInputStream
	 *            InputStream
	 * @throws ConfigFileException
	 */
	public void loadConfig(InputStream iniInputStream)
			throws ConfigFileException
	{
		// Unlike the file loader, this one reads the HSM, timeout, pool and SSL keys for every
		// device type. It throws when logfile is not a full path, does no $ expansion and starts
		// no watchdog.
		logger.info("-> ConfigFile.loadHSMConfig(iniInputStream)...");
		String logPath = "";
		String ip = "";
		String iniSSLLog = ""; 
		String inissl = "";	

		JIniFile jIniFile = new JIniFile(iniInputStream);
			
		try{
			// The default string 1000000 in base 16 gives 16777216, the same value the catch
			// assigns.
			LoginProtocol = Integer.parseInt(jIniFile.ReadString("Device", "protocol", "1000000"), 16);
		}catch(Exception e){
			LoginProtocol = 16777216;
		}
		
		/* 要求采取硬加密机还是软加密机方式部署 */
		String iniDevice = jIniFile.ReadString("Device", "device", null);
		if (iniDevice == null || iniDevice.trim().length() == 0)
		{
			iniDevice = "CMD";
			logger.severe("Get <device> value error,use DEFAULT_DEV_NAME:CMD");
		}
		
		if ("CMD".equalsIgnoreCase(iniDevice))		{
			deviceType = 1;
		}else if ("LIB".equalsIgnoreCase(iniDevice)) 	{
			deviceType = 2;
		}else if ("SOF".equalsIgnoreCase(iniDevice)) 	{
			deviceType = 0;
		}else {
			logger.severe("[Device] : device = " + iniDevice + " not support");
			throw new ConfigFileException("[Device] : device = " + iniDevice	+ " not support");
		}
		logger.info("[Device] : device = " + iniDevice);
		
		// 清空以前的handle
		Handler[] handlers = logger.getHandlers();
		// File handlers are closed before removal so their log files are released; console
		// handlers are only detached.
		for (Handler handler : handlers) {
			if (handler instanceof FileHandler) {
				handler.close();
			}
			logger.removeHandler(handler);
		}
		// Stops records from also reaching the parent logger's handlers.
		logger.setUseParentHandlers(false);

		 logPath = jIniFile.ReadString("ErrorLog", "logfile", null);
		 // A relative path is rejected here instead of being resolved, as the file loader would
		 // do.
		 if (!CryptoLogger.isFullPath(logPath)) {
			 throw new ConfigFileException("The log file should be FullPath.");
		 }
		 
		 int iniLevel = jIniFile.ReadInteger("ErrorLog", "level", 1);
		 iLogLevel = iniLevel;
		 // maxsize is in megabytes. The rotation count defaults to 3 here but to 10 in initLogger.
		 int iLogSize = jIniFile.ReadInteger("ErrorLog", "maxsize", 100);
		 int iLogCount = jIniFile.ReadInteger("ErrorLog", "count", 3);
		 
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setLevel(CryptoLogger.toLevel(iLogLevel));
		consoleHandler.setFormatter(new LogFormatter());
		logger.addHandler(consoleHandler);

			
		File logFile = new File(logPath);
		File logParentFile = logFile.getParentFile();
		// Creates the missing parent directory chain so FileHandler can open the log file.
		if (logParentFile.isFile() || !logParentFile.exists()) {
			logParentFile.mkdirs();
		}

		FileHandler fileHandler = null ;
		try {
			// The limit is in bytes: maxsize 100 gives 100*1024*1024 = 104857600. The product is
			// int arithmetic, so a maxsize of 2048 or more wraps to a negative number. Append mode
			// keeps earlier log content.
			fileHandler = new FileHandler(logPath,
							iLogSize * 1024 * 1024,
							iLogCount, true);
		} catch (Exception e) {
			logger.severe("FileHandler error.");
			e.printStackTrace();
			// Without a file handler only the console handler is attached, and HSM sections,
			// timeouts, pool size and SSL settings are still read from the stream.
		}			
		if (fileHandler != null) {
			fileHandler.setLevel(CryptoLogger.toLevel(iLogLevel));
			fileHandler.setFormatter(new LogFormatter());
			logger.addHandler(fileHandler);
		}

			
		// The logger level is set after the handlers are attached; the handlers filter at the same
		// level.
		logger.setLevel(CryptoLogger.toLevel(iLogLevel));
		logger.fine("[ErrorLog] : "+"log" + " = " + logPath);
		logger.fine("[ErrorLog] : "+"level" + " = "+ CryptoLogger.toLevel(iLogLevel));
		logger.info("-> ConfigFile.initLogger() end");
			
		/* 要求采取硬加密机部署方式,获取用户配置硬加密机IP */
		for (int i = 1; i <= 20; i++)
		{
			// An HSM entry exists only when ip is present. The port defaults to 8008 and passwd
			// may be null.
			ip = jIniFile.ReadString("HSM"+i, "ip", null);
			int port = jIniFile.ReadInteger("HSM"+i, "port", 8008);
			String passwd = jIniFile.ReadString("HSM"+i, "passwd", null);
			if(ip != null)
			{
				HSMInfo info = new HSMInfo("HSM"+i, ip, port, passwd);
				server.add(info);
			}
		}
		
		/* connect超时时间 */
		connectTimeout= jIniFile.ReadInteger("Timeout", "connect", 10);
		logger.fine("[Timeout] : connect = " + connectTimeout);

		/* service超时时间 */
		serviceTimeout = jIniFile.ReadInteger("Timeout", "service", 30);
		logger.fine("[Timeout] : service = " + serviceTimeout);

		/* poolsize */
		poolsize = jIniFile.ReadInteger("ConnectionPool", "poolsize", 10);
		logger.fine("[ConnectionPool] : poolsize = " + poolsize);
		
		/* SSL */
		inissl = jIniFile.ReadString("SSL", "ssl", "false");

		try
		{
			// Applies the same yes/on/true/1 rule as the file loader.
			if(inissl.equalsIgnoreCase("yes") || inissl.equalsIgnoreCase("on") || inissl.equalsIgnoreCase("true")|| inissl.equalsIgnoreCase("1"))
			{
				ssl = true ;
			}
			else
			{
				ssl = false ;
			}
		}
		catch (Exception e)
		{
			logger.severe("[SSL] : ssl isn't boolean");
			throw new ConfigFileException(
					"[SSL] : ssl isn't boolean");
		}
		logger.fine("[SSL] : ssl = " + ssl);
		if(ssl)
		{
			/* SSL log */
			iniSSLLog = jIniFile.ReadString("SSL", "ssllog", "false");

			try
			{
				if(iniSSLLog.equalsIgnoreCase("yes") || iniSSLLog.equalsIgnoreCase("on") || iniSSLLog.equalsIgnoreCase("true")|| iniSSLLog.equalsIgnoreCase("1"))
				{
					sslLog = true ;
				}
				else
				{
					sslLog = false ;
				}
			}
			catch (Exception e)
			{
				sslLog = false ;
				logger.severe("[SSL] : sslLog isn't boolean,,use DEFAULT_SSL_LOG:"
						+ sslLog);
			}
			logger.fine("[SSL] : ssllog = " + sslLog);
			if(sslLog)
			{
				System.setProperty("javax.net.debug","ssl,handshake,trustmanager");
			}
			
			/* protocol */
			protocol = jIniFile.ReadString("SSL", "protocol", "TLSV1.2");
			logger.fine("[SSL] : protocol = " + protocol);
			
			/* KeyCertSource */
			keyStore = jIniFile.ReadString("SSL", "keystore", "");
			logger.fine("[SSL] : keystore = " + keyStore);
			
			/* keystorepassword */
			keyStorePassword = jIniFile.ReadString("SSL", "keystorepassword", "");
			
			/* keystoretype */
			keyStoreType = jIniFile.ReadString("SSL", "keystoretype", "JKS");
			logger.fine("[SSL] : keystoretype = " + keyStoreType);
			
			/* trustkeystore */
			trustKeyStore = jIniFile.ReadString("SSL", "trustkeystore", "");
			logger.fine("[SSL] : trustkeystore = " + trustKeyStore);
			
			/* trustkeystorepassword */
			trustKeyStorePassword = jIniFile.ReadString("SSL", "trustkeystorepassword", "");
			
			/* trustkeystoretype */
			trustKeyStoreType =  jIniFile.ReadString("SSL", "trustkeystoretype", "JKS");
			logger.fine("[SSL] : trustkeystoretype = " + trustKeyStoreType);
			
			/* includeciphersuitefilter */
			includeCipherSuiteFilter = jIniFile.ReadString("SSL", "includeciphersuitefilter", "");
			// Applies the same * to \w* rewrite as the file loader.
			includeCipherSuiteFilter = includeCipherSuiteFilter.replaceAll("\\*", "\\\\w*");
			logger.fine("[SSL] : includeciphersuitefilter = " + includeCipherSuiteFilter);
			
			/* excludeciphersuitefilter */
			excludeCipherSuiteFilter = jIniFile.ReadString("SSL", "excludeciphersuitefilter", "");
			excludeCipherSuiteFilter = excludeCipherSuiteFilter.replaceAll("\\*", "\\\\w*");
			logger.fine("[SSL] : excludeciphersuitefilter = " + excludeCipherSuiteFilter);
		}
	
		
		logger.info("-> ConfigFile.loadHSMConfig(iniInputStream) end");		
	}

	/**
	 * 函数功能:获取需要的配置成员变量值
	 *
	 * @param filePath
	 *            String
	 * @param item
	 *            String
	 * @param key
	 *            String
	 * @return String
	 */
	private String getValue(String filePath, String item, String key)
	{
		String str = null;
		// Header text to search for: HSM2 becomes [HSM2], and the comparison is done in lower
		// case, so [hsm2] also matches.
		item = "[" + item + "]";
		try
		{
			// The file is reopened and read from the start on every call, so each key lookup costs
			// a full pass.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath), "UTF-8"));
			String line = null;
			boolean flag = false;
			while ((line = br.readLine()) != null)
			{
				// Skips blank lines and lines whose very first character is #. A # line indented
				// with spaces is not skipped.
				if (line.trim().equals("") || line.charAt(0) == '#')
					continue;
				String tmpLine = line.toLowerCase();
				// Any line containing the bracketed name marks the start of the section. The
				// header line itself is never taken as a key.
				if (tmpLine.contains(item.toLowerCase()))
				{
					flag = true;
					continue;
				}

				// Within the section, the first line whose lowercased, trimmed text before the
				// first "=" equals the key is taken. The value is everything after the
				// first "=", trimmed. A matching line with no "=" returns the whole line.
				if (flag && tmpLine.split("=", 2)[0].trim().equals(key.toLowerCase()))
				{
					str = line.substring(line.indexOf("=") + 1);
					str = str.trim();
					break;
				}
				// Inside the section, a later line containing [ that is not the same header ends
				// the search. The method then returns null if the key was not seen.
				if (flag && tmpLine.contains("["))
					break;
			}

			br.close();
		}
		catch (FileNotFoundException e)
		{
			// A missing file yields null, which callers treat like an absent key and replace with
			// a default.
			return null;
		}
		catch (IOException e)
		{
			return null;
		}

		return str;
	}

	/**
	 * 函数功能:初始化日志文件日志文件等级
	 *
	 */
	private void initLogger(String filePath)
	{
		// Written before the handlers are replaced, so it goes to whatever handlers were attached
		// before.
		logger.info("-> ConfigFile.initLogger()...");
		// 清空以前的handle
		Handler[] handlers = logger.getHandlers();
		for (Handler handler : handlers) {
			if (handler instanceof FileHandler) {
				handler.close();
			}
			logger.removeHandler(handler);
		}
		logger.setUseParentHandlers(false);

		// 设置日志等级
		String logLevel = getValue(filePath, "ErrorLog", "level");
		// This local shadows the field. The field is assigned once parsing has settled.
		int iLogLevel = 0 ;
		if (logLevel == null) {
			iLogLevel = 1;
		} else {
			try {
				iLogLevel = Integer.parseInt(logLevel);
			} catch (Exception e) {
				e.printStackTrace();
				iLogLevel = 1;
			}
		}
		this.iLogLevel = iLogLevel ;

		// 设置日志文件大小限制
		String logsize = getValue(filePath, "ErrorLog", "maxsize");
		int iLogSize = 0 ;
		if (logsize == null) {
			iLogSize = 100;
		} else {
			try {
				iLogSize = Integer.parseInt(logsize);
			} catch (Exception e) {
				e.printStackTrace();
				iLogSize = 100;
			}
		}
		// 设置日志文件个数
		String logcount = getValue(filePath, "ErrorLog", "count");
		int iLogCount = 0 ;
		if (logcount == null) {
			// The default rotation count here is 10, compared with 3 in the stream loader.
			iLogCount = 10;
		} else {
			try {
				iLogCount = Integer.parseInt(logcount);
			} catch (Exception e) {
				e.printStackTrace();
				iLogCount = 10;
			}
		}
		
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setLevel(CryptoLogger.toLevel(iLogLevel));
		consoleHandler.setFormatter(new LogFormatter());
		logger.addHandler(consoleHandler);

		// With no logfile key, the log path is CryptoLogger.getParentPath of the config file
		// followed by ConfigConst.DEFAULT_LOG_PATH.
		String logPath = getValue(filePath, "ErrorLog", "logfile");
		if (logPath == null) {
			logPath = CryptoLogger.getParentPath(filePath)
					+ ConfigConst.DEFAULT_LOG_PATH;
		}
		// A path that is not a full path is expanded by getEnvPath when it contains $. Otherwise
		// it is prefixed with CryptoLogger.getParentPath(filePath) and a separator.
		if (!CryptoLogger.isFullPath(logPath)) {
			if(logPath.contains("$"))
			{
				logPath = CryptoLogger.getEnvPath(logPath, filePath);
			}
			else
			{
				logPath = CryptoLogger.getParentPath(filePath)
						+ File.separatorChar + logPath;
			}
		}
		File logFile = new File(logPath);
		File logParentFile = logFile.getParentFile();
		if (logParentFile.isFile() || !logParentFile.exists()) {
			logParentFile.mkdirs();
		}

		FileHandler fileHandler = null ;
		try {
			// Uses the same megabyte-to-byte int product as the stream loader; 100 gives 104857600
			// bytes.
			fileHandler = new FileHandler(logPath,
							iLogSize * 1024 * 1024,
							iLogCount, true);
		} catch (Exception e) {
			logger.severe("swsds.ini path is "+filePath);
			e.printStackTrace();
			// Returning here leaves only the console handler attached and skips logger.setLevel,
			// so the logger keeps its previous level.
			return;
		}			
		fileHandler.setLevel(CryptoLogger.toLevel(iLogLevel));
		fileHandler.setFormatter(new LogFormatter());
		logger.addHandler(fileHandler);

			
		logger.setLevel(CryptoLogger.toLevel(iLogLevel));
		logger.fine("Configfile(swsds.ini) path = "+filePath);
		logger.fine("[ErrorLog] : "+"log" + " = " + logPath);
		logger.fine("[ErrorLog] : "+"level" + " = "+ CryptoLogger.toLevel(iLogLevel));
		logger.info("-> ConfigFile.initLogger() end");
	}

	private HSMInfo getHsmInfo(int index) throws ConfigFileException
	{
		String value = null;
		String item = "HSM" + index;

		String ip = getValue(configPath, item, "ip");
		// A section without ip counts as absent. passwd and port are read only after an ip is
		// found.
		if (ip == null)
		{
			return null;
		}
		logger.fine("[" + item + "] : ip = " + ip);

		String passwd = getValue(configPath, item, "passwd");

		// Used when port is missing; the missing port is logged as severe but is not fatal.
		int port = 8008;
		/* port端口 */
		value = getValue(configPath, item, "port");
		if (value == null)
		{
			logger.severe("[" + item + "] :Get <port> value error,use DEFAULT_CONN_PORT:"
							+ 8008);
		}
		else
		{
			try
			{
				// A non-numeric port throws. loadHSMConfig lets this abort loading, while
				// doOnChanges skips that entry.
				port = Integer.parseInt(value);
			}
			catch (Exception e)
			{
				logger.severe("[" + item + "] : port isn't number");
				throw new ConfigFileException("[" + item
						+ "] : port isn't number");
			}
		}
		logger.fine("[" + item + "] : port = " + port);
		HSMInfo info = new HSMInfo(item, ip, port, passwd);
		
		logger.info("[" + item + "] : load success,continue.");
		return info;
	}
	
	/**
	 * Runs on the watchdog thread when the file's modification time increases. It reapplies the
	 * log level and reconciles the HSM list, but leaves the timeouts, pool size, SSL and device
	 * settings as they were loaded.
	 */
	private void doOnChanges(){
		String logLevel = getValue(configPath, "ErrorLog", "level");
		int iLogLevel = 0;
		if (logLevel == null) {
			iLogLevel = 1;
		} else {
			try {
				iLogLevel = Integer.parseInt(logLevel);
			} catch (Exception e) {
				logger.severe("logLevel is not digit.");
				iLogLevel = 1;
			}
		}
		// The logger is touched only when the level has changed; the new level is then applied to
		// the logger and to each attached handler.
		if(this.iLogLevel != iLogLevel){
			this.iLogLevel = iLogLevel;
			logger.setLevel(CryptoLogger.toLevel(this.iLogLevel));
			Handler[] handlers = logger.getHandlers();
			for (Handler handler : handlers) {
				handler.setLevel(CryptoLogger.toLevel(this.iLogLevel));
				logger.info("change logLevel to:" + this.iLogLevel);
			}
		}
		
		ArrayList<HSMInfo> newServerList = new ArrayList<HSMInfo>();
		/* 要求采取硬加密机部署方式,获取用户配置硬加密机IP */
		for (int i = 1; i <= 20; i++)
		{
			HSMInfo info = null;
			try {
				info = getHsmInfo(i);
			} catch (ConfigFileException e) {
				e.printStackTrace();
				// A bad port in one section skips that entry instead of stopping the reload.
				continue;
			}
			if (info != null)
			{
				newServerList.add(info);
			}
		}
		
		
		// The lists are reconciled only when their sizes differ. The same count with different
		// addresses leaves both server and the pool unchanged.
		int oldCount = server.size();
		int newCount = newServerList.size();
		if(oldCount != newCount){
			if(oldCount < newCount){
				for(int i=0;i<newCount;i++){
					HSMInfo info = newServerList.get(i);
					// New entries are detected by ip, so a section whose ip is already listed is
					// not added again.
					if(alreadyExist(info)){
						logger.fine(info.getIp()+" alreay in list");
					}
					else{
						server.add(info);
						// The pool is fetched after the entry has been appended to server. If no
						// pool exists, the method returns and skips the rest of the new list,
						// while that entry stays in server.
						HSMPool pool = HSMPool.getPool();
						if (pool == null){
							logger.severe("HSM pool is not initialized");
							return;
						}
						logger.fine(info.getIp()+" add to list");
						// Passes the singleton, the entry's index in newServerList and its
						// position in server. oldCount then grows, so with two old entries the
						// next two additions get positions 2 and 3.
						pool.addHsm(configFile, i, oldCount);
						oldCount++;
					}
				}
			}else{
				// Removals are matched by section name, whereas additions are matched by ip.
				ArrayList<HSMInfo> delList = getDelHsm(server,newServerList);
				HSMPool pool = HSMPool.getPool();
				List<HSMSession> allSessions = pool.getAllSessions();
				for(HSMInfo hsmInfo:delList){
					String delIP = hsmInfo.getIp();
					// For every session, calls getEverySocket once per slot count. Each socket
					// whose ip equals the removed entry's ip is marked through changeDelState with
					// the socket's own session index.
					for(HSMSession session:allSessions){
						int size = session.getSize();
						for(int y = 0; y < size; y++){
							HSMSocket hsmSocket = session.getEverySocket();
							if(hsmSocket != null && hsmSocket.getIp().equals(delIP)){
								int index = hsmSocket.getIndexOfSession();
								session.changeDelState(index);								
							}
						}
					}
					// Removes the entry from server, by HSMInfo equality, after its sockets have
					// been marked.
					server.remove(hsmInfo);
					
				}
			}
		}
	}
	
	/**
	 * Returns the old entries whose section name appears nowhere in newList, in oldList order. For
	 * old HSM1, HSM2, HSM3 and new HSM1, HSM3, it returns the HSM2 entry.
	 */
	private ArrayList<HSMInfo> getDelHsm(ArrayList<HSMInfo> oldList,ArrayList<HSMInfo> newList){
		ArrayList<HSMInfo> delList = new ArrayList<HSMInfo>();
		for(HSMInfo oldInfo:oldList){
			int flag = 0;
			for(HSMInfo newInfo:newList){
				if(oldInfo.getName().equals(newInfo.getName())){
					flag = 1;
				}
			}
			if(flag == 0){
				delList.add(oldInfo);
			}
		}
		
		return delList;
	}
	
	/**
	 * True when any entry in server has the same ip string; port and password are not compared.
	 */
	private boolean alreadyExist(HSMInfo info){
		
		for(HSMInfo tmp:server){
			if(tmp.getIp().equals(info.getIp())){
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Check every now and then that a certain file has not changed. If it has,
	 * then call the {@link #doOnChange} method.
	 */
	private class MyFileWatchDog implements Runnable {

		/**
		 * The default delay between every file modification check, set to 5
		 * minutes.
		 */
		public static final long DEFAULT_DELAY = 5 * 60 * 1000;

		/**
		 * The name of the file to observe for changes.
		 */
		protected String filename;

		/**
		 * The delay to observe between every check. By default set to
		 * {@link #DEFAULT_DELAY}.
		 */
		protected long delay = DEFAULT_DELAY;

		File file;
		/**
		 * Last modification time seen. It is 0 if the file was missing when the watchdog was
		 * built, since File.lastModified returns 0 in that case.
		 */
		long lastModif = 0;
		boolean warnedAlready = false;
		/**
		 * Set only when a SecurityException forbids the existence check; it ends the loop in run.
		 */
		boolean interrupted = false;

		/**
		 * Calls checkAndConfigure right after capturing lastModified, so this first check normally
		 * finds no change and does not reload.
		 */
		protected MyFileWatchDog(String filename) {
			
			this.filename = filename;
			file = new File(filename);
			lastModif = file.lastModified();
			checkAndConfigure();
		}

		/**
		 * Do not make this method public.
		 */
		protected void doOnChange() {
			// Delegates to the enclosing instance, the one whose loadConfig started this watchdog.
			ConfigFile.this.doOnChanges();
		}

		/**
		 * Set the delay to observe between each check of the file changes.
		 */
		public void setDelay(long delay) {
			this.delay = delay;
		}

		/**
		 * Reloads only when the file's timestamp is newer than the recorded one; an older
		 * timestamp is ignored. A missing file is reported once, and the warning rearms only after
		 * a reload.
		 */
		protected void checkAndConfigure() {
			boolean fileExists;
			try {
				fileExists = file.exists();
			} catch (SecurityException e) {
				logger.severe("Was not allowed to read check file existance, file:["
						+ filename + "].");
				interrupted = true; // there is no point in continuing
				return;
			}

			if (fileExists) {
				long l = file.lastModified(); // this can also throw a
												// SecurityException
				if (l > lastModif) { // however, if we reached this point this
										// is very improbable.
					lastModif = l;
					// lastModif is updated before reloading, so each new timestamp triggers at
					// most one reload.
					doOnChange();
					warnedAlready = false;
				}
			} else if (!warnedAlready) {
				logger.info("["+filename+"] does not exist.");
				warnedAlready = true;
			}
		}

		public void run() {
			// watchFlag is static and never reset, so only the first watchdog to reach run loops
			// and any later one exits at once.
			if(watchFlag){
				return ;
			}else{
				watchFlag = true;
			}
			
			while (!interrupted) {
				try {
					// Waits DEFAULT_DELAY, five minutes, between checks unless setDelay changed
					// it. An interrupt only cuts the sleep short, and the loop carries on.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					// no interruption expected
				}
				checkAndConfigure();
			}
		}
	}
}
