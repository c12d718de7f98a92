/*
 * Gson model of an account status payload: first and last name, email, cell, an app block and a
 * list of per-business entries. After deserialization, callers pick one business with findBizInfo,
 * which scans biz_list by id. The nested AppData carries the app name, the phone and the nav2bizid
 * map of string keys to integer ids.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The nested types are Serializable as well, so Java serialization of this object can reach every
 * field it holds.
 */
public class AllBizStatusData implements Serializable {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String cell;
    @SerializedName("app")
    private AppData appData;
    @SerializedName("biz_list")
    private List<BizInfo> bizInfoList;


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCell() {
        return cell;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * AllBizStatusData().setEmail(e).setCell(c).
     */
    public AllBizStatusData setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public AllBizStatusData setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public AllBizStatusData setEmail(String email) {
        this.email = email;
        return this;
    }

    public AllBizStatusData setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public AppData getAppData() {
        return appData;
    }

    /**
     * Null when the response has no biz_list key; findBizInfo checks for that before scanning.
     */
    public List<BizInfo> getBizInfoList() {
        return bizInfoList;
    }

    /**
     * A linear scan that returns the first entry whose bizId equals the argument, so with
     * duplicate ids the earliest one wins. It returns null for a missing or empty list and when
     * nothing matches, so callers must check for null.
     */
    public BizInfo findBizInfo(int bizId) {
        if (bizInfoList == null || bizInfoList.isEmpty()) {
            return null;
        }
        for (BizInfo bizInfo : bizInfoList) {
            // Reads the private field directly, which the outer class may do for its own nested
            // class.
            if (bizInfo.bizId == bizId) {
                return bizInfo;
            }
        }
        return null;
    }

    public static class BizInfo implements Serializable {
        @SerializedName("biz_id")
        private int bizId;
        @SerializedName("biz_name")
        private String bizName;
        @SerializedName("lay_text")
        private String layText;
        @SerializedName("lay_link")
        private String layLink;
        /**
         * checked can be set but has no getter here.
         */
        @SerializedName("checked")
        private boolean checked;
        @SerializedName("biz_status")
        private int bizStatus;
        @SerializedName("biz_auth_comment")
        private String bizAuthComment;
        @SerializedName("lay_title")
        private String layTitle;
        @SerializedName("lay_agree_text")
        private String layAgreeText;

        public int getBizId() {
            return bizId;
        }

        public String getBizName() {
            return bizName;
        }

        public String getLayText() {
            return layText;
        }

        public String getLayLink() {
            return layLink;
        }

        public int getBizStatus() {
            return bizStatus;
        }

        /**
         * Only status 404 counts as unavailable: 0 or 1 gives true and 404 gives false. An int
         * field defaults to 0, so an entry without biz_status reads as available.
         */
        public boolean isBizAvailable() {
            return bizStatus != 404;
        }

        public String getBizAuthComment() {
            return bizAuthComment;
        }

        public String getLayTitle() {
            return layTitle;
        }

        public String getLayAgreeText() {
            return layAgreeText;
        }

        public void setBizId(int bizId) {
            this.bizId = bizId;
        }

        public void setBizName(String bizName) {
            this.bizName = bizName;
        }

        public void setLayText(String layText) {
            this.layText = layText;
        }

        public void setLayLink(String layLink) {
            this.layLink = layLink;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setBizStatus(int bizStatus) {
            this.bizStatus = bizStatus;
        }

        public void setBizAuthComment(String bizAuthComment) {
            this.bizAuthComment = bizAuthComment;
        }

        public void setLayTitle(String layTitle) {
            this.layTitle = layTitle;
        }

        public void setLayAgreeText(String layAgreeText) {
            this.layAgreeText = layAgreeText;
        }
    }

    public static class AppData implements Serializable {

        @SerializedName("name")
        private String appName;
        @SerializedName("phone")
        private String phone;
        /**
         * Null when nav2bizid is absent. Values are boxed Integers, so unboxing the null that get
         * returns for a missing key would throw.
         */
        @SerializedName("nav2bizid")
        private Map<String, Integer> navBizIdMap;

        public String getAppName() {
            return appName;
        }

        public String getPhone() {
            return phone;
        }

        public Map<String, Integer> getNavBizIdMap() {
            return navBizIdMap;
        }
    }
}
