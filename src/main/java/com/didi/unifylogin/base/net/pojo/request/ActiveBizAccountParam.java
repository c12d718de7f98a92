/*
 * Request body holding a business id and a ticket on top of the BaseParam fields, built through
 * chained setters that each return this; Gson writes bizId under the key biz_id.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 开放账户功能
 */

public class ActiveBizAccountParam extends BaseParam {

    public ActiveBizAccountParam(Context context, int scene) {
        super(context, scene);
    }

    @SerializedName("biz_id")
    private int bizId;
    private String ticket;

    public ActiveBizAccountParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ActiveBizAccountParam setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }
}
