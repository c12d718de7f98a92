/*
 * Builds a JSON string describing the running app and any APK archives it finds in an lspatch
 * directory. collectAppInfo records the app's label, version and the package name parsed from its
 * own installed APK by resolvePackageName, then searches the lspatch assets folder or, if that
 * folder is absent, the lspatch folder under the cache directory. Each APK path goes through
 * collectApkInfo, which parses the archive and adds the MD5 of its first signature from
 * signatureMd5. Assets are first copied to files because the archive parser takes a file path, and
 * each copy is deleted after parsing.
 */
package com.didi.security.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收集 lspatch 注入结果及相关信息
 */
public class AppInfoCollector {
    /**
     * 通过 PackageManager 获取 apk 的真实包名
     */
    private static String resolvePackageName(Context context) {
        // Parses the installed APK at sourceDir with no flags and returns the package name stored
        // in that archive; a null parse result or any exception falls back to
        // context.getPackageName().
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            PackageManager pm = context.getPackageManager();
            int flags = 0;
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, flags);
            if (pkgInfo != null) {
                return pkgInfo.packageName;
            }
        } catch (Exception e) {
        }
        return context.getPackageName();
    }

    public static String collectAppInfo(Context context) {
        // A null context yields null instead of JSON.
        if (context == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            PackageManager pm = context.getPackageManager();
            // 获取当前应用包信息
            int flags = PackageManager.GET_SIGNATURES;
            // A failure here, such as an unknown package, goes to the outer catch, which returns
            // an object holding only an error field.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), flags);
            info.put("appName", pm.getApplicationLabel(pi.applicationInfo).toString());
            info.put("versionCode", pi.versionCode);
            info.put("versionName", pi.versionName);
            // 使用 PackageManager 解析获取真实包名
            info.put("origPackageName", resolvePackageName(context));
            AssetManager assetManager = context.getAssets();
            // 列出 assets 根目录
            String[] assetsList = assetManager.list("");
            // An empty or unlistable assets root makes the method return null, discarding the app
            // fields already gathered, so callers must handle null as well as JSON.
            if (assetsList == null || assetsList.length == 0) {
                return null;
            }
            // The two branches are exclusive: when the assets root contains lspatch, the cache
            // directory is never examined.
            if (Arrays.asList(assetsList).contains("lspatch")) {
                JSONObject lp = new JSONObject();
                // 列出 assets/lspatch 下文件
                String[] lpAssets = assetManager.list("lspatch");
                // lspatch_assets is still added as an empty object when nothing parses; apkFiles
                // appears only if at least one archive produced info.
                if (lpAssets != null && lpAssets.length > 0) {
                    JSONArray apks = new JSONArray();
                    for (String assetName : lpAssets) {
                        if (!assetName.endsWith(".apk")) {
                            continue;
                        }
                        // 复制到缓存目录，准备解析信息
                        String destPath = context.getCacheDir() + "/" + assetName;
                        // try-with-resources closes both streams before the file is parsed; an
                        // IOException here skips the remaining assets and goes to the outer catch.
                        try (InputStream in = assetManager.open("lspatch/" + assetName);
                             FileOutputStream out = new FileOutputStream(destPath)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }

                        JSONObject apkInfo = collectApkInfo(pm, destPath);
                        if (apkInfo != null) {
                            apks.put(apkInfo);
                        }
                        // Deletion runs whether or not parsing succeeded, and its boolean result
                        // is ignored.
                        new File(destPath).delete();
                    }
                    if (apks.length() > 0) {
                        lp.put("apkFiles", apks);
                    }
                }
                info.put("lspatch_assets", lp);
            } else {
                // With no assets/lspatch, a missing cache lspatch entry makes the method return
                // null.
                if (!new File(context.getCacheDir(), "lspatch").exists()) {
                    return null;
                }
                // 收集缓存目录下 lspatch 包信息
                File patchDir = new File(context.getCacheDir(), "lspatch");
                // If cache/lspatch exists but is a plain file, neither lspatch_cache nor any APK
                // data is added.
                if (patchDir.isDirectory()) {
                    JSONObject patchInfo = new JSONObject();
                    File[] patchDirFiles = patchDir.listFiles();
                    if (patchDirFiles != null && patchDirFiles.length > 0) {
                        JSONArray apks = new JSONArray();
                        // The scan is one level deep: APKs directly in the folder and APKs inside
                        // each immediate subdirectory; deeper folders are not visited.
                        for (File f : patchDirFiles) {
                            if (f.getName().endsWith(".apk")) {
                                JSONObject apkInfo = collectApkInfo(pm, f.getAbsolutePath());
                                if (apkInfo != null) {
                                    apks.put(apkInfo);
                                }
                            }
                            if (f.isDirectory()) {
                                File[] cacheFiles = f.listFiles();
                                if (cacheFiles == null) {
                                    continue;
                                }
                                for (File file : cacheFiles) {
                                    if (file.getName().endsWith(".apk")) {
                                        JSONObject apkInfo = collectApkInfo(pm, file.getAbsolutePath());
                                        if (apkInfo != null) {
                                            apks.put(apkInfo);
                                        }
                                    }
                                }
                            }
                        }
                        if (apks.length() > 0) {
                            patchInfo.put("apk_info", apks);
                        }
                    }
                    info.put("lspatch_cache", patchInfo);
                }
            }
        } catch (Exception e) {
            // Fields already put are kept and the exception message is added under error; with a
            // null message, org.json's put removes the key instead.
            try {
                info.put("error", e.getMessage());
            } catch (Exception ex) {
                // This fixed literal is returned only when even adding the error fails.
                return "{\"error\":\"Failed to construct error message\"}";
            }
        }
        return info.toString().trim();
    }

    /**
     * 提取单个 apk 的元信息
     */
    private static JSONObject collectApkInfo(PackageManager pm, String sourcePath) {
        JSONObject json;
        try {
            // An empty path returns null; a null path throws NullPointerException, which the catch
            // also turns into null.
            if (sourcePath.isEmpty()) {
                return null;
            }
            int flags = PackageManager.GET_SIGNATURES;
            // getPackageArchiveInfo returns null for a file it cannot parse, and the method then
            // returns null.
            PackageInfo pi = pm.getPackageArchiveInfo(sourcePath, flags);
            if (pi != null) {
                json = new JSONObject();
                ApplicationInfo appInfo = pi.applicationInfo;
                // Pointing the ApplicationInfo at the archive path lets the label lookup read that
                // archive's resources.
                appInfo.sourceDir = sourcePath;
                json.put("appName", pm.getApplicationLabel(appInfo).toString());
                json.put("packageName", pi.packageName);
                json.put("versionName", pi.versionName);
                json.put("versionCode", pi.versionCode);
                json.put("path", sourcePath);
                // Only the first signature is hashed; with no signatures the signatureMd5 key is
                // absent.
                if (pi.signatures != null && pi.signatures.length > 0) {
                    String md5 = signatureMd5(pi.signatures[0]);
                    json.put("signatureMd5", md5);
                }
            }else{
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    /**
     * 计算签名的 MD5
     */
    private static String signatureMd5(Signature sig) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sig.toByteArray());
            byte[] digest = md.digest();
            // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
            // characters; byte 0x0a becomes 0a and byte -1 becomes ff.
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields the literal unknown.
            return "unknown";
        }
    }
}
