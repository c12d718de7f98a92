/*
 * Shows the about page for the recorder under a transparent status bar and offers a buy action.
 * The title bar is made transparent and pushed down by the status bar height so it sits below it,
 * and both its back button and back text close the page. The follow label gets a horizontal
 * gradient shader once its width is known from the first layout pass.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;

public class AboutTachographActivity extends BaseActivity {

    private TextView followText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.setTransparent(this);
        setContentView(R.layout.activity_about_tachograph);
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titlebar.setLeftText(getString(R.string.dru_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titlebar.setTitleBarBgColor(getResources().getColor(R.color.transparent));
        // The new params copy the title bar's current size; the top margin equal to the status bar
        // height keeps the bar from drawing under the transparent status bar.
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(titlebar.getLayoutParams());
        ly.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        titlebar.setLayoutParams(ly);

        followText = findViewById(R.id.follow);
        followText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the shader is built only once, from the first measured width.
                followText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The gradient runs from x 0 to the label's measured width, and CLAMP repeats the
                // end colors past either edge.
                LinearGradient lg = new LinearGradient(0, 0, followText.getMeasuredWidth(), 0, Color.parseColor("#FA8F53"), Color.parseColor("#FF7749"), Shader.TileMode.CLAMP);
                followText.getPaint().setShader(lg);
            }
        });
    }

    /**
     * Logs a tracking event, then opens the shop page in the in-app web view with no title.
     */
    public void buy(View v) {
        EventTracker.trackEvent("car_recorder_understand_buy_ck");
        WebViewActivity.start(this, null, "https://shop.example/s/1000000000");
    }
}
