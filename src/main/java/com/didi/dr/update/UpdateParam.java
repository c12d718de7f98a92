/*
 * Immutable-after-build bundle of the settings for one update run: the request, a local path, a
 * listener, whether to show a dialog, whether to apply a diff merge, a download path, a directory
 * name and the notification text. Callers fill the nested Builder through chained setters and call
 * build(), which passes every collected value to the constructor in one step. Only the
 * notification config can be replaced afterwards, through its setter.
 */
package com.didi.dr.update;

import com.didi.dr.update.net.request.UpdateRequest;

import java.io.Serializable;

public class UpdateParam implements Serializable {
    private UpdateRequest updateRequest;
    private boolean showUpdateDialog;
    private String localPath;
    private UpdateListener updateListener;
    /**
     * The constructor always overwrites this initializer, so the value actually seen comes from
     * the caller or the Builder default.
     */
    private boolean needDiffMerge = true;
    private String downloadPath;
    private String directoryName;
    private NotificationConfig notificationConfig;

    public UpdateParam(UpdateRequest updateRequest, String localPath, UpdateListener updateListener,
                        boolean showUpdateDialog, boolean needDiffMerge, String downloadPath, String directoryName, NotificationConfig notificationConfig) {
        this.updateRequest = updateRequest;
        this.localPath = localPath;
        this.updateListener = updateListener;
        this.showUpdateDialog = showUpdateDialog;
        // Copied as given: a Builder that never called setNeedDiffMerge passes true here.
        this.needDiffMerge=needDiffMerge;
        this.downloadPath = downloadPath;
        this.directoryName = directoryName;
        this.notificationConfig = notificationConfig;
    }

    public UpdateRequest getUpdateRequest() {
        return updateRequest;
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public String getLocalPath() {
        return localPath;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public boolean isNeedDiffMerge() {
        return needDiffMerge;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * The only mutator, so the notification text can be swapped after building while every other
     * field stays as constructed.
     */
    public void setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    /**
     * Collects values one setter at a time; each setter returns this so calls can be chained, and
     * unset fields stay null or false except needDiffMerge.
     */
    public static class Builder {
        private UpdateRequest updateRequest;
        private boolean showUpdateDialog;
        private String localPath;
        private UpdateListener updateListener;
        /**
         * Diff merging is on unless a caller turns it off, e.g. new Builder().build() yields
         * isNeedDiffMerge() == true.
         */
        private boolean needDiffMerge = true;
        private String downloadPath;
        private String directoryName;
        private NotificationConfig notificationConfig;

        public Builder setUpdateRequest(UpdateRequest updateRequest) {
            this.updateRequest = updateRequest;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder setUpdateListener(UpdateListener updateListener) {
            this.updateListener = updateListener;
            return this;
        }

        public Builder setShowUpdateDialog(boolean showUpdateDialog) {
            this.showUpdateDialog = showUpdateDialog;
            return this;
        }

        public Builder setNeedDiffMerge(boolean needDiffMerge) {
            this.needDiffMerge = needDiffMerge;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        /**
         * Each call creates a new UpdateParam from the current builder state, so one builder can
         * produce several instances with different later edits.
         */
        public UpdateParam build() {
            return new UpdateParam(updateRequest, localPath, updateListener, showUpdateDialog, needDiffMerge, downloadPath, directoryName, notificationConfig);
        }
    }
}
