package com.didi.dr.message.format;

import android.content.Context;

import com.didi.dr.message.model.Header;

/**
 * 消息 格式器
 */

public interface MessageFormatter {

    /**
     * 消息 格式化
     */
    String format(Context context, Header header, String bodyStr);

}
