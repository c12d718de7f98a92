/*
 * Message subtype carrying plain text content, with no proto field annotations.
 */
package com.didi.dr.push.tcp.model;

import java.io.Serializable;

public class NotifyMessage extends Message implements Serializable {

    public String content;
}
