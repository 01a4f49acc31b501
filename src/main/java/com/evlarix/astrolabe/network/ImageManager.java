/*
 * Singleton that loads images for views, from the network through Volley's ImageLoader and from
 * local files through BitmapLoadTask, with a shared LRU memory cache. init must run first: it
 * creates the memory cache and the disk cache directory, and builds the ImageLoader on
 * RequestManager's request queue. Local URIs are looked up in memory under a key that encodes the
 * requested size. On a miss, loadAsync resolves a file and starts a BitmapLoadTask, which stores
 * the result back through saveToDisk.
 */
package com.evlarix.astrolabe.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evlarix.astrolabe.MyApplication;

import java.io.File;

public class ImageManager {

	private static ImageManager instance;
	private ImageLoader.ImageCache memoryCache;
	private ImageLoader imageLoader;
	private File cacheDir;

	public static enum CacheMode {
		DISK, MEMORY
	}

	/**
	 * Builds keys of the form "#W<width>#H<height>#S<scale-type ordinal><url>". For example,
	 * "a.png" at 0x0 gives "#W0#H0#S" followed by the ordinal and "a.png". The same URI at
	 * different sizes therefore has separate cache entries.
	 */
	private static String buildCacheKey(String url, int maxWidth,
			int maxHeight, ImageView.ScaleType scaleType) {
		StringBuilder builder = new StringBuilder(url.length() + 12);
		builder.append("#W").append(maxWidth);
		builder.append("#H").append(maxHeight);
		builder.append("#S").append(scaleType.ordinal());
		builder.append(url);
		return builder.toString();
	}

	/**
	 * Lazily created with no locking, so the first call is expected on a single thread.
	 */
	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * Turns a URI into a file name by joining the hash codes of its two halves. For a 10-character
	 * URI, these are the first 5 and the last 5 characters. The result is digits, possibly with
	 * minus signs.
	 */
	private String hashKey(String uri) {
		int split = uri.length() / 2;
		int firstKey = uri.substring(0, split).hashCode();
		int secondKey = uri.substring(split).hashCode();
		return String.valueOf(firstKey) + String.valueOf(secondKey);
	}

	public void loadImage(String uri, final ImageLoader.ImageListener callBack) {
			// Only URIs starting with "http" go through Volley's ImageLoader, which has its own
			// request and cache handling. Everything else is treated as local.
			if (uri.startsWith("http")) {
				imageLoader.get(uri, callBack);
			} else {
				// An empty local URI is answered at once with a null bitmap, without starting a
				// task.
				if (TextUtils.isEmpty(uri)) {
					callBack.onResponse(
							imageLoader.new ImageContainer(null,
									uri, null, null),false);
					return;
				}
				// Local images loaded this way are always unsized, so they share the 0x0 key that
				// loadAsync uses when called from here.
				String key = buildCacheKey(uri, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
				Bitmap bitmap = memoryCache.getBitmap(key);
				if (bitmap != null) {
					callBack.onResponse(
							imageLoader.new ImageContainer(bitmap,
									uri, null, null),false);
				} else {
					loadAsync(uri, callBack, 0, 0);
				}
			}

	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getCacheFile(String uri) {
		File cacheFile;
		if (uri.startsWith("file")) {
			cacheFile = new File(uri.substring(7));
			return cacheFile;
		} else {
			cacheFile = new File(cacheDir, hashKey(uri));
			return cacheFile;
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Whatever mode is passed, the result is a BitmapLruCache with cacheSizeLimit in KB; the name
	 * and bitmap format and quality parameters are not used here.
	 */
	public void init(Context context, String name, int cacheSizeLimit,
			Bitmap.CompressFormat outBmpFmt, int outBmpQuality, CacheMode mode) {
		switch (mode) {
		case DISK:
			memoryCache = new BitmapLruCache(cacheSizeLimit);
			break;
		case MEMORY:
			memoryCache = new BitmapLruCache(cacheSizeLimit);
		default:
			memoryCache = new BitmapLruCache(cacheSizeLimit);
			break;
		}
		// 如果有sdcard就放置在SD卡上
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Uses the app-specific external files directory when external storage is mounted, and
			// the internal cache directory otherwise. The directory is created if missing.
			cacheDir = new File(MyApplication.getInstance()
					.getApplicationContext()
					.getExternalFilesDir(null), "MyApp/ImageCache");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Obtains RequestManager's queue, so RequestManager is initialised here if it was not
		// already. RequestManager in turn uses getCacheDir for Volley's disk cache.
		imageLoader = new ImageLoader(RequestManager
				.getInstance().getRequestQueue(), memoryCache);
	}

	public void loadAsync(String uri, final ImageLoader.ImageListener callBack,
			int maxWidth, int maxHeight) {
		String key = buildCacheKey(uri, maxWidth, maxHeight,
				ImageView.ScaleType.CENTER_INSIDE);
		Bitmap bitmap = memoryCache.getBitmap(key);
		if (bitmap != null) {
			// The memory hit is delivered synchronously with isImmediate set to true, while the
			// same kind of hit in loadImage passes false.
			callBack.onResponse(
					imageLoader.new ImageContainer(bitmap, uri, null,
							null),true);
		} else {
			// Files are resolved from the URI alone, so different requested sizes read the same
			// file and differ only in their cache keys.
			File file = getCacheFile(uri);
			if (file != null) {
				BitmapLoadTask loadTask = new BitmapLoadTask(file, key,
						callBack, maxWidth, maxHeight);
				loadTask.execute();
			} else {
				callBack.onResponse(
						imageLoader.new ImageContainer(null, uri, null,
								null),false);

			}

		}
	}

	/**
	 * The key is stored as given, already built by buildCacheKey. A null memoryCache surfaces as
	 * IllegalStateException.
	 */
	public void saveToDisk(String key, Bitmap bitmap) {
		try {
			// Despite the method name, the bitmap goes into the in-memory LRU cache, not to a
			// file.
			memoryCache.putBitmap(key, bitmap);
		} catch (NullPointerException e) {
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}
}
