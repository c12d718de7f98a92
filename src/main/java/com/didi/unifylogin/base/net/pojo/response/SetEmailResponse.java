/*
 * Response with the email string and an optional promo_config holding a title, a message and two
 * button labels.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetEmailResponse extends BaseResponse {
    @SerializedName("promo_config")
    public PromoConfig promoConfig;

    public String email;

    public static class PromoConfig implements Serializable {
        public String title;

        /**
         * The JSON key err_msg is read into msg.
         */
        @SerializedName("err_msg")
        public String msg;

        @SerializedName("continue_btn")
        public String continueBtn;

        @SerializedName("back_btn")
        public String backBtn;
    }

}
