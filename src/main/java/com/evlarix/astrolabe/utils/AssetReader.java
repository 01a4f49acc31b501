/*
 * Reads a text asset through the context's AssetManager as UTF-8 and returns its lines joined into
 * one string.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetAsString(Context context, String assetName) {
        StringBuilder content = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and none are appended, so "a\nb" comes back as "ab".
                content.append(line);
            }
        } catch (IOException e) {
            // If the open or a read fails, the error is only printed, and whatever was read so far
            // is returned, possibly "".
            e.printStackTrace();
        }

        return content.toString();
    }
}
