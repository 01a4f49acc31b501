/*
 * Builds a shareable PNG by drawing a card snapshot above a share picture on one bitmap and saving
 * it to app storage. The two public overloads only reduce their card object to an int id, using 0
 * for null. A single private method then uses that id in the file name.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.evlarix.astrolabe.api.PersonInfo;
import com.evlarix.astrolabe.api.TarotCard;

import java.io.File;
import java.io.IOException;

public class ShareImageUtil {

    /**
     * Stacks the card snapshot over the share picture (scaled to the card's width) on white and
     * saves it as a PNG named after the card in the app's pictures folder. Returns the file path,
     * or null if it cannot be written.
     */
    public static String createShareImage(Context context, Bitmap card, TarotCard tarotCard, Drawable sharePicture) {
        return createShareImage(context, card, tarotCard == null ? 0 : tarotCard.getCardId(), sharePicture);
    }

    /**
     * The same for a daily sign card, which WallpaperListParser reads into a PersonInfo (its id in
     * score).
     */
    public static String createShareImage(Context context, Bitmap card, PersonInfo signCard, Drawable sharePicture) {
        return createShareImage(context, card, signCard == null ? 0 : signCard.getScore(), sharePicture);
    }

    private static String createShareImage(Context context, Bitmap card, int cardId, Drawable sharePicture) {
        int width = card.getWidth();
        int pictureHeight = 0;
        // A picture with no intrinsic size, such as a ColorDrawable reporting -1, adds no rows,
        // and the output is just the card.
        if (sharePicture != null && sharePicture.getIntrinsicWidth() > 0 && sharePicture.getIntrinsicHeight() > 0) {
            // The picture keeps its aspect ratio at the card's width; e.g. a 1080-wide card and a
            // 600×400 picture give round(1080 × 400 / 600) = 720 rows below the card.
            pictureHeight = Math.round(width * (float) sharePicture.getIntrinsicHeight() / sharePicture.getIntrinsicWidth());
        }
        Bitmap result = Bitmap.createBitmap(width, card.getHeight() + pictureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A new ARGB_8888 bitmap starts fully transparent, so the white fill is what shows through
        // any transparent pixels of the card or picture.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(card, 0, 0, null);
        if (pictureHeight > 0) {
            sharePicture.setBounds(0, card.getHeight(), width, card.getHeight() + pictureHeight);
            sharePicture.draw(canvas);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is the fallback; both folders belong to the app and need no storage permission.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name depends only on the id, so sharing the same card again overwrites the earlier
        // file, and both overloads write tarot_share_0.png for a null card.
        File file = new File(dir, "tarot_share_" + cardId + ".png");
        try {
            BitmapUtil.saveToFile(result, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
