package com.didi.dr.connection.model;

/**
 * A file message: a header (host) and the path of the file (port).
 */
public class FileMessage {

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
