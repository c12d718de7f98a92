package com.didi.dr.message;

/**
 * MessageManager calls this from the connection listener's onVersionMismatch, passing both version
 * numbers.
 */
public interface VersionMismatchListener {

    void onVersionMismatch(int serverVersion, int clientVersion);
}
