/*
 * Declares the cloud endpoints the user app calls as an RpcService interface, with one abstract
 * method per endpoint and no implementation here. Each method's annotations tie it to an HTTP verb
 * and a Path, and every method repeats the same GsonDeserializer, HttpRpcInterceptor and
 * EncryptedJsonSerializer classes, so a change to encoding, decoding or interception has to be
 * made on all of them. Methods return void. The result comes back through the last parameter, a
 * BaseResponseCallback typed to the response class and marked for the MAIN thread type. POST
 * methods send their request argument as the body, and GET methods send theirs as query
 * parameters.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.request.AgreementListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.AppealsProgressRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.CheckHelpActionRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionConfigReport;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionConfigRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.DevicesRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.FcwFeebackSubmitRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.GrantAgreementRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.OneHelpListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.RecallCheckRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.SCAppealListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.StatusRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.SwitchBroadcastRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.WifiRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.AdResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.AgreementListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.BackCameraPredictResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.BroadcastResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckHelpActionResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckHelpResultResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CitesResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionConfigResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.DevicesResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestionResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.IconsResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.NewWifiResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.OneHelpListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.RecallCheckResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.SCAppealListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.StatusResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.VolumeResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.WifiStatusResponse;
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

import java.util.HashMap;
import java.util.Map;

/**
 * To add an endpoint, copy the full annotation block of a neighbour. Nothing in this interface
 * supplies defaults, so a method that leaves out the interceptor or a serializer would not be
 * declared the same way as the rest.
 */
public interface UserApi extends RpcService {

