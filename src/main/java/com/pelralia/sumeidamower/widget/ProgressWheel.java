/*
 * A spinner that draws a 270-degree white arc, 3 dp thick with round caps, and asks for a redraw
 * every animation frame while it is shown. onSizeChanged fixes the arc's bounds, and onDraw takes
 * the start angle from the clock, so the speed of the turn does not depend on how often frames are
 * drawn.
 */
package com.pelralia.sumeidamower.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 转圈的进度控件：显示时一段圆弧不停地旋转
 */
public class ProgressWheel extends View {

    private Paint mPaint;
    private RectF mRectF = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆弧画在控件中间的正方形里，留出半个线宽
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        float left = (w - size) / 2 + half;
        float top = (h - size) / 2 + half;
        // Example: a 100×60 view with a 6 px stroke gives size 60 and half 3, so the rect runs
        // from (23,3) to (77,57) and the stroke's outer edge just touches the centred square.
        mRectF.set(left, top, left + size - 2 * half, top + size - 2 * half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 角度由时间算出：一秒转一圈
        float angle = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
        canvas.drawArc(mRectF, angle, 270, false, mPaint);
        // A frame is scheduled only while the view is shown, so a hidden wheel stops asking for
        // redraws.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
