package com.didi.unifylogin.core;

import android.content.Context;

public interface LoginTrackApi {
    void init(Context context, ServiceInitConfig config);
}
