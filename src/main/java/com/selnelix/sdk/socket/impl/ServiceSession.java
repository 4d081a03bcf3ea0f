/*
 * Keeps socket connections to a set of service endpoints and hands them out in round-robin order.
 * socketMap stores sockets under slot keys, and serviceIndexMap maps each service index to its
 * slot, so lookups by service index go through both maps. The constructor connects every endpoint
 * up front and keeps only those whose login succeeded. addServiceSocket fills the lowest free
 * slot, and changeDelState sets status 3 so that round-robin skips the socket.
 */
package com.selnelix.sdk.socket.impl;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.config.Profile;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.socket.Session;
import com.selnelix.sdk.socket.Socket;
import com.selnelix.sdk.socket.bean.ServiceIndex;
import com.selnelix.sdk.socket.bean.ServiceInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class ServiceSession implements Session {

    private final Logger logger = GlobalData.logger;

    /**
     * Slot keys can have gaps, because an endpoint that fails to connect during construction
     * leaves its position unused.
     */
    private final Map<Integer, Socket> socketMap = new ConcurrentHashMap<>();

    private final AtomicInteger atomicSocketIndex = new AtomicInteger();

    private final Map<Integer, Integer> serviceIndexMap = new ConcurrentHashMap<>();

    private final ServiceIndex sessionIndex;

    /**
     * Bound for the round-robin counter: past it the counter restarts at 0 so that it stays far
     * from int overflow, where the modulo index would turn negative.
     */
    private final int maxIndex = 10000;

    public ServiceSession(List<ServiceInfo> serviceInfoList,
                          List<Integer> serviceIndexList,
                          int connectTimeout,
                          int serviceTimeout,
                          String protocol,
                          ServiceIndex sessionIndex) throws CryptoException {
        if(serviceInfoList== null || serviceInfoList.isEmpty()){
            throw new CryptoException("service list is null ");
        }
        if(serviceIndexList == null || serviceIndexList.isEmpty()){
            throw new CryptoException("service index is null ");
        }

        boolean connect = false;
        // serviceIndexList is read by position alongside serviceInfoList, so it must have at least
        // as many entries.
        for (int i=0; i<serviceInfoList.size(); i++) {
            ServiceInfo info = serviceInfoList.get(i);
            Integer serviceIndex = serviceIndexList.get(i);
            if(serviceIndex==null){
                throw new CryptoException("service index wrong value");
            }
            Socket socket = newHsmSocket(info.getIp(), info.getConnectPwd(), info.getPort(), connectTimeout, serviceTimeout, serviceIndex);
            // newHsmSocket swallows login failures, so status 0 is the only sign of a working
            // connection. Example: indexes [5, 7, 9] with 7 failing give slots {0, 2} and the
            // mappings 5→0 and 9→2.
            if (socket.getStatus() == 0) {
                serviceIndexMap.put(serviceIndex, i);
                socketMap.put(i, socket);
                connect = true;
            }
        }
        this.sessionIndex = sessionIndex;
        if(!connect){
            throw new CryptoException("init error -- All service cannot be connected");
        }


    }
    /**
     * Always returns a socket. When login throws, the failure is logged and the socket keeps its
     * initial status of 1, which callers check.
     */
    private Socket newHsmSocket(String ip, String passwd, int port, int connectTimeout, int serviceTimeout, int indexOfSession) {
        Socket hsmSocket = new ThriftSocket(ip, passwd, port, connectTimeout, serviceTimeout,indexOfSession);
        try {
            hsmSocket.login();
        } catch (Exception e) {
            logger.warning(String.format("Init -- IP( %s ) cannot connect to HSM", ip));
            e.printStackTrace();
            logger.warning(String.format("info: new Thread.RepairPool(hsmSocket)).start(), ip= %s status=%s",  ip, hsmSocket.getStatus()));
        }
        return hsmSocket;
    }

    // 通过轮询调度算法返回可用连接列表中的某一条连接
    @Override
    public Socket getServiceSocket() {
        int socketIndex = atomicSocketIndex.getAndAdd(1);

        //循环使用存储空间
        if (socketIndex > maxIndex) {
            atomicSocketIndex.set(0);
        }

        // Takes a fresh array snapshot on each call; the order follows the map's values view, not
        // necessarily the slot order.
        Socket[] sockets = socketMap.values().toArray(new Socket[0]);
        for (int i = 0; i < sockets.length; i++) {
            // Walks forward from the rotating position: with 3 slots and counter 7 it tries the
            // slots at positions 1, 2, 0.
            Socket socket = sockets[(socketIndex + i) % sockets.length];
            // A socket needs both status 0 and flag true.
            if (socket.getStatus() == 0 && socket.getFlag()) {
                return socket;
            }
        }
        // Null when no socket is both connected and flagged, so callers must handle it.
        return null;
    }

    @Override
    public Socket getSocketByIndex(int serviceIndex) {
        // The service index must have been registered by the constructor or addServiceSocket; an
        // unknown one has no mapping, and the unboxing throws.
        int socketIndex = serviceIndexMap.get(serviceIndex);
        return socketMap.get(socketIndex);
    }

    @Override
    public Collection<Socket> getSocketCollection() {
        return socketMap.values();
    }

    @Override
    public void releaseServiceSocket(Socket socket) {
        socket.getIndexOfSession();
    }

    @Override
    public int getSize() {
        return socketMap.size();
    }

    public void close() {
        for (Socket socket : socketMap.values()) {
            socket.close();
        }
    }

    @Override
    public void addServiceSocket(Profile configFile, int serviceIndex) {
        ServiceInfo info = configFile.getServer().get(serviceIndex);
        // Unlike in the constructor, the socket is stored whatever the login outcome; a failed one
        // keeps status 1, and round-robin skips it until a repair sets status 0.
        Socket socket = newHsmSocket(info.getIp(), info.getConnectPwd(),
                info.getPort(), configFile.getConnectTimeout(),
                configFile.getServiceTimeout(), serviceIndex);
        // getNextIndex returns the first i below the current size that is not a key in
        // socketMap, otherwise the size itself.
        int socketIndex = getNextIndex();
        serviceIndexMap.put(serviceIndex, socketIndex);
        socketMap.put(socketIndex, socket);
    }

    @Override
    public void changeDelState(int serviceIndex) {
        // Same precondition as getSocketByIndex. The socket stays in both maps, and status 3 only
        // stops getServiceSocket from choosing it.
        int socketIndex = serviceIndexMap.get(serviceIndex);
        Socket socket = socketMap.get(socketIndex);
        if (socket != null) {
            socket.setStatus(3);
        }
    }

    @Override
    public ServiceIndex getSessionIndex() {
        return sessionIndex;
    }

    /**
     * Example: with slots {0, 2} the size is 2, slot 0 is taken and slot 1 is free, so it returns
     * 1; with slots {0, 1} it returns 2.
     */
    private int getNextIndex() {
        int i;
        for (i = 0; i < socketMap.size(); i++) {
            if (!socketMap.containsKey(i)) {
                return i;
            }
        }
        return i;
    }
}
