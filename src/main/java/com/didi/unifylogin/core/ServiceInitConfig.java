package com.didi.unifylogin.core;

/**
 * Settings handed to ServiceRegistry.initServices.
 */
public class ServiceInitConfig {
}
