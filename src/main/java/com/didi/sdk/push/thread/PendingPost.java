package com.didi.sdk.push.thread;

/** 待执行任务：PendingPostQueue 链表中的一个节点 */
final class PendingPost {
    PendingPost mNext;
}
