/*
 * A vertical picker built on ScrollView. Each item is a 40 dp TextView in one LinearLayout, with
 * offset blank rows added at each end, and the view is exactly 2 × offset + 1 rows tall. Item i
 * therefore sits in the middle when scrollY equals i times the item height. After the finger
 * lifts, a runnable polls until scrolling stops, snaps to the nearest row and selects it. select
 * clamps the index, recolours the rows and notifies the listener. setOffset has to come before
 * setItems, because setItems adds the padding rows.
 */
package com.pelralia.sumeidamower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：选中的条目停在中间，上下各显示 offset 个条目
 */
public class WheelView extends ScrollView {

    private LinearLayout mItemsLayout;
    private List<String> mItems = new ArrayList<>();
    /**
     * Example: with 1, three rows are visible and the selected item is the middle one.
     */
    private int mOffset = 1;//中间条目上下各显示几个
    private int mItemHeight;
    private int mSelectedIndex = 0;
    private int mLastScrollY;
    private OnWheelViewListener mListener;

    /**
     * 滚动停下后对齐到最近的条目并选中它
     */
    private final Runnable mScrollStopCheck = new Runnable() {
        @Override
        public void run() {
            // Checks again every 50 ms until two readings of scrollY agree, which means the fling
            // has stopped.
            if (mLastScrollY != getScrollY()) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Example: an item height of 120 px and scrollY 290 give 2.42, rounded to 2, so the
            // view snaps to 240 and selects index 2.
            int index = Math.round((float) getScrollY() / mItemHeight);
            smoothScrollTo(0, index * mItemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * 设置条目，前后各补 offset 个空条目，让第一个和最后一个也能停在中间
     *
     * @param items
     */
    public void setItems(List<String> items) {
        mItems = items;
        mItemsLayout.removeAllViews();
        // Example: offset 1 and items a, b, c give the rows "", a, b, c, "", so item a can sit in
        // the middle at scrollY 0.
        for (int i = 0; i < mOffset; i++) {
            addItemView("");
        }
        for (String item : items) {
            addItemView(item);
        }
        for (int i = 0; i < mOffset; i++) {
            addItemView("");
        }
        requestLayout();
        refreshItemColor();
    }

    private void addItemView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        mItemsLayout.addView(tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 2 * offset + 1 个条目
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    /**
     * 选中第 position 个条目并滚动过去
     *
     * @param position
     */
    public void setSelection(final int position) {
        // The selection and the listener update at once. The scroll is posted so that it runs
        // after layout, when the content has its height; before that, ScrollView would clamp
        // scrollTo to 0.
        select(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    /**
     * @return 当前选中的条目
     */
    public String getSelectedItem() {
        // Needs at least one item, because mSelectedIndex is never below 0.
        return mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void select(int index) {
        // Clamps to 0 through size − 1, so a snap past either padded end selects the first or the
        // last item.
        mSelectedIndex = Math.max(0, Math.min(index, mItems.size() - 1));
        refreshItemColor();
        if (mListener != null) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    private void refreshItemColor() {
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            TextView tv = (TextView) mItemsLayout.getChildAt(i);
            // Child i is the selected row when i equals the selected index plus offset, because
            // the first offset children are blanks.
            tv.setTextColor(getResources().getColor(i == mSelectedIndex + mOffset ? R.color.black_333333 : R.color.black_898989));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP starts the stop check, and it is posted, so the fling this touch starts
        // is already running when the first check compares positions.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastScrollY = getScrollY();
            postDelayed(mScrollStopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
