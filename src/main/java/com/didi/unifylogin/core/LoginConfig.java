/*
 * Keeps the login module's settings in process-wide static fields: screens read them through
 * getters and the host app changes some through setters. Each field starts at the default written
 * on its declaration. A few reads are derived rather than stored. The three ConfigType getters ask
 * the optional ConfigProvider first and fall back to defaults, and bindLoginUiProvider attaches a
 * messenger to the shared LoginUiProvider. setAutoSyncLogin also writes through to LoginStore. All
 * state is static, so a LoginConfig instance holds nothing of its own, and a value set anywhere is
 * seen by every later reader.
 */
package com.didi.unifylogin.core;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.AppInfoProvider;
import com.didi.unifylogin.base.net.DevModeProvider;
import com.didi.unifylogin.config.ConfigProvider;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.config.LawClauseData;
import com.didi.unifylogin.store.LoginStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一登录配置入口
 */
public class LoginConfig {

    // 登录所需账号
    private static String loginAccount;
    // 业务线Id
    private static int bizId = -1;
    // 国家码
    private static String countryCode;
    // 手机号码
    private static String phoneNumber;
    // 邮箱
    private static String email;
    //场景
    private static int sceneType = -1;
    //来源
    private static String source;
    //渠道
    private static String channel;
    //白名单
    private static List<String> whitelist;

    private static boolean initialized;
    // 主色
    private static int themeColor = R.color.login_unify_color_common_yellow;

    private static boolean enableBack = true;

    private static boolean enableSkip = false;

    private static boolean showAgreement = true;

    private static boolean showProtocol  = false;

    private static boolean autoSyncLogin = false;

    // 是否展示忘记密码
    private static boolean showForgotPassword =false;

    // 是否为老模式
    private static boolean legacyMode = false;

    private static int logLevel;

    private static String sceneTag;

    // 登录Debug
    private static boolean enableDebug = false;

    // 全局样式
    private static int themeStyle = R.style.OneLoginStyle;

    // 显示短信登录
    private static boolean showSmsLogin = false;

    // 显示密码登录
    private static boolean showPasswordLogin = true;

    // 显示第三方登录
    private static boolean thirdLoginEnabled = true;

    // 登录前须勾选协议
    private static boolean lawCheckEnabled = true;

    // 生物识别
    private static boolean enableBiometric = false;

    // 登录UI定制
    private static LoginUiProvider loginUiProvider = new LoginUiProvider();

    // 重试次数
    private static int retryCount = -1;

    // 是否展示验证码
    private static boolean enableCaptcha = true;

    // 是否展示短信sms
    private static boolean enableSmsCode = true;

    // 是否展示国家代码
    private static boolean showCountryPicker = true;

    private static boolean showHelpLink = true;

    private static boolean enableQrLogin = true;

    private static boolean enableFaceLogin = true;

    private static boolean enableIdentityCheck = false;

    private static boolean enableCrossBiz = false;

    private static boolean enableOneClick = false;

    // 场景配置
    private static ConfigType defaultConfigType = ConfigType.CONTROL;

    private static boolean enableGuestMode = true;

    private static boolean enableLoginHistory = true;

    /**
     * Shared mutable list that getConfigListeners returns as-is, so an addition made by any caller
     * is visible to all readers.
     */
    private static List<LawClauseData> configListeners = new ArrayList<>();

    /**
     * While null, getConfigType returns defaultConfigType and the two provider getters return
     * CONTROL. Once set, all three read from the provider instead.
     */
    private static ConfigProvider configProvider = null;

    /**
     * Null by default: the passport of the release environment is used.
     */
    private static DevModeProvider devModeProvider = null;

    /**
     * Null by default: requests carry no app info of the host.
     */
    private static AppInfoProvider appInfoProvider = null;

    public static DevModeProvider getDevModeProvider() {
        return devModeProvider;
    }

    public static AppInfoProvider getAppInfo() {
        return appInfoProvider;
    }

    public static String getLoginAccount() {
        return loginAccount;
    }

    /**
     * 设置登录账号
     */
    public static void setLoginAccount(String account) {
        loginAccount = account;
    }

