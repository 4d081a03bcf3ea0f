/*
 * Holds the connection settings for one device: a name, an IP address, a port and a connection
 * password, all set by the constructor, with only the IP changeable afterwards through setIp.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

public class HSMInfo {

    private String name;
    private String ip;
    private int port;
    private String connectPwd;

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }


    /**
     * 获取密码
     *
     * @return 连接密码
     */
    public String getConnectPwd() {
        return connectPwd;
    }


    /**
     * @param name
     * @param ip
     * @param port
     * @param connectPwd
     */
    public HSMInfo(String name, String ip, int port, String connectPwd) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.connectPwd = connectPwd;
    }


    @Override
    public String toString() {
        // Only the IP and port are printed; the name and the connection password are left out of
        // the text.
        StringBuilder sb = new StringBuilder();
        sb.append("IP:").append(ip).append(" Port:").append(port);
        return sb.toString();
    }
}
