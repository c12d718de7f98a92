/*
 * Supplies a token string, which TransferWrapper gives to its message reader.
 */
package com.didi.dr.connection;

public interface TokenProvider {
    String getToken();
}
