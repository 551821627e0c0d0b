package com.pelralia.sumeidamower.utils;

import android.graphics.Paint;

/**
 * 文字测量
 */
public class MeasureUtil {

    private MeasureUtil() {
    }

    /**
     * @return the width in pixels of the text drawn at the given size
     */
    public static float measureTextWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * @return the height in pixels of one line of text at the given size
     */
    public static float measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
}
