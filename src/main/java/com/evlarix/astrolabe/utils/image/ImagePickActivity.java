/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally crops it
 * through ImageCropActivity, and returns the path of a file saved in the external cache. onCreate
 * reads the extras and calls startPicker, which first requests missing permissions (code 1000) and
 * runs again without the check once they are granted. Picker results come back on 2000 (gallery)
 * or 2001 (camera), and crop results on 3000. Every path ends in saveBitmapAndFinish or
 * finishWithError, which reply with RESULT_OK and an "output" path, or with RESULT_CANCELED and an
 * "error" code of 0 (cancelled), 1 (failed) or 2 (permission denied).
 */
package com.evlarix.astrolabe.utils.image;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.image.BitmapDecoder;

public class ImagePickActivity extends AppCompatActivity {
    /**
     * The gallery path needs only storage access; the camera path also needs the camera
     * permission.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A value of 0 selects the gallery; any other value selects the camera.
     */
    private int source;
    private int cropAspectW;
    private int cropAspectH;
    private boolean cropEnabled;
    /**
     * This is set only by createCameraTempUri and is read back when the camera result arrives.
     */
    private File cameraTempFile;
    private int sourceType;
    private int outputWidth;
    private int outputHeight;

    /**
     * Callers read the int "error" extra: 0 for a user cancel, 1 for any failure, 2 for a refused
     * permission.
     */
    private void finishWithError(int actErrCode) {
        Intent intent = new Intent();
        intent.putExtra("error", actErrCode);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private Uri createCameraTempUri() {
        // The file has a fixed name and is deleted first, so the existence check after capture
        // only succeeds if the camera wrote a new file.
        cameraTempFile = new File(getExternalCacheDir(), "ww_image_pick_camera_temp_file");
        if (cameraTempFile.exists()) {
            cameraTempFile.delete();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.evlarix.astrolabe.fileprovider", cameraTempFile);
        } else {
            uri = Uri.fromFile(cameraTempFile);
        }
        return uri;
    }

    private void saveBitmapAndFinish(Bitmap bitmap) {
        String outputPath = null;
        if (bitmap != null) {
            FileOutputStream outputStream = null;
            try {
                // createTempFile gives each result a unique name, so earlier outputs are never
                // overwritten.
                File tempFile = File.createTempFile("zz_image_pick_file_", null, getExternalCacheDir());
                outputStream = new FileOutputStream(tempFile);
                // A sourceType of 1 saves as PNG and any other value as JPEG, both at quality 100.
                boolean result = bitmap.compress(sourceType == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
                if (result) {
                    outputPath = tempFile.getAbsolutePath();
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null bitmap, a failed compress or any exception leaves outputPath null, and the result
        // is error 1.
        if (!TextUtils.isEmpty(outputPath)) {
            Intent intent = new Intent();
            intent.putExtra("output", outputPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finishWithError(1);
        }
    }

    /**
     * Returns null rather than an empty array when the input is empty or every permission is
     * already granted.
     */
    private String[] getMissingPermissions(String[] wantPermissions) {
        if (wantPermissions == null || wantPermissions.length <= 0) {
            return null;
        }
        List<String> xList = new ArrayList<>(wantPermissions.length);
        for (String permission : wantPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                xList.add(permission);
            }
        }
        if (!xList.isEmpty()) {
            return xList.toArray(new String[xList.size()]);
        }
        return null;
    }

    /**
     * Gets upright pixels from a camera file: the EXIF orientation tag is read, and only the three
     * pure-rotation tags map to an angle. Normal, mirrored or unreadable tags leave the angle at
     * 0, and the bitmap comes back unchanged.
     */
    private Bitmap rotateByExif(File file, Bitmap bitmap) {
        if (file != null) {
            int rotateAngle = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(file.getCanonicalPath());
                int orientation = exifInterface.getAttributeInt("Orientation", 0);
                switch (orientation) {
                    case 0:
                        rotateAngle = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateAngle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateAngle = 270;
                        break;
                }
            } catch (Exception e) {

            }
            // A new rotated bitmap is built with filtering, so for example a 4000x3000 image
            // tagged ROTATE_90 becomes 3000x4000.
            if (bitmap != null && rotateAngle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    private void startCrop(Uri sourceUri) {
        sourceUri.toString();
        Intent intent = new Intent(ImagePickActivity.this, ImageCropActivity.class);
        intent.putExtra(ImageCropActivity.EXTRA_SOURCE_KEY, sourceUri);
        // The aspect ratio is always passed, because the crop screen ignores values that are not
        // positive; the output size is passed only when both sides are positive.
        intent.putExtra(ImageCropActivity.EXTRA_ASPECT_RATIO_X_KEY, cropAspectW);
        intent.putExtra(ImageCropActivity.EXTRA_ASPECT_RATIO_Y_KEY, cropAspectH);
        if (outputWidth > 0 && outputHeight > 0) {
            intent.putExtra(ImageCropActivity.EXTRA_OUTPUT_WIDTH_KEY, outputWidth);
            intent.putExtra(ImageCropActivity.EXTRA_OUTPUT_HEIGHT_KEY, outputHeight);
        }
        startActivityForResult(intent, 3000);
    }

    /**
     * Only the first call from onCreate checks permissions; the call after a grant passes false so
     * it does not ask again.
     */
    private void startPicker(boolean checkPermissions) {
        if (checkPermissions) {
            String[] wantPermissions;
            if (source == 0) {
                wantPermissions = getMissingPermissions(storagePermissions);
            } else {
                wantPermissions = getMissingPermissions(cameraPermissions);
            }
            // Only the missing permissions are requested; the answer arrives in
            // onRequestPermissionsResult with code 1000.
            if (wantPermissions != null && wantPermissions.length > 0) {
                ActivityCompat.requestPermissions(this, wantPermissions, 1000);
                return;
            }
        }
        if (source == 0) {
            // gallery pick
            boolean pickFailed = false;
            boolean failed = false;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2000);
            } catch (ActivityNotFoundException e) {
                pickFailed = true;
            }
            if (pickFailed) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2000);
                } catch (ActivityNotFoundException e) {
                    failed = true;
                }
            }
            // The activity fails only when neither kind of picker can be started.
            if (failed) {
                finishWithError(1);
            }
        } else {
            // camera pick
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The grant flags let the camera app write to the FileProvider Uri passed as
            // EXTRA_OUTPUT.
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            intent.addFlags(flags);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraTempUri());
            try {
                startActivityForResult(intent, 2001);
            } catch (ActivityNotFoundException e) {
                finishWithError(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker codes share this branch; any non-OK result counts as a user cancel (error
        // 0).
        if (requestCode == 2000 || requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                // picker result ok
                Bitmap resultBitmap = null;
                if (source == 0) {
                    // gallery
                    Uri pickUri = null;
                    if (data != null) {
                        pickUri = data.getData();
                    }
                    // With cropping on, the picked Uri goes to the crop screen and the flow
                    // continues at request 3000.
                    if (cropEnabled) {
                        startCrop(pickUri);
                        return;
                    }
                    // Without cropping, the image is decoded at the requested width and height;
                    // the zero defaults are passed through unchanged.
                    resultBitmap = BitmapDecoder.decodeUri(pickUri, outputWidth, outputHeight);
                } else {
                    // camera
                    if (cameraTempFile != null && cameraTempFile.exists()) {
                        if (cropEnabled) {
                            // The crop screen always gets a content Uri here, whatever the SDK
                            // version.
                            startCrop(FileProvider.getUriForFile(this, "com.evlarix.astrolabe.fileprovider", cameraTempFile));
                            return;
                        }
                        resultBitmap = BitmapDecoder.decodeFile(cameraTempFile.toString(), outputWidth, outputHeight);
                        // Only camera images are rotated by EXIF; gallery images are saved as
                        // decoded.
                        resultBitmap = rotateByExif(cameraTempFile, resultBitmap);
                    }
                }
                saveBitmapAndFinish(resultBitmap);
            } else {
                finishWithError(0);
            }
        } else if (requestCode == 3000) {
            // The cropped file is decoded and copied into a new unique temp file, so the fixed
            // crop file is not the path returned.
            if (resultCode == Activity.RESULT_OK) {
                Uri cropResultUri = data.getData();
                Bitmap resultBitmap = BitmapDecoder.decodeUri(cropResultUri, outputWidth, outputHeight);
                saveBitmapAndFinish(resultBitmap);
            } else if (data == null || TextUtils.isEmpty(data.getStringExtra(ImageCropActivity.EXTRA_ERROR_KEY))) {
                finishWithError(0);
            } else {
                finishWithError(1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras read: "source", "crop", "crop_aspect_w", "crop_aspect_h", and "w" and "h" for
            // the output size.
            source = intent.getIntExtra("source", 0);
            cropEnabled = intent.getBooleanExtra("crop", false);
            cropAspectW = intent.getIntExtra("crop_aspect_w", 0);
            cropAspectH = intent.getIntExtra("crop_aspect_h", 0);
            sourceType = intent.getIntExtra("source", 0);
            outputWidth = intent.getIntExtra("w", 0);
            outputHeight = intent.getIntExtra("h", 0);
            startPicker(true);
        } else {
            finishWithError(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            boolean granted = true;
            // Every entry must be granted; an empty grantResults array leaves granted true, so the
            // picker starts without a new check.
            if (grantResults != null && grantResults.length > 0) {
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                startPicker(false);
            } else {
                finishWithError(2);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
