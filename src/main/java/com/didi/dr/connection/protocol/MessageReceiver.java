/*
 * Decodes incoming packets from a DataChannel. The caller reads a header first, then, based on its
 * type, the text or file body that follows it on the stream. Text bodies are collected in memory
 * and decoded as UTF-8. File bodies are streamed to a new file inside the directory named by the
 * TokenProvider's getToken(), which setConfig() must supply before any non-empty file arrives.
 * Each length read from the wire is range-checked before a buffer is allocated. An EOFException
 * during decoding is reported as a ChannelException, while other I/O errors propagate as
 * IOException.
 */
package com.didi.dr.connection.protocol;

import com.didi.dr.connection.TokenProvider;
import com.didi.dr.connection.channel.DataChannel;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.PacketHeader;
import com.didi.dr.connection.model.FileMessage;
import com.didi.dr.connection.utils.FileUtils;
import com.didi.dr.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * tcp 接收实现
 */

public class MessageReceiver implements MessageReader {

    private final String tag = "MessageReceiver";
    /**
     * Source of all packet bytes; every read on it blocks until data arrives.
     */
    private DataChannel channel;
    /**
     * Holds the directory path that readFile uses; it is null until setConfig succeeds.
     */
    private TokenProvider config;

    public MessageReceiver(DataChannel channel) {
        this.channel = channel;
    }


    /**
     * Accepts the provider only when both it and its token are non-null, so readFile can later use
     * the token as a directory path. A rejected call leaves any earlier provider in place.
     */
    @Override
    public void setConfig(TokenProvider config) throws IllegalArgumentException {
        if (config != null && config.getToken() != null) {
            this.config = config;
        } else {
            throw new IllegalArgumentException("configProvider is null or file path is null");
        }
    }

    /**
     * Reads the fields in a fixed order, each length as a big-endian int: version (must be 1),
     * type (1 or 2), header sign length and bytes, header length and bytes, then body sign length
     * and bytes. Sign lengths are capped at 35 bytes and the header at 102400 bytes, so a corrupt
     * length cannot force a huge allocation. A rejected value throws IOException and leaves the
     * stream partway through the packet.
     */
    @Override
    public PacketHeader readHeader() throws IOException, ChannelException {
        PacketHeader header = new PacketHeader();
        try {

            int version = channel.readInt();
            if (version != 1) {
                throw new IOException("Unsupported protocol version: " + version);
            }
            header.setVersion(version);

            int type = channel.readInt();
            if (type != 1 && type != 2) {
                throw new IOException("Unsupported data type");
            }
            header.setType(type);

            int signKkeyLen = channel.readInt();
            if (signKkeyLen < 0 || signKkeyLen > 35) {
                throw new IOException("invalid md5 length");
            }
            byte[] signBytes = new byte[signKkeyLen];
            channel.readFully(signBytes);
            header.setHeaderSign(new String(signBytes, "utf-8"));

            int headerSize = channel.readInt();
            if (headerSize < 0 || headerSize > 1024 * 100) {
                throw new IOException("header length too long");
            }
            byte[] headerBytes = new byte[headerSize];
            channel.readFully(headerBytes, 0, headerSize);
            String headerData = new String(headerBytes, "utf-8");
            header.setHeader(headerData);

            int contentSignKeyLen = channel.readInt();
            if (contentSignKeyLen < 0 || contentSignKeyLen > 35) {
                throw new IOException("invalid md5 length");
            }
            signBytes = new byte[contentSignKeyLen];
            channel.readFully(signBytes);
            header.setBodySign(new String(signBytes, "utf-8"));

            AppLogger.debug(tag, "version = " + version + " dataType = " + type + "\n" +
                    " header signKey length= " + signKkeyLen + " header signKey = " + header.getHeaderSign() + "\n " +
                    "headerSize = " + headerSize + " header content = " + header.getHeader() + "\n " +
                    "content signKey length= " + contentSignKeyLen + " content signKey = " + header.getBodySign());
        } catch (EOFException e) {
            // Only end-of-stream is converted here; the validation IOExceptions above are not
            // caught and reach the caller unchanged.
            throw new ChannelException("Receive receiveHeader failed:" + e.getMessage());
        }

        return header;
    }

