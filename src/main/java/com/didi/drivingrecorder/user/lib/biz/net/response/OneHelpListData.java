package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;
import java.util.List;

public class OneHelpListData implements Serializable {
    private List<OneHelpListModel> list;
    private int pageNum;
    private int nextPage;
    private int pages;

    public List<OneHelpListModel> getList() {
        return list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPages() {
        return pages;
    }
}
