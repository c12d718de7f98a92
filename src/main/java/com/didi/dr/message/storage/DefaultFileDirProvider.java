/*
 * Supplies the app's private files directory as an absolute path string, returned as the identity
 * value.
 */
package com.didi.dr.message.storage;

import android.content.Context;

import com.didi.dr.message.IdentityProvider;

public class DefaultFileDirProvider implements IdentityProvider {

    private final String storageDirName = "mmStorage";

    @Override
    public String getIdentity(Context context) {
        // The value comes from Context.getFilesDir, so it differs from app to app.
        return context.getFilesDir().getAbsolutePath();
    }

}
