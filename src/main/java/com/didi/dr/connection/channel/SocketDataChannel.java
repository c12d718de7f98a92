/*
 * Implements the channel by wrapping a Socket in a DataInputStream and a DataOutputStream, so
 * every DataInput and DataOutput call is forwarded to the socket's streams in big-endian order.
 * open() must run first. Until then, and again after close(), the streams are null and each read
 * or write throws an IOException saying the socket has not been created. The status queries treat
 * a missing socket as not connected, closed and output-shut-down. close() releases output, input
 * and socket in that order and clears each field, and flush() forwards to the output stream only
 * when one exists.
 */
package com.didi.dr.connection.channel;

import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.util.AppLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 用于protocol 接收/发送 数据
 */
public class SocketDataChannel implements DataChannel {
    /**
     * Socket given to open(); it is null before open() and after close(), and the status methods
     * read null as a closed connection.
     */
    private Socket socket;
    /**
     * Wraps the socket's input stream; its null check guards every read method.
     */
    private DataInputStream input;
    /**
     * Wraps the socket's output stream; its null check guards every write method and flush().
     */
    private DataOutputStream output;

    /**
     * The socket field is set before the streams are obtained. An IOException from getInputStream
     * or getOutputStream surfaces as a ChannelException with a fixed message, and the original
     * cause is not attached.
     */
    @Override
    public void open(Socket socket) throws ChannelException{
        this.socket = socket;
        try {
            input = new DataInputStream(this.socket.getInputStream());
            output = new DataOutputStream(this.socket.getOutputStream());
        } catch (IOException e) {
            throw new ChannelException("socket io exception");
        }
    }

    /**
     * With no socket this reports false. Otherwise it returns Socket.isConnected, which stays true
     * once the socket has ever connected, even after it is closed.
     */
    @Override
    public boolean isConnected() throws ChannelException {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    /**
     * With no socket this reports true, so a channel that was never opened and one that was closed
     * look the same to callers.
     */
    @Override
    public boolean isClosed() throws ChannelException {
        if (socket != null) {
            return socket.isClosed();
        }
        return true;
    }

    /**
     * As with isClosed, a missing socket counts as shut down, so a caller checking before a write
     * sees it as unwritable.
     */
    @Override
    public boolean isOutputShutdown() throws ChannelException {
        if (socket != null) {
            return socket.isOutputShutdown();
        }
        return true;
    }

    /**
     * Every read method follows this pattern. It delegates to the DataInputStream, which blocks
     * until enough bytes arrive and throws EOFException if the stream ends first, or it throws
     * IOException when the channel is not open.
     */
    @Override
    public boolean readBoolean() throws IOException {
        if (input != null) {
            return input.readBoolean();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public byte readByte() throws IOException {
        if (input != null) {
            return input.readByte();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public char readChar() throws IOException {
        if (input != null) {
            return input.readChar();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public double readDouble() throws IOException {
        if (input != null) {
            return input.readDouble();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public float readFloat() throws IOException {
        if (input != null) {
            return input.readFloat();
        }
        throw new IOException("Socket has not been created.");
    }

    /**
     * Blocks until bytes.length bytes have been read; MessageReceiver relies on this to read
     * fixed-length fields and whole chunks.
     */
    @Override
    public void readFully(byte[] bytes) throws IOException {
        if (input != null) {
            input.readFully(bytes);
            return;
        }
        throw new IOException("Socket has not been created.");
    }

    /**
     * Reads exactly i1 bytes into bytes starting at offset i, blocking as needed.
     */
    @Override
    public void readFully(byte[] bytes, int i, int i1) throws IOException {
        if (input != null) {
            input.readFully(bytes, i, i1);
            return;
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public int readInt() throws IOException {
        if (input != null) {
            return input.readInt();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public String readLine() throws IOException {
        if (input != null) {
            return input.readLine();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public long readLong() throws IOException {
        if (input != null) {
            return input.readLong();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public short readShort() throws IOException {
        if (input != null) {
            return input.readShort();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public int readUnsignedByte() throws IOException {
        if (input != null) {
            return input.readUnsignedByte();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public int readUnsignedShort() throws IOException {
        if (input != null) {
            return input.readUnsignedShort();
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public String readUTF() throws IOException {
        if (input != null) {
            return input.readUTF();
        }
        throw new IOException("Socket has not been created.");
    }

    /**
     * May skip fewer than i bytes; the returned count is the number actually skipped.
     */
    @Override
    public int skipBytes(int i) throws IOException {
        if (input != null) {
            return input.skipBytes(i);
        }
        throw new IOException("Socket has not been created.");
    }

    /**
     * Every write method delegates to the DataOutputStream in the same way, and throws IOException
     * when the channel has not been opened or was already closed.
     */
    @Override
    public void write(byte[] bytes) throws IOException {
        if (output != null) {
            output.write(bytes);
            return;
        }
        throw new IOException("Socket has not been created.");
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException {
        if (output != null) {
            output.write(bytes, i, i1);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void write(int i) throws IOException {
        if (output != null) {
            output.write(i);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        if (output != null) {
            output.writeBoolean(b);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeByte(int i) throws IOException {
        if (output != null) {
            output.writeByte(i);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    /**
     * Writes only the low byte of each char, so characters above 0xFF lose their high bits.
     */
    @Override
    public void writeBytes(String s) throws IOException {
        if (output != null) {
            output.writeBytes(s);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeChar(int i) throws IOException {
        if (output != null) {
            output.writeChar(i);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    /**
     * Writes each char as two bytes, high byte first.
     */
    @Override
    public void writeChars(String s) throws IOException {
        if (output != null) {
            output.writeChars(s);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeDouble(double v) throws IOException {
        if (output != null) {
            output.writeDouble(v);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeFloat(float v) throws IOException {
        if (output != null) {
            output.writeFloat(v);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeInt(int i) throws IOException {
        if (output != null) {
            output.writeInt(i);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeLong(long l) throws IOException {
        if (output != null) {
            output.writeLong(l);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    @Override
    public void writeShort(int i) throws IOException {
        if (output != null) {
            output.writeShort(i);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    /**
     * Writes a two-byte length followed by modified UTF-8, the framing readUTF expects; a string
     * whose encoding exceeds 65535 bytes raises UTFDataFormatException.
     */
    @Override
    public void writeUTF(String s) throws IOException {
        if (output != null) {
            output.writeUTF(s);
            return;
        }
        throw new IOException("Socket has not been created.");

    }

    /**
     * Closes output, then input, then the socket, and nulls each one. A repeated call therefore
     * skips work already done, and later reads and writes fail with the not-created IOException.
     * If one close throws, the steps after it do not run.
     */
    @Override
    public void close() throws IOException {
        if (output != null) {
            output.close();
            output = null;
        }
        if (input != null) {
            input.close();
            input = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        AppLogger.error("zcj", "关闭流");
    }


    /**
     * When the channel is not open this does nothing, unlike the read and write methods, which
     * throw.
     */
    @Override
    public void flush() throws IOException {
        if (output != null) {
            output.flush();
            AppLogger.error("zcj", "flush流");
        }
    }
}
