/*
 * Fixed catalogue of nine fault categories, each with a numeric code from 1 to 9, a display name
 * and a hint. The hint is empty for every entry except the appearance one.
 */
package com.didi.drivingrecorder.user.lib.biz.model;

public enum FaultTypeBeanEnum {
    FAULTTYPE_BOOT(1, "开机异常，无法开机", ""),
    FAULTTYPE_SCREENNORESPONSE(2, "触摸屏无反应", ""),
    FAULTTYPE_SCREENBLACK(3, "显示屏损坏，无法显示", ""),
    FAULTTYPE_KEY(4, "按键损坏，按键失灵机", ""),
    FAULTTYPE_APPEARANCE(5, "设备外观损坏", "(硅胶绑带损坏、卡扣损坏)"),
    FAULTTYPE_CONNECT(6, "无法连接记录仪", ""),
    FAULTTYPE_FRONTCAMERA(7, "前视摄像头显示异常", ""),
    FAULTTYPE_BACKCAMERA(8, "后视摄像头显示异常", ""),
    FAULTTYPE_OTHER(9, "其他问题", "");

    /**
     * These repeat the codes given to the entries, 1 through 9, and can be used where a
     * compile-time int is needed, such as a switch case label; keep both in step when adding a
     * category.
     */
    public static final int FAULTTYPE_NUM_BOOT = 1;
    public static final int FAULTTYPE_NUM_SCREENNORESPONSE = 2;
    public static final int FAULTTYPE_NUM_SCREENBLACK = 3;
    public static final int FAULTTYPE_NUM_KEY = 4;
    public static final int FAULTTYPE_NUM_APPEARANCE = 5;
    public static final int FAULTTYPE_NUM_CONNECT = 6;
    public static final int FAULTTYPE_NUM_FRONTCAMERA = 7;
    public static final int FAULTTYPE_NUM_BACKCAMERA = 8;
    public static final int FAULTTYPE_NUM_OTHER = 9;

    private int faulttype;
    private String faultTypeName;
    private String faultTypeHint;

    FaultTypeBeanEnum(int faulttype, String faultTypeName, String faultTypeHint) {
        this.faulttype = faulttype;
        this.faultTypeName = faultTypeName;
        this.faultTypeHint = faultTypeHint;
    }

    public int getFaulttype() {
        return faulttype;
    }

    /**
     * Enum constants are single shared instances, so this setter and the other two change the
     * value seen by every user of that constant for the rest of the process.
     */
    public void setFaulttype(int faulttype) {
        this.faulttype = faulttype;
    }

    public String getFaultTypeName() {
        return faultTypeName;
    }

    public void setFaultTypeName(String faultTypeName) {
        this.faultTypeName = faultTypeName;
    }


    public String getFaultTypeHint() {
        return faultTypeHint;
    }

    public void setFaultTypeHint(String faultTypeHint) {
        this.faultTypeHint = faultTypeHint;
    }
}
