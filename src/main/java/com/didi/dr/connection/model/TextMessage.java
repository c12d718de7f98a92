package com.didi.dr.connection.model;

/**
 * A text message: a header and a body. Both start null and nothing here checks them.
 */
public class TextMessage {

    private String body;
    private String header;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

}
