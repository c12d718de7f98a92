/*
 * Transporter that supplies the default plain socket factory, picks its TLS socket factory and
 * trust manager from the n provider by HttpManager.devMode, and returns no hostname verifier.
 */
package com.didi.drivingrecorder.net.http;

import com.didichuxing.foundation.net.Transporter;

import didinet.n;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 根证书
 */

public class RootCATransporter implements Transporter {


    @Override
    public SocketFactory getSocketFactory() {
        return SocketFactory.getDefault();
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        // devMode is read on each call, so a client that took its factory earlier keeps that
        // factory.
        if (HttpManager.devMode) {
            return n.a().b();
        } else {
            return n.a().d();
        }

    }

    @Override
    public TrustManager getTrustManager() {
        if (HttpManager.devMode) {
            return n.a().c();
        } else {
            return n.a().e();
        }
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }
}
