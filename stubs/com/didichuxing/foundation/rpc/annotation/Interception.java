// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.*;

/** Interceptors run around the call, on the interface or on one method (the method wins). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Interception {
    Class<?>[] value();
}
