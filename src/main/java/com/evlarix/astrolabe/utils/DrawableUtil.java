/*
 * Builds tinted and theme-based drawables from resources. Each public method falls back to the
 * application context from MyApplication when given a null context. createTintedDrawable wraps the
 * bitmap from createTintedBitmap. getThemeDrawable reads its attribute from the style that
 * getThemeResId returns.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;

public class DrawableUtil {
    /**
     * Repaints every non-transparent pixel of a bitmap resource in tintColor, keeping each pixel's
     * original alpha. Returns null when the resource is not a BitmapDrawable or any other step
     * throws.
     */
    public static Bitmap createTintedBitmap(Context context, int imageResourceId, int tintColor) {
        if (context==null){
            context=MyApplication.getInstance().getApplicationContext();
        }
        try {
            BitmapDrawable drawable  = (BitmapDrawable) context.getResources().getDrawable(imageResourceId);
            Bitmap bitmap = drawable.getBitmap();
            // extractAlpha yields an alpha-only mask. Drawing that mask with a Paint fills it with
            // the paint's colour.
            Bitmap alphaMask = bitmap.extractAlpha();
            Bitmap bitmapResult = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);
            Paint paint = new Paint();
            paint.setColor(tintColor);
            canvas.drawBitmap(alphaMask, 0, 0, paint);
            return bitmapResult;
        }catch (Exception ignored){
            return null;
        }
    }
    public static Drawable getThemeDrawable(Context context){
        if (context==null){
            context=MyApplication.getInstance().getApplicationContext();
        }
        // Resolves exploreBg against the style from getThemeResId. The TypedArray must be recycled
        // after reading, which the following lines do.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{R.attr.exploreBg}, getThemeResId(context), 0);
        Drawable drawable=a.getDrawable(0);
        a.recycle();
        return drawable;
    }
    public static Drawable createTintedDrawable(Context context, int imageResourceId, int tintColor){
        if (context==null){
            context=MyApplication.getInstance().getApplicationContext();
        }
        // When createTintedBitmap returns null, the wrapper is built around no bitmap.
        return new BitmapDrawable(context.getResources(),createTintedBitmap(context,imageResourceId,tintColor));
    }
    public static int getPrimaryColor(Context context){
        if (context==null){
            context=MyApplication.getInstance().getApplicationContext();
        }
        return context.getResources().getColor(R.color.primaryBlue);
    }

    public static int getThemeResId(Context context){
        // Always returns the day theme, whatever context is passed.
        return R.style.AppDayTheme;
    }
}