    /**
     * Like every body and query argument here, the map is annotated with an empty name and is the
     * method's only payload argument. The image check answers with BackCameraPredictResponse
     * rather than a generic response.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/inner/img/check")
    @Serialization(EncryptedJsonSerializer.class)
    void checkInnerImage(@BodyParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BackCameraPredictResponse> callback);

    /**
     * Agreement consent is sent as a typed GrantAgreementRequest, and the reply only uses the
     * generic BaseResponse2 from the response package.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/agreement/status/update")
    @Serialization(EncryptedJsonSerializer.class)
    void updateAgreementStatus(@BodyParameter("") GrantAgreementRequest params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * The body is a free-form string map, so nothing here fixes its keys; callers must supply the
     * keys the server expects.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/voice/announce/try")
    @Serialization(EncryptedJsonSerializer.class)
    void tryVoiceAnnounce(@BodyParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * The parameter is declared as HashMap, so a caller holding only a Map will not compile. This
     * is one of two methods, with setCollisionConfig, whose callback uses BaseResponse from the
     * net.http package instead of BaseResponse2.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/function/update/confirm")
    @Serialization(EncryptedJsonSerializer.class)
    void confirmFunctionUpdate(@BodyParameter("") HashMap<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse> callback);

    /**
     * This GET takes no request argument, only the callback, as do getCityList and
     * getBannerConfig. The questions it fetches are the ones answered through submitFcwFeedback
     * below.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/fcw/questions")
    @Serialization(EncryptedJsonSerializer.class)
    void getFcwQuestions(@TargetThread(ThreadType.MAIN) BaseResponseCallback<FcwFeedbackQuestionResponse> callback);

    /**
     * The request class name FcwFeebackSubmitRequest is spelled this way in its import and must be
     * used as it stands.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/fcw/feedback")
    @Serialization(EncryptedJsonSerializer.class)
    void submitFcwFeedback(@BodyParameter("") FcwFeebackSubmitRequest params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * This is a GET whose query map is again typed as HashMap, so it has the same compile-time
     * constraint as confirmFunctionUpdate.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/default/function/list")
    @Serialization(EncryptedJsonSerializer.class)
    void getDefaultFunctionList(@QueryParameter("") HashMap<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<IconsResponse> callback);

    /**
     * Reads the self-test help result with a string map as the query. The matching action below is
     * a POST to the sibling path with a typed request.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/self-test/help/result")
    @Serialization(EncryptedJsonSerializer.class)
    void getCheckHelpResult(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<CheckHelpResultResponse> callback);

    /**
     * Posts a self-test help action in the body and answers with a typed CheckHelpActionResponse
     * rather than a generic one.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/self-test/help/action")
    @Serialization(EncryptedJsonSerializer.class)
    void postCheckHelpAction(@BodyParameter("") CheckHelpActionRequest params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<CheckHelpActionResponse> callback);

    /**
     * 获取Wi-Fi默认配置.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/admin/regular/wifi/v2")
    @Serialization(EncryptedJsonSerializer.class)
    void setWifiConfig(@BodyParameter("") WifiRequest param, @TargetThread(ThreadType.MAIN) BaseResponseCallback<NewWifiResponse> callback);

    /**
     * Writes the broadcast switch. The current state is read back through getBroadcastStatus, and
     * volume is handled by the two volume methods, all under the /app/service/broadcastSwitch
     * prefix.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/broadcastSwitch/set")
    @Serialization(EncryptedJsonSerializer.class)
    void setBroadcastSwitch(@BodyParameter("") SwitchBroadcastRequest params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * The StatusRequest object, not a map, is what gets turned into query parameters for this GET.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/device/status")
    @Serialization(EncryptedJsonSerializer.class)
    void getDeviceStatus(@QueryParameter("") StatusRequest params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<StatusResponse> callback);

    /**
     * The appeal list answers with SCAppealListResponse, the same type getAppealsProgress uses, so
     * a change to that class affects both endpoints.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/appeal-list")
    @Serialization(EncryptedJsonSerializer.class)
    void getAppealList(@QueryParameter("") SCAppealListRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<SCAppealListResponse> callback);

    /**
     * Fetches the city list with no request argument.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/city/list")
    @Serialization(EncryptedJsonSerializer.class)
    void getCityList(@TargetThread(ThreadType.MAIN) BaseResponseCallback<CitesResponse> responseBaseResponseCallback);


    /**
     * The agreement list is fetched by POST, so AgreementListRequest travels in the body.
     * Switching it to GET would also mean changing the argument to a QueryParameter.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/agreement/list")
    @Serialization(EncryptedJsonSerializer.class)
    void getAgreementList(@BodyParameter("") AgreementListRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<AgreementListResponse> responseBaseResponseCallback);

    /**
     * Device list lookup, with DevicesRequest sent as query parameters.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/device/list")
    @Serialization(EncryptedJsonSerializer.class)
    void getDevices(@QueryParameter("") DevicesRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<DevicesResponse> callback);

    /**
     * Banner configuration takes no request argument and is decoded into AdResponse.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/banner/config")
    @Serialization(EncryptedJsonSerializer.class)
    void getBannerConfig(@TargetThread(ThreadType.MAIN) BaseResponseCallback<AdResponse> responseBaseResponseCallback);

    /**
     * Lists entries under the click-help path, with OneHelpListRequest sent as the query.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/click-help/list")
    @Serialization(EncryptedJsonSerializer.class)
    void getOneHelpList(@QueryParameter("") OneHelpListRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<OneHelpListResponse> callback);

    /**
     * Asks whether a device is affected by a recall, with RecallCheckRequest sent as the query,
     * and answers with RecallCheckResponse.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/recall/device/judge")
    @Serialization(EncryptedJsonSerializer.class)
    void judgeRecallDevice(@QueryParameter("") RecallCheckRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<RecallCheckResponse> callback);


    /**
     * Shares its Path with setCollisionConfig below. Only the verb tells the read (GET with query)
     * apart from the write (POST with body), so changing either path or verb affects which call
     * reaches which handler.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/park-monitor/config")
    @Serialization(EncryptedJsonSerializer.class)
    void getCollisionConfig(@QueryParameter("") CollisionConfigRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<CollisionConfigResponse> callback);

    /**
     * Writes the parking-monitor configuration as a CollisionConfigReport body, and the callback
     * uses the net.http BaseResponse type.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/park-monitor/config")
    @Serialization(EncryptedJsonSerializer.class)
    void setCollisionConfig(@BodyParameter("") CollisionConfigReport param, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse> callback);

    /**
     * The list path uses a hyphen (/app/park-monitor-list), while the config path uses a slash
     * (/app/park-monitor/config); both forms are used exactly as shown.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/park-monitor-list")
    @Serialization(EncryptedJsonSerializer.class)
    void getCollisionList(@QueryParameter("") CollisionListRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<CollisionListResponse> callback);

    /**
     * Appeal progress reuses SCAppealListResponse from getAppealList, so its callback sees the
     * same shape as the list.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/appeals-progress")
    @Serialization(EncryptedJsonSerializer.class)
    void getAppealsProgress(@QueryParameter("") AppealsProgressRequest request, @TargetThread(ThreadType.MAIN) BaseResponseCallback<SCAppealListResponse> callback);

    /**
     * Reads the broadcast switch state that setBroadcastSwitch writes, with a free-form map as the
     * query.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/broadcastSwitch/status")
    @Serialization(EncryptedJsonSerializer.class)
    void getBroadcastStatus(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BroadcastResponse> callback);

    /**
     * Volume is read by GET with query parameters and written by the POST below with a body, even
     * though both use a string map.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/broadcastSwitch/volume")
    @Serialization(EncryptedJsonSerializer.class)
    void getBroadcastVolume(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<VolumeResponse> callback);

    /**
     * Sets the broadcast volume. The map's keys are not fixed here and the reply is only the
     * generic BaseResponse2.
     */
    @Post(contentType = "application/json;charset=UTF-8")
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/broadcastSwitch/volume/set")
    @Serialization(EncryptedJsonSerializer.class)
    void setBroadcastVolume(@BodyParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * Reads hotspot status as WifiStatusResponse. This is a separate endpoint from setWifiConfig,
     * which posts to an /admin path and answers with NewWifiResponse.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Interception(HttpRpcInterceptor.class)
    @Path("/app/service/hotspot/status")
    @Serialization(EncryptedJsonSerializer.class)
    void getHotspotStatus(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) BaseResponseCallback<WifiStatusResponse> callback);

}
