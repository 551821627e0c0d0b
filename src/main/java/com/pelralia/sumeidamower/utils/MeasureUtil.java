package com.pelralia.sumeidamower.utils;

import android.graphics.Paint;

/**
 * 文字测量
 */
public class MeasureUtil {

    /** Shared between calls, which all come from the UI thread; each sets the text size first. */
    private static final Paint PAINT = new Paint();

    private MeasureUtil() {
    }

    /**
     * @return the width in pixels of the text drawn at the given size
     */
    public static float measureTextWidth(String text, float textSize) {
        PAINT.setTextSize(textSize);
        // The width uses the default typeface, so a view drawn with another typeface can differ.
        return PAINT.measureText(text);
    }

    /**
     * @return the height in pixels of one line of text at the given size
     */
    public static float measureTextHeight(float textSize) {
        PAINT.setTextSize(textSize);
        Paint.FontMetrics metrics = PAINT.getFontMetrics();
        // ascent is negative, so, for example, ascent -11 and descent 3 give 14. Line spacing
        // (leading) is not included.
        return metrics.descent - metrics.ascent;
    }
}
