package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * Whether the car is in a ride order: orderStatus 0 means it is not.
 */
public class CheckInOrderResponse extends BaseResponse2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int orderStatus;

        public int getOrderStatus() {
            return orderStatus;
        }
    }
}
