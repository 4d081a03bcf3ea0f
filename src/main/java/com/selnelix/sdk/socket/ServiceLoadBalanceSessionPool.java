package com.selnelix.sdk.socket;

import com.selnelix.sdk.bean.config.Profile;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.socket.bean.ServiceIndex;
import com.selnelix.sdk.socket.bean.ServiceInfo;
import com.selnelix.sdk.socket.impl.ServiceSession;
import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *  Each service request will use a new Session, which is load balancing.
 */
public class ServiceLoadBalanceSessionPool {
	
	/** Session buffer pool */
	private final TreeMap<ServiceIndex, Session> sessions = new TreeMap<ServiceIndex, Session>();
	
	/** Singleton */
	private static final ServiceLoadBalanceSessionPool POOL = new ServiceLoadBalanceSessionPool();

	/**
	 * Once true, later initialize calls are ignored, even with different arguments.
	 */
	private boolean initialize = false;
	
	/** Authentication request instance */
	private AuthRequest authRequestCache;

	public void setAuthRequestCache(AuthRequest authRequestCache){
		this.authRequestCache = authRequestCache;
	}
	
	public AuthRequest getAuthRequestCache(){
		return authRequestCache;
	}
	
	private ServiceLoadBalanceSessionPool(){
		
	}
	
	public static ServiceLoadBalanceSessionPool getPool(){
		return POOL;
	}
	
	/**
	 * The configuration file for adding new hsm_server
	 * @param configFile hsm_server's configuration file
	 * @param index service index
	 */
	public void addHsm(Profile configFile, int index) {
		// Every existing session receives the new service socket.
		Collection<Session> list = getAllSessions();
		for(Session session : list){
			session.addServiceSocket(configFile, index);
		}
	}
	
	/**
	 * Initialize session pool list
	 * @param poolSize session number
	 * @param allHsm hsm_server list
	 * @param allHsmIndex disabled serviceInfo index of hsm_server
	 * @throws CryptoException
	 */
	public synchronized void initialize(int poolSize, List<ServiceInfo> allHsm, List<Integer> allHsmIndex, int connectTimeout, int serviceTimeout, String protocol) throws CryptoException {
		if (initialize == true) {
			return;
		}
		for(int i=0;i<poolSize;i++){
			ServiceIndex sessionIndex = new ServiceIndex(i);
			Session session = new ServiceSession(allHsm, allHsmIndex, connectTimeout, serviceTimeout, protocol, sessionIndex);
			sessions.put(sessionIndex, session);
		}
		initialize = true;
	}
	
	/**
	 * Fetch a Session instance
	 * The Session with the smallest serviceIndex is taken; its index is then increased and it is put back into the pool
	 */
	public Session getSession(){
		// Picks the session with the smallest index. Before initialize the map is empty,
		// pollFirstEntry returns null, and entry.getKey() throws NullPointerException, so this
		// never returns null.
		Map.Entry<ServiceIndex, Session> entry;
		synchronized(sessions){
			entry = sessions.pollFirstEntry();
			//1: increase the serviceIndex 2: put into sessionList again
			ServiceIndex index = entry.getKey();
			index.increment();
			sessions.put(index, entry.getValue());
		}
		return entry.getValue();
	}
	
	/**
	 * Release a Session instance
	 * @param session
	 */
	public void release(Session session){
		ServiceIndex sessionIndex = session.getSessionIndex();
		synchronized(sessions){
			// Removed before decrement for the same reason as in getSession.
			sessions.remove(sessionIndex); //remove session instance
			sessionIndex.decrement(); //assign smaler index
			sessions.put(sessionIndex, session); //put again
		}
	}
	
	/**
	 * Get all Session instances, which can traverse all hsm services servers.
	 */
	public Collection<Session> getAllSessions(){
		// Copied under the lock, so callers iterate without holding it and do not see later
		// changes.
		Collection<Session> result = null;
		synchronized(sessions){
			Collection<Session> init = sessions.values();
			result = new ArrayList<Session>(init.size());
			result.addAll(init);
		}
		return result;
	}
}
