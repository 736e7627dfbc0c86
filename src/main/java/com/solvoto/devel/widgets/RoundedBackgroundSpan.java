/*
 * Replaces a text range with the same text drawn in white over a rounded rectangle of the given
 * colour, padded by 4 dp on each side. getSize reserves the width and draw fills it, both from the
 * same measurement. The font metrics are left unchanged, so the line height follows the paint.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.solvoto.devel.R;
import com.solvoto.devel.utils.UiUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Corner radius in pixels, not scaled by density.
     */
    private int CORNER_RADIUS = 10;

    private int backgroundColor = 0;
    private int textColor = 0;

    private float paddingHorizontal = 0;

    public RoundedBackgroundSpan(Context context, int color) {
        super();
        backgroundColor = color;
        textColor = ContextCompat.getColor(context, R.color.color_white);
        paddingHorizontal = UiUtils.pxFromDp(context, 4f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // The background reaches paddingHorizontal past each side of the text. getSize reserves
        // the text width plus this padding on both sides.
        RectF rect = new RectF(x, top, x + measureText(paint, text, start, end) + 2 * paddingHorizontal, bottom);
        // The shared paint is recoloured here and is left holding textColor after draw returns.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint); //text background
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + paddingHorizontal, y, paint); //text color
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Example: text 50.3 px wide with 8 px padding reserves round(66.3) = 66 px.
        return Math.round(paint.measureText(text, start, end) + 2 * paddingHorizontal); //text width
    }

    private float measureText(Paint paint, CharSequence text, int start, int end){
        return paint.measureText(text, start, end);
    }
}
