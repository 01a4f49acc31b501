/*
 * A content provider that serves no data: onCreate reports success, query and insert return null,
 * delete and update report zero rows changed, and getType returns a new String object.
 */
package com.evlarix.astrolabe.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class BirthAccountProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.astrolabe.fileprovider/data");

    @Override
    public boolean onCreate() {
        // Returning true tells the platform the provider started, and there is no state to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return new String();
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
