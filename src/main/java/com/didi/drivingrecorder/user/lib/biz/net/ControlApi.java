/*
 * Declares device-control HTTP calls as an RpcService interface; an instance comes from
 * RpcServiceFactory, as RpcServiceHelper.createService builds one. Every method is routed through
 * HttpRpcInterceptor by the type-level annotation, sends its request through
 * EncryptedJsonSerializer and turns the reply into the callback's type with GsonDeserializer. The
 * POST methods take a request object as the JSON body, while the GET methods take a String map for
 * the query. Results arrive only through the callback, on the main thread, so callers may touch
 * views there.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlCheckRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlPhotoRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlReleaseRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlCheckResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlPhotoResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlResultStateResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlStateResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception(HttpRpcInterceptor.class)
public interface ControlApi extends RpcService {
    /**
     * Posts a ControlCheckRequest to the device check endpoint; the outcome arrives as
     * ControlCheckResponse.
     */
    @Path("/openapi/device/check")
    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void checkDevice(@BodyParameter("") ControlCheckRequest body, @TargetThread(ThreadType.MAIN) BaseResponseCallback<ControlCheckResponse> callback);

    /**
     * Posts a ControlPhotoRequest as a job submission and hands back ControlPhotoResponse, using
     * the same encrypted serializer and interceptor as the check call.
     */
    @Path("/openapi/job")
    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void submitJob(@BodyParameter("") ControlPhotoRequest body, @TargetThread(ThreadType.MAIN) BaseResponseCallback<ControlPhotoResponse> callback);


    /**
     * GET call whose map supplies the query; the reply is parsed into ControlStateResponse. Unlike
     * the two calls above, its path sits under the app prefix rather than openapi.
     */
    @Get
    @Path("/app/control/latest-record")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryLatestRecord(@QueryParameter("") Map<String,String> map, @TargetThread(ThreadType.MAIN) BaseResponseCallback<ControlStateResponse> callback);

    /**
     * release 掉 device
     */
    @Path("/app/control/release")
    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void releaseControl(@BodyParameter("") ControlReleaseRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * Queries the device exam endpoint with a map-supplied query and delivers
     * ControlResultStateResponse; like queryLatestRecord it sends no body.
     */
    @Get
    @Path("/openapi/device/exam")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryExam(@QueryParameter("") Map<String,String> map, @TargetThread(ThreadType.MAIN) BaseResponseCallback<ControlResultStateResponse> callback);
}
