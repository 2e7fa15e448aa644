/*
 * Keeps decoded bitmaps in a two-level memory cache shared through one instance. A hard LRU map
 * holds up to 20 bitmaps. When it overflows, the least recently used entry is moved into a
 * soft-reference map, where the garbage collector may reclaim it. Loaders check memory first
 * through getBitmapFromMemCache, decode from a URI, a file or a path only on a miss, and then
 * store the result with addBitmapToCache.
 */
package base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLocal {

    private final int HARD_CACHE_CAPACITY = 20;

    /**
     * Access-ordered map, so reads and writes make an entry most recent. An insert that pushes the
     * size to 21 demotes the eldest entry to the soft cache. It uses sSoftBitmapCache only inside
     * put, which runs after construction, so the later declaration is reached in time.
     */
    private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
            HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else
                return false;
        }
    };
    private final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            HARD_CACHE_CAPACITY / 2);

    private static ImageLocal instance;

    /**
     * Created on first call and reused for every later call.
     */
    public static ImageLocal getInstance() {
        if (instance == null) {
            instance = new ImageLocal();
        }
        return instance;
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(url, bitmap);
            }
        }
    }

    /**
     * Also drops any soft copy, so a replaced key cannot later return the old bitmap from the soft
     * level. A null bitmap simply evicts the key.
     */
    public void addBitmapToCacheInsteadofOld(String key, Bitmap bitmap) {
        synchronized (sHardBitmapCache) {
            sHardBitmapCache.remove(key);
        }
        sSoftBitmapCache.remove(key);
        if (bitmap != null) {
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(key, bitmap);
            }
        }
    }

    /**
     * On a miss, read caches the result under the path with any scheme prefix removed, not under
     * the string passed here.
     */
    public Bitmap getBitmapLocal(String path) {
        Bitmap bmp = getBitmapFromMemCache(path);
        if (bmp == null) {
            bmp = read(path);
        }

        return bmp;
    }

    public void clearCache() {
        if (sHardBitmapCache != null) {
            sHardBitmapCache.clear();
        }
        if (sSoftBitmapCache != null) {
            sSoftBitmapCache.clear();
        }
    }

    public Bitmap getBitmapUri(String uri, int maxsize) {
        Bitmap bmp = null;
        if (uri != null) {
            Uri _uri = Uri.parse(uri);
            if (_uri != null) {
                // The max size is part of the key, so the same source at two sizes is cached
                // twice. For example, "/sdcard/a.jpg" with 200 gives "/sdcard/a.jpg/maxsize=200".
                String path = uri + "/maxsize=" + maxsize;

                bmp = getBitmapFromMemCache(path);
                if (bmp == null) {
                    bmp = FileUtil.getBitmapFromUri(_uri, maxsize);
                    if (bmp != null) {
                        addBitmapToCache(path, bmp);
                    }
                }
            }

        }
        return bmp;
    }

    public Bitmap getBitmapFromFile(File file, int maxsize) {
        Bitmap bmp = null;
        if (file == null) {
            bmp = null;
        } else {
            String key = file.getAbsolutePath() + "/maxsize=" + maxsize;
            bmp = getBitmapFromMemCache(key);
            if (bmp == null) {
                bmp = FileUtil.getBitmapFromFile(file, maxsize);
                if (bmp != null) {
                    addBitmapToCache(key, bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Null or empty keys miss at once. A hard hit is made most recent. A soft hit is returned
     * without moving it back into the hard map, and a cleared soft reference is removed so later
     * lookups skip it.
     */
    public Bitmap getBitmapFromMemCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            synchronized (sHardBitmapCache) {
                bitmap = sHardBitmapCache.get(url);
                if (bitmap != null) {
                    // Move element to the most recently used position, so
                    // that it is removed last.
                    sHardBitmapCache.remove(url);
                    sHardBitmapCache.put(url, bitmap);
                    return bitmap;
                }
            }

            // Then try the soft reference cache
            SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap != null) {
                    // Bitmap found in soft cache
                    return bitmap;
                } else {
                    // Soft reference has been Garbage Collected
                    sSoftBitmapCache.remove(url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    /**
     * Recognises three sources: asset paths, file URIs and plain file paths. The whole stream is
     * buffered in memory before decoding.
     */
    protected Bitmap read(String path) {

        InputStream in = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[1024];
        if (path.startsWith("file:///android_asset/")) {
            path = path.substring("file:///android_asset/".length());
            Context context = WBCameraApplication.getInstance().getApplicationContext();
            AssetManager am = context.getAssets();
            try {
                in = am.open(path);
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        } else if (path.startsWith("file://")) {
            path = path.substring("file://".length());
            try {
                in = new FileInputStream(path);
                if (in == null)
                    return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                in = new FileInputStream(path);
                if (in == null)
                    return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        try {
            baos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            // The decoder returns null for undecodable data. addBitmapToCache ignores a null
            // bitmap, so failures are not cached.
            Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
            addBitmapToCache(path, bitmap);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the input stream is always closed once it has
            // been opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
