/*
 * Draws a filled circle of a given colour with a short text centred in it, coloured from the
 * theme's textColorPrimaryInverse. The constructor's radius sets the text size and an intrinsic
 * and minimum size of twice that value. The circle itself is sized from the bounds at draw time.
 * The theme colour is looked up through getThemeAttrColor on each draw.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PlaceholderDrawable extends Drawable {

    private Context context;

    private String placeholderText;

    private float radius;

    private int color;

    public PlaceholderDrawable(
            Context context, String placeholderText, int color, float radius) {
        this.context = context;
        this.placeholderText = placeholderText;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintBackground.setColor(color);

        paintText.setTextAlign(Paint.Align.CENTER);
        // Text size equals radius, so the text height does not follow the circle drawn from the
        // bounds.
        paintText.setTextSize(radius);
        paintText.setColor(getThemeAttrColor(context, android.R.attr.textColorPrimaryInverse));

        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        int min = width < height ? width : height;
        // The circle is centred on the shorter side, so on non-square bounds it sits in the
        // top-left corner of the bounds.
        int circleRadius = min / 2;
        int centerX = bounds.left + circleRadius;
        int centerY = bounds.top + circleRadius;

        // Baseline for vertical centring. Ascent is negative, e.g. diameter 100, ascent -30, descent
        // 8 gives 50 + 11 = 61.
        int textBaselineY = (int) (centerY - (paintText.descent() + paintText.ascent()) / 2);
        // The 4 px inset keeps the anti-aliased edge inside the bounds.
        canvas.drawCircle(centerX, centerY, circleRadius - 4, paintBackground);
        // With CENTER alignment the x coordinate is the middle of the text, so centerX centres it
        // in the circle.
        canvas.drawText(placeholderText, centerX, textBaselineY, paintText);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicHeight() {
        // Example: radius 20f reports 40; if the bounds match that, the drawn circle has radius 20
        // - 4 = 16.
        return (int) (radius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (radius * 2);
    }

    @Override
    public int getMinimumWidth() {
        return (int) (radius * 2);
    }

    private int getThemeAttrColor(Context context, int colorAttr) {
        // Passing null attrs resolves the attribute only against the context's theme. A missing
        // colour gives 0, which is fully transparent, and the finally block recycles the array
        // even if getColor throws.
        TypedArray ta = context.obtainStyledAttributes(null, new int[]{colorAttr});

        try {
            return ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

}
