/*
 * Defines how one packet is read: readHeader() comes first, then readText or readFile is called
 * with that header depending on its type. setConfig supplies the TokenProvider and may reject it
 * with IllegalArgumentException.
 */
package com.didi.dr.connection.protocol;

import com.didi.dr.connection.TokenProvider;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.PacketHeader;
import com.didi.dr.connection.model.FileMessage;

import java.io.IOException;

/**
 * 消息协议接口
 */

public interface MessageReader {

    PacketHeader readHeader() throws IOException, ChannelException;

    TextMessage readText(PacketHeader header) throws IOException, ChannelException;

    void setConfig(TokenProvider config)throws IllegalArgumentException;

    FileMessage readFile(PacketHeader header) throws IOException, ChannelException;
}
