/*
 * Plain data holder for an update query's answer: the product id, two download addresses (full
 * package and diff package), each paired with its own MD5, a signature, an int strategy and an int
 * updatable flag, plus the target version name and code, size, publish time and description. Each
 * field is read and written only through its own getter and setter, with no checks or derived
 * values. Whatever the caller or deserializer sets is returned unchanged.
 */
package com.didi.dr.update.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; every field
 * declared here is a primitive or a String.
 */
public class UpdateResponse extends BaseResponse implements Serializable {
    //产品id
    private long pid;
    //全量返回的url地址
    private String originUrl;
    //增量回来的url地址
    private String diffUrl;
    //签名
    private String signature;
    //升级策略
    private int strategy;
    //是否可升级
    private int updateAble;
    //原包md5
    private String originMd5;
    //差分包md5
    private String diffMd5;
    //升级的版本名
    private String versionName;
    //升级的版本号
    private int versionCode;
    //大小
    private long newSize;
    //发布时间
    private long newPublishTime;
    //升级描述数据
    private String description;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getDiffUrl() {
        return diffUrl;
    }

    public void setDiffUrl(String diffUrl) {
        this.diffUrl = diffUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Strategy and updateAble are raw ints, and nothing in this class says which values are valid,
     * so callers must interpret them.
     */
    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getUpdateAble() {
        return updateAble;
    }

    public void setUpdateAble(int updateAble) {
        this.updateAble = updateAble;
    }

    /**
     * The two hashes are kept apart because each belongs to a different package: diffMd5 goes with
     * diffUrl and originMd5 with originUrl.
     */
    public String getDiffMd5() {
        return diffMd5;
    }

    public void setDiffMd5(String diffMd5) {
        this.diffMd5 = diffMd5;
    }

    public String getOriginMd5() {
        return originMd5;
    }

    public void setOriginMd5(String originMd5) {
        this.originMd5 = originMd5;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getNewSize() {
        return newSize;
    }

    public void setNewSize(long newSize) {
        this.newSize = newSize;
    }

    public long getNewPublishTime() {
        return newPublishTime;
    }

    public void setNewPublishTime(long newPublishTime) {
        this.newPublishTime = newPublishTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
