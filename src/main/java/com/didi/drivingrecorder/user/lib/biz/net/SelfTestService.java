/*
 * Declares one self-test help call that POSTs a caller-built HashMap of strings as a JSON body and
 * returns CheckInOrderResponse on the main thread. The type-level annotation routes it through
 * HttpRpcInterceptor, the body goes through EncryptedJsonSerializer and the reply is parsed by
 * GsonDeserializer.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckInOrderResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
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

@Interception(HttpRpcInterceptor.class)
public interface SelfTestService extends RpcService {

    /**
     * The map is the whole request body; its keys are not fixed here, so the caller decides what
     * the server receives.
     */
    @Path("/app/self-test/help/orderOrOnline")
    @Post(contentType = "application/json;charset=UTF-8")
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryOrderOrOnline(@BodyParameter("") HashMap<String, String> map, @TargetThread(ThreadType.MAIN) BaseResponseCallback<CheckInOrderResponse> callback);

}
