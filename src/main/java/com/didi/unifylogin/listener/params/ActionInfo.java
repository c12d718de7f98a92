package com.didi.unifylogin.listener.params;

/**
 * An action the passport asks the app to handle after login.
 */
public class ActionInfo {
}
