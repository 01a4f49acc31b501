/*
 * Static helpers that decode, scale and save Android bitmaps, with no shared state. decodeBitmap
 * returns null instead of throwing, so callers must check its result before passing it to scale or
 * saveToFile.
 */
package com.evlarix.astrolabe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    public static Bitmap decodeBitmap(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // Rewinds to the stream's mark so that a partly read stream decodes from the start. If
            // reset fails, the error is only logged and decoding goes on from the current
            // position.
            if (inputStream.markSupported()) {
                inputStream.reset();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    /**
     * A copy scaled by the same factor on both sides, e.g. 0.5 halves width and height.
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        // Math.max keeps each side at least one pixel. For example, a 3-pixel width at 0.1 rounds
        // to 0 and becomes 1. The final true asks for filtered scaling.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as PNG to the path; the parent directory must exist.
     */
    public static void saveToFile(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
