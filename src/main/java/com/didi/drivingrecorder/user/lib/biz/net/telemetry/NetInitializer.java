/*
 * Sets up the networking layer at startup. init takes the instance from h.a() and registers, in
 * order, a flag provider backed by Apollo, an OmegaSDK event bridge, two statistics listeners and
 * a ForegroundTracker, then builds the http RpcClient once. The nested classes adapt Apollo flag
 * and config objects, and OmegaSDK event calls, to the interfaces that instance expects.
 */
package com.didi.drivingrecorder.user.lib.biz.net.telemetry;

import android.app.Application;

import com.didichuxing.apollo.sdk.i;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import didihttp.StatisticalContext;
import didihttp.ag;

import didinet.a;
import didinet.h;
import didinet.k;

import java.util.HashMap;
import java.util.Map;

public class NetInitializer {
    /**
     * 一次性注入初始依赖
     *
     * @param app 全局 Application
     */
    public static void init(Application app) {
        // 注入外部标志/配置提供器（使用 Apollo 实现）
        h sdk = h.a();
        sdk.a(new ApolloFlagProvider());

        // 注入事件上报桥接（使用 OmegaSDK 实现）
        sdk.a(new OmegaEventBridge());

        // 注入监听器
        sdk.a(new ag() {
            @Override
            public void a(StatisticalContext ctx) {
                // Puts url into the map first, then lets ctx.a add its statistics to the same map
                // before it goes to OmegaSDK.
                Map<String, Object> statInfo = new HashMap<>();
                statInfo.put("url", ctx.s().a().toString());
                ctx.a(statInfo);
                OmegaSDK.trackHttpTransactionEvent(statInfo);
            }
        });

        sdk.a(new ag() {
            @Override
            public void a(StatisticalContext ctx) {
                Map<String, Object> startInfo = new HashMap<>();
                // ctx.b fills the map, and if it added nothing, no event is sent. url is added
                // only after that check, so it cannot make an empty map look full.
                ctx.b(startInfo);
                if (!startInfo.isEmpty()) {
                    startInfo.put("url", ctx.s().a().toString());
                    OmegaSDK.trackHttpTransactionEvent(startInfo);
                }
            }
        });

        // 注入前后台追踪器
        sdk.a(new ForegroundTracker(app));

        // 启动时先创建一次 http RpcClient
        new RpcServiceFactory(app).getRpcClient("http");
    }

    /**
     * OmegaSDK 事件上报桥接实现。
     */
    private static class OmegaEventBridge implements k {
        @Override
        public void a(String cmd, String type, Map params) {
            OmegaSDK.trackEvent(cmd, type, params);
        }
    }

    /**
     * 使用 Apollo 的外部标志/配置提供器实现。
     */
    private static class ApolloFlagProvider implements a {
        @Override
        public a.b a(String key) {
            // A null lookup maps to a.b.a_4 rather than being wrapped in an adapter.
            com.didichuxing.apollo.sdk.k flag = com.didichuxing.apollo.sdk.a_2.a(key);
            if (flag == null) return a.b.a_4;
            return new ApolloFlagAdapter(flag);
        }

        /**
         * 将 Apollo 的 Flag 对象适配为 didi-net 侧的抽象接口。
         */
        static class ApolloFlagAdapter implements a.b {
            private com.didichuxing.apollo.sdk.k apolloFlag;
            ApolloFlagAdapter(com.didichuxing.apollo.sdk.k flag) { this.apolloFlag = flag; }

            @Override
            public boolean a() { return apolloFlag.b(); }

            @Override
            public a.a_2 b() {
                i cfg = apolloFlag.c();
                // Same pattern: a null config maps to a.a_2.a instead of an adapter.
                if (cfg == null) return a.a_2.a;
                return new ApolloConfigValue(cfg);
            }
        }

        /**
         * 将 Apollo 的配置对象适配为 didi-net 侧的抽象接口。
         */
        static class ApolloConfigValue implements a.a_2 {
            private i apolloConfig;
            ApolloConfigValue(i cfg) { this.apolloConfig = cfg; }

            @Override
            public <T> T a(String key, T defaultValue) { return apolloConfig.a(key, defaultValue); }
        }
    }
}
