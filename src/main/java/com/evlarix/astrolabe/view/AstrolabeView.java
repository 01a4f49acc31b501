/*
 * Renders an astrological wheel from coordinates that arrive ready-made, so the view does no angle
 * math of its own. The data setters copy lists of signs, houses, planets, lines and marks into
 * fields, and the radius setters copy ring radii. Each invalidate then leads onDraw to derive band
 * widths, apply optional colour settings and paint layers from the outside in. A chart-mode flag
 * set by setAstroType chooses between one planet set drawn with points and dashed leader lines,
 * and planet sets drawn as stacked text labels. Shared Paint objects are recoloured and resized
 * per item, so every draw step sets what it needs before drawing.
 */
package com.evlarix.astrolabe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.AstroEntity;
import android.graphics.Point;

import java.util.ArrayList;

public class AstrolabeView extends View {
    private float circleCenterWidth;
    private Paint signSectorPaint;
    private Paint signRingPaint;
    private Paint planetPointPaint;
    private Paint houseLinePaint;
    private Paint planetLinePaint;
    private Paint planetTextPaint;
    private Point center;

    private Paint mainPlanetRingPaint;
    private Paint secPlanetRingPaint;
    /**
     * True draws the one-set layout and false the stacked-label layout; onDraw and every draw
     * helper branch on it, and it starts true until setAstroType changes it.
     */
    private boolean isSingleChart = true;
    private Paint outCirclePaint;
    private Paint signLinePaint;

    private Paint dashPaint;
    /**
     * This and the other band widths below are recomputed at the start of every onDraw from the
     * current radii, so setting them elsewhere has no lasting effect.
     */
    private float houseSectorWidth;
    private float planetSectorWidth;

    private float secPlanetRingWidth;
    private Paint houseSectorPaint;
    private Paint innerRingPaint;
    private float signWidth;
    private Paint houseIdPaint;
    private Paint houseInLinePaint;
    private Paint outerRingPaint;
    private Paint signTextPaint;
    private Paint circleCenterPaint;
    private Paint planetRingPaint;
    /**
     * Outer ring radius; like houseOutRadius and the main, secondary and cut planet radii, it
     * stays 0 until a radius setter runs, because the constructor reads only four radii from
     * attributes.
     */
    private float maxRadius;
    private float signRadius;
    private float houseInRadius;
    private float houseOutRadius;
    private float planetsRadius;
    private float mainPlanetsRadius;
    private float secPlanetsRadius;
    private float cutPlanetRadius;
    private int outerRingColor;
    private int signSectorColor;
    private int circleCenterColor;
    private int houseSideColor;
    private int houseSectorColor;
    private int houseIdColor;
    private int planetSectorColor;
    private int planetRingColor;
    private float outerStrokeWidth;
    private float signLineWidth;
    private float houseLineWidth;
    private float planetRingWidth;
    private float planetLineWidth;
    /**
     * These lists are owned by the view: the data setters clear them and refill them with addAll,
     * and onDraw only reads them.
     */
    private final ArrayList<AstroEntity.Sign> signs = new ArrayList<>();
    private final ArrayList<AstroEntity.House> houses = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> planets = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> mainPlanets = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> secPlanets = new ArrayList<>();
    private final ArrayList<AstroEntity.PlanetsLine> planetsLines = new ArrayList<>();
    private final ArrayList<AstroEntity.OutCircle> outCircles = new ArrayList<>();
    private final ArrayList<AstroEntity.RadiusBean.AstroSetting> astroSettings = new ArrayList<>();
    private final ArrayList<AstroEntity.Mark> marks = new ArrayList<>();
    /**
     * Used for both centre coordinates, so the wheel sits at (radius, radius) and fills the square
     * only when radius is half the measured width.
     */
    private float radius;
    private Paint markPaint;
    private int markColor;
    /**
     * Text sizes for stacked planet labels, picked by each label's index within its list, so a
     * planet may carry at most as many labels as this array has entries.
     */
    private final float[] planetTextSizes = {36f, 26f, 22f, 20f, 16f};
    private final float[] planetTextSizesAlt = {32f, 20f, 20f, 16f, 16f};
    private Paint backgroundPaint;
    /**
     * Sign label sizes by label index, used when glyphs are shown; signTextSizes is used for plain
     * text, and both limit a house to three sign labels.
     */
    private final float[] signTextSizesAlt = {26f, 40f, 22f};
    private final float[] signTextSizes = {26f, 36f, 22f};
    private boolean useSymbol;

