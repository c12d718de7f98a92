/*
 * Response with a nested Data object that holds one result value; the class and its accessors are
 * final.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public final class CheckHelpResultResponse extends BaseResponse2 {
    private Data data;

    public final Data getData() {
        return data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public static final class Data implements Serializable {
        /**
         * This is a boxed Integer, so it can be null, and unboxing a null value to int throws.
         */
        private Integer result;

        public final Integer getResult() {
            return this.result;
        }

        public final void setResult(Integer result) {
            this.result = result;
        }
    }
}
