/*
 * Uploads a local file to the cloud file service under a generated unique name and relays the
 * result to the caller's callback. uploadFile checks the file and builds a name from a timestamp,
 * a dashless UUID, a six-digit random code and the original extension. It wraps the name in a
 * FileRequest and enqueues it on the GiftFileUploadService singleton. The static block sets that
 * service's upload URL once, when the class loads.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.text.TextUtils;

import com.didi.drivingrecorder.net.http.FileRequest;
import com.didi.drivingrecorder.net.http.GiftFileUploadService;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.request.FileNewRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.FileUploadResponse;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FileUploadUtils {

    static {
        // Uploads go to the cloud's file service.
        GiftFileUploadService.getInstance().setUrlProvider(() -> ServerConfig.getIovUrl() + "app/file/upload");
    }

    public static void uploadFile(File file, final RpcService.Callback<FileUploadResponse> uploadCallback) {
        // A null or missing file fails at once on the caller's thread and nothing is queued. A
        // null callback is allowed on every path.
        if (file == null || !file.exists()) {
            if (uploadCallback != null) {
                uploadCallback.onFailure(new IOException("未找到文件"));
            }
            return;
        }
        // The name is fourteen timestamp digits, an underscore, 32 hex characters, an underscore
        // and six digits, then the extension, so a file ending in .mp4 keeps .mp4.
        String fileName = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.fileTimestampFormat) + "_"
                + generateUuid() + "_" + randomCode() + getFileExtension(file.getAbsolutePath());
        FileNewRequest fileNewRequest = new FileNewRequest();
        fileNewRequest.setFileType(12);
        FileRequest request = new FileRequest.Builder()
                .setFileName(fileName)
                .setRequest(fileNewRequest)
                .setStatus(10)
                .buildWithFile(file);
        GiftFileUploadService.getInstance().enqueue(request, new RpcService.Callback<FileUploadResponse>() {
            @Override
            public void onSuccess(FileUploadResponse fileUploadResponse) {
                deliverResponse(fileUploadResponse);
            }

            public void deliverResponse(FileUploadResponse response) {
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                if (uploadCallback != null) {
                    uploadCallback.onFailure(e);
                }
            }
        });
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    public static int randomCode() {
        // Math.random() lies in [0, 1), so the result spans 100000 to 999999 and always has six
        // digits.
        return (int)(Math.random() * 900000 + 100000);
    }

    /**
     * 返回文件扩展名（含“.”），没有扩展名时返回空串
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (!filePath.contains(".")) {
            return "";
        }
        // Takes everything from the last dot, so "clip.v2.mp4" gives ".mp4".
        return filePath.substring(filePath.lastIndexOf("."));
    }
}