    public AstrolabeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index within the styleable array; each call falls back to
        // the given default when the attribute is absent from the layout.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AstrolabeView);
        // Defaults give centre 529.2, sign ring 423.36, inner house ring 343.98 and planet ring
        // 211.68, all in pixels since they are read as plain floats.
        radius = array.getFloat(8, 529.2f);
        signRadius = array.getFloat(16, 423.36002f);
        houseInRadius = array.getFloat(2, 343.97998f);
        planetsRadius = array.getFloat(12, 211.68001f);

        // Each colour falls back to a colour resource from the app, looked up through
        // ContextCompat so it respects the current theme.
        outerRingColor = array.getColor(7, ContextCompat.getColor(context, 2131099727));
        signSectorColor = array.getColor(15, ContextCompat.getColor(context, 2131099729));
        circleCenterColor = array.getColor(14, ContextCompat.getColor(context, 2131099724));
        houseSideColor = array.getColor(1, ContextCompat.getColor(context, 2131099725));
        houseSectorColor = array.getColor(0, ContextCompat.getColor(context, 2131099722));
        houseIdColor = array.getColor(4, ContextCompat.getColor(context, 2131099802));
        planetSectorColor = array.getColor(11, ContextCompat.getColor(context, 2131099728));
        planetRingColor = array.getColor(10, ContextCompat.getColor(context, 2131099723));
        markColor = array.getColor(5, ContextCompat.getColor(context, 2131099726));

        // Line widths are dimensions, so getDimension converts them from dp or sp to pixels.
        outerStrokeWidth = array.getDimension(9, context.getResources().getDimension(2131165475));
        signLineWidth = array.getDimension(17, context.getResources().getDimension(2131165475));
        houseLineWidth = array.getDimension(3, context.getResources().getDimension(2131165475));
        planetRingWidth = array.getDimension(13, context.getResources().getDimension(2131165475));
        planetLineWidth = array.getDimension(6, context.getResources().getDimension(2131165475));

        // The TypedArray must be recycled before initPaints runs; the paints only need the field
        // values copied out above.
        array.recycle();

