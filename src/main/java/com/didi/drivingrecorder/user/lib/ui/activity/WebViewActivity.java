package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeHost;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

/**
 * The app's plain web page screen: the privacy web screen's WebView, in the app's own process,
 * with a title shown until the page sends its own, and the app's JS bridge (JsBridgeHost).
 */
public class WebViewActivity extends PrivacyPolicyWebActivity {

    public static void start(Context context, String url) {
        start(context, null, url);
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new JsBridgeHost(this, (WebView) findViewById(R.id.webview));
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TitleBar) findViewById(R.id.titlebar)).setTitleText(title);
        }
    }
}
