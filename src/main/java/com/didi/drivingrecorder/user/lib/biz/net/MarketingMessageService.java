/*
 * Declares the calls that read and change the marketing-message switch and its agreement state.
 * Each call serializes with EncryptedJsonSerializer, parses with GsonDeserializer and delivers its
 * callback on the main thread. querySwitch is a GET with no arguments that yields
 * QuerySwitchResponse. The two updates POST a HashMap of strings as the JSON body and answer with
 * BaseResponse2, so the keys and values sent are chosen entirely by the caller.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.QuerySwitchResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * Placed on the interface, this interception covers all three methods below, none of which
 * declares its own.
 */
@Interception(HttpRpcInterceptor.class)
public interface MarketingMessageService extends RpcService {

    /**
     * 查询营销信息开关
     */
    @Path("/app/marketing/message/switch/query")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Get
    void querySwitch(@TargetThread(ThreadType.MAIN) BaseResponseCallback<QuerySwitchResponse> callback);

    /**
     * 更新营销信息开关
     */
    @Path("/app/marketing/message/switch/update")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post(contentType = "application/json;charset=UTF-8")
    void updateSwitch(@BodyParameter("") HashMap<String, String> map, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);

    /**
     * 更新营销信息协议状态
     */
    @Path("/app/marketing/message/agreement/update")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post(contentType = "application/json;charset=UTF-8")
    void updateAgreement(@BodyParameter("") HashMap<String, String> map, @TargetThread(ThreadType.MAIN) BaseResponseCallback<BaseResponse2> callback);
}
