/*
 * Gives each server message kind the integer code that Wire reads and writes through getValue; the
 * codes are neither sequential nor ascending in declaration order.
 */
package com.didi.dr.push.tcp.types;

import com.squareup.wire.ProtoEnum;

public enum ServerMsgType implements ProtoEnum {

    kMsgTypeHeartbeat(0),

    kMsgTypeDNSFailed(1),

    kMsgTypeCommand(6100),

    kMsgTypeUpdate(6200),

    kMsgTypeTokenTimeOut(3582),

    kMsgTypeNotify(6300);

    private final int value;

    ServerMsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
