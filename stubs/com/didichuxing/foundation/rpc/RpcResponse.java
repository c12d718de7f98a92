// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc;

/** What an interceptor chain returns. */
public interface RpcResponse {
}
