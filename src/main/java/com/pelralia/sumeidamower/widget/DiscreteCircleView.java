/*
 * Draws a circular progress gauge: a ring of five 56° segments with 4° gaps, an outline for each
 * segment, a fill up to the current progress, and a percentage with a command text in the centre.
 * onMeasure sets the shared mRadius, and every drawing step uses it after translating the canvas
 * to the centre. onDraw draws the outlines, then the fill, then the text, all in the same colour:
 * green above 20 and orange otherwise. setProgress and setCurrentCommand store their value and
 * redraw. Both values are saved into and restored from a Bundle with the view's instance state.
 */
package com.pelralia.sumeidamower.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.utils.MeasureUtil;

/**
 * 不连续圆形控件
 */
public class DiscreteCircleView extends View {

    private final static String TAG = DiscreteCircleView.class.getSimpleName();

    /**
     * Percent shown by the gauge. Each 20 maps to one 56° segment, so 0 to 100 spans the five
     * segments. The setter does no range check.
     */
    private int mProgress = 20;
    /**
     * May contain "\n", which changes the horizontal offset used in drawCircleText.
     */
    private String mCurrentCommand = "STANDBY NOW";

    private Paint mPaint;//画笔
    private Paint mProgressTextPaint;//画进度的paint
    private Paint mCommandTextPaint;//画指令的paint
    /**
     * Holds the text bounds of the percentage and then of the command during each drawCircleText.
     */
    private Rect mProgressRect;
    private RectF mRectF;//画圆弧的边界

    private int mGreenColor = Color.parseColor("#67B545");
    private int mOrangeColor = Color.parseColor("#FF9600");
    private float mRingWidth = dp2px(15);//环的宽度
    private float mProgressTextSize = sp2px(40);
    private float mCommandTextSize = sp2px(15);

    /**
     * Half the measured side. It stays 0 until onMeasure runs, and all drawing relies on it.
     */
    private int mRadius = 0;

    public DiscreteCircleView(Context context) {
        this(context, null);
    }

