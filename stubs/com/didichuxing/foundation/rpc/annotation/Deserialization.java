// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.*;

/** The deserializer class that reads the reply into the callback type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Deserialization {
    Class<?> value();
}
