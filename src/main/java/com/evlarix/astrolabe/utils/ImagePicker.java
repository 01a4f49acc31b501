package com.evlarix.astrolabe.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class ImagePicker {
	/**
	 * Set by buildCameraIntent before the capture starts and overwritten on every takePhoto call,
	 * so only the latest capture target is kept.
	 */
	private static Uri cameraImageUri;

	/**
	 * Returns the camera target of the last takePhoto call.
	 */
	public static Uri getCameraImageUri() {
		return cameraImageUri;
	}

	/**
	 * Creates the file in external storage root with the TEMP_PHOTO prefix and .jpg suffix. It
	 * returns null on IOException.
	 */
	public static File createTempImageFile() {
		try {
			return File.createTempFile(tempFileNameParts()[0], tempFileNameParts()[1], Environment.getExternalStorageDirectory());
		} catch (IOException e) {
			return null;
		}
	}

	public static String[] tempFileNameParts() {
		return new String[]{"TEMP_PHOTO", ".jpg"};
	}

	private static Intent getImageIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT)
				.setType("image/*");
	}

	private static Intent buildCameraIntent(Context context) {
		File imageFile = createTempImageFile();
		if (imageFile == null) {
			// A temp file that cannot be created is turned into ActivityNotFoundException so that
			// the callers' existing catch handles it like a missing camera app.
			throw new ActivityNotFoundException();
		}
		cameraImageUri = FileProvider.getUriForFile(context, context.getPackageName(), imageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		return i;
	}

	public static void pickImage(Activity activity) {
		pickImage(activity, 9162);
	}

	public static void pickImage(Activity activity, int requestCode) {
		try {
			activity.startActivityForResult(getImageIntent(), requestCode);
		} catch (ActivityNotFoundException ex) {
			showPickError(activity);
		}
	}

	public static void pickImage(Fragment fragment) {
		pickImage(fragment.getActivity(), fragment, 9162);
	}

	@TargetApi(11)
	public static void pickImage(Context context, Fragment fragment, int requestCode) {
		try {
			fragment.startActivityForResult(getImageIntent(), requestCode);
		} catch (ActivityNotFoundException ex) {
			showPickError(context);
		}
	}

	private static void showPickError(Context ctx) {
		Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
	}

	private static void showCameraError(Context ctx) {
		Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
	}

	public static void takePhoto(Activity activity) {
		takePhoto(activity, 9163);
	}

	public static void takePhoto(Activity activity, int requestCode) {
		try {
			activity.startActivityForResult(buildCameraIntent(activity.getApplicationContext()), requestCode);
		} catch (ActivityNotFoundException ex) {
			showCameraError(activity);
		}
	}

	public static void takePhoto(Fragment fragment) {
		takePhoto(fragment.getActivity(), fragment, 9163);
	}

	@TargetApi(11)
	public static void takePhoto(Context context, Fragment fragment, int requestCode) {
		try {
			fragment.startActivityForResult(buildCameraIntent(context), requestCode);
		} catch (ActivityNotFoundException ex) {
			showPickError(context);
		}
	}
}
