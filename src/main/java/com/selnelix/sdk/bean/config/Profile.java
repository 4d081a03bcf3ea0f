/*
 * Reads an INI-style configuration file into one shared Profile: the logger setup, the HSM1 to
 * HSM20 server sections, the timeouts, the pool size and a fixed protocol name. loadConfig must be
 * called first. It sets up the shared logger, fills the server list, then starts a daemon thread
 * that checks the file's modification time every 30 seconds. On a change, doOnChanges re-reads the
 * log level and the HSM sections. It adds servers that are new by ip and port to the list and the
 * session pool, and marks sockets of servers no longer listed for deletion before dropping them.
 * Every lookup reopens and scans the file through getValue.
 */
package com.selnelix.sdk.bean.config;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.socket.ServiceLoadBalanceSessionPool;
import com.selnelix.sdk.socket.Session;
import com.selnelix.sdk.socket.Socket;
import com.selnelix.sdk.socket.bean.ServiceInfo;
import com.selnelix.sdk.util.StringEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Profile {
	/**
	 * Size limit in bytes for each log file and the number of files the FileHandler rotates
	 * through.
	 */
	public static final int LOGSIZE = 100000000;
	public static final int LOGCOUNT = 10;
	/**
	 * Sections HSM1 up to HSMn with n equal to this value are scanned, both at load and on every
	 * reload.
	 */
	public static int MAX_HSM_COUNT = 20;
	public static int DEFAULT_CONN_PORT = 8008;
	public static String DEFAULT_CONN_PASSWORD = "11111111";
	static final String DEFAULT_LOG_DIR = "CCSPLog/";
	static final String DEFAULT_LOG_FILE = "ccsp.log";
	static final String DEFAULT_LOG_LEVEL = "1";
	static final int DEFAULT_CONNECT_TIMEOUT = 30;
	static final int DEFAULT_SERVICE_TIMEOUT = 30;
	static final int DEFAULT_CONNECT_POOLSIZE = 10;
	static final String HSMM = "HSMM";
	static final String DEFAULT_DEV_NAME = HSMM;

	private File configFile = null;
	/**
	 * Last parsed log level; getLogLevel writes it and doOnChanges reads it to reset handler
	 * levels.
	 */
	private int iLogLevel = 1;
	private final Logger logger = GlobalData.logger;

	/**
	 * These stay zero until loadConfig has run.
	 */
	private int connect = 0;
	private int service = 0;
	private int poolsize = 0;

	private String protocol;

	/**
	 * Current servers, identified by ip and port; the watchdog thread adds and removes entries
	 * after loading.
	 */
	private final ArrayList<ServiceInfo> server = new ArrayList<ServiceInfo>();

	/**
	 * Zero-based section numbers of the servers found at load, parallel to server; reloads do not
	 * change it.
	 */
	private final ArrayList<Integer> serverIndex = new ArrayList<Integer>();

	public int getConnectTimeout() {
		return connect;
	}

	public int getServiceTimeout() {
		return service;
	}

	public int getConnectPoolSize() {
		return poolsize;
	}

	/**
	 * Returns the live list, not a copy, so later reloads show through it.
	 */
	public List<ServiceInfo> getServer() {
		return server;
	}

	public List<Integer> getServerIndex() {
		return serverIndex;
	}

	public String getProtocol() {
		return protocol;
	}

	private static Profile profile = null;

	/**
	 * Creates the single instance lazily; the class lock guarantees only one is built if two
	 * threads arrive together.
	 */
	public static Profile getInstance() {
		if (profile != null) {
			return profile;
		}
		synchronized (Profile.class) {
			if (profile == null) {
				profile = new Profile();
			}
		}
		return profile;
	}

	private Profile() {
	}

	public void loadConfig(File userFile) throws ParseConfigException {
		configFile = userFile;

		// The logger is set up before any other lookup, so the messages logged below reach the
		// configured handlers.
		initLogger(userFile);

		String value;

		// The device name is only read and logged; an empty or blank value falls back to HSMM.
		value = getValue(userFile, "Device", "device");
		if (value == null || value.trim().length() == 0) {
			value = DEFAULT_DEV_NAME;
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, "[Device] : device = " + value);
		}

		// A missing section is skipped, not an error: with only HSM1 and HSM3 present, server
		// holds two entries and serverIndex holds 0 and 2.
		for (int i = 1; i <= MAX_HSM_COUNT; i++) {
			ServiceInfo info = getHsmInfo(i);
			if (info != null) {
				server.add(info);
				serverIndex.add(Integer.valueOf(i - 1));
			}
		}

		value = getValue(userFile, "Timeout", "connect");
		// A missing key uses the default of 30, but a present, non-numeric value (including an
		// empty one) aborts the whole load.
		if (value == null) {
			connect = DEFAULT_CONNECT_TIMEOUT;
			logger.info("[Timeout] : connect = " + connect + "[default]");
		} else {
			try {
				connect = Integer.parseInt(value);
			} catch (Exception e) {
				logger.severe("[Timeout] : connect isn't number");
				throw new ParseConfigException("[Timeout] : connect isn't number");
			}
			logger.info("[Timeout] : connect = " + connect);
		}

		value = getValue(userFile, "Timeout", "service");
		if (value == null) {
			service = DEFAULT_SERVICE_TIMEOUT;
			logger.info("[Timeout] : service = " + service + "[default]");
		} else {
			try {
				service = Integer.parseInt(value);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "[Timeout] : service isn't number");
				throw new ParseConfigException("[Timeout] : service isn't number");
			}
			logger.info("[Timeout] : service = " + service);
		}

		value = getValue(userFile, "ConnectionPool", "poolsize");
		if (value == null) {
			poolsize = DEFAULT_CONNECT_POOLSIZE;
			logger.info("[ConnectionPool] : poolsize = " + poolsize
					+ "[default]");
		} else {
			try {
				poolsize = Integer.parseInt(value);
			} catch (Exception e) {
				logger.log(Level.SEVERE,
						"[ConnectionPool] : poolsize isn't number");
				throw new ParseConfigException(
						"[ConnectionPool] : poolsize isn't number");
			}
			if (logger.isLoggable(Level.INFO)) {
				logger.info("[ConnectionPool] : poolsize = " + poolsize);
			}
		}

		protocol = "thrift";

		try {
			// The constructor already runs one check on this thread. The wrapping thread is a
			// daemon, so polling never keeps the JVM alive.
			MyFileWatchDog watchDog = new MyFileWatchDog();
			Thread thread = new Thread(watchDog);
			thread.setDaemon(true);
			thread.setName("MyFileWatchDog");
			thread.start();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the section has no ip line. Password and port fall back to defaults. A
	 * non-numeric port throws, which aborts loadConfig but is only skipped during a reload.
	 */
	private ServiceInfo getHsmInfo(int index) throws ParseConfigException {
		String item = "HSM" + index;
		String ip = getValue(configFile, item, "ip");

		if (ip == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.log(Level.CONFIG, "[" + item + "] : ip not found");
			}
			return null;
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("[" + item + "] : ip = " + ip);
		}

		// the password itself is never written to the log
		String passwd = getValue(configFile, item, "passwd");
		if (passwd == null) {
			passwd = DEFAULT_CONN_PASSWORD;
			if (logger.isLoggable(Level.INFO)) {
				logger.info("[" + item + "] : passwd = ******[default]");
			}
		} else {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("[" + item + "] : passwd = ******");
			}
		}

		String value = getValue(configFile, item, "port");
		int port = DEFAULT_CONN_PORT;
		if (value == null) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("[" + item + "] : port = " + port + "[default]");
			}
		} else {
			try {
				port = Integer.parseInt(value);
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "[" + item + "] : port isn't number");
				}
				throw new ParseConfigException("[" + item + "] : port isn't number");
			}

			if (logger.isLoggable(Level.INFO)) {
				logger.info("[" + item + "] : port = " + port);
			}
		}

		return new ServiceInfo(item, ip, port, passwd);
	}

	private void initLogger(File userConfig) {
		// Existing handlers are removed and parent handlers turned off, so repeated calls do not
		// duplicate output and records do not also reach the root logger.
		Handler[] handlers = logger.getHandlers();
		for (Handler h : handlers)
			logger.removeHandler(h);
		logger.setUseParentHandlers(false);

		int iLogLevel = getLogLevel(userConfig);

		Handler ch = new ConsoleHandler();
		ch.setLevel(toLevel(iLogLevel));
		ch.setFormatter(new LogFormatter());
		logger.addHandler(ch);

		String logPath = getValue(userConfig, "ErrorLog", "logfile");
		if (logPath == null) {
			logPath = DEFAULT_LOG_FILE;
		}

		// A relative name such as ccsp.log becomes CCSPLog/ccsp.log, resolved against the working
		// directory.
		if (!isFullPath(logPath)) {
			logPath = DEFAULT_LOG_DIR + logPath;
		}

		File logFile = new File(logPath);
		File logParentFile = logFile.getParentFile();
		// Creates the missing log directory so the FileHandler can open its file.
		if (logParentFile.isFile() || !logParentFile.exists()) {
			logParentFile.mkdirs();
		}

		Handler fh;
		try {
			// Opens the file in append mode, rotating over LOGCOUNT files of up to LOGSIZE bytes
			// each.
			fh = new FileHandler(logPath, LOGSIZE, LOGCOUNT, true);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ccsp.ini path is " + userConfig);
			// On failure only the console handler remains, and the logger's own level is left
			// unchanged because setLevel below is skipped.
			return;
		}
		fh.setLevel(toLevel(iLogLevel));
		fh.setFormatter(new LogFormatter());
		logger.addHandler(fh);
		logger.setLevel(toLevel(iLogLevel));
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, "Profile path = " + userConfig);
			logger.log(Level.INFO, "[ErrorLog] : log = " + logPath);
			logger.log(Level.INFO, "[ErrorLog] : level = " + toLevel(iLogLevel));
		}
	}

	/**
	 * A missing key means level 1, and an unparsable value also leaves 1 (SEVERE); the result is
	 * stored in the field as well as returned.
	 */
	private int getLogLevel(File userConfig) {
		String logLevel = getValue(userConfig, "ErrorLog", "level");
		if (logLevel == null) {
			logLevel = DEFAULT_LOG_LEVEL;
		}
		int value = 1;
		try {
			value = Integer.parseInt(logLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iLogLevel = value;
		return value;
	}

	/**
	 * Finds the first line holding the key text after the [item] header and returns the trimmed
	 * text after its first '='. A missing file, section or key and any IOException all give null.
	 */
	private String getValue(File userConfig, String item, String key) {
		String str = null;
		item = "[" + item + "]";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(userConfig)));
			String line;
			StringEx strex = null;
			boolean findItem = false;
			while ((line = br.readLine()) != null) {
				// Blank lines are skipped first, which also keeps charAt(0) below from reading an
				// empty line.
				if ("".equals(line.trim())) {
					continue;
				} else {
					strex = new StringEx(line);
				}
				// Only lines whose very first character is '#' count as comments.
				if (line.charAt(0) == '#') {
					continue;
				}
				// The value is cut from the original line, so passwords and log paths keep their
				// case.
				if (strex.contains(item.toLowerCase())) {
					findItem = true;
					continue;
				}
				if ((findItem) && strex.contains(key.toLowerCase())) {
					// If the line has no '=', indexOf gives -1 and the whole line is returned; for
					// "port = 8009" the result is "8009".
					str = line.substring(line.indexOf("=") + 1);
					str = str.trim();
					break;
				}
				// Any later line containing '[' ends the section, so keys after the next header
				// are never matched.
				if ((findItem) && strex.contains("[")) {
					break;
				}
			}
			br.close();
		} catch (IOException e) {
			return null;
		}
		return str;
	}

	/**
	 * A path counts as full when it starts with '/' or has ":\" right after its first character,
	 * as in a drive-letter path.
	 */
	private boolean isFullPath(String filePath) {
		StringEx path = new StringEx(filePath);
		if (path.startsWith("/")) {
			return true;
		} else if (path.contains(":\\") && path.substring(1).startsWith(":\\")) {
			return true;
		}
		return false;
	}

	/**
	 * @param logLevel
	 * @return log level
	 */
	private Level toLevel(int logLevel) {
		// Maps 0 to OFF through 8 to ALL in increasing verbosity; any other number returns null.
		Level level = null;
		switch (logLevel) {
		case 0:
			level = Level.OFF;
			break;
		case 1:
			level = Level.SEVERE;
			break;
		case 2:
			level = Level.WARNING;
			break;
		case 3:
			level = Level.INFO;
			break;
		case 4:
			level = Level.CONFIG;
			break;
		case 5:
			level = Level.FINE;
			break;
		case 6:
			level = Level.FINER;
			break;
		case 7:
			level = Level.FINEST;
			break;
		case 8:
			level = Level.ALL;
			break;
		}
		return level;
	}

	/**
	 * Only handler levels are refreshed here. The server list is rebuilt from scratch, then merged
	 * into the current list by ip and port.
	 */
	private void doOnChanges() {
		getLogLevel(configFile);
		Handler[] handlers = logger.getHandlers();
		for (Handler h : handlers)
			h.setLevel(toLevel(iLogLevel));
		ArrayList<ServiceInfo> newServerList = new ArrayList<ServiceInfo>(
				MAX_HSM_COUNT);
		for (int i = 1; i <= MAX_HSM_COUNT; i++) {
			ServiceInfo info = null;
			try {
				info = getHsmInfo(i);
			} catch (ParseConfigException e) {
				e.printStackTrace();
				// A section with a bad port is left out of the new list, so an existing server
				// with that section is treated as removed.
				continue;
			}
			if (info != null) {
				newServerList.add(info);
			}
		}
		int oldCount = this.server.size();
		int newCount = newServerList.size();
		// Additions run before deletions, so oldCount still counts servers that are about to be
		// removed.
		addNewHsm(newServerList, oldCount, newCount);
		deleteHsm(newServerList);
	}

	/**
	 * For each removed server, every socket in every pool session with the same ip and port is
	 * flagged through changeDelState before the entry leaves the list.
	 */
	private void deleteHsm(ArrayList<ServiceInfo> newServerList) {
		ArrayList<ServiceInfo> delList = getDelHsm(this.server, newServerList);
		ServiceLoadBalanceSessionPool pool = ServiceLoadBalanceSessionPool.getPool();
		Collection<Session> allSessions = pool.getAllSessions();
		for (ServiceInfo serviceInfo : delList) {
			String delIP = serviceInfo.getIp();
			int port = serviceInfo.getPort();
			for (Session session : allSessions) {
				Collection<Socket> socketList = session.getSocketCollection();
				for (Socket socket : socketList) {
				if(socket != null) {
					if (socket.getIp().equals(delIP) && (socket.getPort()==port)) {
						int index = socket.getIndexOfSession();
						session.changeDelState(index);
					}
				}
				}
			}
			this.server.remove(serviceInfo);
		}
	}

	/**
	 * A changed password on an existing ip and port is not picked up, because alreadyExist matches
	 * on ip and port only.
	 */
	private void addNewHsm(ArrayList<ServiceInfo> newServerList, int oldCount,
			int newCount) {

		for (int i = 0; i < newCount; i++) {
			ServiceInfo info = newServerList.get(i);
			if (alreadyExist(info)) {
				logger.fine(info.getIp() + ":" + info.getPort()
						+ " alreay in list");
				continue;
			}

			this.server.add(info);
			ServiceLoadBalanceSessionPool pool = ServiceLoadBalanceSessionPool
					.getPool();
			// If the pool is missing, the current entry stays in the list and the remaining new
			// entries are not processed.
			if (pool == null) {
				logger.severe("HSM pool is not initialized");
				return;
			}
			logger.fine(info.getIp() + ":" + info.getPort() + " add to list");
			// oldCount is the new entry's position in server: with two servers and one new
			// section, addHsm gets index 2, and the next new one gets 3.
			pool.addHsm(Profile.getInstance(), oldCount);
			oldCount++;
		}
	}

	/**
	 * Returns old entries with no new entry of equal ip and port; an empty new list marks every
	 * old entry for deletion.
	 */
	private ArrayList<ServiceInfo> getDelHsm(
			ArrayList<ServiceInfo> oldList, ArrayList<ServiceInfo> newList) {
		ArrayList<ServiceInfo> delList = new ArrayList<ServiceInfo>();
		for (ServiceInfo oldInfo : oldList) {
			boolean flag = false;
			for (ServiceInfo newInfo : newList) {
				flag = (oldInfo.getIp().equals(newInfo.getIp()))
						&& (oldInfo.getPort() == newInfo.getPort());
				if (flag) {
					break;
				}
			}
			if (!flag)
				delList.add(oldInfo);
		}
		return delList;
	}

	private boolean alreadyExist(ServiceInfo info) {
		for (ServiceInfo tmp : this.server) {
			if ((tmp.getIp().equals(info.getIp()))
					&& (tmp.getPort() == info.getPort())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls configFile's modification time and triggers a reload whenever it grows. Its run method
	 * executes on the Thread that wraps it in loadConfig.
	 */
	private class MyFileWatchDog extends Thread {
		public static final long DEFAULT_DELAY = 30000L;
		protected long delay = DEFAULT_DELAY;
		private long lastModifyTime = 0L;
		private boolean warnedAlready = false;
		private final boolean interrupted = false;

		/**
		 * Since lastModifyTime starts at 0, this first check reloads at once on the caller's
		 * thread; with an unchanged file every section already exists, so nothing is added or
		 * removed.
		 */
		protected MyFileWatchDog() {
			this.setDaemon(true);
			checkAndConfigure();
		}

		protected void doOnChange() {
			doOnChanges();
		}

		public void setDelay(long delay) {
			this.delay = delay;
		}

		protected void checkAndConfigure() {
			if (configFile.exists()) {
				long modified = configFile.lastModified();
				// Only a strictly newer timestamp triggers a reload. The missing-file warning is
				// logged once and is re-armed only after a later reload.
				if (modified > this.lastModifyTime) {
					this.lastModifyTime = modified;
					doOnChange();
					this.warnedAlready = false;
				}
			} else if (!this.warnedAlready) {
				logger.log(Level.INFO, "[" + configFile.getName()
						+ "] does not exist.");
				this.warnedAlready = true;
			}
		}

		@Override
		public void run() {
			// Sleeps DEFAULT_DELAY milliseconds (30 seconds) before each check; an
			// InterruptedException is ignored and polling continues.
			while (!this.interrupted) {
				try {
					Thread.sleep(this.delay);
				} catch (InterruptedException e) {
				}
				checkAndConfigure();
			}
		}
	}
}
