package com.didi.dr.connection.model;

/**
 * Plain holder for handshake values: version, host, port, id and token. The port is an int here,
 * while FileMessage keeps it as a String.
 */
public class HandshakeInfo {
    private int version;
    private int port;
    private String host;
    private String id;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
