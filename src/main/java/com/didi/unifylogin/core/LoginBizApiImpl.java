package com.didi.unifylogin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.unifylogin.entrance.CancelActivity;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.entrance.SetPhoneActivity;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.manager.LoginOutManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 登录、登出及账号页面入口
 */
@ServiceProvider(LoginBizApi.class)
public class LoginBizApiImpl implements LoginBizApi {

    @Override
    public void startLogin(Context context) {
        context.startActivity(intent(context, OneLoginActivity.class));
    }

    @Override
    public void logout(Context context) {
        LoginStore.init(context);
        new LoginOutManager().loginOut(context);
    }

    @Override
    public void changePhone(Activity activity, LoginListeners.ScreenCallback callback) {
        LoginListenerRegistry.setScreenCallback(callback);
        activity.startActivity(intent(activity, SetPhoneActivity.class));
    }

    @Override
    public void changePassword(Activity activity, LoginListeners.PageCallback callback) {
        LoginListenerRegistry.setPageCallback(callback);
        activity.startActivity(intent(activity, OneLoginActivity.class)
                .putExtra(OneLoginActivity.EXTRA_STATE, LoginState.STATE_SET_PWD));
    }

    @Override
    public void cancelAccount(Context context, LoginListeners.ActivityEventCallback callback) {
        LoginListenerRegistry.setActivityEventCallback(callback);
        context.startActivity(intent(context, CancelActivity.class));
    }

    private static Intent intent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
