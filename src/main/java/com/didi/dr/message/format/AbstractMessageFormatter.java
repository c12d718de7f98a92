package com.didi.dr.message.format;

/**
 * 消息 格式器
 */

public abstract class AbstractMessageFormatter implements MessageFormatter {

}
