/*
 * Base RPC callback that passes each successful response through HttpManager.applyInterceptors.
 * Failures are ignored unless a subclass overrides onFailure.
 */
package com.didi.drivingrecorder.net.http;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class BaseResponseCallback<T extends BaseResponse> implements RpcService.Callback<T> {
    @Override
    public void onSuccess(T response) {
        handleResponse(response);
    }

    @Override
    public void onFailure(IOException e) {

    }

    public void handleResponse(T response) {
        HttpManager.applyInterceptors(response);
    }
}
