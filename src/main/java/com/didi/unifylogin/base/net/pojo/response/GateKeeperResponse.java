package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/**
 * The identities of a phone number.
 */
public class GateKeeperResponse extends BaseResponse {
    public List<Role> roles;

    /**
     * An identity of the account.
     */
    public static class Role implements Serializable {
        public int id;
        public String text;
    }
}
