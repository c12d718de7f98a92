// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.net;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public interface Transporter {
    SocketFactory getSocketFactory();

    SSLSocketFactory getSslSocketFactory();

    TrustManager getTrustManager();

    HostnameVerifier getHostnameVerifier();
}
