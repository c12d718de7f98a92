/*
 * Holds pending posts in a FIFO list chained through mNext, locked on the queue itself; enqueue
 * appends and wakes waiting threads, while poll takes the head, optionally waiting first.
 */
package com.didi.sdk.push.thread;

/** 待执行任务的链表队列 */
final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    /** 入队 */
    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            return;
        }

        if (tail != null) {
            tail.mNext = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = pendingPost;
            head = pendingPost;
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.mNext;
            // Clearing tail with the last item keeps head and tail both null or both set.
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    /** 出队，队列为空时最多等待指定毫秒数 */
    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits only once, so the timed poll can still return null; a value of 0 waits until
            // notified.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
