/*
 * Draws a small chart: a title and summary, a header row of key/value pairs with one column per
 * item, a three-entry legend and up to three smoothed line series. updateData loads the legend
 * strings and texts, sizes the columns and rows, builds the x positions and turns the like,
 * collect and share id lists into point arrays. onDraw recomputes the column and row sizes, then
 * draws the header items, the legend and the curves in that order. Points are fixed when
 * updateData runs, so the curves reflect the geometry at that moment. Until updateData is called
 * the point arrays are null and no curve is drawn.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evlarix.astrolabe.api.InformationDetail;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.entity.Point;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart of Fortune
 */
public class FortuneView extends View {
    // chart Width
    private int chartWidth = 1000;

    /**
     * Row height comes from this: (150dp - 60dp) / 5.
     */
    private int chartHeightDp = 150;

    private Context context;

    private List<InformationDetail.Detail.Pair> items = new ArrayList<>();

    /**
     * Fraction of a column width added to every column's left edge.
     */
    private float columnOffset = .4f;

    private float columnWidth;
    private float rowHeight;

    /**
     * Row index used for the baseline dots and the highest legend row.
     */
    private float maxScore = 6f;


    private List<Float> series0Values;
    /**
     * Stays null until updateData; drawCurve skips a null array.
     */
    private Point[] primaryPoints;

    private List<Float> series1Values;
    private Point[] secondaryPoints;


    private List<Float> series2Values;
    private Point[] tertiaryPoints = null;

    /**
     * Vertical shift added to every point's y and to the legend text rows.
     */
    private float topOffset = 50f;


    private List<String> labels;
    private String title = "";
    private String subtitle = "";

    /**
     * Filled in updateData and rebuilt with the same formula in drawItems; toPoints caps each
     * series at its size.
     */
    private List<Float> xPositions;

    private Paint fillPaint;
    private Paint strokePaintPrimary;
    private Paint strokePaintSecondary;
    private Paint strokePaintTertiary;

    private Path mLinePath;
    private Paint labelPaint;
    private Paint textPaint;
    private Paint dotPaintPrimary;
    private Paint dotPaintSecondary;
    private Paint dotPaintTertiary;
    private Paint titlePaint;

    private Paint dotPaint;

