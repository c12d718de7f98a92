package com.didi.unifylogin.config;

/**
 * 实验类型
 */
public enum ConfigType {

    /**
     * Neither the control nor the treatment group. It is declared first, so its ordinal is 0.
     */
    ORIGINAL,
    CONTROL, //控制组
    TREATMENT //实验组
}
