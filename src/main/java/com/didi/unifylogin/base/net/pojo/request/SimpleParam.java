package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * A request that only names the signed-in user by ticket.
 */
public class SimpleParam extends BaseParam {
    private String ticket;

    public SimpleParam(Context context, int scene) {
        super(context, scene);
    }

    public SimpleParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
