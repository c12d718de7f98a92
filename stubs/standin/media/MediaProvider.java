// Stand-in for Android's media provider (authority "media"), which the host, Robolectric, does not
// have. The start command and the tests register it. It serves the video collection and its items:
// rows in an in-memory database, each item's bytes in a file under the external storage at
// RELATIVE_PATH/DISPLAY_NAME (its _data column). Other media uris are not served (null, 0).
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private static final String VIDEO = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, mime_type TEXT, datetaken INTEGER, date_modified INTEGER,"
                + " date_added INTEGER, _size INTEGER, relative_path TEXT, is_pending INTEGER DEFAULT 1)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isVideo(uri)) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(new File(Environment.getExternalStorageDirectory(),
                dir == null ? Environment.DIRECTORY_MOVIES : dir), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        return ContentUris.withAppendedId(uri, db.insert(VIDEO, null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isVideo(uri)) {
            return null;
        }
        return db.query(VIDEO, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return isVideo(uri) ? db.update(VIDEO, values, where(uri, selection), args(uri, selectionArgs)) : 0;
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isVideo(uri)) {
            return 0;
        }
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete(VIDEO, where(uri, selection), args(uri, selectionArgs));
    }

    /** The item's file, for reading ("r") or writing ("w", "rw", ...). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && isItem(uri)) {
                path = c.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** content://media/VOLUME/video/media[/ID] */
    private static boolean isVideo(Uri uri) {
        int n = uri.getPathSegments().size();
        return (n == 3 || isItem(uri)) && VIDEO.equals(uri.getPathSegments().get(1))
                && "media".equals(uri.getPathSegments().get(2));
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4 && uri.getLastPathSegment().matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        String[] id = {uri.getLastPathSegment()};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }
}
