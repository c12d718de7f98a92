/*
 * Base for the tcp model messages, adding msgType and a raw seqId byte array.
 */
package com.didi.dr.push.tcp.model;

import com.didi.dr.push.tcp.types.ServerMsgType;

import java.io.Serializable;

public abstract class Message extends com.squareup.wire.Message implements Serializable {

    /**
     * Neither this field nor seqId has a ProtoField annotation, so Wire does not encode them.
     */
    public ServerMsgType msgType;

    public byte[] seqId;
}
