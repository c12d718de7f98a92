/*
 * Default source of login-screen text and images, which the host can subclass and install through
 * LoginConfig.setLoginUiProvider. The main text getters pass through to LoginTextSource, the
 * extra-text getters and getDisplayInfo return null, and applyImage does nothing, so only
 * overridden methods change what is shown. LoginConfig.bindLoginUiProvider stores a
 * FragmentMessenger on the instance through the final setMessenger.
 */
package com.didi.unifylogin.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.didi.unifylogin.base.model.FragmentMessenger;

/**
 * -----------------------------------------------------------------------------
 * 业务方通过继承 {@link LoginUiProvider} 并传入 {@link LoginConfig} 来定制登录所需 ui
 * <p>
* -----------------------------------------------------------------------------
*/
public class LoginUiProvider {

    /**
     * 为图片控件设置图片，默认不处理
     */
    public void applyImage(Context context, ImageView bgIv, final Drawable res) {

    }

    /**
     * 标题文案
     */
    public String getTitleText(Context context) {
        return LoginTextSource.getTitleText();
    }

    /**
     * 副标题文案
     */
    public String getSubtitleText(Context context) {
        return LoginTextSource.getSubtitleText();
    }

    /**
     * 输入框提示文案
     */
    public String getHintText(Context context) {
        return LoginTextSource.getHintText();
    }

    /**
     * 获取登录按钮文案
     */
    public String getButtonText(Context context) {
        return LoginTextSource.getButtonText();
    }

    /**
     * 底部文案
     */
    public String getFooterText(Context context) {
        return LoginTextSource.getFooterText();
    }

    /**
     * 协议文案
     */
    public String getAgreementText(Context context) {
        return LoginTextSource.getAgreementText();
    }

    /**
     * 获取取消按钮文案
     */
    public String getCancelText(Context context) {
        return LoginTextSource.getCancelText();
    }

    public String getHelpText(Context context) {
        return LoginTextSource.getHelpText();
    }

    /**
     * Null by default; a subclass may return a DisplayInfo holding title, subtitle, help and
     * footer strings.
     */
    public DisplayInfo getDisplayInfo(Context context) {

        return null;
    }

    /**
     * The four extra getters all return null unless a subclass overrides them, so a caller reading
     * them sees null when no extra text is supplied.
     */
    public String getExtraSubtitle(Context context) {
        return null;
    }

    public String getExtraTitle(Context context) {
        return null;
    }

    public String getExtraFooter(Context context) {
        return null;
    }

    public String getExtraHelp(Context context) {
        return null;
    }

    /**
     * Private and assigned only through setMessenger, so a subclass cannot reach it directly.
     */
    private FragmentMessenger messenger;

    public String getLogoUrl(Context context) {
        return LoginTextSource.getLogoUrl();
    }

    public int getStyleResId(Context context) {
        return LoginTextSource.getStyleResId();
    }

    /**
     * Final, so a subclass cannot change how the messenger from LoginConfig.bindLoginUiProvider is
     * stored.
     */
    public final void setMessenger(FragmentMessenger fragmentMessenger) {
        messenger = fragmentMessenger;
    }

    /**
     * 自定义展示文案
     */
    public static class DisplayInfo {
        /**
         * Public mutable fields, all null until assigned.
         */
        public String title;

        public String subtitle;

        public String helpText;

        public String footer;
    }
}
