/*
 * Carries a URL, a tag and the calling Activity to WebViewCallback.callWebView. The Activity is
 * held through a WeakReference, so keeping this object does not stop the Activity from being
 * garbage-collected.
 */
package com.didi.unifylogin.listener.params;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PageInfo {
    private String url;
    private String tag;
    private WeakReference<Activity> activityRef;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * setActivity must run first because activityRef stays null until then; after that, this
     * returns null once the Activity has been collected.
     */
    public Activity getActivity() {
        return activityRef.get();
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
