package com.didi.unifylogin.base.state;

import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.utils.LoginState;

import java.util.List;

/**
 * The pages the passport asks for after login, in order.
 */
public class LoginStateMapper {
    private static List<ActionResponse.Action> actions;

    public static void setActions(List<ActionResponse.Action> list) {
        actions = list;
    }

    /**
     * The page of the action after the one of {@code current} (the first when null), or null when
     * none is left.
     */
    public static LoginState getNextState(LoginState current) {
        if (actions == null) {
            return null;
        }
        boolean passed = current == null;
        for (ActionResponse.Action action : actions) {
            LoginState state = action.getState();
            if (state == null) {
                continue;
            }
            if (passed) {
                return state;
            }
            passed = state == current;
        }
        return null;
    }
}
