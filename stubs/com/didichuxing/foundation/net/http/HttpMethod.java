// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.net.http;

public enum HttpMethod {
    GET, POST
}
