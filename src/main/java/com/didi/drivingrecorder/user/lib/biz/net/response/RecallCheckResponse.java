/*
 * Response whose data holds a nested RecallCheckData with one int result flag; data itself is null
 * until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class RecallCheckResponse extends BaseResponse2 {

    private RecallCheckData data;

    public RecallCheckData getData() {
        return data;
    }

    public void setData(RecallCheckData data) {
        this.data = data;
    }

    public static class RecallCheckData implements Serializable {

        /**
         * The explicit 0 is the same as the int default, so the flag reads 0 until set.
         */
        private int isRecall = 0; //排查结果 1-需要返召 0-无需返召

        public int getIsRecall() {
            return isRecall;
        }

        public void setIsRecall(int isRecall) {
            this.isRecall = isRecall;
        }
    }

}