        initPaints();
    }

    /**
     * Draws the house rings, the cusp lines between each house's inner and outer point, the house
     * numbers and finally the marks, so marks lie on top of the house band.
     */
    private void drawHouses(Canvas canvas) {
        if (!isSingleChart) {
            // The outer house ring appears only in the stacked-label layout; in the one-set layout
            // the sign band's inner edge takes its place.
            canvas.drawCircle(center.x, center.y, houseOutRadius, houseLinePaint);
        }
        canvas.drawCircle(center.x, center.y, houseInRadius, houseLinePaint);
        canvas.drawCircle(center.x, center.y, houseInRadius + houseSectorWidth / 2 + houseLineWidth/2, houseSectorPaint);

        for (int i = 0; i < houses.size(); i++) {
            AstroEntity.House house = houses.get(i);
            canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(), house.getHouseOut_position().getX(), house.getHouseOut_position().getY(), houseLinePaint);
            houseIdPaint.setColor(parseColor(house.getShow_position().getColor()));
            // Adding the baseline offset to the stored y centres the number vertically on that
            // point, since drawText takes a baseline rather than a centre.
            float baseline = house.getShow_position().getY() + getBaselineOffset(houseIdPaint);
            // The number is centred horizontally because setupPaint gives every paint centre
            // alignment.
            drawLabel(canvas, house.getId() + "", house.getShow_position().getX(), baseline, houseIdPaint);
        }
        for (int i = 0; i < marks.size(); i++) {
            AstroEntity.Mark mark = marks.get(i);
            markPaint.setColor(parseColor(mark.getColor()));
            canvas.drawLine(mark.getX1(), mark.getY1(), mark.getX2(), mark.getY2(), markPaint);
        }
    }

    /**
     * Draws the segments between pairs of planets and then the outCircle segments, after all other
     * layers so they lie over the rings and labels.
     */
    private void drawPlanetLines(Canvas canvas) {
        for (int i = 0; i < planetsLines.size(); i++) {
            AstroEntity.PlanetsLine planetsLine = planetsLines.get(i);
            planetLinePaint.setColor(parseColor(planetsLine.getColor()));
            // Solid value 1 takes the planet line width and any other value takes the thinner sign
            // line width; the paint keeps no dash effect in either case.
            if (planetsLine.getSolid() == 1) {
                planetLinePaint.setStrokeWidth(planetLineWidth);
            } else {
                planetLinePaint.setStrokeWidth(signLineWidth);
            }
            canvas.drawLine(planetsLine.getPlanetA().getX(), planetsLine.getPlanetA().getY(), planetsLine.getPlanetB().getX(), planetsLine.getPlanetB().getY(), planetLinePaint);
        }
        for (int i = 0; i < outCircles.size(); i++) {
            AstroEntity.OutCircle outCircle = outCircles.get(i);
            canvas.drawLine(outCircle.getX1(), outCircle.getY1(), outCircle.getX2(), outCircle.getY2(), outCirclePaint);
        }
    }

    /**
     * In the one-set layout this draws the inner planet set with a point, a dashed leader to the
     * label and a size 30 label; otherwise it draws the cut ring, blanks the centre disc and draws
     * each planet's stacked labels.
     */
    private void drawMainPlanets(Canvas canvas) {
        if (isSingleChart) {
            // Called after drawSecPlanets, so this ring and the labels below sit over the disc
            // that drawSecPlanets filled.
            canvas.drawCircle(center.x, center.y, mainPlanetsRadius, planetRingPaint);
            for (int j = 0; j < mainPlanets.size(); j++) {
                AstroEntity.Planet planet = mainPlanets.get(j);
                planetPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setTextSize(30f);
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(), planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashPaint);
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetPointPaint);
                float baseline = planet.getShow_position().getY() + getBaselineOffset(planetTextPaint);
                drawLabel(canvas, useSymbol ? toUnicodeSymbol(planet.getShow_position().getSymbol()) : planet.getShow_position().getText(), planet.getShow_position().getX(), baseline, planetTextPaint);
            }
        } else {
            canvas.drawCircle(center.x, center.y, cutPlanetRadius, houseLinePaint);
            // innerRingPaint is a fill paint, so this disc hides anything earlier drawn inside it,
            // including the secondary planets' inner area, before the main labels go on top.
            canvas.drawCircle(center.x, center.y, mainPlanetsRadius - planetRingWidth, innerRingPaint);
            for (int j = 0; j < mainPlanets.size(); j++) {
                AstroEntity.Planet planet = mainPlanets.get(j);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positionBeans = planet.getShow_position_more();
                // The label index k selects the text size, so more than five labels per planet
                // would overrun planetTextSizesAlt.
                for (int k = 0; k < positionBeans.size(); k++) {
                    AstroEntity.Planet.ShowPositionBean showPositionBean = positionBeans.get(k);
                    planetTextPaint.setColor(parseColor(showPositionBean.getColor()));
                    planetTextPaint.setTextSize(planetTextSizesAlt[k]);
                    float baseline = showPositionBean.getY() + getBaselineOffset(planetTextPaint);
                    // A label with no symbol code is always drawn as text, even in glyph mode,
                    // because toUnicodeSymbol would return an empty string for it.
                    if (TextUtils.isEmpty(showPositionBean.getSymbol())) {
                        drawLabel(canvas, showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    } else {
                        drawLabel(canvas, useSymbol ? toUnicodeSymbol(showPositionBean.getSymbol()) : showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    }
                }

            }

        }
    }

    /**
     * Draws the single planet ring and a filled disc inside it; the one-set layout adds the band
     * fill, points, dashed leaders, labels and house spokes, and the other layout draws stacked
     * labels only.
     */
    private void drawPlanets(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, planetsRadius, planetRingPaint);
        // The filled disc sits one ring width inside the ring, so the stroke drawn just before
        // stays visible at the disc's edge.
        canvas.drawCircle(center.x, center.y, planetsRadius - planetRingWidth, innerRingPaint);
        if (isSingleChart) {
            // Band fill between the planet ring and the inner house ring, placed with the same
            // half-width offset as the house band fill.
            canvas.drawCircle(center.x, center.y, planetsRadius + planetSectorWidth / 2 + planetRingWidth / 2, mainPlanetRingPaint);
            for (int i = 0; i < planets.size(); i++) {
                AstroEntity.Planet planet = planets.get(i);
                planetPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                // The point is drawn with a 4-pixel round cap, so it shows as a small dot under
                // the dashed leader.
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetPointPaint);
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(), planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashPaint);
                float baseline = planet.getShow_position().getY() + getBaselineOffset(planetTextPaint);
                drawLabel(canvas, useSymbol ? toUnicodeSymbol(planet.getShow_position().getSymbol()) : planet.getShow_position().getText(), planet.getShow_position().getX(), baseline, planetTextPaint);
            }
            // Spokes run from each house's inner point to the centre and are drawn after the
            // filled disc, so they stay visible across it.
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(), center.x, center.y, houseInLinePaint);
            }
        } else {
            for (int i = 0; i < planets.size(); i++) {
                AstroEntity.Planet planet = planets.get(i);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positionBeans = planet.getShow_position_more();
                for (int j = 0; j < positionBeans.size(); j++) {
                    AstroEntity.Planet.ShowPositionBean showPositionBean = positionBeans.get(j);
                    planetTextPaint.setColor(parseColor(showPositionBean.getColor()));
                    // Here the index picks from planetTextSizes, the larger set used when this is
                    // the only planet set, e.g. the first label of each planet is 36 and the
                    // second 26.
                    planetTextPaint.setTextSize(planetTextSizes[j]);
                    float baseline = showPositionBean.getY() + getBaselineOffset(planetTextPaint);
                    if (TextUtils.isEmpty(showPositionBean.getSymbol())) {
                        drawLabel(canvas, showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    } else {
                        drawLabel(canvas, useSymbol ? toUnicodeSymbol(showPositionBean.getSymbol()) : showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    }
                }

            }
        }
    }

    /**
     * In the one-set layout this draws the outer planet ring, two band fills, the centre disc, the
     * secondary planets and the house spokes; otherwise it draws only the secondary planets'
     * stacked labels.
     */
    private void drawSecPlanets(Canvas canvas) {
        if (isSingleChart) {
            canvas.drawCircle(center.x, center.y, secPlanetsRadius, planetRingPaint);
            // Band between the main and secondary planet rings: stroke width secPlanetRingWidth
            // centred so it starts one ring width outside mainPlanetsRadius.
            canvas.drawCircle(center.x, center.y, mainPlanetsRadius + secPlanetRingWidth / 2+planetRingWidth, secPlanetRingPaint);
            // Band between the secondary planet ring and the inner house ring, using
            // circleCenterWidth derived in onDraw.
            canvas.drawCircle(center.x, center.y, secPlanetsRadius + circleCenterWidth / 2+planetRingWidth / 2, circleCenterPaint);
            // Fills the disc inside the main ring so the area beneath the main planets is cleared
            // before drawMainPlanets paints over it.
            canvas.drawCircle(center.x, center.y, mainPlanetsRadius - planetRingWidth, innerRingPaint);
            for (int j = 0; j < secPlanets.size(); j++) {
                AstroEntity.Planet planet = secPlanets.get(j);
                planetPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setTextSize(30f);
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetPointPaint);
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(), planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashPaint);
                float baseline = planet.getShow_position().getY() + getBaselineOffset(planetTextPaint);
                drawLabel(canvas, useSymbol ? toUnicodeSymbol(planet.getShow_position().getSymbol()) : planet.getShow_position().getText(), planet.getShow_position().getX(), baseline, planetTextPaint);
            }
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(), center.x, center.y, houseInLinePaint);
            }
        } else {
            for (int j = 0; j < secPlanets.size(); j++) {
                AstroEntity.Planet planet = secPlanets.get(j);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positionBeans = planet.getShow_position_more();
                for (int k = 0; k < positionBeans.size(); k++) {
                    AstroEntity.Planet.ShowPositionBean showPositionBean = positionBeans.get(k);
                    planetTextPaint.setColor(parseColor(showPositionBean.getColor()));
                    planetTextPaint.setTextSize(planetTextSizesAlt[k]);
                    float baseline = showPositionBean.getY() + getBaselineOffset(planetTextPaint);
                    if (TextUtils.isEmpty(showPositionBean.getSymbol())) {
                        drawLabel(canvas, showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    } else {
                        drawLabel(canvas, useSymbol ? toUnicodeSymbol(showPositionBean.getSymbol()) : showPositionBean.getText(), showPositionBean.getX(), baseline, planetTextPaint);
                    }
                }

            }

        }
    }

    /**
     * Draws the sign ring and band fill; the one-set layout adds sign dividers with two labels
     * each, and the other layout takes sign labels and lines from the houses instead of the sign
     * list.
     */
    private void drawSigns(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, signRadius, signRingPaint);
        canvas.drawCircle(center.x, center.y, signRadius + signWidth / 2 + signLineWidth / 2, signSectorPaint);
        if (isSingleChart) {
            for (int i = 0; i < signs.size(); i++) {
                AstroEntity.Sign sign = signs.get(i);
                canvas.drawLine(sign.getPosition().getX1(), sign.getPosition().getY1(), sign.getPosition().getX2(), sign.getPosition().getY2(), signLinePaint);

                signTextPaint.setColor(parseColor(sign.getPosition_sign().getColor()));
                // Sign labels use size 40 and the second label uses 30, set each time because both
                // paints are shared with other layers.
                signTextPaint.setTextSize(40f);
                float baseline = sign.getPosition_sign().getY() + getBaselineOffset(signTextPaint);
                drawLabel(canvas, useSymbol ? toUnicodeSymbol(sign.getPosition_sign().getSymbol()) : sign.getPosition_sign().getText(), sign.getPosition_sign().getX(), baseline, signTextPaint);

                planetTextPaint.setColor(parseColor(sign.getPosition_planet().getColor()));
                planetTextPaint.setTextSize(30f);
                float baseline1 = sign.getPosition_planet().getY() + getBaselineOffset(planetTextPaint);
                drawLabel(canvas, useSymbol ? toUnicodeSymbol(sign.getPosition_planet().getSymbol()) : sign.getPosition_planet().getText(), sign.getPosition_planet().getX(), baseline1, planetTextPaint);

            }
        } else {
            // The stacked layout draws sign labels from each house's sign_text_position list, so
            // signs with no house attached are not labelled.
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                ArrayList<AstroEntity.House.ShowPositionBean> positionBeans = house.getSign_text_position();
                for (int j = 0; j < positionBeans.size(); j++) {
                    AstroEntity.House.ShowPositionBean showPositionBean = positionBeans.get(j);
                    signTextPaint.setColor(parseColor(showPositionBean.getColor()));
                    if (TextUtils.isEmpty(showPositionBean.getSymbol())) {
                        signTextPaint.setTextSize(signTextSizes[j]);
                        float baseline = showPositionBean.getY() + getBaselineOffset(signTextPaint);
                        drawLabel(canvas, showPositionBean.getText(), showPositionBean.getX(), baseline, signTextPaint);
                    } else {
                        // Glyphs and plain text share the index but use different size arrays,
                        // e.g. the second label is 40 as a glyph and 36 as text.
                        signTextPaint.setTextSize(useSymbol ? signTextSizesAlt[j] : signTextSizes[j]);
                        float baseline = showPositionBean.getY() + getBaselineOffset(signTextPaint);
                        drawLabel(canvas, useSymbol ? toUnicodeSymbol(showPositionBean.getSymbol()) : showPositionBean.getText(), showPositionBean.getX(), baseline, signTextPaint);
                    }

                }
                AstroEntity.House.HouseOutPositionBean houseOutPositionBean = house.getHouseOut_position();
                AstroEntity.House.HouseOutPositionBean signPositionBean = house.getSign_position();
                // Connects the house's outer point to its sign position, drawn after the labels so
                // the line lies over them.
                canvas.drawLine(houseOutPositionBean.getX(), houseOutPositionBean.getY(), signPositionBean.getX(), signPositionBean.getY(), houseLinePaint);
            }

        }
    }

    private void drawLabel(Canvas canvas, String text, float x, float baseline, Paint paint) {
        canvas.drawText(text, x, baseline, paint);
    }


    // Parses an "RRGGBB" hex string; returns 0 when empty or malformed.
    private int parseColor(String colorStr) {
        // Zero is fully transparent, so an empty or bad colour string makes the item invisible
        // rather than black.
        int color = 0x000000;
        if (TextUtils.isEmpty(colorStr)) {
            return color;
        }
        try {
            // Only the first six characters are read, so extra characters such as a trailing alpha
            // pair are ignored; "FF8000" gives red 255, green 128, blue 0, fully opaque since
            // Color.rgb sets alpha to 255.
            color = Color.rgb(Integer.parseInt(colorStr.substring(0, 2), 16), Integer.parseInt(colorStr.substring(2, 4), 16), Integer.parseInt(colorStr.substring(4, 6), 16));
        } catch (Exception e) {
            // A string shorter than six characters or with non-hex digits throws here and leaves
            // the transparent 0 in place.
            e.printStackTrace();
        }
        return color;
    }

    // Offset that vertically centres text on the given y coordinate.
    private Float getBaselineOffset(Paint mPaint) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // top is negative and bottom positive, so half the full height minus bottom moves the
        // baseline down until the text's middle lands on y; e.g. top -30 and bottom 8 give 19 - 8
        // = 11, so the glyphs span y-19 to y+19.
        return (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    // Turns a hex code point into its character; empty when it cannot be parsed.
    private static String toUnicodeSymbol(String symbolCode) {
        StringBuilder sb = new StringBuilder();
        try {
            // E.g. "41" parses to 0x41 and yields "A"; a null or non-hex code fails in parseInt,
            // and a value past the Unicode range fails in appendCodePoint, both giving "".
            int data = Integer.parseInt(symbolCode, 16);
            sb.appendCodePoint(data);
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Builds every paint from the colour and width fields, so it must run after those fields are
     * read; the centre Point is allocated here and positioned later in onDraw.
     */
    private void initPaints() {
        center = new Point();
        outerRingPaint = new Paint();
        setupPaint(outerRingPaint, 1, outerRingColor, outerStrokeWidth);
        signRingPaint = new Paint();
        setupPaint(signRingPaint, 1, signSectorColor, signLineWidth);
        signSectorPaint = new Paint();
        // Band fills get width 0 here because their stroke width is only known once onDraw derives
        // it from the radii.
        setupPaint(signSectorPaint, 1, circleCenterColor, 0);

        houseLinePaint = new Paint();
        setupPaint(houseLinePaint, 1, houseSideColor, houseLineWidth);
        houseIdPaint = new Paint();
        // Text size is set before setupPaint, which never changes text size, so house numbers stay
        // at 24.
        houseIdPaint.setTextSize(24);
        setupPaint(houseIdPaint, 0, houseIdColor, 0);
        houseSectorPaint = new Paint();
        setupPaint(houseSectorPaint, 1, houseSectorColor, 0);

        planetRingPaint = new Paint();
        setupPaint(planetRingPaint, 1, planetSectorColor, planetRingWidth);
        dashPaint = new Paint();
        dashPaint.setColor(Color.rgb(94, 94, 94));
        // Dashes of 3 pixels on and 3 off, started 1 pixel into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{3, 3}, 1);
        dashPaint.setPathEffect(effects);
        // The colour given here is replaced per planet before each leader is drawn, so only the
        // dash pattern and width matter for later use.
        setupPaint(dashPaint, 1, planetSectorColor, planetRingWidth);
        mainPlanetRingPaint = new Paint();
        setupPaint(mainPlanetRingPaint, 1, planetRingColor, 0);
        secPlanetRingPaint = new Paint();
        setupPaint(secPlanetRingPaint, 1, planetRingColor, 0);
        circleCenterPaint = new Paint();
        setupPaint(circleCenterPaint, 1, planetRingColor, 0);
        innerRingPaint = new Paint();
        // The FILL style set here survives setupPaint, because mode 0 leaves the style unchanged.
        innerRingPaint.setStyle(Paint.Style.FILL);
        setupPaint(innerRingPaint, 0, 0, 0);
        houseInLinePaint = new Paint();
        setupPaint(houseInLinePaint, 0, 0, houseLineWidth);

        planetPointPaint = new Paint();
        planetPointPaint.setStrokeCap(Paint.Cap.ROUND);
        // Colour 0 leaves the default colour, since the real colour is set per planet while
        // drawing.
        setupPaint(planetPointPaint, 0, 0, 4);
        planetLinePaint = new Paint();
        setupPaint(planetLinePaint, 0, 0, signLineWidth);
        outCirclePaint = new Paint();
        setupPaint(outCirclePaint, 0, markColor, planetLineWidth);
        signLinePaint = new Paint();
        setupPaint(signLinePaint, 0, markColor, signLineWidth);

        signTextPaint = new Paint();
        // Sign and planet text share a font loaded from the app's assets; createFromAsset throws
        // if the file is missing, which would stop construction.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf");
        signTextPaint.setTypeface(typeface);
        setupPaint(signTextPaint, 0, 0, 2);

        planetTextPaint = new Paint();
        planetTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf"));
        setupPaint(planetTextPaint, 0, 0, 0);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The background colour comes only from a resource and is not affected by the colour
        // settings applied in onDraw.
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), 2131100511));

        markPaint = new Paint();
        markPaint.setStrokeWidth(signLineWidth);
        setupPaint(markPaint, 0, 0, signLineWidth);
    }

    // mode 1 = stroke style; color 0 means none given, and width is only applied when positive.
    private void setupPaint(Paint paint, int mode, int color, float strokeWidth) {
        if (mode == 1) {
            paint.setStyle(Paint.Style.STROKE);
        }
        // Any non-zero colour is applied, opaque ones included (their top bit set makes them
        // negative ints). With 0 the paint keeps its earlier or default colour. A zero or
        // negative width leaves the stroke width unchanged.
        if (color != 0) {
            paint.setColor(color);
        }
        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth);
        }

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    @SuppressLint("WrongThread")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The integer Point truncates the radius, e.g. 529.2 becomes 529 on both axes.
        center.x = center.y = (int) radius;
        signWidth = maxRadius - signRadius - signLineWidth;
        houseSectorWidth = houseOutRadius - houseInRadius - houseLineWidth;
        planetSectorWidth = houseInRadius - planetsRadius - houseLineWidth;
        circleCenterWidth = houseInRadius - secPlanetsRadius - houseLineWidth;
        secPlanetRingWidth = secPlanetsRadius - mainPlanetsRadius - planetRingWidth;

        // Stroke widths are applied on every draw because the radii can change through the setters
        // between draws.
        signSectorPaint.setStrokeWidth(signWidth);
        houseSectorPaint.setStrokeWidth(houseSectorWidth);
        mainPlanetRingPaint.setStrokeWidth(planetSectorWidth);
        secPlanetRingPaint.setStrokeWidth(secPlanetRingWidth);
        circleCenterPaint.setStrokeWidth(circleCenterWidth);

        // Only the first setting entry is used; each listed paint is recoloured from it, and an
        // empty or malformed value makes that paint transparent through parseColor.
        if (astroSettings.size()>0){
            outerRingPaint.setColor(parseColor(astroSettings.get(0).getSignSide()));
            signSectorPaint.setColor(parseColor(astroSettings.get(0).getSignSector()));
            signRingPaint.setColor(parseColor(astroSettings.get(0).getSignSide()));
            signLinePaint.setColor(parseColor(astroSettings.get(0).getSignLine()));
            houseSectorPaint.setColor(parseColor(astroSettings.get(0).getHouseSector()));
            houseLinePaint.setColor(parseColor(astroSettings.get(0).getHouseSide()));
            mainPlanetRingPaint.setColor(parseColor(astroSettings.get(0).getPlanetSector()));
            planetRingPaint.setColor(parseColor(astroSettings.get(0).getPlanetLine()));
            secPlanetRingPaint.setColor(parseColor(astroSettings.get(0).getCircleCenterSector()));
            circleCenterPaint.setColor(parseColor(astroSettings.get(0).getCircleCenterSector()));
            markPaint.setColor(parseColor(astroSettings.get(0).getSignHouseLine()));
            innerRingPaint.setColor(parseColor(astroSettings.get(0).getCircleCenterSector()));
            houseInLinePaint.setColor(parseColor(astroSettings.get(0).getHouseLine()));
        }
        // The rectangle overshoots the view by a pixel or two so no edge is left unpainted after
        // anti-aliasing.
        canvas.drawRect(-1, -1, getWidth()+2, getHeight()+2, backgroundPaint);
        canvas.drawCircle(center.x, center.y, maxRadius, outerRingPaint);
        // Layer order matters: each later call paints over earlier ones, and the filled discs in
        // the planet steps hide what lies inside them.
        drawSigns(canvas);

        drawHouses(canvas);

        // Planet steps run only for non-empty lists, so the one-set data skips the main and
        // secondary steps and the other data skips this one.
        if (planets.size() > 0) {
            drawPlanets(canvas);
        }
        if (secPlanets.size() > 0) {
            drawSecPlanets(canvas);
        }
        if (mainPlanets.size() > 0) {
            drawMainPlanets(canvas);
        }

        drawPlanetLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is always sized to a square as wide as the display, whatever the parent's
        // measure specs allow.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        setMeasuredDimension(width, width);
    }

    /**
     * Draws planets and signs as astrological glyphs instead of text.
     */
    public void setShowSymbol(boolean showSymbol) {
        // Changing symbol mode redraws at once, because labels are chosen on every draw.
        useSymbol = showSymbol;
        invalidate();
    }

    public void setAstroType(int astrolabe_type) {
        // Type 0 selects the one-set layout and any other value the stacked-label one; no redraw
        // is requested, so the change appears at the next invalidate, e.g. from a data setter.
        isSingleChart = astrolabe_type == 0;
    }

    /**
     * Replaces all drawn content with the two-set data: the main and secondary planet lists are
     * filled while planets stays empty, so drawPlanets is skipped.
     */
    public void setDoubleAstroData(AstroEntity doubleAstroData) {
        houses.clear();
        planets.clear();
        mainPlanets.clear();
        secPlanets.clear();
        signs.clear();
        planetsLines.clear();
        outCircles.clear();
        astroSettings.clear();
        marks.clear();
        if (doubleAstroData.getHouses() != null) {
            houses.addAll(doubleAstroData.getHouses());
        }
        if (doubleAstroData.getSign() != null) {
            signs.addAll(doubleAstroData.getSign());
        }
        if (doubleAstroData.getPlanetsLine() != null) {
            planetsLines.addAll(doubleAstroData.getPlanetsLine());
        }
        if (doubleAstroData.getOutCircle() != null) {
            outCircles.addAll(doubleAstroData.getOutCircle());
        }
        // getParams() is read without a null check, so the data must carry params even when it has
        // no colour settings.
        if (doubleAstroData.getParams().getAstroSetting() != null) {
            astroSettings.addAll(doubleAstroData.getParams().getAstroSetting());
        }
        if (doubleAstroData.getMark() != null) {
            marks.addAll(doubleAstroData.getMark());
        }
        if (doubleAstroData.getMain_planets() != null) {
            mainPlanets.addAll(doubleAstroData.getMain_planets());
        }
        if (doubleAstroData.getSec_planets() != null) {
            secPlanets.addAll(doubleAstroData.getSec_planets());
        }
        invalidate();
    }

    /**
     * Sets the radii for the two-set layout, including the main, secondary and cut planet radii;
     * planetsRadius keeps its earlier value.
     */
    public void setDoubleAstroRaduis(AstroEntity doubleAstroRadius) {
        maxRadius = doubleAstroRadius.getParams().getMaxRadius();
        radius = doubleAstroRadius.getParams().getRadius();
        signRadius = doubleAstroRadius.getParams().getSignRadius();
        houseInRadius = doubleAstroRadius.getParams().getHouseInRadius();
        houseOutRadius = doubleAstroRadius.getParams().getHouseOutRadius();
        mainPlanetsRadius = doubleAstroRadius.getParams().getMainPlanetsRadius();
        secPlanetsRadius = doubleAstroRadius.getParams().getSecPlanetsRadius();
        cutPlanetRadius = doubleAstroRadius.getParams().getCutPlanetRadius();
        invalidate();
    }

    /**
     * Replaces all drawn content with the one-set data, filling only planets among the planet
     * lists so the main and secondary steps are skipped.
     */
    public void setSingleAstroData(AstroEntity singleAstroData) {
        houses.clear();
        planets.clear();
        signs.clear();
        planetsLines.clear();
        secPlanets.clear();
        mainPlanets.clear();
        outCircles.clear();
        astroSettings.clear();
        marks.clear();
        if (singleAstroData.getHouses() != null) {
            houses.addAll(singleAstroData.getHouses());
        }
        if (singleAstroData.getPlanets() != null) {
            planets.addAll(singleAstroData.getPlanets());
        }
        if (singleAstroData.getSign() != null) {
            signs.addAll(singleAstroData.getSign());
        }
        if (singleAstroData.getPlanetsLine() != null) {
            planetsLines.addAll(singleAstroData.getPlanetsLine());
        }
        if (singleAstroData.getOutCircle() != null) {
            outCircles.addAll(singleAstroData.getOutCircle());
        }
        if (singleAstroData.getParams().getAstroSetting() != null) {
            astroSettings.addAll(singleAstroData.getParams().getAstroSetting());
        }
        if (singleAstroData.getMark() != null) {
            marks.addAll(singleAstroData.getMark());
        }
        invalidate();
    }

    /**
     * Sets the radii for the one-set layout; the main, secondary and cut planet radii keep their
     * earlier values.
     */
    public void setSingleAstroRaduis(AstroEntity astroRadius) {
        maxRadius = astroRadius.getParams().getMaxRadius();
        radius = astroRadius.getParams().getRadius();
        signRadius = astroRadius.getParams().getSignRadius();
        houseInRadius = astroRadius.getParams().getHouseInRadius();
        houseOutRadius = astroRadius.getParams().getHouseOutRadius();
        planetsRadius = astroRadius.getParams().getPlanetsRadius();
        invalidate();
    }

    /**
     * Builds the paints from field values without reading the styled attributes, so the radii,
     * colours and widths hold their Java defaults unless set later.
     */
    public AstrolabeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

}
