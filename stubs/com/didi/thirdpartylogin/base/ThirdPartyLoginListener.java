// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.model.ThirdPartyLoginResult;

public interface ThirdPartyLoginListener {
    void onSuccess(String token, String state);

    void onFailure2(Exception e);

    void onTokenInfo(ThirdPartyLoginResult result);
}
