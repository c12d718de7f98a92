/*
 * Supports downloaded upgrade packages in three ways: it finds or creates files under the app's
 * private "upgrade" directory, checks a file against an expected MD5 hex string, and hands an APK
 * to the system installer. verifyMd5 depends on computeMd5, which streams the file through an MD5
 * digest. getUpgradeFile calls getUpgradeDir so the directory exists first. installApk passes a
 * FileProvider content URI on Android 7.0 and later and a plain file URI on older versions.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	private static final String TAG = "UpgradeSDK_FileUtils";

	/**
	 * 计算文件的md5
	 * @param file 谁file的md5
	 * @return file的md5值
	 */
	public static String computeMd5(File file) {
		MessageDigest digest;
		try {
			// Returns null when MD5 is unavailable, so verifyMd5 treats null as "could not hash".
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "Exception while getting digest");
			return null;
		}

		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "Exception while getting FileInputStream");
			return null;
		}

		byte[] buffer = new byte[8192];
		int read;
		try {
			// Reads in 8 KB chunks until the stream reports its end, so memory use doesn't grow
			// with file size.
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			// Signum 1 treats the 16 digest bytes as an unsigned number, so the hex form never
			// gets a minus sign.
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// Fill to 32 chars
			output = String.format("%32s", output).replace(' ', '0');
			return output;
		} catch (Exception e) {
			// A read failure gives an empty string rather than null. It never matches, because
			// verifyMd5 rejects an empty expected md5 before hashing.
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.error(TAG, "Exception on closing MD5Utils input stream");
			}
		}
	}

	public static boolean verifyMd5(String md5, File updateFile) {
		if(TextUtils.isEmpty(md5) || updateFile == null) {
			Logger.error(TAG, "MD5Utils string empty or updateFile null");
			return false;
		}

		String calculatedDigest = computeMd5(updateFile);
		if (calculatedDigest == null) {
			Logger.error(TAG, "calculatedDigest null");
			return false;
		}

		Logger.info(TAG, "Calculated digest: " + calculatedDigest);
		Logger.info(TAG, "Provided digest: " + md5);

		// The comparison ignores case, so an uppercase expected hash still matches the lowercase
		// output of computeMd5.
		return calculatedDigest.equalsIgnoreCase(md5);
	}

	/**
	 * check whether file exists
	 * delete it on exists, and return deleted result
	 * @param file 要删除的file
	 * @return 删除成功与否
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		return file.delete();
	}

	/**
	 * 获取下载目录
	 */
	public static File getUpgradeDir(Context context) {
		File dir = new File(context.getFilesDir(), "upgrade");
		if(!dir.exists()) {
			// The mkdirs result is not checked, so the directory is returned whether or not
			// creation succeeded.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取下载的文件
	 */
	public static File getUpgradeFile(Context context, String fileName){
		if(context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}

		File dir = getUpgradeDir(context);
		File file = new File(dir, fileName);
		try {
			if(!file.exists()) {
				// Creates an empty file when none exists, so the caller gets either an existing
				// file or null on IOException.
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, String filePath) {
		if(context == null || TextUtils.isEmpty(filePath)) {
			Logger.info(TAG, " file path is invalid.");
			return;
		}
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//provider authorities
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri contentUri = null;
			try {
				// The authority is the package name plus ".mas.upgrade.fileProvider" and has to
				// match a provider declared for this app. If getUriForFile throws, no install
				// intent is sent.
				contentUri = FileProvider.getUriForFile(context, SdkInfo.getPackageName()+".mas.upgrade.fileProvider", file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(contentUri == null) {
				return;
			}
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			Logger.info(TAG, "start to install.");
		} catch (Exception e) {
			Logger.info(TAG, "start installed aty failed. e : " + e.getMessage());
		}
	}
}
