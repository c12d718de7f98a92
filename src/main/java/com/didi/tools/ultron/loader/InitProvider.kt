/*
 * Runs a one-time initialization when Android creates this provider, passing the provider's
 * context to UltronInitializer. The query, type, insert, delete and update entry points hold no
 * data and just return null or 0.
 */
package com.didi.tools.ultron.loader

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

class InitProvider : ContentProvider() {

    companion object {

    }

    override fun onCreate(): Boolean {
        try {
            // context!! throws if no context is attached; that exception, like any from
            // initialize, is caught and logged, not rethrown.
            UltronInitializer.initialize(context!!)
        } catch (e: Exception) {
            Log.e("UltronInitProvider", "Failed to auto initialize", e)
        }
        // Returns false whether or not initialization succeeded.
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
