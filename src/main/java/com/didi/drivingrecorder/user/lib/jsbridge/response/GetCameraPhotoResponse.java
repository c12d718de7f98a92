package com.didi.drivingrecorder.user.lib.jsbridge.response;

import android.graphics.Bitmap;

/**
 * One photo taken by the dashcam: its camera ("end" rear, "front", "" in-cabin), "failed" when none
 * came, the local file it arrived in and, when decoded, its bitmap.
 */
public class GetCameraPhotoResponse {
    private String direction;
    private String status;
    private String filePath;
    private Bitmap bitmap;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
