/*
 * Resolves and creates the app's storage folders and files, and measures, formats and deletes
 * files. The app root depends on the Android level. From Android 10 on it lives in app-specific
 * external storage, or in internal files when that is unavailable, and gets a .nomedia marker. On
 * older versions it sits at the shared external storage root when storage is mounted. Scratch
 * folders come from getOrCreateFilesSubDir, and mp4 names are built from each item's creation
 * time, so final and temp paths share one file name.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.util.FileUtils;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtil {

    /**
     * Read once when the class loads; the pre-Q branch of createStorageDir builds on it.
     */
    public static final String externalStorageRoot = Environment
            .getExternalStorageDirectory().getPath(); // 根目录
    public static final String appDirName = File.separator + "桔视记录仪";

    public static String getImageLoadDir(Context context) {
        return getOrCreateFilesSubDir("imageload", context);
    }

    public static String getMediaTempDir(Context context) {
        return getOrCreateFilesSubDir("mediatemp", context);
    }

    /**
     * 递归创建文件夹
     */
    public static boolean mkdirsRecursively(File dirPath) {
        if (dirPath.getParentFile() != null && !dirPath.getParentFile().exists()) {
            mkdirsRecursively(dirPath.getParentFile());
        }
        return dirPath.mkdir();
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;

    }

    /**
     * Falls back to the system download cache folder when there is no context or no files dir.
     */
    private static String getFilesDirPath(Context context) {
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                return filesDir.getAbsolutePath();
            }
        }
        return Environment.getDownloadCacheDirectory().getAbsolutePath();
    }

    /**
     * 获取sdcard上的某个文件夹。
     */
    public static String createStorageDir(String appDir, Context context) {
        String dir = "";
        if (context != null) {
            // On Q and later, app-specific external storage is preferred, with internal files as
            // the fallback. Before Q, the shared root is used while storage is mounted, and the
            // external files dir otherwise.
            if (AndroidVersion.isQOrLater()) {
                if (context.getExternalFilesDir(null) != null) {
                    dir = context.getExternalFilesDir(null).getAbsolutePath() + appDir;
                } else {
                    dir = getFilesDirPath(context) + appDir;
                }
            } else {
                if (isExternalStorageMounted()) {
                    dir = externalStorageRoot + appDir;
                } else {
                    dir = context.getExternalFilesDir(null) + appDir;
                }
            }
        }

        File path = new File(dir);
        Log.d("test_path", dir);
        if (!path.exists()) {
            mkdirsRecursively(path);
        }
        // The .nomedia file keeps media scanners from indexing the folder; if it can't be created,
        // the error is only printed.
        if (AndroidVersion.isQOrLater()) {
            File nomedia = new File(path, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dir;
    }

    /**
     * 创建文件
     */
    public static void createFile(String path, Context context) {
        // Does nothing for any path while external storage is not mounted; parent folders are made
        // before the file, and context is not read.
        if (!isExternalStorageMounted())
            return;
        File file = new File(path);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static String getAppRootDir(Context context) {
        return createStorageDir(appDirName, context);
    }

    /**
     * 本地sd卡获取的mp4名字
     */
    public static String getMediaFileName(MediaListBean item, Context context) {
        // Names follow yyyy_MM_dd_HHmmss plus .mp4 in the default locale, so two items created in
        // the same second get the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.getDefault());
        return DateUtils.formatMillis(item.getCreateTime(), format) + ".mp4";
    }

    /**
     * mp4文件的路径
     */
    public static String getMediaFilePath(MediaListBean item, Context context) {
        // Goes through getAppRootDir, so asking for the path also creates the root folder.
        return getAppRootDir(context) + "/" + getMediaFileName(item, context);
    }

    /**
     * mp4临时文件的路径
     */
    public static String getMediaTempFilePath(MediaListBean item, Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.getDefault());
        // Uses the same pattern as getMediaFileName, so a temp file and its final file differ only
        // by folder.
        return getMediaTempDir(context) + File.separator + DateUtils.formatMillis(item.getCreateTime(), format) + ".mp4";
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            LogUtils.info("FileUtil", "deleteFile==" + path);
            int retries = 0;
            // Tries once and retries while delete fails, for at most four attempts; the outcome is
            // not reported to the caller.
            while (!file.delete() && retries < 3) {
                retries++;
            }
        }
    }

    /**
     * 本地是否存在path的文件
     *
     * @param path 文件路径
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取文件的总大小
     *
     * @param filePath 文件路径
     * @return 文件总大小
     */
    public static long getFileSize(String filePath) {
        // An empty path counts as 0 bytes.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        } else {
            return getFileSize(new File(filePath));
        }
    }

    /**
     * 获取文件大小
     *
     * @param file 传入的文件夹
     * @return 文件夹的大小
     */
    public static long getFileSize(File file) {
        // Folders are summed recursively over their files. A null listing adds nothing, and
        // non-positive lengths from FileUtils count as 0.
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            long length = FileUtils.getFileLength(file.getAbsolutePath());
            if (length > 0) {
                size = length;
            }
        } else {
            File fileList[] = file.listFiles();
            if (fileList != null) {
                for (File subFile : fileList) {
                    size += getFileSize(subFile);
                }
            }
        }
        return size;
    }

    /**
     * 文件大小
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Examples: 500 gives "500B". 1536 gives 1536/1024 = 1.5, times 100 is 150, divided by 100
        // is "1.5KB". 300000 is at least 204800, so it takes the MB branch: 0.2861 × 100 truncates
        // to 28, giving "0.28MB". Zero or negative gives "0MB".
        if (fileS <= 0) {
            fileSizeString = "0MB";
        } else if (fileS < 1024) {
            fileSizeString = String.valueOf(fileS) + "B";
        } else if (fileS < (1024 * 200)) {
            fileSizeString = String.valueOf((long) (fileS / 1024.0f * 100) / 100f) + "KB";
        } else {
            fileSizeString = String.valueOf((long) (fileS / (1024.0f * 1024.0f) * 100) / 100f) + "MB";
        }
        return fileSizeString;
    }


    public static String getOrCreateFilesSubDir(String subDir, Context context) {
        String dir = "";
        // Prefers the app-specific external files folder when storage is mounted, and the internal
        // files folder otherwise; mkdirs creates the whole chain.
        if (isExternalStorageMounted()) {
            dir = context.getExternalFilesDir(null) + File.separator + subDir;
        } else {
            dir = context.getFilesDir() + File.separator + subDir;
        }
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        return dir;
    }

    public static void deleteUnusedFolders() {
        // Deletes the whole dru tree, not just the two checked subfolders, on a new thread, so the
        // caller does not wait. Errors are only printed.
        String rootDir = externalStorageRoot + File.separator + "dru";
        String imageLoadDir = rootDir + File.separator + "imageload";
        String mediaTempDir = rootDir + File.separator + "mediatemp";
        File imageLoadDirFile = new File(imageLoadDir);
        File mediaTempDirFile = new File(mediaTempDir);
        if (imageLoadDirFile.exists() || mediaTempDirFile.exists()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileUtils.deleteRecursively(rootDir);
                        Log.e("FileUtil","deleteUnuseFolder");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();

        }


    }

    public static boolean copyAssetToFile(Context context,String assetName,File outputFile){
        try {
            InputStream is = context.getAssets().open(assetName);
            // The asset stream is handed to FileUtils.writeFile; any exception, including a
            // missing asset, yields false.
            return FileUtils.writeFile(outputFile,is);
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyLogoToSdcard(Context context){
        // Copies the logo_jushi asset to logo_jushi.png under /sdcard, the same path getLogoPath
        // returns.
        return copyAssetToFile(context,"logo_jushi",new File(getSdcardDir(context), "logo_jushi.png"));
    }

    public static File getSdcardDir(Context context){
        return new File("/sdcard");
    }
    public static String getLogoPath(Context context) {
        return getSdcardDir(context).getAbsolutePath() + File.separator + "logo_jushi" + ".png";
    }

}
