/*
 * Wire response message holding a required integer code and an optional text message. It uses the
 * same Builder, field-by-field equality and cached-hash scheme as the command message, and build()
 * is the only path that enforces the required code.
 */
package com.didi.dr.push.tcp.model;

import com.squareup.wire.ProtoField;

public final class RspMessage extends Message {

    public static final String DEFAULT_RSP_MSG = "";
    public static final Integer DEFAULT_RSP_CODE = 0;

    /**
     * rsp_code is the only REQUIRED field, so build() fails the library's required-field check
     * when it is null; the public constructor skips that check entirely.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer rsp_code;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String rsp_msg;


    public RspMessage(Integer rsp_code, String rsp_msg) {
        this.rsp_code = rsp_code;
        this.rsp_msg = rsp_msg;
    }


    private RspMessage(Builder builder) {
        this(builder.rsp_code, builder.rsp_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RspMessage)) {
            return false;
        }
        RspMessage rsp = (RspMessage) o;
        // Only rsp_code and rsp_msg are compared, not the inherited msgType or seqId.
        return equals(rsp_code, rsp.rsp_code) && equals(rsp_msg, rsp.rsp_msg);
    }

    @Override
    public int hashCode() {
        // Hash is 37 times the code's hash plus the message's hash, cached once nonzero; for
        // example, code 0 with a null message gives 0, so it is recomputed on each call.
        int hash = hashCode;
        if (hash == 0) {
            hash = rsp_code != null ? rsp_code.hashCode() : 0;
            hash = hash * 37 + (rsp_msg != null ? rsp_msg.hashCode() : 0);
            hashCode = hash;
        }
        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<RspMessage> {
        public Integer rsp_code;

        public String rsp_msg;

        public Builder() {
        }

        public Builder(RspMessage rsp) {
            super(rsp);
            // A null source leaves both fields null.
            if (rsp == null) {
                return;
            }
            this.rsp_code = rsp.rsp_code;
            this.rsp_msg = rsp.rsp_msg;
        }

        public Builder rsp_code(Integer rsp_code) {
            this.rsp_code = rsp_code;
            return this;
        }

        public Builder rsp_msg(String rsp_msg) {
            this.rsp_msg = rsp_msg;
            return this;
        }

        @Override
        public RspMessage build() {
            checkRequiredFields();
            return new RspMessage(this);
        }
    }

}
