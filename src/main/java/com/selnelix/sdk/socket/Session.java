package com.selnelix.sdk.socket;

import com.selnelix.sdk.bean.config.Profile;
import com.selnelix.sdk.socket.bean.ServiceIndex;

import java.util.Collection;

/**
 * The socket pool of hsm_server. It simulates multiple connections of one user on a specified behavior of one device server. 
 * Communicating with hsm multiple connections increases concurrency and avoids repeated creation of connections.
 */
public interface Session {
	
	/**
	 * Get a service socket in round-robin manner 
	 * @return an hsm_server service instance
	 */
	public Socket getServiceSocket();
	
	/**
	 * Get socket instance corresponding to the listPoint
	 * @param listPoint list index
	 */
	public Socket getSocketByIndex(int listPoint);
	
	/**
	 * Return socket list
	 */
	public Collection<Socket> getSocketCollection();
	
	/**
	 * Release a service socket and return socket to the pool for reuse.
	 * @param hsmSocket
	 */
	public void releaseServiceSocket(Socket hsmSocket);
	
	
	
	/**
	 * Return the size of the socket list
	 */
	public int getSize();
	
	/**
	 * Add hsm_server service instance
	 * @param config
	 * @param serviceIndex
	 */
	public void addServiceSocket(Profile config, int serviceIndex) ;
	
	
	/**
	 * Add the delete flag to a service that has disconnected, which is used to suppress polling queries
	 * @param delState
	 */
	public void changeDelState(int delState);
	
	
	/**
	 * Returns the serviceIndex of the current object
	 */
	public ServiceIndex getSessionIndex();
	
}
