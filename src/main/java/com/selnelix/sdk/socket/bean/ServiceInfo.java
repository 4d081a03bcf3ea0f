/*
 * Read-only description of one service endpoint: name, host address, port and connection password,
 * which ServiceSession reads to open a socket.
 */
package com.selnelix.sdk.socket.bean;

public class ServiceInfo {
    private String name;
    private String ip;
    private int port;
    private String connectPwd;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getConnectPwd() {
        return this.connectPwd;
    }

    public ServiceInfo(String name, String ip, int port, String connectPwd) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.connectPwd = connectPwd;
    }
}
