/*
 * Listens for network changes and, once a validated cellular network appears, starts a one-key
 * phone prefetch while the user is logged out and no phone has been prefetched yet. Only
 * onCapabilitiesChanged acts; the other callbacks only log. The static lastNetworkId is shared by
 * every instance and records the last cellular network seen, so a new prefetch happens only when
 * the network changes. The public static isPreFetching flag is checked only for the first network.
 */
package com.didi.unifylogin.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.didi.thirdpartylogin.base.onekey.OneKeyCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.thirdpartylogin.base.onekey.RequestOneKeyScene;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;

/**
 * 网络切换回调
 */
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Stays empty until the first validated cellular network is seen, then holds that Network's
     * toString() for comparison with later networks.
     */
    private static String lastNetworkId = "";
    public static boolean isPreFetching;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        LogUtil.log("NetworkCallbackImpl", "network is ready");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        LogUtil.log("NetworkCallbackImpl", "network is prohibit");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // NetworkCapabilities and its capability checks exist from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    LogUtil.log("NetworkCallbackImpl", "CELLULAR is connect " + ServiceRegistry.getStoreApi().isLoggedIn() + " " + OneKeyLoginHelper.hasPreFetchedPhone());
                    // First network: the id is recorded even when the prefetch is skipped because
                    // the user is logged in or a phone is already fetched, so that network never
                    // triggers a prefetch again.
                    if (lastNetworkId.isEmpty()) {
                        lastNetworkId = network.toString();
                        if (!isPreFetching && !ServiceRegistry.getStoreApi().isLoggedIn() && !OneKeyLoginHelper.hasPreFetchedPhone()) {
                            preFetchPhone();
                        }
                        LogUtil.log("NetworkCallbackImpl", "network is empty " + lastNetworkId);
                    } else if (!network.toString().equals(lastNetworkId) && !ServiceRegistry.getStoreApi().isLoggedIn() && !OneKeyLoginHelper.hasPreFetchedPhone()) {
                        lastNetworkId = network.toString();
                        LogUtil.log("NetworkCallbackImpl", "network refresh " + lastNetworkId);
                        preFetchPhone();
                    }
                }
            }
        }
    }

    private void preFetchPhone() {
        LogUtil.log("NetworkCallbackImpl", "one key login preFetchPhone " + lastNetworkId);
        // The result methods are empty, so the outcome is ignored here. The scene marks the
        // request as caused by a network change.
        OneKeyCallback callback = new OneKeyCallback() {
            @Override
            public RequestOneKeyScene getScene() {
                return RequestOneKeyScene.SCENE_ONE_KEY_NET_CHANGE;
            }

            @Override
            public void onSuccess(OneKeyPhoneModel oneKeyPhoneModel) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onStart() {

            }
        };
        OneKeyLoginHelper.preFetchPhone(callback);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        LogUtil.log("NetworkCallbackImpl", "onUnavailable");
    }
}
