/*
 * Declares three GET calls to the recorder service, each serializing with EncryptedJsonSerializer,
 * parsing the reply with GsonDeserializer and delivering the callback on the main thread. No
 * interceptor is declared on the interface: only heartbeat names HttpRpcInterceptor, so volumeTest
 * and queryMediaList carry no interception annotation.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.response.DvrResp;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public interface DvrService extends RpcService {
    /**
     * Sends the caller's string as a single query parameter named body; no map or JSON body is
     * built here.
     */
    @Path("/install/fcw/detectId/volumetest")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Get
    void volumeTest(@QueryParameter("body") String body, @TargetThread(ThreadType.MAIN) BaseResponseCallback<DvrResp> callback);

    @Path("/api/heartbeat")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Get
    void heartbeat(@TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse> callback);

    /**
     * Takes no arguments, so the request varies only with the service's base URL, such as a
     * SignParam suffix added by RpcServiceHelper.
     */
    @Path("/api/medialist/all")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Get
    void queryMediaList(@TargetThread(ThreadType.MAIN) BaseResponseCallback<MediaListResponse> callback);
}
