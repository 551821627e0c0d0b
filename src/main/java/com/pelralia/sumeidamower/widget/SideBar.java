/*
 * A vertical index strip that splits its height evenly among 27 labels, A to Z and #, and draws
 * the touched label in green and the others in grey. A touch's y position maps to a label. Each
 * change of label goes to the listener and to an optional TextView that shows it enlarged. Lifting
 * or cancelling the touch clears the choice and hides that TextView; each touch event ends with a
 * redraw.
 */
package com.pelralia.sumeidamower.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，触摸到的字母交给监听器，并在 TextView 里放大显示
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no label is chosen; in onDraw no index matches it, so every label is grey.
     */
    private int mChoose = -1;//当前选中的字母
    private Paint mPaint;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 gives 20 px per label. Label i has its baseline at 20 × (i + 1)
        // minus the descent, which keeps descenders inside that label's own slot.
        float letterHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#67B545") : Color.parseColor("#898989"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * (i + 1) - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 370 on a 540 px strip gives 370 / 540 × 27 = 18.5, truncated to 18, which is
        // "S". A finger dragged below the strip gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                break;
            // DOWN, MOVE and every other action except UP and CANCEL land here, so touching the
            // strip reports a letter without any move.
            default:
                // The listener fires once per new label, not on every move event. Out-of-range
                // indexes from a finger outside the strip are ignored and the last label stays
                // chosen.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    mChoose = index;
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so MOVE and UP events keep coming after DOWN.
        return true;
    }

    /**
     * 设置放大显示当前字母的 TextView
     *
     * @param textView
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setListener(OnTouchLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
