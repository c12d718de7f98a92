/*
 * Declares a socket-backed channel that combines DataInput and DataOutput with open, status
 * checks, flush and close, so protocol code can read and write typed values over one connection.
 */
package com.didi.dr.connection.channel;

import com.didi.dr.connection.exception.ChannelException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.Socket;

/**
 * 建立socket
 */

public interface DataChannel extends DataInput, DataOutput {

    void open(Socket socket) throws ChannelException;

    boolean isConnected() throws ChannelException;

    boolean isClosed() throws ChannelException;

    boolean isOutputShutdown()  throws ChannelException;

    void close()throws IOException;

    void flush()throws IOException;

}