    public DiscreteCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);

        mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mProgressTextPaint.setColor(mGreenColor);
        mProgressTextPaint.setStyle(Paint.Style.FILL);
        mProgressTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "din_condensed_bold.ttf"));

        mCommandTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCommandTextPaint.setColor(getResources().getColor(R.color.black_3f3f3f));
        mCommandTextPaint.setStyle(Paint.Style.FILL);

        mProgressRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY, including AT_MOST, falls back to 220dp. For example, an
        // exact 300x200px spec gives radius 100 and a 200x200px view.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : dp2px(220);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : dp2px(220);
        mRadius = Math.min(width, height) / 2;
        setMeasuredDimension(mRadius * 2, mRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn after the outlines, so it covers them.
        drawDiscreteCircleBackground(canvas);
        drawProgress(canvas);
        drawCircleText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF = new RectF(-(mRadius - mRingWidth / 2), -(mRadius - mRingWidth / 2),
                mRadius - mRingWidth / 2, mRadius - mRingWidth / 2);
    }

    /**
     * 画不连续圆背景
     *
     * @param canvas
     */
    private void drawDiscreteCircleBackground(Canvas canvas) {
        mPaint.setColor(mProgress > 20 ? mGreenColor : mOrangeColor);//设置进度条颜色
        mPaint.setStrokeWidth(dp2px(1));//设置画笔宽度
        // A 1dp stroke centred 1dp inside the edge stays within the view. The inner outline sits
        // 15dp in, which equals the ring width.
        int outerRadius = mRadius - dp2px(1);//半轴索引
        int innerRadius = mRadius - dp2px(15);//半轴索引

        canvas.save();
        canvas.translate(mRadius, mRadius);//平移中心到画布中心
        // Turns the canvas 148° clockwise so the first segment starts there and the segments run
        // counterclockwise from it.
        canvas.rotate(148);//画布旋转角度（用来画弧的起始角度）
        // Each pass draws a start tick and the outer and inner arcs, turns 56° to the segment's
        // end and draws the end tick, then turns 4° more for the gap. Five passes cover 5·56 + 4·4
        // = 296°, ending at 148 − 296 = −148°, which leaves a 64° opening centred at the bottom.
        for (int i = 1; i <= 5; i++) {
            //画未旋转之前的第一个刻度
            canvas.drawLine(0, dp2px(1) - mRadius, 0, mRingWidth - mRadius, mPaint);

            //画刻度
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), -90, -56, false, mPaint);
            // A start of −90 is the top of the rotated canvas, and a negative sweep runs
            // counterclockwise.
            canvas.drawArc(new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius), -90, -56, false, mPaint);

            //画刻度上的点
            canvas.rotate(-56);
            canvas.drawLine(0, dp2px(1) - mRadius, 0, mRingWidth - mRadius, mPaint);
            canvas.rotate(-4);
        }
        canvas.restore();
    }

    /**
     * 画进度
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();
        canvas.translate(mRadius, mRadius);
        mPaint.setColor(mProgress > 20 ? mGreenColor : mOrangeColor);//设置进度条颜色
        // The stroke is centred on the middle of the band and is 1dp narrower than it, so the fill
        // lies between the outlines.
        mPaint.setStrokeWidth(mRingWidth - dp2px(1));//设置画笔宽度
        canvas.rotate(148);//画布旋转角度（用来画弧的起始角度）

        // mProgress / 20 is integer division, so adding 0.5f never rounds up. For example, 50
        // gives 2, then 2.5f, then 2, and 59 also gives 2.
        int indexInt = (int) (mProgress / 20 + 0.5f);
        float arcRadius = mRadius - mRingWidth / 2;//半轴索引
        // Full arcs use the same 56° plus 4° step as the outlines, so each fill lines up with its
        // segment. The last pass draws the remainder.
        for (int i = 1; i <= indexInt + 1; i++) {
            if (i <= indexInt) {
                canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), -90, -56, false, mPaint);
                canvas.rotate(-56);
                canvas.rotate(-4);
            } else {
                // Integer arithmetic. For 50, −14000 / 100 = −140, and −140 + 2·56 = −28, which is
                // half a segment. Multiples of 20, including 0 and 100, give a zero sweep.
                float partialSweep = -mProgress * 280 / 100 + indexInt * 56;//最后一段不完整弧的角度
                canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), -90, partialSweep, false, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawCircleText(Canvas canvas) {
        mProgressTextPaint.setColor(mProgress > 20 ? mGreenColor : mOrangeColor);
        canvas.save();
        canvas.translate(mRadius, mRadius);//平移中心到画布中心
        //进度文字
        mProgressTextPaint.setTextSize(mProgressTextSize);
        // The baseline is at y = 0, so the percentage sits above the centre. The x offset is half
        // the bound width, using integer division.
        String progressString = mProgress + "%";
        mProgressTextPaint.getTextBounds(progressString, 0, progressString.length(), mProgressRect);
        canvas.drawText(progressString, -mProgressRect.width() / 2, 0, mProgressTextPaint);

        //指令文字
        mCommandTextPaint.setTextSize(mCommandTextSize);
        // Overwrites the percentage bounds, which are no longer needed once the percentage has
        // been drawn.
        mCommandTextPaint.getTextBounds(mCurrentCommand, 0, mCurrentCommand.length(), mProgressRect);
        TextPaint textPaint = new TextPaint(mCommandTextPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Wraps at the full canvas width and starts a new line at each "\n".
        StaticLayout staticLayout = new StaticLayout(mCurrentCommand, textPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // This nested save, paired with the first restore below, undoes only the text offset; the
        // second restore undoes the outer save from the start of this method.
        canvas.save();
        // With a newline the width terms change sign: the command's bound width is added and the
        // MeasureUtil width is subtracted.
        if (mCurrentCommand.contains("\n")) {
            canvas.translate((mProgressRect.width() / 4) -
                            MeasureUtil.measureTextWidth(mCurrentCommand, sp2px(14) / 4),
                    mProgressRect.height() / 4 + MeasureUtil.measureTextHeight(sp2px(14) / 4));
        } else {
            canvas.translate((-mProgressRect.width() / 4) +
                            MeasureUtil.measureTextWidth(mCurrentCommand, sp2px(14) / 4),
                    mProgressRect.height() / 4 + MeasureUtil.measureTextHeight(sp2px(14) / 4));

        }
        staticLayout.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Accepts any int. invalidate() schedules onDraw, which recomputes the colour, the
        // segments and the text.
        mProgress = progress;
        invalidate();
    }

    /**
     * 获取当前进度
     *
     * @return
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置当前指令
     *
     * @param command
     */
    public void setCurrentCommand(String command) {
        // Must not be null, because drawCircleText calls length() and contains() on it.
        mCurrentCommand = command;
        invalidate();
    }

    /**
     * 获取当前指令
     *
     * @return
     */
    public String getCurrentCommand() {
        return mCurrentCommand;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state under "instance" next to the two view values, so that
        // onRestoreInstanceState can unpack it.
        Bundle bundle = new Bundle();
        bundle.putString("command", mCurrentCommand);
        bundle.putInt("progress", mProgress);
        bundle.putParcelable("instance", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle came from elsewhere and goes to the superclass unchanged.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        mCurrentCommand = bundle.getString("command");
        mProgress = bundle.getInt("progress");
        super.onRestoreInstanceState(bundle.getParcelable("instance"));
    }

    /**
     * Uses the system display metrics and no Context, which is why field initializers can call it
     * before the constructor body runs. The result is truncated, so 15dp at density 2.625 gives
     * 39.375 and then 39px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Uses the system font scale. The result is truncated to an int like dp2px.
     */
    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
