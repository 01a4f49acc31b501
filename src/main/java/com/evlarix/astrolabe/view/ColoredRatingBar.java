/*
 * A custom view that draws a row of star bitmaps filled up to a fractional rating and lets the
 * user set a whole-number rating by touching or dragging. The constructor reads the styled
 * attributes, stores the rating and decodes the filled and empty star bitmaps. onMeasure sizes the
 * row from star size, padding offset and spacing, and keeps the width that calculateRating later
 * uses to turn a touch x into a rating. Every onDraw reloads the bitmaps and draws each star at
 * its natural size, or scaled when both starWidth and starHeight are positive. Rating changes go
 * through setRatingInternal, which caps the value at numStars, redraws and notifies the listener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.BitmapUtil;

import java.math.BigDecimal;

public class ColoredRatingBar extends View {

    private int numStars = 5;  //星星个数
    private float rating = 0.0f;   //星星点亮个数
    /**
     * Three filled-star bitmaps. getRatedStar picks one by the overall rating, and loadStarBitmaps
     * fills all three slots from the same resource in each style.
     */
    Bitmap[] starBitmaps;    //点亮状态的图片
    Bitmap emptyStar;   //暗状态下的图片
    /**
     * Read by loadStarBitmaps: 0 selects one pair of filled and empty bitmaps, and any other value
     * selects the other pair.
     */
    private int starType = 1;
    private int starSpacing = 0;
    /**
     * Within the chosen starType, picks the second pair of bitmaps when true.
     */
    boolean alternateStyle;
    /**
     * Extra width added per star in onMeasure only; the drawing positions do not include it.
     */
    private int paddingOffset;
    /**
     * Both must be positive for scaled drawing; a positive starWidth alone still changes the
     * measured width.
     */
    private int starWidth, starHeight;
    private int type;
    /**
     * Set in onMeasure and used as the divisor in calculateRating, so touch ratings follow the
     * last measured width.
     */
    private int measuredWidth;
    private OnRatingBarChangeListener listener;
    /**
     * When true, onTouchEvent returns false and the rating can only change from code.
     */
    private boolean indicator;
    /**
     * The last unrounded touch rating, before it is rounded up to a whole star.
     */
    private float touchRating;
    Context context;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        // Passes a fixed default style attribute value through as defStyle.
        this(context, attrs, 2130969003);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indexes below are positions in the ColoredRatingBar styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
        boolean indicator = a.getBoolean(4, false);
        // A missing rating attribute yields -1; setRatingInternal stores it as is, and getRating
        // clamps it to 0.
        float rating = a.getFloat(8, -1.0f);
        int type = a.getInt(12, 0);
        this.starType = a.getInt(10, 0);
        this.starSpacing = a.getDimensionPixelSize(7, 0);
        this.alternateStyle = a.getBoolean(5, false);
        this.paddingOffset = a.getDimensionPixelOffset(6, 0);
        this.starWidth = a.getDimensionPixelOffset(11, 0);
        this.starHeight = a.getDimensionPixelOffset(9, 0);
        a.recycle();
        // These setters run before loadStarBitmaps, which reads starType and alternateStyle.
        // setRating fires no callback here because no listener has been set yet.
        setStarType(this.starType);
        setIndicator(indicator);
        setRating(rating);
        setType(type);
        loadStarBitmaps(context);

    }

    /**
     * Draws one star at 0-based index position. Stars wholly below the rating are drawn whole with
     * the rated bitmap. The star that holds the fractional part is split into a lit left part and
     * an empty right part, and the rest are empty. For rating 2.5, width 40 and spacing 10, star 1
     * is full because 1 + 1 < 2.5. Star 2 has delta 0.5, so 20 lit and 20 empty pixels are drawn
     * at x 100. For rating 3.0, star 2 reaches the split branch with delta 1 and is drawn fully
     * lit.
     */
    private void drawStar(Canvas canvas, int position) {
        float delta = this.rating - position;
        Bitmap bitmap = this.getRatedStar();

        // The first star always takes the rated bitmap at x 0. When the rating is below 1, that
        // bitmap is the empty star.
        if (position == 0) {
            canvas.drawBitmap(bitmap, position * bitmap.getWidth(), 0, null);
        } else if (position + 1 < this.rating) {
            canvas.drawBitmap(bitmap, position * (bitmap.getWidth() + starSpacing), 0, null);
        } else if (delta > 0 && delta <= 1) {
            int cutWidth = bitmap.getWidth(),
                    cutHeight = bitmap.getHeight();
            // The cast truncates, so for a 40-pixel star a delta of 0.49 gives 19 lit pixels.
            int lightStarCutWidth = (int) (bitmap.getWidth() * delta);
            int darkStarCutWidth = cutWidth - lightStarCutWidth;
            if (lightStarCutWidth > 0) {
                canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, lightStarCutWidth, cutHeight), (cutWidth + starSpacing) * position, 0, null);
            }
            if (darkStarCutWidth > 0) {
                // The empty crop starts at the same column where the lit part ends, so the two
                // halves join. createBitmap throws if emptyStar is smaller than the rated bitmap.
                canvas.drawBitmap(Bitmap.createBitmap(this.emptyStar, lightStarCutWidth, 0, darkStarCutWidth, cutHeight), position * (cutWidth + starSpacing) + lightStarCutWidth, 0, null);
            }
        } else {
            canvas.drawBitmap(this.emptyStar, position * (this.emptyStar.getWidth() + this.starSpacing), 0, null);
        }
    }

    /**
     * Uses the same star selection as drawStar. The rated bitmap is scaled uniformly by starWidth
     * over its own width, and the empty star is stretched to exactly starWidth by starHeight.
     */
    private void drawScaledStar(Canvas canvas, int position) {
        float delta = this.rating - position;
        Bitmap bitmap = this.getRatedStar();
        Matrix matrix = new Matrix();
        // For example, starWidth 60 with a 40-pixel bitmap gives a factor of 1.5, applied to both
        // axes.
        float scaleFactor = (new Float(this.starWidth)) / (new Float(bitmap.getWidth()));
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap bitmapScaled = BitmapUtil.scale(bitmap, scaleFactor);

        if (position == 0) {
            canvas.drawBitmap(bitmapScaled, position * this.starWidth, 0, null);
        } else if (position + 1 < this.rating) {
            canvas.drawBitmap(bitmapScaled, position * (this.starWidth + this.starSpacing), 0, null);
        } else if (delta > 0 && delta <= 1) {
            int cutWidth = this.starWidth,
                    cutHeight = this.starHeight;
            int lightStarCutWidth = (int) (cutWidth * delta);
            int darkStarCutWidth = cutWidth - lightStarCutWidth;
            if (lightStarCutWidth > 0) {
                // The whole scaled lit star is drawn first. The empty crop below is then drawn
                // over its right side, so only the left lightStarCutWidth pixels stay lit.
                // Swapping these two draws would hide the empty part.
                canvas.drawBitmap(BitmapUtil.scale(bitmap, scaleFactor), (cutWidth + this.starSpacing) * position, 0, null);
            }
            if (darkStarCutWidth > 0) {
                Bitmap darkStar = Bitmap.createBitmap(Bitmap.createScaledBitmap(this.emptyStar, cutWidth, cutHeight, true), lightStarCutWidth, 0, darkStarCutWidth, cutHeight);
                canvas.drawBitmap(darkStar, position * (cutWidth + this.starSpacing) + lightStarCutWidth, 0, null);
            }
        } else {
            canvas.drawBitmap(Bitmap.createScaledBitmap(this.emptyStar, this.starWidth, this.starHeight, true), position * (this.starWidth + this.starSpacing), 0, null);
        }
    }

    /**
     * Maps a touch x to a rating and clamps it to the range 0 to numStars. With measuredWidth 240
     * and 5 stars, x 100 gives about 2.08. A touch left of the view gives 0, and one past the
     * right edge gives 5.
     */
    private float calculateRating(float offset) {
        float rating = (offset / this.measuredWidth) * this.numStars;
        rating = Math.min(Math.max(rating, 0), this.numStars);
        return rating;
    }

    /**
     * Stores the context and decodes the filled and empty bitmaps for the current starType and
     * alternateStyle. It runs from the constructor and again on every onDraw, so each draw decodes
     * fresh bitmaps.
     */
    private void loadStarBitmaps(Context context) {
        this.context = context;
        Resources resources = this.getResources();
        if (starType == 0) {
            if (!alternateStyle) {
                starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(resources, 2131231753),
                        BitmapFactory.decodeResource(resources, 2131231753),
                        BitmapFactory.decodeResource(resources, 2131231753)
                };
                emptyStar = BitmapFactory.decodeResource(resources, 2131231749);
            } else {
                starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(resources, 2131231747),
                        BitmapFactory.decodeResource(resources, 2131231747),
                        BitmapFactory.decodeResource(resources, 2131231747)
                };
                emptyStar = BitmapFactory.decodeResource(resources, 2131231746);
            }
        } else {
            if (!alternateStyle) {
                starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(resources, 2131231750),
                        BitmapFactory.decodeResource(resources, 2131231750),
                        BitmapFactory.decodeResource(resources, 2131231750)
                };
                emptyStar = BitmapFactory.decodeResource(resources, 2131231749);
            } else {
                starBitmaps = new Bitmap[]{
                        BitmapFactory.decodeResource(resources, 2131231751),
                        BitmapFactory.decodeResource(resources, 2131231751),
                        BitmapFactory.decodeResource(resources, 2131231751)
                };
                emptyStar = BitmapFactory.decodeResource(resources, 2131231752);
            }
        }
    }

    /**
     * Chooses the bitmap from the overall rating, not the star's position, so every lit star in
     * the row shares one look. Below 1 it returns the empty star, up to 1.6 slot 0, up to 3.2 slot
     * 1, and above that slot 2. For example, a rating of 2.0 uses slot 1.
     */
    private Bitmap getRatedStar() {
        if (this.rating < 1.0f) {
            return this.emptyStar;
        } else if (this.rating <= 1.6f) {
            return this.starBitmaps[0];
        } else if (this.rating <= 3.2f) {
            return this.starBitmaps[1];
        } else {
            return this.starBitmaps[2];
        }
    }

    /**
     * Passes getRating, so a negative stored rating is reported, and written back, as 0.
     */
    void notifyRatingChanged(boolean fromUser) {
        if (listener != null) {
            listener.onRatingChanged(this, getRating(), fromUser);
        }
    }

    /**
     * Works like View.resolveSizeAndState and is used for both width and height. With AT_MOST 200
     * and a wanted size of 240, it returns 200 with MEASURED_STATE_TOO_SMALL set. EXACTLY returns
     * the spec size, and UNSPECIFIED returns the wanted size.
     */
    public int resolveSize(int size, int widthMeasureSpec, int childMeasuredState) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case View.MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | View.MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = size;
                break;
        }

        // onMeasure passes 0 here, so no child state bits are added.
        return result | (childMeasuredState & View.MEASURED_STATE_MASK);
    }

    /**
     * Caps only the upper bound; negatives are stored and clamped later by getRating. The view
     * redraws and the listener is notified even when the value is unchanged.
     */
    void setRatingInternal(float rating, boolean fromUser) {
        if (rating > this.numStars) {
            this.rating = this.numStars;
        } else {
            this.rating = rating;
        }
        this.invalidate();
        notifyRatingChanged(fromUser);
    }

    public int getNumStars() {
        return this.numStars;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return this.listener;
    }

    /**
     * Besides returning the rating, this resets a negative stored rating to 0.
     */
    public float getRating() {
        if (this.rating < 0) {
            this.rating = 0;
        }
        return this.rating;
    }

    public int getType() {
        return this.type;
    }

    public int getmPaddingOffet() {
        return this.paddingOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reloads the bitmaps on every draw, so changes to starType or alternateStyle show without
        // any other call.
        ColoredRatingBar.this.loadStarBitmaps(ColoredRatingBar.this.getContext());
        for (int i = 0; i < this.numStars; i++) {
            // Scaled drawing needs both dimensions; if either is 0 or less, stars keep their
            // bitmap size.
            if (this.starWidth > 0 && this.starHeight > 0) {
                drawScaledStar(canvas, i);
            } else {
                drawStar(canvas, i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a default size first. It is replaced only when emptyStar has been decoded;
        // otherwise measuredWidth keeps its earlier value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.emptyStar != null) {
            if (this.starWidth > 0) {
                if (this.paddingOffset > 0) {
                    // paddingOffset is added once per star. starSpacing is counted once per gap
                    // between neighbouring stars. For starWidth 40, padding 0, spacing
                    // 10 and 5 stars, the width is 240.
                    measuredWidth = ((this.starWidth) + this.paddingOffset) * numStars + starSpacing * Math.max(numStars - 1, 0);
                } else {
                    measuredWidth = this.starWidth * numStars + starSpacing * Math.max(numStars - 1, 0);
                }
            } else {
                if (this.paddingOffset > 0) {
                    // With padding: for an emptyStar width of 30, padding 4, spacing 5 and 5
                    // stars, the width is 34 * 5 + 5 * 4 = 190.
                    measuredWidth = (this.emptyStar.getWidth() + this.paddingOffset) * numStars + starSpacing * Math.max(numStars - 1, 0);
                } else {
                    // For an emptyStar width of 30, spacing 5 and 5 stars, the width is 150 + 20 =
                    // 170.
                    measuredWidth = this.emptyStar.getWidth() * numStars + starSpacing * Math.max(numStars - 1, 0);
                }
            }
            int measuredHeight;
            if (this.starHeight > 0) {
                measuredHeight = this.starHeight;
            } else {
                // Height comes from starHeight when positive, otherwise from the empty star
                // bitmap.
                measuredHeight = this.emptyStar.getHeight();
            }
            this.setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec, 0),
                    resolveSize(measuredHeight, heightMeasureSpec, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on to other views.
        if (this.indicator) {
            return false;
        }
        int action = event.getAction();
        // Only MOVE and UP change the rating. DOWN still returns true so that later events of the
        // gesture reach this view.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                touchRating = calculateRating(event.getX());
                // Rounds up to a whole star: 2.08 becomes 3, and only a touch at or left of x 0
                // gives 0.
                float newRating = new BigDecimal(Math.ceil(touchRating)).intValue();
                // Only a real change fires the listener, with fromUser true.
                if (newRating != this.rating) {
                    setRatingInternal(newRating, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setNumStars(int numStars) {
        // Only redraws; the measured width, and so calculateRating's divisor, change at the next
        // measure pass.
        this.numStars = numStars;
        this.invalidate();
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRatingInternal(rating, false);
    }

    public void setStarType(int type) {
        // Stored only; it takes effect at the next loadStarBitmaps, which onDraw runs every time.
        this.starType = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmPaddingOffet(int paddingOffet) {
        // Used at the next onMeasure.
        this.paddingOffset = paddingOffet;
    }
}
