/*
 * A header row and a collapsible content text. Clicking the header toggles the content by
 * animating its height with a ValueAnimator and turning the arrow between 0° and 90°. The arrow's
 * tag holds the open or closed state that toggleWithAnimate reads. While a height animation runs,
 * the isAnimated flag makes further toggles return early. onMeasure stores the latest measure
 * specs so that expand can measure the content at its full height before animating.
 */
package com.pelralia.sumeidamower.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

/**
 * 自定义一个展开收缩的布局
 */
public class ExpandLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Length in milliseconds of both the height animation and the arrow rotation.
     */
    private long duration = 500;
    private boolean visible = false;
    private TextView mTitle;
    private TextView mContent;
    /**
     * The width and height specs from the last onMeasure. Both are 0 before the first layout pass,
     * which decodes as UNSPECIFIED with size 0.
     */
    private int mWs;
    private int mHs;
    private boolean isAnimated;
    /**
     * Written by expand and collapse. The toggle logic reads the arrow tag instead.
     */
    private boolean isOpen;
    /**
     * Notified only on animated expand and collapse, when the animation starts rather than when it
     * ends.
     */
    private OnCollapseListener listener;
    private ImageView mArrow;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is inflated with this view as its parent, so the lookups below search this
        // view's own children.
        View view =  View.inflate(context, R.layout.layout_expand, this);
        mTitle = view.findViewById(R.id.tv_title);
        mArrow = view.findViewById(R.id.img_arrow);
        mContent = view.findViewById(R.id.tv_content);

        LinearLayout ll = view.findViewById(R.id.ll_expand);

        // Only taps on the header row toggle. Taps on the content do not.
        ll.setOnClickListener(this);
    }

    /**
     * 设置Title内容
     * @param title
     */
    public void setTitle(String title) {
        if (null != mTitle) {
            mTitle.setText(title);
        }
    }

    /**
     * 设置Content内容
     * @param content
     */
    public void setContent(String content) {
        // Null or empty content is ignored and the previous text stays.
        if (!TextUtils.isEmpty(content)) {
            if (null != mContent) {
                mContent.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleWithAnimate(true);
    }

    public void toggleWithAnimate(boolean shouldAnimate) {
        // Only a running height animation sets the flag, so calls without animation are never
        // blocked.
        if (isAnimated) {
            return;
        }
        int rotate = 0;
        // A missing tag counts as closed, so the first toggle expands and sets the tag to true.
        if (mArrow.getTag() == null || ((boolean) mArrow.getTag() == false)) {//if it is closed
            mArrow.setTag(true);
            rotate = 90;
            expand(shouldAnimate);
        } else {//if it is open
            mArrow.setTag(false);
            collapse(shouldAnimate);
        }
        // Arrow angles: 90° when open and 0° when closed.
        if (shouldAnimate) {
            mArrow.animate().setDuration(duration).rotation(rotate);
        } else {
            mArrow.setRotation(rotate);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWs = widthMeasureSpec;
        mHs = heightMeasureSpec;
    }

    /**
     * 展开
     *
     * @param animate
     */
    public void expand(boolean animate) {
        // Measuring with this layout's own specs gives the content's full height even while its
        // height param is 0 or it is GONE.
        mContent.measure(mWs, mHs);
        final int height = mContent.getMeasuredHeight();
        mContent.setVisibility(View.VISIBLE);
        isOpen = true;
        if (animate) {
            // The animation grows the height param from 0 to the measured height.
            doAnimator(mContent, 0, height);
            if (null != listener) {
                listener.onCollapse(this, true);
            }

        } else {
            // An animated collapse leaves the height at 0, so the content gets its own height back.
            mContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContent.requestLayout();
        }
    }

    /**
     * 闭合
     *
     * @param animate
     */
    public void collapse(boolean animate) {
        // Reads the height from the last measure pass.
        final int height = mContent.getMeasuredHeight();
        mContent.setVisibility(View.VISIBLE);
        isOpen = false;
        if (animate) {
            // After an animated collapse the content stays VISIBLE with a height of 0. A collapse
            // without animation sets it GONE and leaves its height param as it was.
            doAnimator(mContent, height, 0);
            if (null != listener) {
                listener.onCollapse(this, false);
            }
        } else {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * 执行动画
     *
     * @param v
     * @param start
     * @param end
     */
    private void doAnimator(final View v, int start, int end) {
        // Animates an int height from start to end linearly over duration.
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(duration);
        // The listeners are added before start(), so onAnimationStart sets the isAnimated guard.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                // Setting the params again requests a layout, so each frame resizes the view.
                v.setLayoutParams(layoutParams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimated = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the guard so the next toggle can run.
                isAnimated = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        va.start();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Returns only what the superclass saves. The arrow tag that holds the open state is not
        // included.
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * The open flag is true after an expand and false after a collapse.
     */
    public interface OnCollapseListener {
        void onCollapse(ExpandLayout view, boolean open);
    }

    public void setOnCollapseListener(OnCollapseListener listener) {
        this.listener = listener;
    }
}
