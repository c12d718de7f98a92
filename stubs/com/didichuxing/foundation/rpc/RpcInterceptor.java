// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcInterceptor<Req, Resp> {
    Resp intercept(RpcChain<Req, Resp> chain) throws IOException;

    interface RpcChain<Req, Resp> {
        Req getRequest();

        Resp proceed(Req request) throws IOException;
    }
}
