// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/** Reads a reply into the type the callback asks for; subclasses have a (Type) constructor. */
public abstract class AbstractDeserializer<T> {
    protected final Type type;

    protected AbstractDeserializer(Type type) {
        this.type = type;
    }

    public abstract T deserialize(InputStream in) throws IOException;
}
