// Stand-in for the maker's upgrade SDK (not served): a newer version as the update server
// describes it, or the server's error.
package com.didichuxing.upgrade.model;

public class UpdateInfo {
    public int errNo;
    public String errMsg;
    public String abnContent;
    public String abnIgnore;
    public String abnTitle;
    public String abnUpdate;
    public boolean isForce;
    public boolean needUpdate;
    public String packageMd5;
    public long packageSize;
    public String patchMd5;
    public long patchSize;
    public String patchUrl;
    public int taskId;
    public int updateType;
    public String updateUrl;
    public String version;
    public int versionCode;
    public int versionId;

    public UpdateInfo(int errNo, String errMsg) {
        this.errNo = errNo;
        this.errMsg = errMsg;
    }

    public static class Builder {
        private final UpdateInfo info = new UpdateInfo(0, null);

        public Builder setErrNo(int errNo) {
            info.errNo = errNo;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            info.errMsg = errMsg;
            return this;
        }

        public Builder setAbnContent(String abnContent) {
            info.abnContent = abnContent;
            return this;
        }

        public Builder setAbnIgnore(String abnIgnore) {
            info.abnIgnore = abnIgnore;
            return this;
        }

        public Builder setAbnTitle(String abnTitle) {
            info.abnTitle = abnTitle;
            return this;
        }

        public Builder setForce(boolean force) {
            info.isForce = force;
            return this;
        }

        public Builder setAbnUpdate(String abnUpdate) {
            info.abnUpdate = abnUpdate;
            return this;
        }

        public Builder setNeedUpdate(boolean needUpdate) {
            info.needUpdate = needUpdate;
            return this;
        }

        public Builder setPackageMd5(String packageMd5) {
            info.packageMd5 = packageMd5;
            return this;
        }

        public Builder setPackageSize(long packageSize) {
            info.packageSize = packageSize;
            return this;
        }

        public Builder setPatchMd5(String patchMd5) {
            info.patchMd5 = patchMd5;
            return this;
        }

        public Builder setPatchSize(long patchSize) {
            info.patchSize = patchSize;
            return this;
        }

        public Builder setPatchUrl(String patchUrl) {
            info.patchUrl = patchUrl;
            return this;
        }

        public Builder setTaskId(int taskId) {
            info.taskId = taskId;
            return this;
        }

        public Builder setUpdateType(int updateType) {
            info.updateType = updateType;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            info.updateUrl = updateUrl;
            return this;
        }

        public Builder setVersion(String version) {
            info.version = version;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder setVersionId(int versionId) {
            info.versionId = versionId;
            return this;
        }

        public UpdateInfo build() {
            return info;
        }
    }
}
