/*
 * Decides whether the cached login-type list must be fetched again, and then always passes control
 * to the next recommend strategy. A request starts when the list is missing or its stored time is
 * at least an hour old. LoginStore's isNeedRefresh flag is cleared first. It is set true at once
 * when the cache is fresh, or later by LoginTypeCallback once a fetch succeeds. The fallback chain
 * does not wait for that request.
 */
package com.didi.unifylogin.recommend

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse
import com.didi.unifylogin.callback.LoginCallbackHolder
import com.didi.unifylogin.config.ConfigType
import com.didi.unifylogin.entrance.OneLoginActivity
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LogUtil
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 登录类型缓存策略
 */
class LoginTypeStrategy(private val helper: RecommendContext) : RecommendStrategy(helper) {

    companion object {
        /**
         * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
         */
        private const val LOGIN_TYPE_EXPIRED_TIME = 60 * 60 * 1000L
    }

    override fun doStrategy() {
        // Cleared before deciding, so it stays false while a fetch is pending, and also if that
        // fetch fails.
        LoginStore.getInstance().isNeedRefresh = false
        if (LoginStore.getInstance().getLoginTypeList() == null || needsLoginTypeRefresh()) {
            val param = LoginTypeParam(view.baseContext)
            LoginModel.getInstance(view.baseContext).getLoginType(param, LoginTypeCallback())
        } else {
            LoginStore.getInstance().isNeedRefresh = true
        }
        // Runs in both branches, without waiting for the request result.
        doFallback()
    }

    override fun doFallback() {
        // The TREATMENT config tries one-key login next; any other config goes to the new-user
        // strategy.
        if (ConfigType.TREATMENT == OneLoginActivity.getConfigType()) {
            OneKeyStrategy(helper).doStrategy()
        } else {
            NewUserRecommendStrategy(helper).doStrategy()
        }
    }

    /**
     * 过期
     * @return false - 不过期
     */
    private fun needsLoginTypeRefresh(): Boolean {
        val loginTypeRequestTime = LoginStore.getInstance().getLoginTypeRequestTime()
        // A null or empty stored time skips this block and returns true, meaning refresh.
        if (!loginTypeRequestTime.isNullOrEmpty()) {
            val time: Long = System.currentTimeMillis()
            // The stored time is read as yyyy-MM-dd HH:mm:ss in the default locale and time zone;
            // parse throws ParseException if the text does not match.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = simpleDateFormat.parse(LoginStore.getInstance().getLoginTypeRequestTime())
            val oldTime: Long = date!!.time
            val timeDiff = time - oldTime
            // Example: stored 10:00:00 and now 10:30:00 give 1,800,000 ms, below the limit, so no
            // refresh is needed.
            if (timeDiff < LOGIN_TYPE_EXPIRED_TIME) {
                return false
            }
        }
        return true
    }

    class LoginTypeCallback : RpcService.Callback<LoginTypeResponse?> {

        override fun onSuccess(response: LoginTypeResponse?) {
            if (response != null) {
                // A non-zero errno leaves the cached list, its time and the flag untouched.
                if (response.errno != 0) {
                    LogUtil.log("IssuedRecommendStrategy",
                            "expired and retry - getLoginType response " + response.errno)
                    return
                }
                LogUtil.log("IssuedRecommendStrategy",
                        "expired and retry - getLoginType success " + response.errno)
                LoginStore.getInstance().setLoginTypeList(response.loginTypeList)
                LoginStore.getInstance().setLoginTypeRequestTime(response.time)
                LoginStore.getInstance().isNeedRefresh = true
                val listener = LoginCallbackHolder.listener
                // With no listener registered, only a log line is written.
                listener?.run() ?: LogUtil.log("IssuedRecommendStrategy", "response is null")
            } else {
                LogUtil.log("IssuedRecommendStrategy", "response is null")
            }
        }

        override fun onFailure(e: IOException?) {
            LogUtil.log("IssuedRecommendStrategy", "expired and retry - getLoginType failure " + e?.message)
        }

    }

}
