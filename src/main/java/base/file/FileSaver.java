/*
 * Reads and writes whole files as text, and caches JSON objects in directories under the
 * application's external storage directory. Loading the class first deletes an external-storage
 * directory named after the package. Cache writes go from cacheJsonToCacheDir to
 * writeJsonObgToFile to writeStringToFile. Cache reads go from getCacheStringFromCacheDir to
 * readFileToString to getStringByInputStream. Both sides resolve the file through getCacheDir, so
 * one dirName and fileName pair addresses the same file either way. Failures are printed or
 * swallowed and come back as null or false rather than being thrown.
 */
package base.file;

import android.text.TextUtils;

import base.application.BApplication;
import base.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * These methods are very useful to save something to file.
 *
 */
public class FileSaver {

    private static final String TAG = FileSaver.class.getSimpleName();

    // Delete the directory named after the package in external storage.
    static {
        // Runs once, when the class is first loaded, so the first call to any method here triggers
        // this deletion before the method does its own work.
        File oldDir = new File(FileManagerSimple.getExternalStorageDirectory(),
                BApplication.getInstance().getPackageName());
        if (oldDir != null && oldDir.exists()) {
            FileManagerSimple.deleteFile(oldDir);
        }
    }

    public final static String readFileToString(File file) {

        Logger.debug(TAG, "readFileToString -> " + file );

        // Stays null when the file is null, does not exist, or cannot be read, so a caller cannot
        // tell a missing file from an unreadable one.
        String ret = null;
        if (file != null && file.exists()) {
            BufferedInputStream bi = null;
            FileInputStream fi = null;

            try {
                fi = new FileInputStream(file);
                bi = new BufferedInputStream(fi);
                ret = getStringByInputStream(bi);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                // Closing the buffered wrapper also closes the FileInputStream under it;
                // getStringByInputStream normally closed the stream already.
                if (bi != null) {
                    try {
                        bi.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Drains the stream in 2 KB chunks into memory and decodes the bytes with the platform default
     * charset; for example, a 5000-byte stream takes reads of 2048, 2048 and 904 bytes. Returns
     * null for a null stream, or when reading throws any Exception or OutOfMemoryError. A non-null
     * stream is closed in every case, so the caller must not reuse it.
     */
    public static final String getStringByInputStream(InputStream i) {

        if (i != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048]; // 2k
            int len;
            try {
                while ((len = i.read(buffer)) != -1) {
                    bs.write(buffer,
                            0,
                            len);
                }
                String jsonStr = bs.toString();
                return jsonStr;
            } catch (OutOfMemoryError oe) {
            } catch (Exception e) {
            } finally {
                try {
                    i.close();
                } catch (Exception e) {
                }
                try {
                    bs.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * A null JSON object becomes null content, which writeStringToFile turns into an empty file.
     * The success flag that writeStringToFile returns is dropped here.
     */
    public final static void writeJsonObgToFile(File file, final JSONObject json) {
        if (file != null) {
            final String content = json == null ? null
                    : json.toString();
            writeStringToFile(file,
                    content);
        }
    }

    /**
     * Replaces the whole file, since FileOutputStream is opened without append, and null content
     * truncates the file to zero bytes. Text is encoded with the platform default charset. Returns
     * true only after the bytes are flushed; a missing parent directory or a write error gives
     * false.
     */
    public final static boolean writeStringToFile(File file, String content) {
        Logger.verbose(TAG, "writeStringToFile file -> " + file);

        boolean ret = false;
        if (file != null) {

            if (content == null) {
                content = "";
            }

            BufferedOutputStream output = null;
            FileOutputStream fo = null;

            try {
                fo = new FileOutputStream(file);

                output = new BufferedOutputStream(fo);
                output.write(content.getBytes());
                output.flush();

                ret = true;
                return ret;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Cache JSON data to a file in the given cache directory.
     */
    public static void cacheJsonToCacheDir(String dirName, String fileName, JSONObject json) {
        Logger.verbose(TAG, "cacheJsonToCacheDir directoryName ->" + dirName + " fileName -> "
                + fileName);

        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("Invalid fileName -> " + fileName);
        }
        File f = FileManagerSimple.getFile(getCacheDir(dirName),
                fileName,
                true,
                false);
        FileSaver.writeJsonObgToFile(f,
                json);
    }

    public final static String getCacheStringFromCacheDir(String dirName, String fileName) {
        Logger.verbose(TAG, "getCacheStringFromCacheDir dirName ->" + dirName + " -> "
                + fileName);

        // Same check and same file resolution as cacheJsonToCacheDir, so equal arguments read back
        // exactly the file that method wrote.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("Invalid fileName -> " + fileName);
        }

        File f = FileManagerSimple.getFile(getCacheDir(dirName),
                fileName,
                true,
                false);
        String ret = readFileToString(f);
        return ret;
    }

    /**
     * Get the cache directory of app
     */
    private final static File getCacheDir(String dirName) {
        File r;
        // An empty or null dirName means the application directory itself; any other name asks
        // FileManagerSimple for a subdirectory of it.
        if (TextUtils.isEmpty(dirName)) {
            r = FileManagerSimple.getExternalStorageApplicationDirectory();
        } else {
            r = FileManagerSimple.getDirectory(FileManagerSimple
                    .getExternalStorageApplicationDirectory(), dirName, true);
        }
        return r;
    }
}
