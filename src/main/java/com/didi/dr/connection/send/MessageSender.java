package com.didi.dr.connection.send;

import android.text.TextUtils;

import com.didi.dr.connection.channel.DataChannel;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.PacketHeader;
import com.didi.dr.connection.model.FileMessage;
import com.didi.dr.connection.utils.FileUtils;
import com.didi.dr.connection.utils.SignUtils;
import com.didi.dr.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过通道发送带包头的文本消息和文件消息
 */
public class MessageSender implements Sender {

    private final String tag = "MessageSender";

    private DataChannel channel;

    public MessageSender(DataChannel channel) {
        this.channel = channel;
    }

    /**
     * 发送文本消息
     * 先发送包头,再发送文本长度和文本内容
     *
     * @param message
     * @return 是否成功
     * @throws IOException
     * @throws IllegalArgumentException message为空
     */
    @Override
    public boolean sendText(TextMessage message) throws IOException, ChannelException, IllegalArgumentException {
        if(message == null || channel == null || TextUtils.isEmpty(message.getHeader())) {
            throw new IllegalArgumentException("MessageSender: message or channel is null");
        }
        if(channel.isClosed() || channel.isOutputShutdown() || !channel.isConnected()) {
            throw new ChannelException("channel is closed or shutdown");
        }

        AppLogger.info(tag,"send TextMessage start:" + message.getHeader() + message.getBody());
        PacketHeader info = new PacketHeader();
        info.setVersion(1);
        info.setType(2);
        info.setHeader(message.getHeader());
        info.setHeaderSign(SignUtils.md5Text(message.getHeader()));
        info.setBodySign(SignUtils.textSign(message));

        sendHeader(info);
        if(!TextUtils.isEmpty(message.getBody())) {
            byte[] data = message.getBody().getBytes();
            channel.writeLong(data.length);
            channel.write(data);
        } else {
            channel.writeLong(0);
        }
        channel.flush();
        AppLogger.info(tag,"send TextMessage end:" + message.getHeader() + message.getBody());
        return true;
    }

    @Override
    public boolean sendFile(FileMessage message) throws IOException, ChannelException, IllegalArgumentException {
        if(channel == null || message == null || message.getHeader() == null || message.getFilePath() == null) {
            throw new IllegalArgumentException("MessageSender: message or channel is null");
        }
        if(channel.isClosed() || channel.isOutputShutdown()) {
            throw new ChannelException("channel is closed or shutdown");
        }
        AppLogger.info(tag,"send FileMessage start:" + message.getHeader() + message.getFilePath());
        File file = new File(message.getFilePath());
        if(!file.exists() || !file.isFile()) {
            AppLogger.info("PackageFactory","MessageSender:file is not exist or is not a file path=" + message.getFilePath());
            throw new IllegalArgumentException("MessageSender:file is not exist or is not a file path=" + message.getFilePath());
        }
        PacketHeader info = new PacketHeader();
        info.setVersion(1);
        info.setType(1);
        info.setHeader(message.getHeader());
        info.setHeaderSign(SignUtils.md5Text(message.getHeader()));
        info.setBodySign(SignUtils.fileSign(message));

        sendHeader(info);
        long fileSize = file.length();
        channel.writeLong(fileSize);
        FileInputStream inputStream = new FileInputStream(file);
        byte[] buff = new byte[1024 * 100];
        int streamLength;
        int offset = 0;
        while((streamLength = FileUtils.readFile(inputStream,file,offset,buff)) != -1) {
            channel.write(buff,0,streamLength);
            offset += streamLength;
        }
        channel.flush();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLogger.info(tag,"send FileMessage end:" + message.getHeader() + message.getFilePath());
        return true;
    }

    /**
     * The header layout; each blob is written as an int length followed by its bytes.
     * <pre>
     * +-----------+--------+
     * |version    |int     |
     * +-----------+--------+
     * |type       |int     |
     * +-----------+--------+
     * |headerSign |blob    |
     * +-----------+--------+
     * |header     |blob    |
     * +-----------+--------+
     * |bodySign   |blob    |
     * +-----------+--------+
     * </pre>
     *
     * @param info 包头信息
     * @throws IOException
     */
    protected void sendHeader(PacketHeader info) throws IOException {
        AppLogger.debug(tag,"send header start");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeInt(info.getVersion());
        dataOutputStream.writeInt(info.getType());

        dataOutputStream.writeInt(info.getHeaderSign().getBytes().length);
        dataOutputStream.write(info.getHeaderSign().getBytes());

        dataOutputStream.writeInt(info.getHeader().getBytes().length);
        dataOutputStream.write(info.getHeader().getBytes());

        dataOutputStream.writeInt(info.getBodySign().getBytes().length);
        dataOutputStream.write(info.getBodySign().getBytes());
        channel.write(byteArrayOutputStream.toByteArray());
        AppLogger.debug(tag,"send header end : " + info.getHeader());
    }
}
