package com.didi.unifylogin.base.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.keyboard.SecurityKeyboard;
import com.didi.unifylogin.view.CancelAccountFragment;
import com.didi.unifylogin.view.CodeInputFragment;
import com.didi.unifylogin.view.ConfirmQrFragment;
import com.didi.unifylogin.view.InputPhoneFragment;
import com.didi.unifylogin.view.PreSetCellFragment;
import com.didi.unifylogin.view.ResetPasswordFragment;
import com.didi.unifylogin.view.SetEmailFragment;
import com.didi.unifylogin.view.ThirdPartyListFragment;

/**
 * Host of a login flow: shows one page (fragment) per state, starting with getLoginState(), and
 * ends the flow through onFlowFinish. Back goes to the previous page, or cancels the flow on the
 * first one.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected String logTag = getClass().getSimpleName();

    private FrameLayout container;
    private View loadingView;
    private boolean resumeFlag = true;
    private boolean viewEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (!isFinishing()) {
            LoginStore.init(this);
            FragmentMessenger messenger = buildMessenger();
            FragmentMessenger.instance = messenger;
            transform(getLoginState(), messenger);
        }
    }

    /**
     * 流程结束回调
     */
    public abstract void onFlowFinish(int result, FragmentMessenger messenger);

    /**
     * 取消回调
     */
    public abstract void onCancel();

    public abstract LoginScene getLoginScene();

    public abstract LoginState getLoginState();

    /**
     * The messenger the first page starts with: the flow's scene and the signed-in cell.
     */
    protected FragmentMessenger buildMessenger() {
        return new FragmentMessenger().setScene(getLoginScene()).setCell(LoginStore.getInstance().getCell());
    }

    /**
     * Shows the page of {@code state}; the page before it stays on the back stack. A state the
     * current page already shows, or one without a page, changes nothing.
     */
    public void transform(LoginState state, FragmentMessenger messenger) {
        viewEnabled = true;
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(container.getId());
        if (current instanceof BaseLoginFragment && ((BaseLoginFragment<?>) current).getLoginState() == state) {
            return;
        }
        Fragment page = createPage(state);
        if (page == null) {
            LogUtil.log(logTag + " no page for " + state);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("key_fragment_messenger", messenger);
        args.putSerializable("key_login_state", state);
        page.setArguments(args);
        if (current == null) {
            fm.beginTransaction().add(container.getId(), page).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(container.getId(), page).addToBackStack(state.name())
                    .commitAllowingStateLoss();
        }
    }

    private static Fragment createPage(LoginState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case STATE_INPUT_PHONE:
            case STATE_NEW_PHONE:
                return new InputPhoneFragment();
            case STATE_CODE:
                return new CodeInputFragment();
            case STATE_PRE_SET_CELL:
                return new PreSetCellFragment();
            case STATE_CANCEL:
                return new CancelAccountFragment();
            case STATE_PRE_SET_EMAIL:
                return new SetEmailFragment();
            case STATE_SET_PWD:
                return new ResetPasswordFragment();
            case STATE_CONFIRM_QRC:
                return new ConfirmQrFragment();
            case STATE_RECOMMEND_THIRD:
            case STATE_THIRD_PARTY_SET:
                return new ThirdPartyListFragment();
            default:
                return null;
        }
    }

    /**
     * Ends the flow with {@code result}; -1 (RESULT_OK) is a flow done.
     */
    public void switchState(int result, FragmentMessenger messenger) {
        onFlowFinish(result, messenger);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        onCancel();
        finish();
    }

    /**
     * Skipping leaves the flow as a cancel does.
     */
    public void notifySkip() {
        onCancel();
    }

    /**
     * No secure keyboard is used: the pages take the system keyboard.
     */
    public SecurityKeyboard getSecurityKeyboard() {
        return null;
    }

    public boolean isClosing() {
        return isFinishing() || isDestroyed();
    }

    public boolean isLoginFinished() {
        return isFinishing();
    }

    public boolean getResumeFlag() {
        return resumeFlag;
    }

    public void setResumeFlag(boolean resumeFlag) {
        this.resumeFlag = resumeFlag;
    }

    /**
     * A disabled host takes no touches until the next page shows.
     */
    public void setViewEnabled(boolean enabled) {
        viewEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !viewEnabled || super.dispatchTouchEvent(ev);
    }

    public boolean isBusy() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void showLoading(String msg) {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setLeftVisible(boolean visible) {
        Fragment current = getSupportFragmentManager().findFragmentById(container.getId());
        if (current instanceof BaseLoginFragment) {
            ((BaseLoginFragment<?>) current).setLeftVisible(visible);
        }
    }
}
