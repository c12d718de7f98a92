package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.user.lib.biz.collision.CollisionItem;
import java.util.List;

public class CollisionListResponse extends BaseResponse {
    private List<CollisionItem> list;
    private int pageCurrent;
    private int pageTotal;

    public List<CollisionItem> getList() {
        return list;
    }

    public int getPageCurrent() {
        return pageCurrent;
    }

    public int getPageTotal() {
        return pageTotal;
    }
}
