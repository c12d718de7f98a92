/*
 * Always returns null from getToken, so callers receive no token.
 */
package com.didi.security.uuid;

public class NullTokenProvider {
    public String getToken(){
        return null;
    }
}
