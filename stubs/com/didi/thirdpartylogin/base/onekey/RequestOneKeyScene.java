// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base.onekey;

public enum RequestOneKeyScene {
    SCENE_ONE_KEY_INIT, SCENE_ONE_KEY_NET_CHANGE
}
