/*
 * Immutable command message built through Wire, with six optional proto fields, a copy-and-modify
 * Builder, and value equality with a cached hash. Callers fill the Builder with chainable setters.
 * build() then runs the library's required-field check and passes the Builder to the private
 * constructor, which copies the values and attaches the builder's unknown fields. The inherited
 * msgType and seqId are set separately and play no part in equals or hashCode.
 */
package com.didi.dr.push.tcp.model;

import com.squareup.wire.ProtoField;

public final class CommandMessage extends Message {
    public static final Integer DEFAULT_TYPE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer commandType;

    /**
     * Wire maps UINT64 to a signed Long, so a value above Long.MAX_VALUE reads back as negative;
     * serverTime at tag 6 follows the same rule.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long startTime;

    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer duration;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String commandId;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String extra;

    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long serverTime;

    /**
     * Parameters follow neither tag nor field order: duration comes before startTime, and the
     * private constructor passes them in that same order.
     */
    public CommandMessage(Integer commandType, Integer duration, Long startTime, String commandId, String extra, Long serverTime) {
        this.commandType = commandType;
        this.startTime = startTime;
        this.duration = duration;
        this.commandId = commandId;
        this.extra = extra;
        this.serverTime = serverTime;
    }

    private CommandMessage(Builder builder) {
        this(builder.commandType, builder.duration, builder.startTime, builder.commandId, builder.extra, builder.serverTime);
        // Carries the builder's unknown fields over to the message, so they are written back out
        // when the message is encoded.
        setBuilder(builder);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CommandMessage)) {
            return false;
        }
        CommandMessage o2 = (CommandMessage) o;
        // All six proto fields must match; msgType and seqId are not compared, so two messages
        // that differ only in those count as equal.
        if (equals(this.commandType, o2.commandType) && equals(this.startTime, o2.startTime) && equals(this.duration, o2.duration) && equals(this.commandId, o2.commandId) && equals(this.serverTime, o2.serverTime) && equals(this.extra, o2.extra)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Zero in the inherited cache means not yet computed; a message whose fields are all null
        // hashes to 0 and is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        if (this.commandType != null) {
            result2 = this.commandType.hashCode();
        } else {
            result2 = 0;
        }
        // Fields fold in the order commandType, startTime, duration, commandId, extra, serverTime,
        // multiplying the running total by 37 before each addition; with only commandType = 1 set,
        // the result is 37^4 = 1874161.
        int hashCode = ((result2 * 37) + (this.startTime != null ? this.startTime.hashCode() : 0)) * 37;
        if (this.duration != null) {
            result2 = this.duration.hashCode();
        } else {
            result2 = 0;
        }
        result2 = hashCode + result2;
        if (this.commandId != null) {
            hashCode = this.commandId.hashCode();
        } else {
            hashCode = 0;
        }
        result2 = (result2 * 37) + hashCode;
        if (this.extra != null) {
            hashCode = this.extra.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (result2 * 37) + hashCode;
        if (this.serverTime != null) {
            result2 = this.serverTime.hashCode();
        } else {
            result2 = 0;
        }
        result = hashCode + result2;
        // The cached value stays valid because every proto field is final.
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CommandMessage> {
        public Integer commandType;

        public Long startTime;

        public Integer duration;

        public String commandId;

        public String extra;

        public Long serverTime;

        public Builder() {
        }

        /**
         * Copies every proto field from an existing message so one value can be changed before
         * rebuilding; a null message leaves all fields null.
         */
        public Builder(CommandMessage message) {
            super(message);
            if (message != null) {
                this.commandType = message.commandType;
                this.startTime = message.startTime;
                this.duration = message.duration;
                this.commandId = message.commandId;
                this.extra = message.extra;
                this.serverTime = message.serverTime;
            }
        }

        public Builder commandType(Integer commandType) {
            this.commandType = commandType;
            return this;
        }

        public Builder startTime(Long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder serverTime(Long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public Builder commandId(String commandId) {
            this.commandId = commandId;
            return this;
        }

        /**
         * Validation happens here and not in the setters, so the Builder may hold any combination
         * of values until build() is called.
         */
        public CommandMessage build() {
            checkRequiredFields();
            return new CommandMessage(this);
        }
    }
}
