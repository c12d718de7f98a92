package com.didi.unifylogin.base.view;

/**
 * 页面背景样式
 */
public enum FragmentBgStyle {
    TRANSPARENT_STYLE,
    INFO_STYLE,
    LOGIN_STYLE,
    DEFAULT_STYLE
}
