/*
 * Works in three coordinate spaces for one image: bitmap pixels, displayMatrix mapping those
 * pixels onto the view, and imageRect and cropRect in view pixels. layoutImage rebuilds the matrix
 * and resets the window whenever the bitmap, size, rotation or ratio changes. Touch handling then
 * edits cropRect alone, kept inside imageRect. Decoding and saving run on plain threads and hand
 * their results back through mainHandler, so bitmap is only assigned on the main thread. A save
 * maps cropRect back through the inverted matrix to bitmap pixels.
 */
package com.evlarix.astrolabe.utils.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image from a Uri (fitted and centred, turned by the rotation set) under a crop window
 * that the user drags, or resizes by a corner; a fixed aspect ratio keeps the window's shape.
 * No progress bar is shown while the image loads. saveCroppedImageAsync writes the part under
 * the window to a Uri off the main thread and reports to the OnCropImageCompleteListener.
 */
public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * How the cropped image is sized against the requested width and height; both modes keep the
     * cropped pixels as they are.
     */
    public enum SizeMode {
        NONE, SAMPLING
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /** Longer side of the loaded bitmap; larger images are decoded sampled down. */
    private static final int MAX_BITMAP_SIDE = 2048;

    /**
     * Posts decode and save results to the main thread, where drawing and touch handling read the
     * fields they change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Black at alpha 0x99, drawn over the image outside the crop window.
     */
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix displayMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    /**
     * Half the side, in px, of the square around each window corner that starts a resize; 24 dp is
     * 72 px at density 3.
     */
    private final float touchRadius;
    /**
     * Smallest width and height, in px, that a resize may give the window (40 dp).
     */
    private final float minCropSide;

    private Bitmap bitmap;
    private int rotatedDegrees;
    /**
     * A value of zero or less on either side means no fixed ratio; see fitAspectRatio.
     */
    private int aspectRatioX;
    private int aspectRatioY;
    private OnCropImageCompleteListener completeListener;

    // touch: 0 none, 1 move, 2 resize from the corner opposite (anchorX, anchorY)
    private int touchMode;
    private float lastX;
    private float lastY;
    /**
     * The window corner that stays fixed during a resize, in view px.
     */
    private float anchorX;
    private float anchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSide = 40 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    /**
     * Turns the image to the given angle (kept within 0..359) and puts the crop window back in
     * the middle of it.
     */
    public void setRotatedDegrees(int degrees) {
        // Brings any int into 0..359: -90 gives (-90 + 360) % 360 = 270, and 450 gives 90. An
        // unchanged angle keeps the current window.
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized != rotatedDegrees) {
            rotatedDegrees = normalized;
            layoutImage();
        }
    }

    /**
     * Fixes the crop window's width to height ratio at x:y.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        // Always lays out again, so the user's current window is replaced by a new centred one.
        layoutImage();
    }

    /**
     * Loads the image off the main thread; it shows, with the rotation at 0, once decoded.
     */
    public void setImageUriAsync(final Uri uri) {
        // The worker thread reaches the ContentResolver through the application context.
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(context, uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode gives null here, which clears the image; onDraw then
                        // draws nothing and touches pass through. With several loads running, the
                        // last one to post wins.
                        bitmap = decoded;
                        rotatedDegrees = 0;
                        layoutImage();
                    }
                });
            }
        }).start();
    }

    /**
     * Crops the part under the window (turned like the view shows it) and writes it to saveUri
     * in the given format and quality; the listener then gets saveUri, or the error.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight, final SizeMode mode) {
        // The bitmap, the window mapped into bitmap pixels and the angle are captured on the
        // calling thread, so later drags or loads do not change this save.
        final Bitmap source = bitmap;
        final RectF sourceRect = new RectF();
        Matrix inverse = new Matrix();
        // displayMatrix holds the rotation, scale and offset, so its inverse takes the window from
        // view px back to bitmap px; mapRect returns the axis-aligned bounds of the result. With
        // no bitmap or a non-invertible matrix, sourceRect stays empty.
        if (source != null && displayMatrix.invert(inverse)) {
            inverse.mapRect(sourceRect, cropRect);
        }
        final int degrees = rotatedDegrees;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    if (source == null) {
                        throw new IllegalStateException("no image loaded");
                    }
                    Bitmap cropped = crop(source, sourceRect, degrees);
                    OutputStream out = context.getContentResolver().openOutputStream(saveUri);
                    if (out == null) {
                        throw new IllegalStateException("cannot write " + saveUri);
                    }
                    try {
                        // A false return from compress becomes an error, so the listener never
                        // gets a Uri for a file that was not written. The stream is closed either
                        // way.
                        if (!cropped.compress(format, quality, out)) {
                            throw new IllegalStateException("cannot write " + saveUri);
                        }
                    } finally {
                        out.close();
                    }
                    result = new CropResult(saveUri, null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                final CropResult done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives, so it is the one set at
                        // that moment that gets called, not the one set when the save started.
                        if (completeListener != null) {
                            completeListener.onCropImageComplete(CropImageView.this, done);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and uses up the stream, so a second stream is
            // opened for the real decode.
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getContentResolver().openInputStream(uri);
            if (bounds == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(bounds, null, options);
            } finally {
                bounds.close();
            }
            int sample = 1;
            // Doubles the sample until the longer side fits: for a 5000 x 3000 image, 5000 and
            // 2500 both exceed 2048, then 1250 does not, so sample is 4 and the bitmap is 1250 x
            // 750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_BITMAP_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read or decode failure yields null, which setImageUriAsync stores as no image.
            return null;
        }
    }

    private static Bitmap crop(Bitmap source, RectF rect, int degrees) {
        // Rounds the rectangle and clamps it to the bitmap, so rounding at the image edge cannot
        // step outside it.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(source.getWidth(), Math.round(rect.right));
        int bottom = Math.min(source.getHeight(), Math.round(rect.bottom));
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // Width and height are kept at least 1 because createBitmap rejects empty sizes; the
        // cut-out is turned by the same angle the view shows, with filtering.
        return Bitmap.createBitmap(source, left, top, Math.max(1, right - left), Math.max(1, bottom - top), rotation, true);
    }

    /**
     * Fits the turned image into the view and puts the crop window, at 80% of the largest one
     * that fits the image (of the fixed ratio when one is set), in its middle.
     */
    private void layoutImage() {
        displayMatrix.reset();
        imageRect.setEmpty();
        cropRect.setEmpty();
        // Needs both a bitmap and a measured size, which is why onSizeChanged calls this again;
        // until then both rects stay empty.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.postRotate(rotatedDegrees);
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            displayMatrix.mapRect(bounds);
            // Rotation can move the bounds to negative coordinates, so they are shifted back to
            // the origin before scaling.
            displayMatrix.postTranslate(-bounds.left, -bounds.top);
            // Fits the whole turned image. A 4000 x 3000 bitmap at 90 degrees has 3000 x 4000
            // bounds; in a 1080 x 1920 view the scale is min(0.36, 0.48) = 0.36, which gives 1080
            // x 1440 with dy = 240.
            float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
            displayMatrix.postScale(scale, scale);
            float dx = (getWidth() - bounds.width() * scale) / 2;
            float dy = (getHeight() - bounds.height() * scale) / 2;
            displayMatrix.postTranslate(dx, dy);
            imageRect.set(dx, dy, dx + bounds.width() * scale, dy + bounds.height() * scale);

            // Continuing that example with a 1:1 ratio, fitAspectRatio(1080, 1440) gives 1080 x
            // 1080, and 80% of that is an 864 px square centred on the image.
            float[] size = fitAspectRatio(imageRect.width(), imageRect.height());
            float width = size[0] * 0.8f;
            float height = size[1] * 0.8f;
            cropRect.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                    imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
        // Four non-overlapping shade pieces: full-width bands above and below the window, then the
        // two side pieces between them, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no window laid out, touches go to the default View handling.
        if (cropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 0;
                // Corners are tested before the inside, so a press near a corner resizes even when
                // it also lies inside the window; the anchor is the diagonally opposite corner.
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                for (float[] corner : corners) {
                    if (Math.abs(x - corner[0]) <= touchRadius && Math.abs(y - corner[1]) <= touchRadius) {
                        touchMode = 2;
                        anchorX = corner[0] == cropRect.left ? cropRect.right : cropRect.left;
                        anchorY = corner[1] == cropRect.top ? cropRect.bottom : cropRect.top;
                        break;
                    }
                }
                if (touchMode == 0 && cropRect.contains(x, y)) {
                    touchMode = 1;
                }
                lastX = x;
                lastY = y;
                // Only a press on the window claims the gesture and stops the parent from
                // intercepting it; returning false elsewhere means the rest of that gesture is not
                // delivered here.
                if (touchMode != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Each move applies the change since the last event, which is why lastX and
                    // lastY are updated on every move.
                    moveCropWindow(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    resizeCropWindow(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveCropWindow(float dx, float dy) {
        // Limits the shift so the window stays inside the image: with the window 10 px from the
        // image's left edge, dx = -30 becomes -10.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * The dragged corner follows the finger inside the image; the opposite corner stays put.
     */
    private void resizeCropWindow(float x, float y) {
        // The finger may cross the anchor; the sign then flips the side of the anchor that the
        // window grows on.
        float signX = x >= anchorX ? 1 : -1;
        float signY = y >= anchorY ? 1 : -1;
        float maxWidth = signX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxHeight = signY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        // Each side is first limited to the room between the anchor and the image edge, then
        // raised to minCropSide, then shrunk to the fixed ratio.
        float[] size = fitAspectRatio(Math.max(minCropSide, Math.min(Math.abs(x - anchorX), maxWidth)),
                Math.max(minCropSide, Math.min(Math.abs(y - anchorY), maxHeight)));
        float width = size[0];
        float height = size[1];
        // When the room near an edge is smaller than minCropSide, the size overshoots and the move
        // is ignored, which leaves the last valid window.
        if (width > maxWidth || height > maxHeight) {
            return;
        }
        float left = signX > 0 ? anchorX : anchorX - width;
        float top = signY > 0 ? anchorY : anchorY - height;
        cropRect.set(left, top, left + width, top + height);
    }

    /**
     * width and height shrunk on one side to the fixed ratio, when one is set.
     */
    private float[] fitAspectRatio(float width, float height) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Shrinks the side that is too long: with 4:3 (ratio 1.333), a 900 x 900 box has 1 <
            // 1.333, so height becomes 900 / 1.333 = 675.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        return new float[]{width, height};
    }
}
