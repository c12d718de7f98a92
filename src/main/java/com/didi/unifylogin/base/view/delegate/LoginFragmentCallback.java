package com.didi.unifylogin.base.view.delegate;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;

/**
 * 登录UI接口：处理Fragment内部UI
 * fragment内界面展示控制
 */
public interface LoginFragmentCallback extends BaseView {

    /**
     * Activity与Fragment之间传递消息
     *
     * @param msgType 消息类型
     * @param msg 消息体
     */
    void onMessage(int msgType, FragmentMessenger msg);

    /**
     * 点击返回按钮
     */
    void onBack();


    /**
     * 获取Fragment所属场景
     */
    LoginScene getScene();

    /**
     * 获取当前登录状态
     */
    LoginState getLoginState();

}
