/*
 * Runnable that finds sockets failing a ping and repairs them. run first collects, across all
 * pooled sessions, each non-null socket whose status is not 3 and whose ping throws, then rechecks
 * each collected socket: if it pings now its status becomes 0, otherwise repair is tried and
 * status becomes 0 on success. Exceptions from a run are logged, not rethrown.
 */
package com.selnelix.sdk.socket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepairPool implements Runnable{
    private static final Logger logger = LoggerFactory.getLogger(RepairPool.class);

    private List<Socket> repairSocketList;
	
	static ServiceLoadBalanceSessionPool pool = ServiceLoadBalanceSessionPool.getPool();

	/**
	 * 收集需要修复的设备连接
	 */
	private void setSocketList() {
		 // A fresh list each run, so sockets handled in an earlier run are not carried over.
		 repairSocketList = new ArrayList<>();
		Collection<Session> allSessions = pool.getAllSessions();
		for (Session session : allSessions) {
            Collection<Socket> socketCollection = session.getSocketCollection();
            for (Socket socket : socketCollection) {
            	if(socket==null) {
            		continue;
            	}
            	// Sockets with status 3 are skipped and never pinged or repaired here.
            	if(3==socket.getStatus()) {
            		continue;
            	}
            	boolean checkusable = checkSocketUsable(socket);
            	if(!checkusable) {
            		repairSocketList.add(socket);	
            	}
            }
        }
	}	
	
	private boolean checkSocketUsable(Socket hsmSocket) {
		try {
            hsmSocket.ping(); //如果可以ping，则直接访问
        } catch (Exception e) {
            return false;
        }
		return true;
	}
	
    @Override
    public void run() {
        try {
            setSocketList(); //更新 硬件设备连接
            if (!repairSocketList.isEmpty()) {
                logger.info("to be repair device service list {}", repairSocketList);
            }
            repairAllSocket();
        } catch (Exception e) {
            logger.error("修复设备服务线程异常", e);
        }
    }
    
	private void repairAllSocket() {
		for(Socket hsmSocket : repairSocketList){
			boolean checkSocketUsable = checkSocketUsable(hsmSocket);
			if (checkSocketUsable) {
				hsmSocket.setStatus(0);
			} else {
				try {
					hsmSocket.repair();
					hsmSocket.setStatus(0);
				} catch (Exception e) {
					// A failed repair leaves the status unchanged, so the socket is collected
					// again on a later run.
					logger.info( "class RepairPool -> hsmSocket.repair() CryptoException ,IP:" + hsmSocket.getIp()
							+ " port: " + hsmSocket.getPort() + " message:" + e.getMessage());

				}
			}
		}
	}

}
