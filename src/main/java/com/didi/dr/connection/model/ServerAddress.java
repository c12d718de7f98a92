package com.didi.dr.connection.model;

/**
 * Holds a host and port pair. The port is kept as text, not as a number.
 */
public class ServerAddress {

    private String host;

    private String port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

}
