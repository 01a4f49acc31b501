/*
 * LRU memory cache of bitmaps for Volley's ImageLoader, keyed by string and sized in kilobytes.
 * The size limit given to the constructor and the per-entry size from sizeOf are both in KB, so
 * the limit is a memory budget rather than a count of bitmaps.
 */
package com.evlarix.astrolabe.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache
        extends android.util.LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private final String tag = BitmapLruCache.class.getSimpleName();

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Keeps the existing entry when the key is already present, so a second put does not
        // replace the bitmap. The check also writes a verbose log line through getBitmap.
        if (getBitmap(url) == null) {
            put(url, bitmap);
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        if (bitmap == null) {
            Log.v(tag, url + "    ( \u25bc-\u25bc )");
        } else {
            Log.v(tag, url + "    (\u25cf'\u25e1'\u25cf)");
        }

        return bitmap;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // For example, a 1000x800 ARGB_8888 bitmap has 4000-byte rows, so it counts as 3125 KB.
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
