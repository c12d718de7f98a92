package com.didi.unifylogin.base.net.pojo.response;

import com.didi.unifylogin.utils.LoginState;

import org.json.JSONObject;

import java.util.List;

/**
 * The actions the passport asks for after login (getPostLoginAction).
 */
public class ActionResponse extends BaseResponse {
    public List<Action> actions;

    public static class Action {
        /**
         * The number of the page (LoginState) the action shows.
         */
        public int page;

        public JSONObject config;

        public LoginState getState() {
            for (LoginState state : LoginState.values()) {
                if (state.getStateNum() == page) {
                    return state;
                }
            }
            return null;
        }
    }
}
