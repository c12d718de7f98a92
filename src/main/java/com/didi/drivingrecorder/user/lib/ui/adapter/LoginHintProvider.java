/*
 * Supplies the login screen's image and texts to the unify-login UI by overriding LoginUiProvider
 * with this app's resources.
 */
package com.didi.drivingrecorder.user.lib.ui.adapter;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.unifylogin.core.LoginUiProvider;

public class LoginHintProvider extends LoginUiProvider {
    @Override
    public int getStyleResId(Context context) {
        return R.mipmap.login;
    }

    @Override
    public String getTitleText(Context context) {
        return context.getString(R.string.login_tile);
    }

    @Override
    public String getFooterText(Context context) {
        return context.getString(R.string.login_content);
    }

    @Override
    public String getHelpText(Context context) {
        // Help text reuses the title string, and the cancel text below reuses the footer string.
        return context.getString(R.string.login_tile);
    }

    @Override
    public String getCancelText(Context context) {
        return context.getString(R.string.login_content);
    }
}
