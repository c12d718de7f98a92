package com.didi.dr.connection.model;

/**
 * Header of a packet on the message channel: version, type (1 file, 2 text), the header text, and
 * the MD5 signs of the header text and of the body.
 */
public class PacketHeader {
    private int version;
    private int type;
    private String header;
    private String bodySign;
    private String headerSign;

    public String getHeaderSign() {
        return headerSign;
    }

    public void setHeaderSign(String headerSign) {
        this.headerSign = headerSign;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBodySign() {
        return bodySign;
    }

    public void setBodySign(String bodySign) {
        this.bodySign = bodySign;
    }

}
