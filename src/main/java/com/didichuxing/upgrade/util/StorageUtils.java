/*
 * Reports free space on the device's data partition and compares it with a required download size.
 */
package com.didichuxing.upgrade.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static boolean hasEnoughSpace(long updateFileSize) {
        long availableSize = getAvailableSize();
        // A size exactly equal to the free space counts as enough.
        if (availableSize < updateFileSize) {
            Logger.info("UpgradeSDK_FileUtils", "sdcard have not enough space");
            return false;
        } else {
            return true;
        }
    }

    public static long getAvailableSize() {
        long availableSize = 0;
        long blockCount = 0;
        long blockSize = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                blockCount = stat.getBlockCountLong();
                availableSize = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                blockCount = stat.getBlockCount();
                availableSize = stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            // values not read stay 0
        }
        // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000. If StatFs throws, the available count stays 0 and so does the result, so
        // any positive size is rejected.
        availableSize = availableSize * blockSize;

        Logger.info("UpgradeSDK_FileUtils", "Total Size：" + (blockCount * blockSize) + " Available Size：" + availableSize);

        return availableSize;
    }
}
