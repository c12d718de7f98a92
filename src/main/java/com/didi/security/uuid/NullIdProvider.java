/*
 * Always returns null from getId, so callers receive no identifier.
 */
package com.didi.security.uuid;

public class NullIdProvider {
    public String getId(){
        return null;
    }
}
