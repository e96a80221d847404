/*
 * Turns file and content Uris into file-system paths and display names, and splits names into base
 * and extension. getPath dispatches on the scheme and, for document Uris, on the provider
 * authority; every content lookup ends in queryData, which reads the MediaStore DATA column of the
 * first row. getFileName falls back to the Uri's last path segment when the provider gives no
 * name. The class keeps no state, and its private constructor leaves only the static methods for
 * use.
 */
package com.velvomex.junkcleaner.compressor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;

/**
 * Resolves file paths and names behind file and content Uris for ImageUtil.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * The file-system path behind uri: the path of a file Uri, the MediaStore data column of a
     * content Uri (document Uris of external storage and media are unwrapped first), or null when
     * the Uri has no file behind it.
     */
    static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as a bare path, is treated like a file Uri and its path is
        // returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Document ids have the form type:rest, so "image:42" splits into {"image", "42"}; an
            // id without a colon gives one element, fails the length checks below and ends as
            // null.
            String[] split = documentId.split(":");
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
                if ("primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes the
                    // external storage directory plus "/DCIM/a.jpg". Ids of any other volume give
                    // null.
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
                return null;
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The part after the colon picks the row by _ID and is passed as a selection
                // argument, not joined into the selection text.
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the path after its four-character prefix.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                try {
                    // Any other download id must be a number; a non-numeric id throws
                    // NumberFormatException and the method returns null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        // A content Uri that is not a document Uri is queried directly for its DATA column.
        return queryData(context, uri, null, null);
    }

    /**
     * The display name of uri: the provider's OpenableColumns.DISPLAY_NAME for content Uris,
     * otherwise the last path segment.
     */
    static String getFileName(Context context, Uri uri) {
        String name = null;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // Only the first row is read; a null cursor or an empty result leaves name null,
                // so the path fallback below runs.
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // Provider errors are logged and swallowed, so the last path segment is used
                // instead.
                Log.e(TAG, "getFileName: " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null && uri != null) {
            String path = uri.getPath();
            if (path != null) {
                int cut = path.lastIndexOf('/');
                // "/x/y/photo.jpg" gives "photo.jpg"; a path without a slash is used whole.
                name = cut != -1 ? path.substring(cut + 1) : path;
            }
        }
        // Never returns null: "" when neither the provider nor the path yields a name.
        return name != null ? name : "";
    }

    /**
     * Splits a file name at its last dot: [0] the name without extension, [1] the extension with
     * its dot, or "" when there is none. "photo.jpg" gives {"photo", ".jpg"}.
     */
    static String[] splitFileName(String fileName) {
        String name = fileName != null ? fileName : "";
        String extension = "";
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the name, so ".nomedia" gives {".nomedia", ""}; a
        // trailing dot gives the extension ".".
        if (dot > 0) {
            extension = name.substring(dot);
            name = name.substring(0, dot);
        }
        return new String[]{name, extension};
    }

    /**
     * Returns the DATA column of the first matching row, or null on no row, a null cursor or a
     * provider error; the cursor is closed in every case.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "queryData: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
