package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks which pages follow a login (getPostLoginAction).
 */
public class LoginActionParam extends BaseParam {
    private String ticket;
    private int usertype;

    public LoginActionParam(Context context, int scene) {
        super(context, scene);
    }

    public LoginActionParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public LoginActionParam setUsertype(int usertype) {
        this.usertype = usertype;
        return this;
    }
}
