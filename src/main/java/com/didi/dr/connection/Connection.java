package com.didi.dr.connection;

/**
 * Shared send interface. Parameter names differ between implementations, but arguments are passed
 * through in order.
 */
public interface Connection {
    public void sendFile(String host, String port);

    public void sendText(String passwork, String text);


}
