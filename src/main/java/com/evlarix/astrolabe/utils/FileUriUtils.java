/*
 * Turns an existing file into a content URI string served by the app's FileProvider under a fixed
 * authority, and grants one fixed external package read access to that URI; a null or missing file
 * gives null.
 */
package com.evlarix.astrolabe.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.evlarix.astrolabe.MyApplication;

import java.io.File;

public class FileUriUtils {
    public static String getFileUri(File file){
        if (file != null && file.exists()) {
            Uri uri_File;
            uri_File = FileProvider.getUriForFile(MyApplication.getInstance().getApplicationContext(),  "com.evlarix.astrolabe.fileProvider", file);
            MyApplication.getInstance().getApplicationContext().grantUriPermission("com.tencent.mm", uri_File,  Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri_File.toString();
        }
        return null;
    }
}
