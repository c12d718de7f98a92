package com.didi.unifylogin.base.view.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.base.view.LoginUiHelper.DialogButton;
import com.didi.unifylogin.utils.LoginState;

/**
 *  UI接口
 */
public interface LoginViewDelegate extends BaseView {

    /**
     * 创建view，类似于fragment的onCreateView
     */
    View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 设置标题栏显示资源id
     */
    void showTitle(int resid);

    /**
     * 3个按钮的dialog
     */
    void showThreeButtonDialog(FragmentActivity activity, String positiveText, String negativeText, DialogButton neutreButton
            , DialogButton leftButton, DialogButton rightButton);

    /**
     * Single-button dialog with message text and one button labelled buttonText; clickListener
     * receives the button press.
     */
    void showSingleButtonDialog(String text, String buttonText, View.OnClickListener clickListener);

    /**
     * 展示单按钮弹窗
     *
     * @param msg           msg
     * @param lineOneText   第一行内容
     * @param lineTwoText   第二行内容
     * @param clickListener 按钮的点击监听
     */
    void showSingleButtonDialog(String msg, String lineOneText, String lineTwoText, View.OnClickListener clickListener);


    /**
     * 展示双按钮弹窗
     *
     * @param title          标题
     * @param content        内容
     * @param leftText       左侧按钮文本
     * @param rightText      右侧按钮文本
     * @param leftListener   左侧监听
     * @param rightListener  右侧监听
     */
    void showConfirmDialog(String title, String content, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener);

    /**
     * @param cancelable    标识确定 或者 取消 需要点击后消失.
     * @param content       内容
     * @param buttonText    按钮文本
     * @param title         标题
     */
    void showResultDialog(boolean cancelable, String content, String buttonText,
                          String title);

    /**
     * 展示一句话提示
     *
     * @param resId 对应string id
     */
    void showMessage(int resId);

    /**
     * Text overloads of showMessage; the int form takes a string resource id instead.
     */
    void showMessage(CharSequence text);

    void showMessage(String text);

    /**
     * Hint counterparts of showMessage, taking a string resource id, CharSequence or String.
     */
    void showHint(int resId);

    void showHint(CharSequence text);

    void showHint(String text);

    /**
     * 获得焦点，弹出软键盘
     */
    void showKeyboard();

    /**
     * 隐藏软键盘
     */
    void hideKeyboard();

    /**
     * 错误提示
     *
     * @param resId 对应string id
     */
    void showError(int resId);

    /**
     * 错误提示
     */
    void showError(String error);

    /**
     * 设置按钮是否可以点击
     */
    void setEnabled(boolean enabled);

    /**
     * 提示语
     */
    void showTip(String str);


    /**
     * 警告提示
     */
    void showWarning(String error);

    /**
     * 获取Activity是否正在显示
     *
     * @return true代表activity正在显示
     */
    boolean isShowing();

    LoginState getLoginState();

    /**
     * Messenger object carrying data between the Activity and its Fragments.
     */
    FragmentMessenger getFragmentMessenger();

    /**
     * 设置输入框的提示文案
     */
    void setInputHint(String hint);

    /**
     * Fills the input field itself, unlike setInputHint, which only sets its placeholder text.
     */
    void setInputText(String text);

    void finish();

    boolean isFinishing();

    /**
     * Despite the name, this returns the hosting BaseActivity, not a title bar view.
     */
    BaseActivity getTitleBar();
}
