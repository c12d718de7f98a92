/*
 * Response carrying a list of warning items alongside whatever DvrBaseResponse holds; the list is
 * null until set.
 */
package com.didi.dr.message.communication.model;

import java.util.List;

public class EarlyWarningResponse extends DvrBaseResponse {
    private List<EarlyWarningInfo> list;

    public List<EarlyWarningInfo> getList() {
        return list;
    }

    public void setList(List<EarlyWarningInfo> list) {
        this.list = list;
    }
}
