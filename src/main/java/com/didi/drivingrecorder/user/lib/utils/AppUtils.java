/*
 * Looks up the app version name and code through WsgSecInfo, opens URLs with an ACTION_VIEW
 * intent, and compares dotted version strings.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class AppUtils {

    /**
     * 获取App版本名
     */
    public static String getAppVersionName(Context context) {
        return WsgSecInfo.appVersionName(context);
    }

    /**
     * 获取App版本号
     */
    public static int getAppVersionCode(Context context) {
        // The version code comes from WsgSecInfo for this context, whatever package name is passed
        // along.
        return getVersionCodeOfPackage(context, context.getPackageName());
    }

    /**
     * 获取App版本号（packageName未使用）
     */
    public static int getVersionCodeOfPackage(Context context, String packageName) {
        return WsgSecInfo.appVersionCode(context);
    }

    /**
     * Any installed app that handles ACTION_VIEW for the URI may answer; with none installed,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Compares the dot-separated parts numerically up to the shorter length, and the first
     * differing part decides: "1.10" vs "1.9" gives 10 > 9, so true. If all shared parts match, or
     * a part is not a number, plain string order decides: "1.2.1" vs "1.2" is true, "1.2" vs
     * "1.2.1" false. An empty source gives false; an empty minimum gives true.
     */
    public static boolean isVersionAtLeast(String versionSource,String leastVersion){
        if(TextUtils.isEmpty(versionSource)){
            return false;
        }
        if(TextUtils.isEmpty(leastVersion)){
            return true;
        }
        String[] sourceSplit = versionSource.split("\\.");
        String[] leastSplit = leastVersion.split("\\.");
        if(sourceSplit == null || leastSplit==null){
            return versionSource.compareTo(leastVersion)>=-0;
        }
        int size = Math.min(sourceSplit.length, leastSplit.length);
        try {
            for(int i=0;i<size;i++){
                int sourceD = Integer.parseInt(sourceSplit[i]);
                int leastD = Integer.parseInt(leastSplit[i]);
                if(sourceD > leastD){
                    return true;
                }else if(sourceD < leastD){
                    return false;
                }
            }
            return versionSource.compareTo(leastVersion)>=-0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return versionSource.compareTo(leastVersion)>=-0;

    }
}
