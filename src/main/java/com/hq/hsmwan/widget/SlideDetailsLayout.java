package com.hq.hsmwan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two-part layout for a detail page. It takes exactly two children, each as large as the layout:
 * the first is shown at first; pulling it up past its bottom slides the second up into view
 * (OPEN), and pulling the second down past its top slides back to the first (CLOSE). A drag that
 * passes a fifth of the height switches; a shorter one springs back. Each change of status is
 * reported to the OnSlideDetailsListener once the slide has finished.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        /** The first child is shown. */
        CLOSE,
        /** The second child is shown. */
        OPEN
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    /** Part of the height a drag must pass to switch. */
    private static final float SWITCH_PERCENT = 0.2f;
    private static final long DURATION = 300L;

    private View mFrontView;
    private View mBehindView;

    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;

    /** Vertical offset of both children: 0 when closed, -height when open. */
    private float mSlideOffset = 0;
    private float mInitMotionX;
    private float mInitMotionY;
    private boolean mDragging = false;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    /**
     * Shows the second child, sliding when smooth is true.
     */
    public void smoothOpen(boolean smooth) {
        slideTo(Status.OPEN, smooth);
    }

    /**
     * Shows the first child, sliding when smooth is true.
     */
    public void smoothClose(boolean smooth) {
        slideTo(Status.CLOSE, smooth);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFrontView = getChildAt(0);
        mBehindView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The second child waits right below the first; both are moved by the slide offset.
        mFrontView.layout(0, 0, width, height);
        mBehindView.layout(0, height, width, height * 2);
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            applyOffset(mStatus == Status.OPEN ? -height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAnimator != null && mAnimator.isRunning()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitMotionX = ev.getX();
                mInitMotionY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture to allow a drag.
                mInitMotionX = ev.getX();
                mInitMotionY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (startDrag(ev)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                float dy = ev.getY() - mInitMotionY;
                int height = getHeight();
                float start = mStatus == Status.OPEN ? -height : 0;
                applyOffset(Math.max(-height, Math.min(0, start + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    finishDrag();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, more up or down than sideways,
     * in a direction that can slide. The drag starts here, so the content doesn't jump by the slop.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mInitMotionX;
        float dy = ev.getY() - mInitMotionY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && canSlide(dy)) {
            mInitMotionY = ev.getY();
            mDragging = true;
            return true;
        }
        return false;
    }

    /**
     * A pull up (dy < 0) slides only while closed and the first child can't scroll further down;
     * a pull down only while open and the second child is at its top.
     */
    private boolean canSlide(float dy) {
        if (mStatus == Status.CLOSE && dy < 0) {
            return !canScrollVertically(mFrontView, 1, mInitMotionX - mFrontView.getLeft(),
                    mInitMotionY - mFrontView.getTop() - mFrontView.getTranslationY());
        }
        if (mStatus == Status.OPEN && dy > 0) {
            return !canScrollVertically(mBehindView, -1, mInitMotionX - mBehindView.getLeft(),
                    mInitMotionY - mBehindView.getTop() - mBehindView.getTranslationY());
        }
        return false;
    }

    /**
     * Whether the view, or a visible view inside it under the point (x, y in the view's own
     * coordinates), can scroll in the direction (positive: down, negative: up).
     */
    private boolean canScrollVertically(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childX < child.getWidth() && childY >= 0 && childY < child.getHeight()
                        && canScrollVertically(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void finishDrag() {
        int height = getHeight();
        Status target;
        if (mStatus == Status.CLOSE) {
            target = -mSlideOffset > height * SWITCH_PERCENT ? Status.OPEN : Status.CLOSE;
        } else {
            target = height + mSlideOffset > height * SWITCH_PERCENT ? Status.CLOSE : Status.OPEN;
        }
        slideTo(target, true);
    }

    private void slideTo(final Status target, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float end = target == Status.OPEN ? -getHeight() : 0;
        if (!smooth || mSlideOffset == end) {
            applyOffset(end);
            setStatus(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, end);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setStatus(target);
                }
            }
        });
        mAnimator.start();
    }

    private void applyOffset(float offset) {
        mSlideOffset = offset;
        mFrontView.setTranslationY(offset);
        mBehindView.setTranslationY(offset);
    }

    private void setStatus(Status status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (mListener != null) {
            mListener.onStatucChanged(status);
        }
    }
}