    /**
     * The body length is a big-endian long bounded by Integer.MAX_VALUE. A length of zero consumes
     * no further bytes and leaves setBody uncalled.
     */
    @Override
    public TextMessage readText(PacketHeader header) throws IOException, ChannelException {

        TextMessage textMessage = new TextMessage();
        textMessage.setHeader(header.getHeader());

        try {
            long textLen = channel.readLong();
            AppLogger.debug(tag, "text length = " + textLen);
            if (textLen < 0 || textLen > Integer.MAX_VALUE) {
                throw new IOException("invalid text length");
            }

            if (textLen != 0) {
                ByteArrayOutputStream textMsg = new ByteArrayOutputStream();
                byte[] textBuffer = new byte[1024 * 100];
                long off = 0;
                // Reads in chunks of at most 102400 bytes. A 250000-byte body takes 102400,
                // 102400, then 45200 bytes, after which off equals textLen and the loop ends.
                while (off < textLen) {
                    int len = (int) Math.min(textBuffer.length, textLen - off);
                    channel.readFully(textBuffer, 0, len);
                    textMsg.write(textBuffer, 0, len);
                    off += len;
                }

                // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
                // character split across two chunks still decodes correctly.
                textMessage.setBody(new String(textMsg.toByteArray(), "utf-8"));
                AppLogger.debug(tag, "text content = " + textMessage.getBody());
            }
        } catch (EOFException e) {
            throw new ChannelException("Receive text message failed:" + e.getMessage());
        }
        return textMessage;
    }

    /**
     * The length is read outside the try, so an EOFException at this point escapes as a plain
     * IOException rather than a ChannelException.
     */
    @Override
    public FileMessage readFile(PacketHeader header) throws IOException, ChannelException {
        AppLogger.debug(tag, "receive file message start");

        long fileLength = channel.readLong();
        if (fileLength < 0 || fileLength > Integer.MAX_VALUE) {
            throw new IOException("invalid file length");
        }
        int fileLen = (int) fileLength;
        FileMessage fileMessage = new FileMessage();
        // An empty file produces a FileMessage with neither a path nor a header set, and touches
        // no disk.
        if (fileLen == 0) {
            return fileMessage;
        }


        // Creates the directory tree named by the token when it is absent; config must already be
        // set by setConfig, or this dereference fails.
        if (!new File(config.getToken()).exists()) {
            new File(config.getToken()).mkdirs();
        }

        // The file name is the current time in milliseconds. Because the stream is opened in
        // append mode, a file already at that path keeps its content and receives the new bytes
        // after it.
        String path = config.getToken() + File.separator + System.currentTimeMillis();
        File file = new File(path);
        FileOutputStream fos = new FileOutputStream(file, true);
        try {
            byte[] fileBuffer = new byte[1024 * 100];
            int off = 0, len = 0;
            while (off < fileLen) {

                len = fileLen - off;
                if (len > fileBuffer.length) {
                    len = fileBuffer.length;
                }

                channel.readFully(fileBuffer, 0, len);
                // FileUtils.writeFile receives the running offset along with the chunk. The offset
                // fits in an int because fileLen is at most Integer.MAX_VALUE.
                FileUtils.writeFile(fos, file, off, fileBuffer, 0, len);

                off += len;
            }

        } catch (EOFException e) {
            throw new ChannelException("Receive file message failed:" + e.getMessage());
        }
        // Flush and close happen only after the whole body is written, and the path and header are
        // set afterward, so the returned message always refers to a complete file.
        fos.flush();
        fos.close();

        fileMessage.setFilePath(path);
        fileMessage.setHeader(header.getHeader());


        AppLogger.debug(tag, "receive file message end");
        return fileMessage;
    }

}
