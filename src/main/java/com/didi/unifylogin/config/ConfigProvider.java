/*
 * Supplies the ConfigType value for each of the three experiment groups.
 */
package com.didi.unifylogin.config;

/**
 * 提供配置信息
 */
public interface ConfigProvider {
    public ConfigType getOriginalType();
    public ConfigType getControlType();
    public ConfigType getTreatmentType();
}
