/*
 * Hook that is invoked with a parsed BaseResponse subtype.
 */
package com.didi.drivingrecorder.net.http;

public interface ResponseInterceptor<T extends BaseResponse> {
    void interceptor(T response);
}
