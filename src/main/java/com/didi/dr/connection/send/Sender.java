package com.didi.dr.connection.send;

import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.FileMessage;

import java.io.IOException;

/**
 * Sender定义了Socket客户端发送消息的接口。
 * <p>
 * 发送文本消息 指文本类型的信息
 * 发送文件消息 指按文件路径读取文件后,再进行发送
 */
public interface Sender {

    /**
     * 发送文本消息
     *
     * @param message    输入文本类消息
     * @return 是否成功
     * @throws IOException 写入通道失败
     * @throws ChannelException 通道已关闭或未连接
     * @throws IllegalArgumentException message为空
     */
    boolean sendText(TextMessage message) throws IOException, ChannelException, IllegalArgumentException;

    /**
     * 发送文件消息
     *
     * @param message    输入文件类消息
     * @return 是否成功
     * @throws IOException 读取文件或写入通道失败
     * @throws ChannelException 通道已关闭
     * @throws IllegalArgumentException message为空或文件不存在
     */
    boolean sendFile(FileMessage message) throws IOException, ChannelException, IllegalArgumentException;

}
