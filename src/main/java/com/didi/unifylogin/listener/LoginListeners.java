/*
 * Groups the callback contracts that the host app implements and registers with the login module
 * as nested types of one class. Most are single-purpose interfaces whose methods report an event,
 * such as a page shown, a result or a closing, or supply data, such as location, flags and extra
 * parameters. LifecycleAdapter is a class with do-nothing defaults, so an implementer overrides
 * only the lifecycle steps it needs. The three empty interfaces at the end carry no methods and
 * serve only as argument types for the handler and interceptor contracts.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.listener.params.ActionInfo;
import com.didi.unifylogin.listener.params.PageInfo;
import com.didi.unifylogin.listener.params.VerifyCodeModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LoginListeners {
    public interface ActionHandler {
        /**
         * The second argument is typed as the empty Placeholder interface, so an implementation
         * must cast it to a concrete type to read anything from it.
         */
        void handle(ActionInfo action, Placeholder extra);
    }

    public interface ResultCallback {
        /**
         * Success carries a string argument, while failure carries no detail at all.
         */
        void onSuccess(String ticket);

        void onFailure();
    }

    public interface LoginStateCallback {
        void onConfirm();

        void onTitleShown();
    }

    public interface ActionCallback {
        void onAction();

        void onActionWithArg(Activity activity, String arg);
    }

    public interface ActivityBinder {
        void bind(Activity activity);
    }

    public interface ActivityEventCallback {
        void onResume();

        void onResumeActivity(Activity activity);
    }

    public interface CloseCallback {
        void onClose();
    }

    public interface ParamsProvider {
        Map<String, Object> getParams();
    }

    /**
     * Every method has a body: wrapContext hands back the base context unchanged and the lifecycle
     * methods do nothing, so a plain instance changes no behaviour.
     */
    public static class LifecycleAdapter {
        public Context wrapContext(Context base, FragmentActivity activity){
            return base;
        }
        public void onCreate(Bundle savedInstanceState, FragmentActivity activity) {}
        public void onResume(FragmentActivity activity) {}
        public void onPause(FragmentActivity activity) {}
        public void onRestoreState(Bundle savedInstanceState, FragmentActivity activity) {}
    }

    public interface LocationProvider {
        int getAreaCode();

        int getCountryId();

        String getCountryCode();

        double getLatitude();

        double getLongitude();
    }

    public interface NameProvider {
        String getName();
    }

    public interface LoginFlowCallback {
        void onStart();

        void onFinish();

        void onResult(VerifyCodeModel model);

        void onActivity(Activity activity);

        /**
         * Still abstract despite the deprecation, so every implementation must keep providing this
         * method.
         */
        @Deprecated
        void onEvent(FragmentActivity activity, String key, String value);
    }

    /**
     * Extending Serializable lets an interceptor go through Java serialization, which succeeds
     * only if the implementation's own fields are serializable as well.
     */
    public interface LoginInterceptor extends Serializable {
        void intercept(String phone, FragmentActivity activity, Token token);
    }

    public interface LoginResultHandler {
        void handle(String loginType, ListenerMarker result);
    }

    public interface PermissionCallback2 {
        void onPermissionsResult(FragmentActivity activity, List<String> grantedPermissions);
    }

    public interface FragmentProvider {
        Fragment createFragment(int resourceId);
    }

    /**
     * These are two separate switches, so an implementation can enable one without the other.
     */
    public interface FlagProvider {
        boolean isEnabled();
        boolean isOneKeyEnabled();
    }

    public interface ExtraParamsProvider {
        Map<String, Object> getExtraParams();
    }

    public interface ViewCustomizer {
        void customize(Map<String, Object> extraParams, boolean resumed);
    }

    public interface EventCallback {
        void onEvent(String key);
    }

    public interface WebViewCallback {
        void callWebView(PageInfo info);
    }

    public interface PageCallback {
        void onEnter();

        void onEnterActivity(Activity activity);
    }

    public interface ScreenCallback {
        void onShow();

        void onShowActivity(Activity activity);
    }

    public interface ActivityCallback {
        void onConfirmActivity(Activity activity);

        void onCancelled();
    }

    public interface TextProvider {
        String getText(Context context);
    }

    /**
     * These three marker interfaces declare no methods; they only type the arguments passed to
     * ActionHandler, LoginResultHandler and LoginInterceptor.
     */
    public interface Placeholder {}

    public interface ListenerMarker {}

    public interface Token {}
}
