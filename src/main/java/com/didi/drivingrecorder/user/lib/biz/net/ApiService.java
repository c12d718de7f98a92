package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.request.AlarmListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactReport;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.FaultReportRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.LatestAppealRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.AlarmListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.EmergencyContactResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.SpecialCarAppealResponse;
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

/**
 * Cloud calls of the older screens (created through RpcServiceHelper.createService): the driver's
 * emergency contact, read and saved; the alarm history; fault reports; the latest special-car
 * appeal.
 */
@Interception(HttpRpcInterceptor.class)
public interface ApiService extends RpcService {

    @Get
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/app/emergency/contact/query")
    void getEmergencyContact(@QueryParameter("") EmergencyContactRequest request,
                             @TargetThread(ThreadType.MAIN) HttpCallback<EmergencyContactResponse> callback);

    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/app/emergency/contact/report")
    void reportEmergencyContact(@BodyParameter("") EmergencyContactReport report,
                                @TargetThread(ThreadType.MAIN) HttpCallback<BaseResponse> callback);

    @Get
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/app/alarm/list")
    void queryAlarmList(@QueryParameter("") AlarmListRequest request,
                        @TargetThread(ThreadType.MAIN) HttpCallback<AlarmListResponse> callback);

    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/app/fault/report")
    void reportFault(@BodyParameter("") FaultReportRequest request,
                     @TargetThread(ThreadType.MAIN) HttpCallback<BaseResponse> callback);

    @Get
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/app/latest-appeal")
    void queryLatestAppeal(@QueryParameter("") LatestAppealRequest request,
                           @TargetThread(ThreadType.MAIN) HttpCallback<SpecialCarAppealResponse> callback);
}
