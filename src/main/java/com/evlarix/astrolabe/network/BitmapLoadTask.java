/*
 * Loads a bitmap from a local file on a background thread, downsamples it to a requested size, and
 * hands it to a Volley ImageListener. doInBackground reads the whole file into memory and passes
 * the bytes to decodeSampled. decodeSampled uses computeTargetSize for the output size and
 * calculateInSampleSize for the decode stride, then scales down any image that is still too large.
 * onPostExecute stores the result in ImageManager's memory cache under the given key and delivers
 * it, or reports a VolleyError.
 */
package com.evlarix.astrolabe.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	/**
	 * Memory-cache key under which onPostExecute stores the decoded bitmap. ImageManager builds it
	 * from the source URI and the requested size.
	 */
	private String cacheKey = null;
	private File file = null;
	private ImageLoader.ImageListener callback;

	/**
	 * Zero for both dimensions means "no limit"; zero for one of them means that side follows the
	 * image's aspect ratio.
	 */
	private final int reqWidth;

	private final int reqHeight;

	public BitmapLoadTask(File file, String cacheKey, ImageLoader.ImageListener callback,
			int reqWidth, int reqHeight) {
		this.file = file;
		this.cacheKey = cacheKey;
		this.callback = callback;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	private Bitmap decodeSampled(byte[] data) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With no requested size the full image is decoded in RGB_565, which takes two bytes per
		// pixel instead of four and drops any alpha channel.
		if (this.reqWidth == 0 && this.reqHeight == 0) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		} else {
			// This first pass reads only the image dimensions into outWidth and outHeight, without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			final int outWidth = options.outWidth;
			final int outHeight = options.outHeight;
			// Example: an image of 1000x800 with a request of 300x200 gives a width of 250 and a
			// height of 200, keeping the 1.25 aspect ratio.
			final int desiredWidth = computeTargetSize(reqWidth, reqHeight,
					outWidth, outHeight);
			final int desiredHeight = computeTargetSize(reqHeight, reqWidth,
					outHeight, outWidth);

			options.inJustDecodeBounds = false;
			// Continuing the example, ratios of 1000/250 and 800/200 are both 4, so the image is
			// decoded at a quarter of its size, 250x200.
			int outSampleSize = calculateInSampleSize(outWidth, outHeight,
					desiredWidth, desiredHeight);
			options.inSampleSize = outSampleSize;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);

			// inSampleSize only divides by powers of two, so the decoded image can still exceed
			// the target. In that case it is scaled to the exact size and the larger copy is
			// recycled at once to free its memory.
			if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
				bitmap.recycle();
				bitmap = scaledBitmap;
			}
		}
		return bitmap;
	}

	// Largest power of two not exceeding the smaller size ratio
	static int calculateInSampleSize(int width, int height, int reqWidth,
			int reqHeight) {
		double ratioX = (double) width / (double) reqWidth;
		double ratioY = (double) height / (double) reqHeight;
		double sampleSize = Math.min(ratioX, ratioY);
		float n = 1.0f;
		// Doubling only while n*2 fits keeps the decoded image at least as large as the target on
		// its smaller-ratio side.
		while (n * 2 <= sampleSize) {
			n *= 2;
		}
		return (int) n;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		InputStream in = null;
		try {
			in = openStream(file);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Copies the stream one byte at a time into memory; the buffered stream from
			// openStream keeps this from causing one file read per byte.
			for (int value; (value = in.read()) != -1;) {
				stream.write(value);
			}
			byte[] buff = stream.toByteArray();
			stream.close();
			return decodeSampled(buff);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Protected so a subclass can supply the bytes from somewhere other than a plain file.
	 */
	protected InputStream openStream(File file) throws IOException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

		// A null bitmap is checked before cancellation, so a cancelled task that also failed
		// reports "bitmap null".
		if (bitmap == null) {
			callback.onErrorResponse(new VolleyError("bitmap null"));
			return;
		}

		if (isCancelled()) {
			callback.onErrorResponse(new VolleyError("cancel "));
			return;
		}

		// Caches the bitmap under the size-specific key before delivering it, so the next
		// loadAsync call with the same URI and size is served from memory.
		ImageManager.getInstance().saveToDisk(cacheKey, bitmap);
		ImageLoader.ImageContainer container = ImageManager.getInstance()
				.getImageLoader().new ImageContainer(bitmap, "", null, null);
		callback.onResponse(container, true);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	/**
	 * Computes the output length along the primary axis so the image fits within both targets
	 * while keeping its aspect ratio. Example: targets 300 and 200 with actual 1000 and 800 give a
	 * ratio of 0.8; 300*0.8 = 240 exceeds 200, so the result is 200/0.8 = 250.
	 */
	private static int computeTargetSize(int targetPrimaryDimen,
			int targetSecondaryDimen, int actualPrimaryDimen,
			int actualSecondaryDimen) {
		// If no dominant value at all, just return the actual.
		if ((targetPrimaryDimen == 0) && (targetSecondaryDimen == 0)) {
			return actualPrimaryDimen;
		}

		// If only the secondary is specified, scale the actual primary by it.
		if (targetPrimaryDimen == 0) {
			return (int) (actualPrimaryDimen * ((double) targetSecondaryDimen
					/ actualSecondaryDimen));
		}
		if (targetSecondaryDimen == 0) {
			return targetPrimaryDimen;
		}

		// If both specified, return the scaled value.
		double ratio = (double) actualSecondaryDimen
				/ actualPrimaryDimen;
		double resized = targetSecondaryDimen;
		if (targetPrimaryDimen * ratio > resized) {
			return (int) (resized / ratio);
		}
		return targetPrimaryDimen;
	}

}
