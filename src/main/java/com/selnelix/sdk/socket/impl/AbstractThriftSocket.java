/*
 * Holds the connection settings and state shared by Thrift socket implementations and defines the
 * reconnect sequence, leaving login, close and sendAndReceive to subclasses. status starts at 1,
 * and ThriftSocket sets it to 0 after a successful login. ServiceSession hands out a socket only
 * when status is 0 and flag is true, and it marks a removed service with status 3.
 */
package com.selnelix.sdk.socket.impl;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.AbstractRequestParameter;
import com.selnelix.sdk.socket.HSMSocketException;
import com.selnelix.sdk.socket.Socket;
import com.selnelix.sdk.socket.ThriftCommunication;
import com.selnelix.sdk.socket.bean.Response;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 会话连接抽象实现类
 *
 *
 */
public abstract class AbstractThriftSocket implements Socket {
    private Logger logger = GlobalData.logger;
    protected String ip;
    protected String passwd;
    protected int port;
    protected int connectTimeout;
    protected int serviceTimeout;
    protected int status;
    protected boolean flag;
    private int indexOfSession;

    @Override
    public int getIndexOfSession() {
        return indexOfSession;
    }

    public void setIndexOfSession(Integer indexOfSession) {
        this.indexOfSession = indexOfSession;
    }

    public AbstractThriftSocket(String ip, String passwd, int port, int connectTimeout, int
            serviceTimeout, int indexOfSession) {
        this.status = 1;
        this.flag = true;
        this.ip = ip;
        this.passwd = passwd;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.serviceTimeout = serviceTimeout;
        this.indexOfSession = indexOfSession;
    }

    @Override
    public void repair() throws HSMSocketException {
        // Locks on the socket itself, the same monitor that ThriftSocket uses for every client
        // call, so no request runs while the connection is rebuilt. close comes first to drop the
        // old transport, and authentication follows login because login creates the client it
        // needs.
        synchronized (this) {
            if (logger.isLoggable(Level.FINER))
                logger.finer("-> repair()...");
            close();
            login();
            ThriftCommunication.auth_operate(this);
            if (logger.isLoggable(Level.FINER))
                logger.finer("<- repair() end"); }
    }

    public abstract Response sendAndReceive(AbstractRequestParameter paramAbstractRequestParameter) throws HSMSocketException, CryptoException;

    public abstract void login() throws HSMSocketException;

    public abstract void close();

    public String getIp() {
        return this.ip;
    }

    public int getPort() {
        return this.port;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean getFlag() {
        return this.flag;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
