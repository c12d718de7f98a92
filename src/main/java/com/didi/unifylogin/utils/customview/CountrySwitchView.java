/*
 * Shows the current country's calling code in two TextViews, and only one of them is meant to be
 * visible at a time. One is a tappable switch that opens CountryListActivity. The other is a plain
 * code label. LoginConfig.getEnableBack picks the initial one, and showCodeText and
 * showCountrySwitchText swap them later. Both texts are reread from CountryManager whenever window
 * focus changes, which picks up a country chosen in the list screen once this screen regains
 * focus.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.country.CountryListActivity;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.utils.EventTracker;

/**
 * 国际化版本国家切换试图
 */
public class CountrySwitchView extends RelativeLayout {

    private TextView countrySwitchText;

    private TextView codeText;

    public CountrySwitchView(Context context) {
        super(context);
        // The application context is what initView captures for starting the country list. That is
        // why the click handler has to add FLAG_ACTIVITY_NEW_TASK.
        initView(context.getApplicationContext());
    }

    public CountrySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context.getApplicationContext());
    }

    public CountrySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context.getApplicationContext());
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_view_country_switch, this);
        countrySwitchText = view.findViewById(R.id.tv_switch_country_code);
        codeText = view.findViewById(R.id.tv_code);

        // CountryManager must be initialised before getCountry is read on the next lines.
        CountryManager.getInstance().init(context);
        codeText.setText(CountryManager.getInstance().getCountry().calling_code);
        countrySwitchText.setText(CountryManager.getInstance().getCountry().calling_code);
        countrySwitchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CountryListActivity.class);
                // Starting an activity from a non-activity context requires a new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                new EventTracker("tone_p_x_login_country_ck").track();
            }
        });

        // Only one view is made visible here. The other keeps the visibility its layout gives it.
        if (LoginConfig.getEnableBack()) {
            countrySwitchText.setVisibility(VISIBLE);
        } else {
            codeText.setVisibility(VISIBLE);
        }
    }

    public void showCodeText() {
        codeText.setVisibility(VISIBLE);
        countrySwitchText.setVisibility(GONE);
    }

    public void showCountrySwitchText() {
        codeText.setVisibility(GONE);
        countrySwitchText.setVisibility(VISIBLE);
    }

    /**
     * Runs on both gaining and losing focus, so the codes stay in sync after returning from
     * CountryListActivity.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        countrySwitchText.setText(CountryManager.getInstance().getCountry().calling_code);
        codeText.setText(CountryManager.getInstance().getCountry().calling_code);
    }
}
