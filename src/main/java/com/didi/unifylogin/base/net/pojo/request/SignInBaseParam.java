package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * A sign-in request: the role asked for (-1: any) and the clauses agreed to.
 */
public class SignInBaseParam extends BaseSensitiveParam {
    protected int role = -1;

    @SerializedName("policy_name_list")
    private JsonArray policyNameList;

    public SignInBaseParam(Context context, int scene) {
        super(context, scene);
    }

    public SignInBaseParam setPolicyNameList(JsonArray policyNameList) {
        this.policyNameList = policyNameList;
        return this;
    }
}
