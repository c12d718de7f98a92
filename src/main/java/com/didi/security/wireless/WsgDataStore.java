package com.didi.security.wireless;

import android.content.Context;

import java.io.File;

/**
 * The security helpers' data kept in the app's files directory (the "wsg_" files, such as the
 * configs ConfigStore saves).
 */
public class WsgDataStore {
    /** Deletes every saved "wsg_" file, so the next start builds its data afresh. */
    public static void clear(Context context) {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith("wsg_")) {
                file.delete();
            }
        }
    }
}
