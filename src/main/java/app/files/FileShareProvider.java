/*
 * Maps files to content addresses and back: uriFor puts a file's absolute path under the package's
 * .files authority, and openFile turns the address's path back into that same file, opened in the
 * mode the caller asks for. getType names the type from the last segment's extension, and the
 * other provider operations do nothing.
 */
package app.files;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/** Opens the app's own files by content addresses, for the apps it hands them to: the camera's photo and the file viewer. */
public final class FileShareProvider extends ContentProvider {

    /** The content address of the file, under the authority that the manifest declares. */
    public static Uri uriFor(Context context, File file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".files").path(file.getAbsolutePath()).build();
    }

    /** The type that the file name's extension tells, or null when it tells none. */
    public static String typeOf(String name) {
        // Takes the text after the last dot, so a.tar.gz gives gz; a name with no dot gives -1 + 1
        // = 0, and the whole name is looked up.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns mode strings such as "r" or "rw" into the open flags.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String type = typeOf(uri.getLastPathSegment());
        // Extensions with no known type are reported as generic binary.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only file opening is served: query and insert answer null, delete and update report zero
        // rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
