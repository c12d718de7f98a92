/*
 * Message header with a type, a sender id and a reply id, written to JSON under the one-letter
 * keys a, b and c; setters return this, so a header can be built in one chained expression.
 */
package com.didi.dr.message.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Header implements Serializable {

    /**
     * Changing these key names changes the JSON this header reads and writes.
     */
    @SerializedName("a")
    private int type;

    @SerializedName("b")
    private int sendId;

    @SerializedName("c")
    private int replyId;

    public Header() {
    }

    public Header(int type, int sendId, int replyId) {
        this.type = type;
        this.sendId = sendId;
        this.replyId = replyId;
    }

    public int getType() {
        return type;
    }

    public Header setType(int type) {
        this.type = type;
        return this;
    }

    public int getSendId() {
        return sendId;
    }

    public Header setSendId(int sendId) {
        this.sendId = sendId;
        return this;
    }

    public int getReplyId() {
        return replyId;
    }

    public Header setReplyId(int replyId) {
        this.replyId = replyId;
        return this;
    }

    /**
     * A header counts as a reply only when replyId is positive; the default 0 from the no-argument
     * constructor means not a reply.
     */
    public boolean isReply(){
        return getReplyId() > 0;
    }
}
