package com.didi.unifylogin.core;

public interface LoginUiApi {
}
