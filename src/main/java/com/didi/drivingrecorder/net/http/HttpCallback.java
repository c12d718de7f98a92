package com.didi.drivingrecorder.net.http;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Callback of the older screens: a success goes on to onResponse, which runs the response
 * interceptors; overrides call super.
 */
public class HttpCallback<T> implements RpcService.Callback<T> {
    @Override
    public void onSuccess(T response) {
        onResponse((BaseResponse) response);
    }

    public void onResponse(BaseResponse response) {
        HttpManager.applyInterceptors(response);
    }

    @Override
    public void onFailure(IOException e) {
    }
}
