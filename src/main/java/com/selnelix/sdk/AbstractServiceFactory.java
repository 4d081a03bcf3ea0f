/*
 * Builds one process-wide client on first use: initPool sets up the shared load-balanced session
 * pool, stores the CCSPClient singleton in instance, and then schedules a recurring pool repair
 * task. Once instance is non-null, later initPool calls return at once and ignore their arguments.
 */
package com.selnelix.sdk;

import com.selnelix.sdk.bean.config.Profile;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.sdk.socket.RepairPool;
import com.selnelix.sdk.socket.ServiceLoadBalanceSessionPool;
import com.selnelix.sdk.socket.bean.ServiceInfo;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractServiceFactory {
	protected static CCSPClient instance = null;
	protected static Profile profile = null;
	
	private static ScheduledExecutorService scheduleService = Executors.newSingleThreadScheduledExecutor();
	
	protected static synchronized void initPool(int poolSize, List<ServiceInfo> hsmList,List<Integer> serverIndex,
			int connectTimeout, int serviceTimeout,String protocol) throws CryptoException{
		// This check runs under the class lock, so concurrent first callers set up the pool only
		// once.
		if(null != instance)
			return;
		try {
			ServiceLoadBalanceSessionPool pool = ServiceLoadBalanceSessionPool.getPool();
			pool.initialize(poolSize, hsmList,serverIndex, connectTimeout, serviceTimeout,protocol);
			
			instance = CCSPClient.getInstance();
			
			// The first repair run comes 180 seconds after setup and then one runs every 5
			// seconds.
			scheduleService.scheduleAtFixedRate(new RepairPool(), 3*60, 5, TimeUnit.SECONDS);
		} catch (Exception e) {
			// Any exception becomes a CryptoException that carries only the message text, not the
			// cause.
			throw new CryptoException("failed to initialize the connection: "+e.getMessage());
		}
	}
	
}
