/*
 * Supplies the LoginEnvironment that EnvironmentUrls uses to choose server URLs.
 */
package com.didi.unifylogin.base.net;

public interface DevModeProvider {

    LoginEnvironment getDevMode();
}
