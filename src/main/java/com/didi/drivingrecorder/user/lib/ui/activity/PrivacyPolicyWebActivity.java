/*
 * Loads the page passed in the url extra into a WebView with JavaScript on, showing the page title
 * in the title bar and load progress in a progress bar. Links that start with the openbrowse
 * prefix are stripped and handed to an external app via ACTION_VIEW, while other links load in
 * this WebView. The back arrow walks the WebView history before closing the screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.didi.commoninterfacelib.permission.PermissionActivity;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

public class PrivacyPolicyWebActivity extends PermissionActivity {
    private TitleBar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Everything after this prefix is taken as the target URI for openInBrowser.
     */
    private final String openBrowserPrefix = "openbrowse://open/browser?uri=";

    /**
     * Launch helper; the url extra it sets is read back in onCreate.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PrivacyPolicyWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            //设置网页标题
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar stays visible with the current value while progress is below 100 and is
            // hidden once it reaches 100.
            if (progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, progress);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diwebview);
        Log.e("DiWebViewActivity", "onCreate");
        // Without the extra this is null, and initWebView then loads nothing.
        url = getIntent().getStringExtra("url");
        titleBar = findViewById(R.id.titlebar);
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webview);
        initTitleBar();
        initWebView();
    }

    private void initTitleBar() {
        titleBar.setLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回箭头监听
                // 返回上一页面或者关闭页面
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWebView() {
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url_link) {
                // A prefixed link is cut to the URI that follows and returns true, so this WebView
                // never loads it; any other link is loaded here with loadUrl and false is
                // returned.
                if (!TextUtils.isEmpty(url_link) && url_link.startsWith(openBrowserPrefix)) {
                    url_link = url_link.substring(openBrowserPrefix.length(), url_link.length());
                    openInBrowser(url_link);
                    return true;
                } else {
                    webView.loadUrl(url_link);
                }
                return false;
            }
        });

        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //移除jsi接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");


        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openInBrowser(String url_link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url_link));
        // The new-task flag starts the viewer in its own task instead of on top of this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
