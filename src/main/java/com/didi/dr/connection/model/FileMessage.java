package com.didi.dr.connection.model;

/**
 * A file message: a header and the path of the file.
 */
public class FileMessage {

    private String header;

    private String filePath;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
