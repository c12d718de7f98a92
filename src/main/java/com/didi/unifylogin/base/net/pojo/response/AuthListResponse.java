/*
 * Response listing the authentication channels of the logged-in user, each with a numeric state.
 * The list sits in the public data field and is null when the JSON has no data key.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 判断登录用户认证状态
 */
public class AuthListResponse extends BaseResponse {

    public List<Auth> data;

    public static class Auth implements Serializable {
        @SerializedName("auth_channel")
        private String authChannel;

        /**
         * No annotation, so the JSON key is state.
         */
        private int state;

        /**
         * The setters return this so they can be chained.
         */
        public Auth setAuthChannel(String authChannel) {
            this.authChannel = authChannel;
            return this;
        }

        public Auth setState(int state) {
            this.state = state;
            return this;
        }

        public String getAuthChannel() {
            return authChannel;
        }

        public int getState() {
            return state;
        }
    }
}
