/*
 * Turns JSON response text from the upgrade service into model objects. Both parsers read err_no
 * and err_msg at the top level and take details from a "data" field, which is parsed again as its
 * own JSON object. Boolean flags go through toBoolean, so both JSON booleans and "true"/"false"
 * strings are accepted. A flag that is missing or unreadable is stored as false and reported
 * through ErrorReporter. Any parse exception makes either method return null, so callers must
 * treat null as a failed response.
 */
package com.didichuxing.upgrade.util;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.didichuxing.upgrade.model.UpdateInfo;
import com.didichuxing.upgrade.model.UpdateResponse;
import com.didichuxing.upgrade.report.ErrorReporter;

import org.json.JSONObject;

public class ResponseUtils {

    public static UpdateResponse parseUpdateResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int errNo = obj.optInt("err_no");
            String errMsg = obj.optString("err_msg");
            // optString gives "" when data is absent, and parsing "" as a JSONObject throws, so a
            // response without data yields null.
            String data = obj.optString("data");

            JSONObject dataObj = new JSONObject(data);
            // Null here means the field was missing or was neither a boolean nor a true/false
            // string.
            Boolean update = toBoolean(dataObj.opt("update"));

            // optInt yields 0 when interval is missing or not numeric.
            int interval = dataObj.optInt("interval");

            UpdateResponse cubeResponse = new UpdateResponse();
            cubeResponse.setErrNo(errNo);
            cubeResponse.setErrMsg(errMsg);
            // A missing update flag is treated as "no update" but is still reported below.
            cubeResponse.setUpdate(update != null ? update : false);
            cubeResponse.setInterval(interval);
            if (update == null) {
                ErrorReporter.reportMissingUpdate();
            }

            Logger.info("UpgradeSDK_ResponseUtils", "cube response = " + cubeResponse);
            return cubeResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static UpdateInfo parseUpdateInfo(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int errNo = obj.optInt("err_no");
            String errMsg = obj.optString("err_msg");

            // On a non-zero error the data object is not read at all, and the returned UpdateInfo
            // carries only the error number and message.
            if (errNo != 0) {
                return new UpdateInfo(errNo, errMsg);
            } else {
                String data = obj.optString("data");

                JSONObject dataObj = new JSONObject(data);
                String abnContent = dataObj.optString("abn_content");
                String abnIgnore = dataObj.optString("abn_ignore");
                String abnTitle = dataObj.optString("abn_title");
                String abnUpdate = dataObj.optString("abn_update");
                // Unlike need_update, is_force uses optBoolean directly, so an unrecognised value
                // becomes false without being reported.
                boolean forceUpdate = dataObj.optBoolean("is_force");
                Boolean update = toBoolean(dataObj.opt("need_update"));
                String packageMd5 = dataObj.optString("package_md5");
                long packageSize = dataObj.optLong("package_size");
                String patchMd5 = dataObj.optString("patch_md5");
                long patchSize = dataObj.optLong("patch_size");
                String patchUrl = dataObj.optString("patch_url");
                int taskId = dataObj.optInt("task_id");
                int updateType = dataObj.optInt("update_type");
                String updateUrl = dataObj.optString("update_url");
                String version = dataObj.optString("version");
                int versionCode = dataObj.optInt("version_code");
                int versionId = dataObj.optInt("version_id");

                UpdateInfo.Builder builder = new UpdateInfo.Builder();
                builder.setErrNo(errNo)
                        .setErrMsg(errMsg)
                        .setAbnContent(abnContent)
                        .setAbnIgnore(abnIgnore)
                        .setAbnTitle(abnTitle)
                        .setForce(forceUpdate)
                        .setAbnUpdate(abnUpdate)
                        .setNeedUpdate(update != null ? update : false)
                        .setPackageMd5(packageMd5)
                        .setPackageSize(packageSize)
                        .setPatchMd5(patchMd5)
                        .setPatchSize(patchSize)
                        .setPatchUrl(patchUrl)
                        .setTaskId(taskId)
                        .setUpdateType(updateType)
                        .setUpdateUrl(updateUrl)
                        .setVersion(version)
                        .setVersionCode(versionCode)
                        .setVersionId(versionId);
                UpdateInfo updateInfo = builder.build();
                if (update == null) {
                    // A missing need_update is reported once here. validateUpdateInfo then sees
                    // needUpdate as false and reports nothing more.
                    ErrorReporter.reportMissingField(updateInfo, "need_update");
                }
                // 如果为空字段,上报解析失败
                Pair<Boolean, String> result = validateUpdateInfo(updateInfo);
                // Missing fields are reported only when an update is needed; the object is
                // returned either way.
                if(result.first != null && !result.first) {
                    ErrorReporter.reportMissingField(updateInfo, result.second);
                }

                return updateInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a Boolean unchanged and maps "true"/"false" strings in any letter case. It returns
     * null for anything else, including null, numbers and other strings such as "1".
     */
    static Boolean toBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if ("true".equalsIgnoreCase(str)) {
                return true;
            } else if ("false".equalsIgnoreCase(str)) {
                return false;
            }
        }

        return null;
    }

    /**
     * Returns (true, "") when no update is needed or all required fields are present. Otherwise it
     * returns (false, names), where names lists the missing JSON fields joined by commas.
     */
    static Pair<Boolean, String> validateUpdateInfo(UpdateInfo updateInfo) {
        if(!updateInfo.needUpdate) {
            return new Pair<>(true, "");
        }

        StringBuilder stringBuilder = new StringBuilder();

		if(TextUtils.isEmpty(updateInfo.packageMd5)) {
			stringBuilder.append("package_md5");
		}

		if(TextUtils.isEmpty(updateInfo.abnContent)) {
			if(stringBuilder.length() > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append("abn_content");
		}

		if(TextUtils.isEmpty(updateInfo.abnTitle)) {
			if(stringBuilder.length() > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append("abn_title");
		}

		if(TextUtils.isEmpty(updateInfo.abnUpdate)) {
			if(stringBuilder.length() > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append("abn_update");
		}

		// Either URL is enough; only when both are empty is the field reported, as update_url.
		if(TextUtils.isEmpty(updateInfo.updateUrl) && TextUtils.isEmpty(updateInfo.patchUrl)) {
			if(stringBuilder.length() > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append("update_url");
		}

        // For example, an empty packageMd5 and abnTitle, with every other field set, give (false,
        // "package_md5,abn_title").
        if(stringBuilder.length() > 0) {
            return new Pair<Boolean, String>(false, stringBuilder.toString());
        } else {
            return new Pair<Boolean, String>(true, "");
        }
    }
}
