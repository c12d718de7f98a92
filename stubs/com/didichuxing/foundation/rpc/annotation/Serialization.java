// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.*;

/** The serializer class (an AbstractSerializer) that writes the parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Serialization {
    Class<?> value();
}
