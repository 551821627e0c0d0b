package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Grows a thumbnail into the expanded view so that it fills the container, and shrinks it back to
 * the same thumbnail on closeZoomAnim.
 */
public class ZoomTutorial {

    /**
     * Length of both the zoom and the close, in milliseconds.
     */
    private static final int DURATION = 300;

    private View mContainer;
    private View mExpandedView;
    private View mThumbView;
    private Rect mStartBounds;
    private float mStartScale;
    private Animator mCurrentAnimator;
    private OnZoomListener mOnZoomListener;

    public ZoomTutorial(View container, View expandedView) {
        this.mContainer = container;
        this.mExpandedView = expandedView;
    }

    /**
     * Bounds are taken relative to the container, so the expanded view must lie at its top left.
     */
    public void zoomImageFromThumb(View thumbView) {
        // A zoom or close still running is cancelled first, so its end step (onExpanded or
        // onThumbed) never fires.
        cancelRunning();
        mThumbView = thumbView;
        mStartBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(mStartBounds);
        // Both rects are global. Moving them by the container's origin puts them in the
        // container's coordinates, which View.X and View.Y use.
        mContainer.getGlobalVisibleRect(finalBounds, globalOffset);
        // Example: with the container at (0, 200) and the thumb at (50, 300), the thumb starts at
        // (50, 100).
        mStartBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Keeps the thumbnail's aspect: the start bounds are widened or heightened to the final
        // ratio, and one scale serves both axes.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) mStartBounds.width() / mStartBounds.height()) {
            // Example: final 1000x500 and thumb 100x100 give a scale of 0.2 and a startWidth of
            // 200. The thumb then widens by 50 on each side, to 1000x500 scaled by 0.2. Rect
            // fields are ints, so a fractional delta is truncated.
            mStartScale = (float) mStartBounds.height() / finalBounds.height();
            float startWidth = mStartScale * finalBounds.width();
            float deltaWidth = (startWidth - mStartBounds.width()) / 2;
            mStartBounds.left -= deltaWidth;
            mStartBounds.right += deltaWidth;
        } else {
            mStartScale = (float) mStartBounds.width() / finalBounds.width();
            float startHeight = mStartScale * finalBounds.height();
            float deltaHeight = (startHeight - mStartBounds.height()) / 2;
            mStartBounds.top -= deltaHeight;
            mStartBounds.bottom += deltaHeight;
        }

        // The thumb is hidden while the expanded view stands in for it. The close's end step sets
        // its alpha back to 1.
        thumbView.setAlpha(0f);
        mExpandedView.setVisibility(View.VISIBLE);
        // Scaling about the top left corner lets X and Y alone place the scaled view over the
        // start bounds.
        mExpandedView.setPivotX(0f);
        mExpandedView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandedView, View.X, mStartBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.Y, mStartBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_X, mStartScale, 1f))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_Y, mStartScale, 1f));
        run(set, new Runnable() {
            @Override
            public void run() {
                if (mOnZoomListener != null) {
                    mOnZoomListener.onExpanded();
                }
            }
        });
    }

    /**
     * Shrinks the expanded view back onto the thumbnail of the last zoomImageFromThumb and hides it.
     */
    public void closeZoomAnim() {
        // A close before any zoom does nothing.
        if (mThumbView == null) {
            return;
        }
        cancelRunning();
        AnimatorSet set = new AnimatorSet();
        // With a single value, each animator starts from the property's current value. A close
        // begun mid zoom therefore shrinks from wherever the zoom stopped.
        set.play(ObjectAnimator.ofFloat(mExpandedView, View.X, mStartBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.Y, mStartBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_X, mStartScale))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_Y, mStartScale));
        run(set, new Runnable() {
            @Override
            public void run() {
                mThumbView.setAlpha(1f);
                mExpandedView.setVisibility(View.GONE);
                if (mOnZoomListener != null) {
                    mOnZoomListener.onThumbed();
                }
            }
        });
    }

    /**
     * Starts the set as the current animation; onEnd runs once it ends, unless another took its place.
     */
    private void run(AnimatorSet set, final Runnable onEnd) {
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A set that was replaced or cancelled no longer matches mCurrentAnimator, so its
                // end step is skipped.
                if (mCurrentAnimator != animation) {
                    return;
                }
                mCurrentAnimator = null;
                onEnd.run();
            }
        });
        set.start();
        // Only the set stored here counts as current for the end check.
        mCurrentAnimator = set;
    }

    /**
     * A cancelled animation still gets onAnimationEnd; clearing mCurrentAnimator first makes its
     * listener skip the end step.
     */
    private void cancelRunning() {
        Animator running = mCurrentAnimator;
        mCurrentAnimator = null;
        if (running != null) {
            running.cancel();
        }
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.mOnZoomListener = onZoomListener;
    }

    public interface OnZoomListener {
        /** The expanded view fills the container. */
        void onExpanded();

        /** The expanded view is hidden and the thumbnail shows again. */
        void onThumbed();
    }
}
