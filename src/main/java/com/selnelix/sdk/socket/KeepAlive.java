/*
 * Endless background loop that pings every non-null socket of every pooled session, sets its
 * status to 0 and its flag from the reply, and on a thrown ping tries one repair and ping again.
 * Sockets are probed two seconds apart and whole passes run two minutes apart.
 */
package com.selnelix.sdk.socket;

import com.selnelix.sdk.bean.GlobalData;

import java.util.Collection;
import java.util.logging.Logger;

public class KeepAlive  implements Runnable {
	private Logger logger = GlobalData.logger;
	@Override
	public void run() {
		while(true){
			Collection<Session> allSessions = ServiceLoadBalanceSessionPool.getPool().getAllSessions();
			for(Session session : allSessions){
				Collection<Socket> socketCollection = session.getSocketCollection();
				for(Socket socket : socketCollection){
					if(socket == null){
						continue;
					}
					try {
						String ret = socket.ping();
						socket.setStatus(0);
						// A reply other than "running" or "maintained" still sets status 0 but
						// leaves the flag as it was.
						if("running".equals(ret)){
							socket.setFlag(true);
						}
						if("maintained".equals(ret)){
							socket.setFlag(false);
						}
						GlobalData.logger.info("ping:"+ret);
					}catch (Exception e) {
						try {
							socket.repair();
							String ret = socket.ping();
							socket.setStatus(0);
							if("running".equals(ret)){
								socket.setFlag(true);
							}
							if("maintained".equals(ret)){
								socket.setFlag(false);
							}
						} catch (Exception ex) {
							logger.info("socket.repair failed! "+ ex.getMessage());	
						}
					}
					try {
						Thread.sleep(2*1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// An interrupt during either sleep is only printed, so the loop keeps running.
			try {
				Thread.sleep(2*60*1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
