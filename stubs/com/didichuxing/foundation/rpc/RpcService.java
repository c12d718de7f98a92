// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/** Marker of a declarative service interface; RpcServiceFactory makes its implementation. */
public interface RpcService {
    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(IOException e);
    }
}
