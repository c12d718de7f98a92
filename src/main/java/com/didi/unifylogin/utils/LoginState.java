package com.didi.unifylogin.utils;

/**
 * 登录页面状态，每个状态对应一个页面
 */
public enum LoginState {
    STATE_INPUT_PHONE(1),
    STATE_CODE(2),
    STATE_ONE_KEY(3),
    STATE_ONE_KEY_HALF_SCREEN(4),
    STATE_RECOMMEND_THIRD(5),
    STATE_BIND_THIRD_PHONE(6),
    STATE_THIRD_ONE_KEY_BIND(7),
    STATE_PRE_SET_PWD(8),
    STATE_SET_PWD(9),
    STATE_MULTI_IDENTITY(10),
    STATE_LOGIN_PROBLEM(11),
    STATE_CONFIRM_QRC(12),
    STATE_CANCEL(13),
    STATE_PRE_SET_EMAIL(14),
    STATE_PRE_SET_CELL(15),
    STATE_NEW_PHONE(16),
    STATE_CONFIRM_PHONE(17),
    STATE_THIRD_PARTY_SET(18);

    private final int stateNum;

    LoginState(int stateNum) {
        this.stateNum = stateNum;
    }

    public int getStateNum() {
        return stateNum;
    }
}