    public FortuneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public FortuneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        xPositions = new ArrayList<>();
        labelPaint = new Paint();
        mLinePath = new Path();

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, 2131099779));
        fillPaint.setStrokeWidth(1.5f);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaintPrimary = new Paint();
        strokePaintPrimary.setColor(ContextCompat.getColor(context, 2131099765));
        strokePaintPrimary.setAntiAlias(true);
        strokePaintPrimary.setStyle(Paint.Style.STROKE);
        strokePaintPrimary.setStrokeWidth(4.0f);

        strokePaintSecondary = new Paint();
        strokePaintSecondary.setColor(ContextCompat.getColor(context, 2131099755));
        strokePaintSecondary.setAntiAlias(true);
        strokePaintSecondary.setStyle(Paint.Style.STROKE);
        strokePaintSecondary.setStrokeWidth(4.0f);

        strokePaintTertiary = new Paint();
        strokePaintTertiary.setColor(ContextCompat.getColor(context, 2131099796));
        strokePaintTertiary.setAntiAlias(true);
        strokePaintTertiary.setStyle(Paint.Style.STROKE);
        strokePaintTertiary.setStrokeWidth(4.0f);

        titlePaint = new Paint();
        titlePaint.setTextSize(AstroUtils.dpToPx(context,10.0f));
        titlePaint.setColor(ContextCompat.getColor(context, 2131099802));
        // labelPaint's size and colour are set each time it is drawn with, in drawItems and
        // drawLegend.
        labelPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(AstroUtils.dpToPx(context,10.0f));
        textPaint.setColor(ContextCompat.getColor(context, 2131099869));
        textPaint.setAntiAlias(true);

        dotPaintPrimary = new Paint();
        dotPaintPrimary.setColor(ContextCompat.getColor(context, 2131099765));
        dotPaintPrimary.setStyle(Paint.Style.FILL);
        dotPaintPrimary.setAntiAlias(true);

        dotPaintSecondary = new Paint();
        dotPaintSecondary.setColor(ContextCompat.getColor(context, 2131099755));
        dotPaintSecondary.setAntiAlias(true);
        dotPaintSecondary.setStyle(Paint.Style.FILL);

        dotPaintTertiary = new Paint();
        dotPaintTertiary.setColor(ContextCompat.getColor(context, 2131099796));
        dotPaintTertiary.setStyle(Paint.Style.FILL);
        dotPaintTertiary.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(ContextCompat.getColor(context, 2131099779));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

    }

    private void drawCurves(Canvas canvas) {
        drawCurve(canvas, primaryPoints, strokePaintPrimary);
        drawCurve(canvas, secondaryPoints, strokePaintSecondary);
        drawCurve(canvas, tertiaryPoints, strokePaintTertiary);
    }

    /**
     * Joins each pair of neighbouring points with a cubic Bezier whose two control points share
     * the midpoint x and take the y of the nearer end, giving flat tangents at both ends. From
     * (100,50) to (200,90) the controls are (150,50) and (150,90). Fewer than two points draw
     * nothing.
     */
    private void drawCurve(Canvas canvas, Point[] primaryPoints, Paint strokePaintPrimary) {
        if (primaryPoints == null) return;
        for (int i = 0; i < primaryPoints.length - 1; i++) {
            Point currentPoint = primaryPoints[i];
            Point nextPoint = primaryPoints[i + 1];

            // The midpoint is truncated to a whole pixel.
            int insetX = (int) ((currentPoint.x + nextPoint.x) / 2);

            Point insetPrev = new Point();
            Point insetNext = new Point();

            insetPrev.y = currentPoint.y;
            insetPrev.x = insetX;

            insetNext.y = nextPoint.y;
            insetNext.x = insetX;

            Path path = new Path();
            path.moveTo(toFloat(currentPoint.x), toFloat(currentPoint.y)); // Draw beginning
            path.cubicTo(toFloat(insetPrev.x), toFloat(insetPrev.y),
                    toFloat(insetNext.x), toFloat(insetNext.y),
                    toFloat(nextPoint.x), toFloat(nextPoint.y)); // Draw curve, end here.
            canvas.drawPath(path, strokePaintPrimary);
        }
    }

    private Float toFloat(Double initial) {
        BigDecimal bg = new BigDecimal(initial);
        return bg.floatValue();
    }

    /**
     * Value i is paired with xPositions.get(i); values past the last x position are left out.
     * y = value * rowHeight + 32 + topOffset: value 1 with rowHeight 36 gives 118.
     */
    private Point[] toPoints(List<Float> source) {
        Point[] points = new Point[Math.min(source.size(), xPositions.size())];
        for (int i = 0; i < points.length; i++) {
            Point point = new Point(xPositions.get(i), (source.get(i)) * rowHeight + 32 + topOffset);
            points[i] = point;
        }
        return points;
    }

    /**
     * Three legend strings; drawLegend reads indices 0, 1 and 2.
     */
    private void loadLabels() {
        labels = new ArrayList<>();
        labels.add(context.getResources().getString(2131821217));
        labels.add(context.getResources().getString(2131820624));
        labels.add(context.getResources().getString(2131820840));
    }

    /**
     * Each id v becomes the value 6 - v, and a larger value gives a larger y, so a smaller id sits
     * lower on screen. With rowHeight 36, id 1 gives value 5 and y = 5*36 + 32 + 50 = 262.
     */
    private void setYData(InformationDetail.Detail detail) {
        series0Values = new ArrayList<>();
        series1Values = new ArrayList<>();
        series2Values = new ArrayList<>();
        // Handles one series per pass in order: likes, then collects, then shares.
        for (int j = 0; j < 3; j++) {
            if (j == 0) {
                series0Values.clear();
                for (int i = 0; i < detail.getLikeIds().size(); i++) {
                    series0Values.add((float) (6 - detail.getLikeIds().get(i)));
                }
                primaryPoints = toPoints(series0Values);
            } else if (j == 1) {
                series1Values.clear();
                for (int i = 0; i < detail.getCollectIds().size(); i++) {
                    series1Values.add((float) (6 - detail.getCollectIds().get(i)));
                }
                secondaryPoints = toPoints(series1Values);
            } else {
                for (int i = 0; i < detail.getShareIds().size(); i++) {
                    series2Values.add((float) (6 - detail.getShareIds().get(i)));
                }
                tertiaryPoints = toPoints(series2Values);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 60dp at density 2 gives 120.5, truncated to 120.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 更新數據
     *
     * @param detail Detail
     * @param padding
     */

    public void updateData(InformationDetail.Detail detail, int padding) {
        loadLabels();
        title = detail.getTitle();

        subtitle = detail.getSummary();
        items = detail.getItems();
        xPositions.clear();

        // The passed width minus 40dp is the chart width, split into eight integer columns. With
        // 1080 and density 3: 1080 - 120 = 960, and columnWidth = 120.
        chartWidth = padding - AstroUtils.dpToPx(context, 40.0f);

        // Integer division: at density 3, (450 - 180) / 5 = 54.
        rowHeight = (dpToPx(this.getContext(), chartHeightDp) - dpToPx(this.getContext(), 60.0f)) / 5;
        columnWidth = chartWidth / 8;

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Column i sits at (0.4 + i + 1) * columnWidth + 18. With columnWidth 120 and i =
                // 0 that is 168 + 18 = 186.
                xPositions.add((columnOffset + (i + 1)) * columnWidth + 18);
            }
        }
        // Must follow the x positions, because toPoints keeps only as many values as there are
        // positions.
        setYData(detail);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw; without updateData the default width 1000 gives columnWidth
        // 125.
        columnWidth = chartWidth / 8;
        rowHeight = (dpToPx(this.getContext(), chartHeightDp) - dpToPx(this.getContext(), 60.0f)) / 5;
        drawBackground(canvas);
        drawItems(canvas);
        drawLegend(canvas);
        drawCurves(canvas);
    }

    private void drawItems(Canvas canvas) {
        labelPaint.setTextSize(AstroUtils.dpToPx(context,14.0f));
        labelPaint.setColor(ContextCompat.getColor(context, 2131099802));
        labelPaint.setAntiAlias(true);
        // Rebuilt with the same formula as updateData; the curves were already turned into points,
        // so they are not affected.
        xPositions.clear();
        canvas.drawText(title, 0, 30, textPaint); // 標題
        canvas.drawText(" / " + subtitle, 0, 70, textPaint); // subtitle
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                InformationDetail.Detail.Pair pair = items.get(i);

                canvas.drawText(pair.getKey(), (columnOffset + (float) (i + 1)) * columnWidth, 30, titlePaint);

                canvas.drawText(pair.getValue(), (columnOffset + (float) (i + 1)) * columnWidth, 70, labelPaint);

                xPositions.add((columnOffset + (float) (i + 1)) * columnWidth + 18);

                // The baseline dot shares the column's x position, at y = 6 * rowHeight + 65.
                canvas.drawCircle((float) (i + 1) * columnWidth + 18 + columnOffset * columnWidth, maxScore * rowHeight + 65, 3, dotPaint);
            }
        }

    }

    private void drawLegend(Canvas canvas) {
        labelPaint.setTextSize(AstroUtils.dpToPx(context,12.0f));
        labelPaint.setColor(ContextCompat.getColor(context, 2131099869));
        labelPaint.setAntiAlias(true);
        if (labels != null) {
            // Only rows 0, 2 and 4 are used: labels 0, 1 and 2 sit at heights (6 - i) * rowHeight
            // + 50, next to dots in the tertiary, secondary and primary series colours.
            for (int i = 0; i < 5; i++) {
                if (i == 0) {
                    canvas.drawText(labels.get(0), 0, (maxScore - (float) i) * rowHeight + topOffset, labelPaint);
                    canvas.drawCircle(90, (maxScore - (float) i) * rowHeight + 40, 10, dotPaintTertiary);
                } else if (i == 2) {
                    canvas.drawText(labels.get(1), 0, (maxScore - (float) i) * rowHeight + topOffset, labelPaint);
                    canvas.drawCircle(90, (maxScore - (float) i) * rowHeight + 40, 10, dotPaintSecondary);
                } else if (i == 4) {
                    canvas.drawText(labels.get(2), 0, (maxScore - (float) i) * rowHeight + topOffset, labelPaint);
                    canvas.drawCircle(90, (maxScore - (float) i) * rowHeight + 40, 10, dotPaintPrimary);
                }
            }
        }
        labelPaint.setColor(ContextCompat.getColor(context, 2131099777)); // 垂直线
        // A fixed vertical separator at x 90, from y 10 to y 80.
        canvas.drawLine(90, 10, 90, 80, labelPaint);
    }

    private void drawBackground(Canvas canvas) {
    }
}
