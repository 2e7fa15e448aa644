/*
 * Loads bitmaps from content URIs or files. A content URI is first resolved to a file path through
 * the media store, and decoding and caching go through the shared ImageLocal cache.
 */
package base.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import base.application.BApplication;

import java.io.File;

public class BitmapUtils {
    public static File getBitmapFileFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Asks only for the media DATA column, which holds the file path behind the URI.
        Cursor cursor = BApplication.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;

        // An empty cursor leaves path null, so the method returns null instead of a File.
        if (cursor.moveToFirst()) {
            int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(colunm_index);
        }
        cursor.close();
        return path == null ? null : new File(path);
    }

    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        Bitmap bm = null;
        if (file != null && file.exists() && file.isFile()) {
            // Nothing is read unless the file exists and is a regular file. Decoding uses a fixed
            // size of 200, which also becomes part of ImageLocal's cache key.
            bm = ImageLocal.getInstance().getBitmapFromFile(file, 200);
        }
        return bm;
    }

    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {
        Bitmap bm = getBitmap(new File(filePath), maxWidth, maxHeight);
        return bm;
    }
}