    /**
     * Returns -1 by default. LoginStoreApiImpl.isBizLogin treats -1 as no particular biz and
     * answers true for any logged-in user.
     */
    public static int getBizId() {
        return bizId;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    /**
     * 设置国家码
     */
    public static void setCountryCode (final String countryCode) {
        LoginConfig.countryCode = countryCode;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 设置电话号码
     */
    public static void setPhoneNumber(final String phoneNumber) {
        LoginConfig.phoneNumber = phoneNumber;
    }

    public static String getEmail() {
        return email;
    }

    public static int getSceneType() {
        return sceneType;
    }

    public static String getSource() {
        return source;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Returns a color resource id, not an ARGB value, so it must be resolved through Resources
     * before drawing.
     */
    public static int getThemeColor() {
        return themeColor;
    }

    public static boolean getEnableBack() {
        return enableBack;
    }

    public static boolean getEnableSkip() {
        return enableSkip;
    }

    public static boolean getEnableCaptcha() { return enableCaptcha; }

    public static void setEnableCaptcha(boolean enable) {enableCaptcha = enable;}

    public static boolean getAutoSyncLogin() {
        return autoSyncLogin;
    }

    public static void setAutoSyncLogin(boolean autoSyncLogin) {
        LoginConfig.autoSyncLogin = autoSyncLogin;
        // Only true is pushed to LoginStore. A call with false changes this field but makes no
        // LoginStore write: set(true) then set(false) leaves getAutoSyncLogin false with no call
        // to clear the store's flag.
        if (LoginConfig.getAutoSyncLogin()) {
            LoginStore.getInstance().setAutoSyncLogin(true);
        }
    }

    public static void setEnableBack(boolean enable) {
        enableBack = enable;
    }

    public static void setEnableSkip(boolean enableSkip) {
        LoginConfig.enableSkip = enableSkip;
    }

    public static boolean getShowAgreement() {
        return showAgreement;
    }

    public static boolean getShowProtocol() {
        return showProtocol;
    }

    public static void setShowProtocol(boolean showProtocol) {
        LoginConfig.showProtocol = showProtocol;
    }

    public static boolean getShowForgotPassword() {
        return showForgotPassword;
    }

    /**
     * Style resource id, OneLoginStyle by default.
     */
    public static int getThemeStyle() {
        return themeStyle;
    }

    public static boolean getShowSmsLogin() {
        return showSmsLogin;
    }

    public static boolean getShowPasswordLogin() {
        return showPasswordLogin;
    }

    public static void setPasswordLoginEnabled(boolean enabled) {
        // The setter name differs from its getter: this value is read through
        // getShowPasswordLogin.
        showPasswordLogin = enabled;
    }

    public static boolean getThirdLoginEnabled() {
        return thirdLoginEnabled;
    }

    public static void setThirdLoginEnabled(boolean enabled) {
        thirdLoginEnabled = enabled;
    }

    public static boolean getLawCheckEnabled() {
        return lawCheckEnabled;
    }

    public static void setLawCheckEnabled(boolean enabled) {
        lawCheckEnabled = enabled;
    }

    /**
     * The field has no initializer, so this returns null until it is assigned, not an empty list.
     * Callers must check for null before iterating.
     */
    public static List<String> getWhitelist() {
        return whitelist;
    }

    public static boolean getEnableBiometric() {
        return enableBiometric;
    }

    public static void setEnableBiometric(boolean enableBiometric) {
        LoginConfig.enableBiometric = enableBiometric;
    }

    public static boolean getInitialized() {
        return initialized;
    }

    public static void setLoginUiProvider(LoginUiProvider provider) {
        loginUiProvider = provider;
    }

    public static LoginUiProvider bindLoginUiProvider(FragmentMessenger messenger) {
        // Recreates the default provider if setLoginUiProvider(null) was called, so this method
        // never returns null.
        if (loginUiProvider == null) {
            loginUiProvider = new LoginUiProvider();
        }
        // One provider instance is shared, so each bind replaces the messenger set by the previous
        // caller.
        loginUiProvider.setMessenger(messenger);
        return loginUiProvider;
    }

    /**
     * -1 by default, the same starting value as bizId and sceneType.
     */
    public static int getRetryCount() { return retryCount; }

    public static boolean getEnableSmsCode() { return enableSmsCode; }

    public static void setEnableSmsCode(boolean enable) { enableSmsCode = enable; }

    public static  boolean getShowCountryPicker() { return showCountryPicker; }

    /**
     * Writes showCountryPicker, which is read through getShowCountryPicker.
     */
    public static void setCountrySwitchEnabled(boolean enabled) { showCountryPicker = enabled; }

    public static boolean getShowHelpLink() { return showHelpLink; }

    public static boolean getEnableQrLogin() { return enableQrLogin; }

    public static void setEnableQrLogin(boolean enable) { enableQrLogin = enable; }

    public static boolean getEnableFaceLogin() { return enableFaceLogin; }

    public static boolean getEnableIdentityCheck() { return enableIdentityCheck; }

    public static void setEnableIdentityCheck(boolean enable) { enableIdentityCheck = enable; }

    public static boolean getEnableCrossBiz() { return enableCrossBiz; }

    public static String getSceneTag() { return sceneTag; }

    public static boolean getEnableOneClick() { return enableOneClick; }

    public static ConfigType getConfigType() {
        if (configProvider != null) {
            // Reads getOriginalType, whereas the two provider getters below read getControlType
            // and getTreatmentType.
            return configProvider.getOriginalType();
        }
        return defaultConfigType;
    }

    public static boolean getEnableGuestMode() { return enableGuestMode; }

    public static boolean getEnableLoginHistory() { return enableLoginHistory; }

    public static boolean getEnableDebug() {
        return enableDebug;
    }

    // for dynamic provider
    public static ConfigType getProviderSelectedType() {
        if (configProvider != null) {
            return configProvider.getControlType();
        }
        // Without a provider this returns CONTROL whatever defaultConfigType holds, and so does
        // getProviderFallbackType.
        return ConfigType.CONTROL;
    }

    public static List<LawClauseData> getConfigListeners() {
        return configListeners;
    }

    public static ConfigType getProviderFallbackType() {
        if (configProvider != null) {
            return configProvider.getTreatmentType();
        }
        return ConfigType.CONTROL;
    }
}
