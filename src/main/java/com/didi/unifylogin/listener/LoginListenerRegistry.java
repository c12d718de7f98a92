/*
 * Keeps process-wide login hooks in static fields, so any part of the login module can look them
 * up without passing references around. Each single hook sits in its own static slot, read through
 * a getter and, for some, replaced through a setter. Multi-subscriber hooks sit in
 * ConcurrentLinkedQueue instances created once at class load and not reassigned here. Code that
 * dispatches an event fetches a queue and iterates it, so registration and dispatch work on the
 * same queue object. No method here invokes a callback; the registry only stores and returns them.
 */
package com.didi.unifylogin.listener;

import com.didi.unifylogin.listener.LoginListeners.*;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LoginListenerRegistry {
    public static LoginStateCallback getLoginStateCallback() {
        return loginStateCallback;
    }
    /**
     * Returns the live queue, not a copy, so whatever the caller adds to or removes from it
     * changes the registry itself.
     */
    public static ConcurrentLinkedQueue<ActionCallback> getActionListeners() {
        return actionListeners;
    }

    /**
     * No add or remove method exists for binders, so they are registered by calling add on the
     * queue this getter returns.
     */
    public static ConcurrentLinkedQueue<ActivityBinder> getActivityBinders() {
        return activityBinders;
    }

    public static ConcurrentLinkedQueue<ResultCallback> getResultListeners() {
        return resultListeners;
    }

    /**
     * Each single-hook slot holds at most one implementation; a setter call replaces the previous
     * one, and passing null empties the slot, so readers must null-check what the getter returns.
     */
    private static ActivityEventCallback activityEventCallback;
    private static FragmentProvider fragmentProvider;
    private static LoginFlowCallback loginFlowCallback;
    private static ActivityCallback activityCallback;
    private static ScreenCallback screenCallback;
    private static PageCallback pageCallback;
    private static WebViewCallback webViewCallback;
    private static NameProvider nameProvider;
    private static LocationProvider locationProvider;
    private static LoginInterceptor interceptor;
    private static LoginResultHandler loginResultHandler;
    private static LifecycleAdapter lifecycleAdapter;
    private static PermissionCallback2 permissionCallback;
    private static ViewCustomizer viewCustomizer;
    private static FlagProvider flagProvider;
    private static ExtraParamsProvider extraParamsProvider;
    private static ActionHandler actionHandler;
    private static ParamsProvider paramsProvider;
    private static LoginStateCallback loginStateCallback;

    /**
     * ConcurrentLinkedQueue iteration is weakly consistent, so a listener added or removed while
     * another thread dispatches causes no ConcurrentModificationException; that dispatch may or
     * may not see the change.
     */
    private static ConcurrentLinkedQueue<ActionCallback> actionListeners = new ConcurrentLinkedQueue<>();

    private static ConcurrentLinkedQueue<ActivityBinder> activityBinders = new ConcurrentLinkedQueue<>();

    /**
     * Close, event and result listeners, like binders, are changed only through the queue their
     * getter returns.
     */
    private static ConcurrentLinkedQueue<CloseCallback> closeListeners = new ConcurrentLinkedQueue<>();

    private static ConcurrentLinkedQueue<EventCallback> eventListeners = new ConcurrentLinkedQueue<>();

    private static ConcurrentLinkedQueue<ResultCallback> resultListeners = new ConcurrentLinkedQueue<>();
    /**
     * The queue does not deduplicate: adding the same listener twice makes it receive each event
     * twice. Adding null throws NullPointerException because ConcurrentLinkedQueue rejects null
     * elements.
     */
    public static void addLoginListener(ActionCallback listener) {
        actionListeners.add(listener);
    }

    /**
     * Removes one element equal to the argument; if the listener was added twice, one copy stays
     * registered, and an absent listener is a no-op.
     */
    public static void removeLoginListener(ActionCallback listener) {
        actionListeners.remove(listener);
    }
    public static ViewCustomizer getViewCustomizer() {
        return viewCustomizer;
    }
    public static ConcurrentLinkedQueue<EventCallback> getEventListeners() {
        return eventListeners;
    }
    public static ActivityEventCallback getActivityEventCallback() {
        return activityEventCallback;
    }

    /**
     * Overwrites any callback set earlier; only the most recent one is kept.
     */
    public static void setActivityEventCallback(ActivityEventCallback activityEventCallback) {
        LoginListenerRegistry.activityEventCallback = activityEventCallback;
    }

    public static FragmentProvider getFragmentProvider() {
        return fragmentProvider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        LoginListenerRegistry.locationProvider = locationProvider;
    }

    public static NameProvider getNameProvider() {
        return nameProvider;
    }

    public static void setNameProvider(NameProvider nameProvider) {
        LoginListenerRegistry.nameProvider = nameProvider;
    }
    public static LoginInterceptor getInterceptor() {

        return interceptor;
    }

    public static LoginResultHandler getLoginResultHandler() {
        return loginResultHandler;
    }

    public static WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    public static void setWebViewCallback(WebViewCallback webViewCallback) {
        LoginListenerRegistry.webViewCallback = webViewCallback;
    }
    public static PageCallback getPageCallback() {
        return pageCallback;
    }

    public static void setPageCallback(PageCallback pageCallback) {
        LoginListenerRegistry.pageCallback = pageCallback;
    }

    /**
     * Like the other queue getters, this exposes the live queue that close listeners are added to
     * and iterated from.
     */
    public static ConcurrentLinkedQueue<CloseCallback> getCloseListeners()
    {
        return closeListeners;
    }

    public static ScreenCallback getScreenCallback() {
        return screenCallback;
    }

    public static void setScreenCallback(ScreenCallback screenCallback) {
        LoginListenerRegistry.screenCallback = screenCallback;
    }

    public static LifecycleAdapter getLifecycleAdapter() {
        return lifecycleAdapter;
    }

    public static ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public static LoginFlowCallback getLoginFlowCallback() {
        return loginFlowCallback;
    }

    public static PermissionCallback2 getPermissionCallback() {
        return permissionCallback;
    }

    public static FlagProvider getFlagProvider() {
        return flagProvider;
    }

    public static ExtraParamsProvider getExtraParamsProvider() {
        return extraParamsProvider;
    }

    public static void setActionHandler(ActionHandler actionHandler) {
        LoginListenerRegistry.actionHandler = actionHandler;
    }

    public static ActionHandler getActionHandler() {
        return actionHandler;
    }

    public static ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public static void setParamsProvider(ParamsProvider paramsProvider) {
        LoginListenerRegistry.paramsProvider = paramsProvider;
    }

}
