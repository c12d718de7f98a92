/*
 * Wraps a non-null value, rejecting null with IllegalArgumentException, so that an observer handed
 * the same LiveData value again acts on it only once.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel;

/**
 * 消息事件类.
 * 使用于类似生产者消费者的场景。
 * 只有一次消费，而且多次调用同一方法时，不能重复消息消费。
 * 消费后，{@link #getContentIfNotHandled()} 返回消息的值，再次调用返回null;
 */
public class ConsumableEvent<T> {
    private boolean handled = false;

    private T content;

    public ConsumableEvent(T content) {
        if (content == null) {
            throw new IllegalArgumentException("null values in Event are not allowed.");
        }
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if(handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
