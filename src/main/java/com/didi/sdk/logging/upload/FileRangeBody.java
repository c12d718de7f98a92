/*
 * Request body that sends only the bytes from offset to offset+length of a file, so a caller can
 * upload a file in pieces. contentLength reports length, so writeTo must put exactly that many
 * bytes into the sink.
 */
package com.didi.sdk.logging.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 额外的请求body类，适用于需要读取文件指定片段的body发送场景
 */
public class FileRangeBody extends RequestBody {

    private static final MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data");

    private final MediaType mediaType;
    private final File file;
    private final long offset;
    private final long length;

    public FileRangeBody(MediaType mediaType, File file, long offset, long length) {
        this.mediaType = mediaType;
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Buffer buffer = new Buffer();
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(offset);
            // The whole range is held in memory as one array, so length must fit in an int and in
            // the heap.
            byte[] data = new byte[(int)length];
            randomAccessFile.read(data);
            buffer.write(data);
            sink.write(buffer, length);
        } finally {
            // Both are closed even when opening, seeking or reading throws.
            Util.closeQuietly(randomAccessFile);
            Util.closeQuietly(buffer);
        }
    }

    /**
     * Uses multipart/form-data as the media type; a null file fails here instead of later in
     * writeTo.
     */
    public static FileRangeBody fromRange(File file, long offset, long length) {
        if (file == null) {
            throw new NullPointerException("content == null");
        }
        return new FileRangeBody(MULTIPART_MEDIA_TYPE, file, offset, length);
    }

}
