/*
 * Shows the image at a source Uri in a CropImageView and returns the cropped image's Uri to the
 * caller. onCreate reads the source, aspect ratio and output size extras, and finishes with "bad
 * data" when there is no source. The OK button starts an asynchronous save to a fixed cache file
 * and shows a loading dialog that cannot be cancelled. onCropImageComplete then ends the activity
 * with RESULT_OK and the Uri as intent data, or with RESULT_CANCELED and an error extra. Back
 * cancels without an error extra, so callers can tell a user cancel from a failure.
 */
package com.evlarix.astrolabe.utils.image;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.image.crop.CropImageView;

import java.io.File;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {
    /**
     * These keys are public so the calling activity can build the launch intent and read the error
     * reply.
     */
    public static String EXTRA_SOURCE_KEY = "EXTRA_SOURCE";
    public static String EXTRA_ERROR_KEY = "EXTRA_ERROR";
    public static String EXTRA_ASPECT_RATIO_X_KEY = "EXTRA_ASPECT_RATIO_X";
    public static String EXTRA_ASPECT_RATIO_Y_KEY = "EXTRA_ASPECT_RATIO_Y";
    public static String EXTRA_OUTPUT_WIDTH_KEY = "EXTRA_OUTPUT_WIDTH";
    public static String EXTRA_OUTPUT_HEIGHT_KEY = "EXTRA_OUTPUT_HEIGHT";
    private CropImageView cropImageView;
    /**
     * An output width or height of 0, the default when the extra is absent, means no fixed output
     * size was asked for.
     */
    private int outputWidth;
    private int outputHeight;
    private Dialog progressDialog;

    /**
     * The error extra is added only when the message is non-empty; a null from the back button
     * returns a bare cancel.
     */
    private void finishWithError(String error) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(error)) {
            intent.putExtra(EXTRA_ERROR_KEY, error);
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null result, a missing Uri or a reported error all collapse into the same "crop
        // failed" reply.
        if (result == null || result.getUri() == null || result.getError() != null) {
            finishWithError("crop failed");
            return;
        }
        Intent intent = new Intent();
        intent.setData(result.getUri());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textBack) {
            finishWithError(null);
            return;
        }
        if (id == R.id.textOk) {
            // The name is fixed, so each save overwrites the previous crop, and only one crop
            // result can exist in the cache at a time.
            File output = new File(getExternalCacheDir(), "xps_image_crop_temp_file");
            if (output.exists()) {
                output.delete();
            }
            // Both dimensions must be positive to use NONE with them; otherwise SAMPLING is passed
            // along with the zero sizes. The image is saved as JPEG at quality 50.
            CropImageView.SizeMode mode = outputWidth > 0 && outputHeight > 0 ? CropImageView.SizeMode.NONE : CropImageView.SizeMode.SAMPLING;
            cropImageView.saveCroppedImageAsync(Uri.fromFile(output), Bitmap.CompressFormat.JPEG, 50, outputWidth, outputHeight, mode);
            // The dialog is built once and reused on repeat taps; it is not cancellable, so it
            // stays up until the activity finishes.
            if (progressDialog == null) {
                progressDialog = DialogUtils.createLoadingDialog(this, "");
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        if (id == R.id.textRotate) {
            // Each tap adds 90 to the current rotation, for example 270 becomes 360.
            int degrees = cropImageView.getRotatedDegrees();
            cropImageView.setRotatedDegrees(degrees + 90);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_layout);
        findViewById(R.id.textBack).setOnClickListener(this);
        findViewById(R.id.textOk).setOnClickListener(this);
        findViewById(R.id.textRotate).setOnClickListener(this);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setShowProgressBar(false);
        // The listener is set before loading so the save started by the OK button reports back
        // here.
        cropImageView.setOnCropImageCompleteListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            Uri source = intent.getParcelableExtra(EXTRA_SOURCE_KEY);
            int xAspectRatio = intent.getIntExtra(EXTRA_ASPECT_RATIO_X_KEY, 0);
            int yAspectRatio = intent.getIntExtra(EXTRA_ASPECT_RATIO_Y_KEY, 0);
            outputWidth = intent.getIntExtra(EXTRA_OUTPUT_WIDTH_KEY, 0);
            outputHeight = intent.getIntExtra(EXTRA_OUTPUT_HEIGHT_KEY, 0);
            if (source != null) {
                cropImageView.setImageUriAsync(source);
                // The ratio is applied only when both parts are positive; otherwise the view's own
                // default ratio is kept.
                if (xAspectRatio > 0 && yAspectRatio > 0) {
                    cropImageView.setAspectRatio(xAspectRatio, yAspectRatio);
                }
                return;
            }
        }
        finishWithError("bad data");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because finish() after a save can run while it is still
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the listener detaches this destroyed activity from any crop callback that
        // arrives afterwards.
        cropImageView.setOnCropImageCompleteListener(null);
    }
}
