/*
 * Declares the remote calls behind the privacy-policy popup: one GET that lists the documents to
 * show, and two POSTs that sign or unsign a document. Each call goes through HttpRpcInterceptor
 * and sends its request through EncryptedJsonSerializer. The reply is parsed into PrivacyResponse
 * with Gson, and the callback is delivered on the main thread, so callers may update UI inside it.
 */
package com.didi.drivingrecorder.user.lib.upm;

import com.didi.drivingrecorder.net.http.EncryptedJsonSerializer;
import com.didi.drivingrecorder.net.http.HttpRpcInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

@Interception(HttpRpcInterceptor.class)
public interface PrivacyApi extends RpcService {
    /**
     * Lists the privacy documents; PrivacyNetManager acts only on the first entry of the reply's
     * doc map.
     */
    @Get
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/api/privacy/app/popList")
    void fetchPopList(@QueryParameter("") PrivacyPoplistRequest request,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<PrivacyResponse> callback);

    /**
     * Records that the user accepted a document; on errno 0 the caller stores its doc id as the
     * accepted version.
     */
    @Post
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/api/privacy/app/sign")
    void signPrivacy(@QueryParameter("") PrivacySignRequest request,
                     @TargetThread(ThreadType.MAIN) RpcService.Callback<PrivacyResponse> callback);

    /**
     * Withdraws acceptance of a document; the caller only logs the reply and keeps the stored
     * version.
     */
    @Post
    @Serialization(EncryptedJsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/api/privacy/app/unsign")
    void unsignPrivacy(@QueryParameter("") PrivacyUnSignRequest request,
                     @TargetThread(ThreadType.MAIN) RpcService.Callback<PrivacyResponse> callback);
}
