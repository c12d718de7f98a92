package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;

/**
 * One line of a prompt page: a tag and its message.
 */
public class PromptContent implements Serializable {
    private String tag;
    private String msg;

    public PromptContent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PromptContent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
