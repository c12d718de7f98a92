/*
 * Carries the inputs of a file-bearing request: a caller object, a status code, a file name and
 * the file's path. Callers set values on Builder and finish with buildWithFile, which checks them,
 * copies them into a new instance and adds the absolute path of the given File. The constructor
 * and build() are private, so buildWithFile is the only way to obtain an instance, and it throws
 * rather than return one without a request, file name or path.
 */
package com.didi.drivingrecorder.net.http;

import java.io.File;
import java.io.InputStream;

public class FileRequest {
    private int status;
    private Object request;
    private byte[] data;
    private InputStream stream;
    private String filePath;
    private String fileName;
    private String url;

    /**
     * Private so that instances come only from Builder.buildWithFile, which enforces the non-null
     * checks.
     */
    private FileRequest() {

    }

    public int getStatus() {
        return status;
    }

    public Object getRequest() {
        return request;
    }

    public byte[] getData() {
        return data;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private Object request;
        private int status;
        private String fileName;
        private String url;

        public Builder() {

        }

        /**
         * Rejects null at once, so the error points at the setter call rather than surfacing later
         * at build time.
         */
        public Builder setRequest(Object request) {
            if (request == null) {
                throw new NullPointerException("request param is null");
            }
            this.request = request;
            return this;
        }

        /**
         * Not validated; if never set, the built request carries 0.
         */
        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setFileName(String fileName) {
            if (fileName == null) {
                throw new NullPointerException("fileName param is null");
            }
            this.fileName = fileName;
            return this;
        }


        /**
         * The fields are copied before the checks, but the checks still run before the instance is
         * returned, so no half-filled object leaves this method; fileName is checked first, so
         * when both are missing the message names fileName.
         */
        private FileRequest build() {
            FileRequest result = new FileRequest();
            result.request = request;
            result.status = status;
            result.url = url;
            result.fileName = fileName;

            if (fileName == null) {
                throw new NullPointerException("fileName param is null");
            }
            if (request == null) {
                throw new NullPointerException("request param is null");
            }
            return result;
        }

        /**
         * The file check runs before build(), so a null file fails even when request and fileName
         * are also missing.
         */
        public FileRequest buildWithFile(File file) {
            if (file == null) {
                throw new NullPointerException("file is null");
            }
            FileRequest result = build();
            // A relative File such as new File("clip.mp4") is stored resolved against the process
            // working directory.
            result.filePath = file.getAbsolutePath();
            return result;
        }

    }


}
