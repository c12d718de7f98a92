/*
 * Holds one early-warning item as a serializable bean: whether it is on, its type, mode,
 * sensitivity and volume, the text and picture shown for it, flags for which settings it offers,
 * and several string keys that other code reads. The warning mode starts at 2 unless a caller sets
 * it. Every field is a primitive or a String, so the shallow copy made by copy, which clone
 * delegates to, can be changed without touching the original.
 */
package com.didi.dr.message.communication.model;

import java.io.Serializable;

public class EarlyWarningInfo implements Serializable, Cloneable {
    /**
     * Whether this warning item is switched on; false on a new instance until setOpen is called.
     */
    private boolean open;
    /**
     * 告警类型
     */
    private int subType;
    /**
     * 告警方式
     */
    private int warnType = 2;
    /**
     * 告警灵敏度
     */
    private int sensitivity;
    /**
     * 音量
     */
    private double volume;
    /**
     * 告警子项名称
     */
    private String subName;
    /**
     * 告警子项描述
     */
    private String subDes;
    /**
     * 示意图
     */
    private String picUrl;
    private boolean senSwitch; // 是否有灵敏度
    private boolean warnSwitch;// 是否有工作方式
    private boolean auditionSwitch; // 是否有声音调节

    /**
     * Plain int with no range checks; 0 until set, and carried over unchanged by copy.
     */
    private int detectId;
    private int code; // 更新预警内容的code
    private String spKey; // 用于存储ignore标志的key
    private String reportTag; // 预警上报的key

    /**
     * Key prefix held for callers; within this class it is only stored, returned and printed by
     * toString.
     */
    private String defaultApolloKeyPre;

    /**
     * Key prefix held for callers; within this class it is only stored, returned and printed by
     * toString.
     */
    private String apolloCacheKeyPre;

    /**
     * Key held for callers; within this class it is only stored, returned and printed by toString.
     */
    private String reportResultKey;

    private String linkTemplateIds; // 执法预警答题表单对应的模板ID

    /**
     * Declared to throw CloneNotSupportedException to match Object.clone, but the work is in copy,
     * which catches exceptions itself, so the result is the copy or null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public int getWarnType() {
        return warnType;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }


    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean isSenSwitch() {
        return senSwitch;
    }

    public void setSenSwitch(boolean senSwitch) {
        this.senSwitch = senSwitch;
    }

    public boolean isWarnSwitch() {
        return warnSwitch;
    }

    public void setWarnSwitch(boolean warnSwitch) {
        this.warnSwitch = warnSwitch;
    }

    public boolean isAuditionSwitch() {
        return auditionSwitch;
    }

    public void setAuditionSwitch(boolean auditionSwitch) {
        this.auditionSwitch = auditionSwitch;
    }

    public String getSubDes() {
        return subDes;
    }

    public void setSubDes(String subDes) {
        this.subDes = subDes;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getDetectId() {
        return detectId;
    }

    public void setDetectId(int detectId) {
        this.detectId = detectId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSpKey() {
        return spKey;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public String getReportTag() {
        return reportTag;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public String getDefaultApolloKeyPre() {
        return defaultApolloKeyPre;
    }

    public void setDefaultApolloKeyPre(String defaultApolloKeyPre) {
        this.defaultApolloKeyPre = defaultApolloKeyPre;
    }

    public String getApolloCacheKeyPre() {
        return apolloCacheKeyPre;
    }

    public void setApolloCacheKeyPre(String apolloCacheKeyPre) {
        this.apolloCacheKeyPre = apolloCacheKeyPre;
    }

    public String getReportResultKey() {
        return reportResultKey;
    }

    public void setReportResultKey(String reportResultKey) {
        this.reportResultKey = reportResultKey;
    }

    public String getLinkTemplateIds() {
        return linkTemplateIds;
    }

    public void setLinkTemplateIds(String linkTemplateIds) {
        this.linkTemplateIds = linkTemplateIds;
    }

    /**
     * Prints every field in declaration order with String values wrapped in single quotes, so a
     * null subName shows as subName='null'.
     */
    @Override
    public String toString() {
        return "EarlyWarningInfo{" +
                "open=" + open +
                ", subType=" + subType +
                ", warnType=" + warnType +
                ", sensitivity=" + sensitivity +
                ", volume=" + volume +
                ", subName='" + subName + '\'' +
                ", subDes='" + subDes + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", senSwitch=" + senSwitch +
                ", warnSwitch=" + warnSwitch +
                ", auditionSwitch=" + auditionSwitch +
                ", detectId=" + detectId +
                ", code=" + code +
                ", spKey='" + spKey + '\'' +
                ", reportTag='" + reportTag + '\'' +
                ", defaultApolloKeyPre='" + defaultApolloKeyPre + '\'' +
                ", apolloCacheKeyPre='" + apolloCacheKeyPre + '\'' +
                ", reportResultKey='" + reportResultKey + '\'' +
                ", linkTemplateIds='" + linkTemplateIds + '\'' +
                '}';
    }

    /**
     * Object.clone copies each field value because the class implements Cloneable; since the
     * fields are primitives and immutable Strings, no deeper copy is needed.
     */
    public EarlyWarningInfo copy() {

        try {
            return (EarlyWarningInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
