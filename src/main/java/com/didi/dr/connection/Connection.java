package com.didi.dr.connection;

/**
 * Shared send interface. Both methods send a header and a body; for sendFile the body is the path
 * of the file to send.
 */
public interface Connection {
    public void sendText(String header, String body);

    public void sendFile(String header, String filePath);


}
