// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/** Turns a parameter into the bytes sent. */
public abstract class AbstractSerializer<T> {
    public abstract InputStream serialize(T value) throws IOException;
}
