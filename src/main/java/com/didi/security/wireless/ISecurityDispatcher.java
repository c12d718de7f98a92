package com.didi.security.wireless;

/**
 * Gives the security helpers the signed-in user's id (DAQUtils.getUserId).
 */
public interface ISecurityDispatcher {
    String getUid();
}
