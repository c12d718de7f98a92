/*
 * Serializable holder for a hardware check result; setTrouble keeps the caller's list reference
 * and getTrouble returns it, null until set.
 */
package com.didi.dr.message.communication.model;

import java.io.Serializable;
import java.util.List;

public class HardwareCheckInfo implements Serializable {

    /**
     * 异常部件枚举值
     */
    private List<String> trouble;

    public List<String> getTrouble() {
        return trouble;
    }

    public void setTrouble(List<String> trouble) {
        this.trouble = trouble;
    }
}
