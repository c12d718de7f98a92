package com.didi.dr.connection.model;

/**
 * Address of the device's message channel: an IP address and a TCP port.
 */
public class IpPortInfo {
    private final String ipAddress;
    private final int port;

    public IpPortInfo(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }
}
