/*
 * A shared base for the login flow's page fragments: it inflates a common shell (title bar,
 * background images, loading overlay) and places each subclass's own content view inside it,
 * optionally wrapped in a scroll view. onCreate must run before onCreateView because it sets up
 * the messenger and presenter, which view setup and onResume then read. Presenters talk to the
 * page through LoginViewDelegate, and most toast, dialog and loading calls are passed on to
 * LoginUiHelper or to the hosting BaseActivity. Two flags track whether this page opened the
 * host's loading dialog or put its button into the loading state, so that later hide or failure
 * calls undo only what this page started.
 */
package com.didi.unifylogin.base.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.core.LoginUiProvider;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.KeyboardUtils;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.ScrollLayoutListener;
import com.didi.unifylogin.utils.customview.BaseRelativeLayout;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;
import com.didi.unifylogin.utils.keyboard.SecurityKeyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * P is the presenter type that the subclass creates in createPresenter; it is kept in the
 * presenter field and initialised once the views exist.
 */
public abstract class BaseLoginFragment<P extends BasePresenter> extends Fragment
        implements LoginViewDelegate {
    protected BaseActivity hostActivity;
    
    protected Context context;
    
    protected RelativeLayout baseLayout;
    
    protected BaseRelativeLayout titleBar;
    protected ImageView topIcon;
    protected TextView primaryText;
    protected TextView secondaryText;
    protected View contentView;
    protected LinearLayout contentLayout;
    protected ScrollView scrollView;
    protected ImageView bgImage;
    protected ImageView leftImage;
    protected LoginTopInfoView topInfoView;
    protected LoginCustomButton customButton;
    protected View loadingLayout;
    
    /**
     * True from showKeyboard until hideKeyboard or showButtonMessage resets the custom button;
     * isShowing reports it.
     */
    private boolean isLoading;
    /**
     * Set only when showLoadingMessage actually reached a host, so the hide paths close the host's
     * loading dialog only if this fragment opened it.
     */
    private boolean hasPendingMessage;
    
    protected String className;
    protected FragmentMessenger messenger;
    protected P presenter;

    {
        // Instance initializers run before any constructor body, so the simple class name is ready
        // as a log prefix from the start.
        className = getClass().getSimpleName();
    }

    protected LoginScene scene;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is kept for toasts, theme lookups and scroll
        // views; getActivity() is assumed non-null during onCreate.
        context = getActivity().getApplicationContext();
        if (getActivity() instanceof BaseActivity) {
            hostActivity = (BaseActivity) getActivity();
        }

        // The messenger must exist before createPresenter runs, so that a presenter built here can
        // already see the messenger and scene.
        initMessenger();
        presenter = createPresenter();
        LogUtil.log(className + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // The base layout is inflated without attaching it to parent, since a fragment's returned
        // view is attached by the FragmentManager.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.login_unify_fragment_base, parent, false);
        baseLayout = view.findViewById(R.id.base_layout);
        titleBar = view.findViewById(R.id.v_title_bar);
        contentLayout = view.findViewById(R.id.content_linear_layout);
        bgImage = view.findViewById(R.id.base_bg_image);
        leftImage = view.findViewById(R.id.login_base_fragment_left_img);
        loadingLayout = view.findViewById(R.id.base_loading_layout);
        loadingLayout.setVisibility(View.GONE);
        // 多态调用
        contentView = createView(inflater, view);
        addContentView(view, contentView);
        initTitleBar();
        applyBackground();
        // hostActivity is read here without a null check, so the fragment has to be hosted by a
        // BaseActivity.
        initKeyboardListener();
        // init runs only after every view field and the title bar are set, so the presenter can
        // fill the views straight away.
        if (presenter != null) {
            presenter.init();
        }
        if (getActivity() != null) {
            // 固定竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (hostActivity != null) {
            // The window belongs to the activity and is shared by every page shown in it, so a
            // page that doesn't need FLAG_SECURE clears it explicitly rather than keeping one set
            // by an earlier page.
            if (needsSecureWindow()) {
                hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        LogUtil.log(className + " onCreateView");
        return view;
    }

    public void initKeyboardListener() {
        if (hostActivity.getSecurityKeyboard() != null) {
            // Each time the security keyboard is shown, this logs the keyboard type with this
            // page's class name and login state, and sends a tracking event.
            hostActivity.getSecurityKeyboard().setOnShowListener(new SecurityKeyboard.OnShowListener() {
                @Override
                public void onShow(String type) {
                    LogUtil.log("keyboard", "type:" + type + ", page:" + className + ", is logged in:" + ServiceRegistry.getStoreApi().isLoggedIn());
                    new EventTracker("pub_security_keyboard_sw").add("keyboard", type).send();
                }
            });
        }
    }

    /**
     * 应用背景
     */
    protected void applyBackground() {
        // Both drawables are resolved up front from the configured login theme, though only
        // INFO_STYLE and LOGIN_STYLE use them.
        Drawable bgDrawable = getThemedDrawable(context, R.attr.login_unify_home_page_back_image);
        Drawable topImage = getThemedDrawable(context, R.attr.login_unify_info_top_back_image);

        switch (getBgStyle()) {
            case TRANSPARENT_STYLE:
                bgImage.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
                baseLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            case INFO_STYLE:
                bgImage.setImageDrawable(topImage);
                leftImage.setVisibility(View.VISIBLE);
                break;
            case LOGIN_STYLE:
                // For example, when a provider returns a non-empty extra title and the state is
                // STATE_INPUT_PHONE, the provider draws bgDrawable into bgImage; in any other
                // state, or with no provider or an empty title, the theme drawable is set
                // directly.
                LoginUiProvider provider = LoginConfig.bindLoginUiProvider(messenger);
                // 非空主体，背景，应用背景
                if (provider != null && !TextUtils.isEmpty(provider.getExtraTitle(context))) {
                    final LoginState state = getLoginState();
                    if ((state == LoginState.STATE_ONE_KEY || state == LoginState.STATE_INPUT_PHONE) ||
                            state == LoginState.STATE_RECOMMEND_THIRD) {
                        provider.applyImage(context, bgImage, bgDrawable);
                    }
                    else {
                        bgImage.setImageDrawable(bgDrawable);
                    }
                } else {
                    bgImage.setImageDrawable(bgDrawable);
                }
                leftImage.setVisibility(View.GONE);
                break;
            default:
                bgImage.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取主题中指定属性（attr）对应的drawable
     */
    private static Drawable getThemedDrawable(Context context, int attrRes) {
        int[] attrs = new int[]{attrRes};
        // The attribute is resolved against LoginConfig's theme style rather than the activity
        // theme; with a one-entry attrs array the value sits at index 0, and recycle returns the
        // TypedArray once the drawable has been read.
        TypedArray ta = context.obtainStyledAttributes(LoginConfig.getThemeStyle(), attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        ta.recycle();
        return drawableFromTheme;
    }

    /**
     * 获取背景样式
     */
    public FragmentBgStyle getBgStyle() {
        // Subclasses override this to choose a background; the default hides both images.
        return FragmentBgStyle.DEFAULT_STYLE;
    }

    protected void initTitleBar() {
        titleBar.setCenterVisible(false);
        setRightVisible(false);
        // Back in the title bar sends a tracking event, hides the soft keyboard from the content
        // view and then goes through finish, which is the host's onBackPressed.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker("pub_p_x_login_back_sw")
                        .send();
                KeyboardUtils.hideSoftInput(context, contentView);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The customizer is called only when one is registered and the host is not closing; it
        // gets user type, scene number and page number.
        LoginListeners.ViewCustomizer listener = LoginListenerRegistry.getViewCustomizer();

        if (listener != null && !hostActivity.isClosing()) {
            final Map<String, Object> map = new HashMap<>();
            // A user type of 1 is reported as "new"; any other value is reported as "old".
            map.put("user_type", LoginStore.getInstance().getUserType() == 1 ? "new" : "old");
            // Returning here also skips clearing the host's resume flag at the end of the method.
            if (FragmentMessenger.instance == null) {
                return;
            }
            map.put("scene", messenger.getSceneNum());
            map.put("page", getLoginState().getStateNum());
            listener.customize(map, hostActivity.getResumeFlag());
        }

        // Clearing the flag after the customizer ran means later resumes report false unless the
        // host sets it again.
        hostActivity.setResumeFlag(false);
    }

    /**
     * Here contentView is the inflated shell and view is the page's own content; the content
     * always goes into contentLayout, never into the shell directly.
     */
    protected void addContentView(ViewGroup contentView, View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() == null) {
            if (isScrollable()) {
                // fillViewport stretches short content to the scroll view's full height, so a page
                // shorter than the screen still fills it.
                scrollView = new ScrollView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                scrollView.setLayoutParams(layoutParams);
                scrollView.setFillViewport(true);
                scrollView.addView(view);
                contentLayout.addView(scrollView);
                if (shouldAdjustForKeyboard()) {
                    addScrollListener(scrollView);
                }
            } else {
                contentLayout.addView(view);
            }
        }
    }

    /**
     * 对scrollView添加布局变化的监听
     */
    protected void addScrollListener(ScrollView scrollView) {
        // The decor view's height is read once, when the listener is created, and handed to
        // ScrollLayoutListener together with the scroll view.
        scrollView.addOnLayoutChangeListener(new ScrollLayoutListener(context, scrollView,
                hostActivity.getWindow().getDecorView().getHeight()));
    }

    /**
     * 初始化数据
     */
    protected void initMessenger() {
        // The messenger comes from the "key_fragment_messenger" argument when present; a new one
        // is created when there are no arguments or the key holds nothing.
        FragmentMessenger fm = null;
        if (getArguments() != null) {
            fm = (FragmentMessenger) getArguments()
                    .getSerializable("key_fragment_messenger");
        }
        if (fm != null) {
            // The page keeps the result of copy() rather than the argument object itself.
            messenger = fm.copy();
        }
        if (messenger == null) {
            // create
            messenger = new FragmentMessenger();
        }

        scene = messenger.getScene();
        // The tracker's messenger is replaced by each fragment that runs this method, so events
        // carry the data of the page initialised last.
        EventTracker.setMessenger(messenger);
    }

    @Override
    public FragmentMessenger getFragmentMessenger() {
        // Calls that arrive before onCreate set up the messenger on demand.
        if (messenger == null) {
            initMessenger();
        }
        return messenger;
    }

    @Override
    public boolean isActive() {
        // Used as a guard by the toast and dialog methods, since getString and dialogs need a
        // fragment that is attached to an activity.
        return getActivity() != null && isAdded();
    }

    @Override
    public void showTitle(int pageNum) {
        if (hostActivity != null) {
            // The host switches its title state to the given page number and receives this page's
            // messenger.
            hostActivity.switchState(pageNum, messenger);
        }
    }

    /**
     * 设置左边是否可见
     */
    public void setLeftVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setLeftVisible(visible);
        }
    }

    /**
     * 设置右边是否可见
     */
    public void setRightVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setRightVisible(visible);
        }
    }

    /**
     * 设置中间是否可见
     */
    public void setCenterVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setCenterVisible(visible);
        }
    }

    /**
     * 设置中间的显示内容
     */
    public void setCenterTitle(String center) {
        // An empty title is ignored; a non-empty one also makes the whole title bar visible.
        if (titleBar == null || TextUtils.isEmpty(center)) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setCenterMsg(center);
    }

    /**
     * 设置右边的显示内容
     */
    public void setRightText(CharSequence right) {
        if (titleBar != null) {
            titleBar.setRightText(right);
        }
    }

    /**
     * 设置右边的点击事件
     */
    public void setRightClickListener(View.OnClickListener clickListener) {
        if (titleBar != null) {
            titleBar.setRightClickListener(clickListener);
        }
    }

    /**
     * 设置左边的点击事件
     */
    public void setLeftClickListener(View.OnClickListener clickListener) {
        if (titleBar != null) {
            titleBar.setLeftClickListener(clickListener);
        }
    }

    /**
     * 用于区别是否有滑动需求
     */
    public boolean isScrollable() {
        // Returning false puts the content straight into contentLayout with no scroll view and no
        // keyboard layout listener.
        return true;
    }

    /**
     * Empty hook for subclasses to reload their content.
     */
    public void onPageRefresh() {

    }

    @Override
    public void setPrimaryText(CharSequence charSequence) {
        if (primaryText != null) {
            primaryText.setText(charSequence);
        }
    }

    @Override
    public void setSecondaryText(CharSequence charSequence) {
        if (secondaryText != null) {
            secondaryText.setText(charSequence);
        }
    }

    /**
     * title左侧返回键点击事件
     */
    @Override
    public void finish() {
        // Back navigation is delegated to the host, which decides whether to pop this page or
        // close.
        LogUtil.log(className + " onBackPressed");
        hostActivity.onBackPressed();
    }

    /**
     * Skip ends the whole host activity after telling the host about the skip, rather than going
     * back one page.
     */
    public void onSkip() {
        new EventTracker("tone_p_x_skip_ck").send();
        hostActivity.notifySkip();
        hostActivity.finish();
    }

    /**
     * 是否监听布局变化以适配软键盘
     */
    public boolean shouldAdjustForKeyboard() {
        // Only has an effect when isScrollable is true, because the listener is attached to the
        // scroll view.
        return true;
    }

    protected abstract P createPresenter();

    @Override
    public void setEnabled(boolean clickable) {
        if (hostActivity != null) {
            hostActivity.setViewEnabled(clickable);
        }
    }

    /**
     * 是否忙碌
     */
    public boolean isHostBusy() {
        return hostActivity.isBusy();
    }

    @Override
    public boolean isFinishing() {
        return hostActivity.isLoginFinished();
    }

    @Override
    public BaseActivity getTitleBar() {
        return hostActivity;
    }

    public void focusView(final View view) {
        if (hostActivity != null && !hostActivity.isClosing()) {
            long time = 200L;
            // The focus request is delayed by 200 ms, or 400 ms below API 21; the host check
            // happens when this is called, not when the runnable runs.
            if (Build.VERSION.SDK_INT < 21) {
                time = 400L;
            }
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    // The soft keyboard is opened only when one-click login is disabled; otherwise
                    // the view just takes focus.
                    if (!LoginConfig.getEnableOneClick()) {
                        KeyboardUtils.showSoftInput(context, view);
                    }
                }
            }, time);
        }
    }

    @Override
    public void showToast(String msg) {
        if (!isActive()) {
            return;
        }
        // Empty messages are dropped, so no blank toast appears.
        if (TextUtil.isEmpty(msg)) {
            return;
        }
        LoginUiHelper.showToast(context, msg);
    }

    @Override
    public void showMessage(int stringId) {
        if (!isActive()) {
            return;
        }
        // getString needs an attached fragment, which is why the isActive check comes first.
        showToast(getString(stringId));
    }

    /**
     * loading dialog
     */
    @Override
    public void showLoadingMessage(String msg) {
        // Nothing is shown and the flag stays clear when no BaseActivity host is known.
        if (hostActivity != null) {
            hostActivity.showLoading(msg);
            hasPendingMessage = true;
        }
    }

    /**
     * 关闭loading dialog
     */
    @Override
    public void hideKeyboard() {
        // Closes the host's loading dialog only if this page opened it, and returns the custom
        // button from its loading state.
        if (hostActivity != null && hasPendingMessage) {
            hostActivity.hideLoading();
            hasPendingMessage = false;
        }
        if (customButton != null && isLoading) {
            customButton.reset();
            loadingLayout.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    @Override
    public void showButtonMessage(String msg) {
        // Like hideKeyboard, but the button shows msg as a failure instead of being reset.
        if (hostActivity != null && hasPendingMessage) {
            hostActivity.hideLoading();
            hasPendingMessage = false;
        }
        if (customButton != null && isLoading) {
            customButton.showFailure(msg);
            loadingLayout.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    @Override
    public void showKeyboard() {
        // Puts the custom button into its loading state and shows the overlay; without a custom
        // button nothing changes and isLoading stays false.
        if (customButton != null) {
            customButton.showLoading(null);
            loadingLayout.setVisibility(View.VISIBLE);

            // A clickable overlay takes the touches, so the empty listener keeps the views
            // underneath from being tapped while loading.
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            isLoading = true;
        }
    }

    @Override
    public boolean isShowing() {
        return isLoading;
    }

    public void setButtonText(String msg) {
        if (customButton != null) {
            // Shows the success state with msg; it does not change isLoading or the overlay.
            customButton.showSuccess(msg);
        }
    }

    @Override
    public void showInfoToast(String msg) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showToast(context, msg);
    }

    @Override
    public void showErrorToast(String msg) {
        if (!isActive()) {
            return;
        }
        // Error toasts are centred, success toasts use the long duration, and info toasts use the
        // plain one.
        LoginUiHelper.showCenterToast(context, msg);
    }

    public void showSuccessToast(String msg) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showLongToast(context, msg);
    }

    @Override
    public void showSuccessToast(int resId) {
        if (!isActive()) {
            return;
        }
        showSuccessToast(getString(resId));
    }

    @Override
    public void showErrorToast(int resId) {
        if (!isActive()) {
            return;
        }
        showErrorToast(getString(resId));
    }

    @Override
    public void showDialog(String title, String bodyText, View.OnClickListener clickListener) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showSingleButtonDialog(hostActivity, title, bodyText, clickListener);
    }

    @Override
    public void showDialogWithCancel(String title, String bodyText, String confirmText,
                                     View.OnClickListener listener) {
        // Passes no cancel text and no second listener.
        showDialogWithTwoActions(title, bodyText, confirmText, null, listener, null);
    }

    /**
     * 带做，右两个按钮的Dialog
     */
    @Override
    public void showDialogWithTwoActions(String title, String bodyText, String confirmText,
                                         String cancelText, View.OnClickListener listener, View.OnClickListener rightClick) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showBoldConfirmDialog(hostActivity, title, bodyText, confirmText, cancelText,
                listener, rightClick);
    }

    @Override
    public void showChoiceDialog(FragmentManager fm, String title, String bodyText, LoginUiHelper.DialogButton primary,
                                 LoginUiHelper.DialogButton secondary, LoginUiHelper.DialogButton tertiary) {
        if (!isActive()) {
            return;
        }
        // The dialog is shown on the host activity with the three given buttons.
        LoginUiHelper.showThreeButtonDialog(hostActivity, title, bodyText, primary, secondary, tertiary);
    }

    @Override
    public void setTopInfo(boolean showTopImg, String topInfo, String subInfo, String subInfo1) {
        if (topInfoView != null) {
            topInfoView.setLogoShow(showTopImg);
            topInfoView.setTitle(topInfo);
            topInfoView.setSubTitle(subInfo);
            topInfoView.setSubTitle1(subInfo1);
        }
    }

    public void setTopIcon(Drawable icon) {
        if (topIcon != null && icon != null) {
            topIcon.setImageDrawable(icon);
        }
    }

    @Override
    public void setTopTitle(String topTitle) {
        if (topInfoView != null) {
            topInfoView.setTitle(topTitle);
        }
    }

    @Override
    public void setTopSubTitle(String subTitle) {
        if (topInfoView != null) {
            topInfoView.setSubTitle(subTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host's security keyboard is destroyed and hostActivity is dropped here, so methods
        // that dereference hostActivity without a check (finish, onSkip, isHostBusy, isFinishing)
        // must not run after this.
        LoginNavigator.clear();
        // destroy keyboard
        if (hostActivity.getSecurityKeyboard() != null) {
            hostActivity.getSecurityKeyboard().destroy();
        }
        hostActivity = null;
    }

    /**
     * The state this page was shown for (BaseActivity.transform puts it in the arguments).
     */
    @Override
    public LoginState getLoginState() {
        // Returns null when the fragment has no arguments or the state key is missing.
        return getArguments() == null ? null : (LoginState) getArguments().getSerializable("key_login_state");
    }

    @Override
    public void showLoading(String msg) {
        showLoadingMessage(msg);
    }

    @Override
    public void showErrorDialog(String msg) {
        if (!isActive()) {
            return;
        }
        // The message goes in the title position, the fixed "know" string is the button text, and
        // there is no listener.
        LoginUiHelper.showSingleButtonDialog(hostActivity, msg, getString(R.string.login_unify_str_know_btn), null);
    }

    @Override
    public void showDialog(String title, String bodyText, String confirmText, String cancelText,
                           View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showDialogWithTwoActions(title, bodyText, confirmText, cancelText, confirmListener, cancelListener);
    }

    @Override
    public void showThreeButtonDialog(FragmentActivity activity, String positiveText, String negativeText,
                                      LoginUiHelper.DialogButton neutreButton, LoginUiHelper.DialogButton leftButton,
                                      LoginUiHelper.DialogButton rightButton) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showThreeButtonDialog(activity, positiveText, negativeText, neutreButton, leftButton, rightButton);
    }

    @Override
    public void showSingleButtonDialog(String text, String buttonText, View.OnClickListener clickListener) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showSingleButtonDialog(hostActivity, text, buttonText, clickListener);
    }

    @Override
    public void showSingleButtonDialog(String msg, String lineOneText, String lineTwoText, View.OnClickListener clickListener) {
        if (!isActive()) {
            return;
        }
        // The two lines are joined with a newline into one body, with the fixed "know" string as
        // the confirm button and no cancel button.
        LoginUiHelper.showConfirmDialog(hostActivity, msg, lineOneText + "\n" + lineTwoText,
                getString(R.string.login_unify_str_know_btn), null, clickListener, null);
    }

    @Override
    public void showConfirmDialog(String title, String content, String leftText, String rightText,
                                  View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (!isActive()) {
            return;
        }
        // The helper takes the confirm side first, so rightText and rightListener become the
        // confirm button and leftText and leftListener the cancel button.
        LoginUiHelper.showConfirmDialog(hostActivity, title, content, rightText, leftText, rightListener, leftListener);
    }

    @Override
    public void showResultDialog(boolean cancelable, String content, String buttonText, String title) {
        if (!isActive()) {
            return;
        }
        // Shows title, content and one button with no cancel text and no listeners.
        LoginUiHelper.showConfirmDialog(hostActivity, title, content, buttonText, null, null, null);
    }

    @Override
    public void showMessage(CharSequence text) {
        // A null CharSequence becomes a null String, which then goes through showToast's checks.
        showToast(text == null ? null : text.toString());
    }

    @Override
    public void showMessage(String text) {
        showToast(text);
    }

    /**
     * Hints are shown in the host's loading overlay.
     */
    @Override
    public void showHint(int resId) {
        // getString is called only while the page is active; otherwise null is handed to the
        // loading overlay.
        showLoadingMessage(isActive() ? getString(resId) : null);
    }

    @Override
    public void showHint(CharSequence text) {
        showLoadingMessage(text == null ? null : text.toString());
    }

    @Override
    public void showHint(String text) {
        showLoadingMessage(text);
    }

    @Override
    public void showError(int resId) {
        showErrorToast(resId);
    }

    @Override
    public void showError(String error) {
        showErrorToast(error);
    }

    @Override
    public void showTip(String str) {
        showInfoToast(str);
    }

    @Override
    public void showWarning(String error) {
        // Warnings are shown as plain toasts through the same empty-message check as showToast.
        showToast(error);
    }

    /**
     * Pages with an input field override the two input setters.
     */
    @Override
    public void setInputHint(String hint) {
    }

    @Override
    public void setInputText(String text) {
    }

    /**
     * 需要 flag secure
     */
    protected boolean needsSecureWindow() {
        // The default false means onCreateView clears FLAG_SECURE for this page.
        return false;
    }
}
