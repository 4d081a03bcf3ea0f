/*
 * Returns the shared CCSPClient and sets up the pool on the first successful call. The pool
 * settings come from one of three sources: the Profile loaded earlier, a single server given by ip
 * and port, or a config file that is first loaded into Profile. After one call succeeds, every
 * overload returns that same instance whatever its arguments.
 */
package com.selnelix.sdk;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.config.ParseConfigException;
import com.selnelix.sdk.bean.config.Profile;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.sdk.socket.bean.ServiceInfo;
import com.quatetix.jce.provider.SwxaProvider;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

public class SDFFactory extends AbstractServiceFactory{
	

	/**
	 * 获得接口实例-配置文件 
	 * 注意：会从上一次加载的profile里获取前置机信息 和连接池大小 
	 * @return
	 * @throws CryptoException 
	 */
	public static CCSPClient getInstance() throws CryptoException {
		// A new SwxaProvider is built on each call, but Security.addProvider adds nothing when a
		// provider with the same name is already installed.
		java.security.Security.addProvider(new SwxaProvider(null,null));
		// This read is not locked; initPool is synchronized and checks instance again.
		if(null != instance){
			return instance;
		}
		// profile is only assigned by getInstance(String), so that call must come first; while
		// profile is null, this line throws NullPointerException.
		initPool(profile.getConnectPoolSize(), profile.getServer(), profile.getServerIndex(),profile.getConnectTimeout(),
				profile.getServiceTimeout(), profile.getProtocol());
		return instance;
	}
	
	/**
	 * 获得接口实例-提供参数
	 * 注意：连接池大小以及前置机信息 会采用用户提供的信息 而不是从上一个profile里获取
	 * @param ip
	 * @param port
	 * @param connectTimeout
	 * @param serviceTimeout
	 * @param poolSize
	 * @return
	 * @throws CryptoException
	 */
	public static CCSPClient getInstance(String ip,int port,
			int connectTimeout, int serviceTimeout,int poolSize)
			throws CryptoException {
		java.security.Security.addProvider(new SwxaProvider(null,null));
		if(null != instance){
			return instance;
		}
		// Builds a one-entry server list named "HSM1" with server index 1, and fixes the protocol
		// to thrift.
		List<ServiceInfo> serverList = new ArrayList<ServiceInfo>();
		ServiceInfo hsminfo = new ServiceInfo("HSM1",ip,port,null);
		serverList.add(hsminfo);
		ArrayList<Integer> hsmIndex = new ArrayList<Integer>();
		hsmIndex.add(1);
		initPool(poolSize, serverList, hsmIndex, connectTimeout, serviceTimeout, GlobalData.PROTOCOL_THRIFT);
		return instance;
	}
	
	/**
	 * 获得接口实例-提供配置文件路径
	 * @param userConfigFile
	 * @return
	 * @throws CryptoException
	 */
	public static CCSPClient getInstance(String userConfigFile)
			throws CryptoException {
		// This fast path skips the lock. Unlike the other overloads, this one does not register
		// the provider.
		if(null != instance)
			return instance;
		
		// The check is repeated under the class lock, so two threads cannot both load the config
		// and set up the pool.
		synchronized (SDFFactory.class) {
			if(null != instance)
				return instance;
			File userConfig = new File(userConfigFile);
			// A missing file fails here, before the shared profile is replaced.
			if(!userConfig.exists()){
				throw new CryptoException("userConfigFile not exists");
			}
			profile = Profile.getInstance();
			try {
				profile.loadConfig(userConfig);
			} catch (ParseConfigException e) {
				// A parse failure is rethrown unchecked, so callers that catch only
				// CryptoException do not see it.
				throw new RuntimeException(e.getMessage());
			}
			
			initPool(profile.getConnectPoolSize(), profile.getServer(), profile.getServerIndex(),profile.getConnectTimeout(),
					profile.getServiceTimeout(), profile.getProtocol());
		}
		return instance;
	}
	
	

	public static void main(String[] args) {
		try {
			SDFFactory.getInstance("D://swsds.properties");
		} catch (CryptoException e) {
			e.printStackTrace();
		}
	}
}
