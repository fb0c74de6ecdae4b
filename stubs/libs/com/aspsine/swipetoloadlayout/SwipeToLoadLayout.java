// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): no registry here serves it; written from the app's callers.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh / push-to-load-more layout with three children: a header above the target, the
 * target (the scrolling list) and a footer below it.
 * <p>
 * Children: the ones with the ids {@code swipe_refresh_header}, {@code swipe_target} and
 * {@code swipe_load_more_footer} (looked up by name in the app's resources). A child not found by
 * id is taken by kind: the one implementing {@link SwipeRefreshTrigger} is the header, the one
 * implementing {@link SwipeLoadMoreTrigger} the footer, and the first other child the target.
 * <p>
 * Pulling the target down while it is at its top shows the header; let go past the header's
 * height, the refresh starts. Pushing it up while it is at its bottom shows the footer; let go past
 * the footer's height, the load-more starts. {@link #setRefreshing(boolean)} and
 * {@link #setLoadingMore(boolean)} start and stop them from code.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATE_RESET = 0;
    private static final int STATE_SWIPING_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_REFRESH_COMPLETE = 3;
    private static final int STATE_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATE_LOADING_MORE = -2;
    private static final int STATE_LOAD_MORE_COMPLETE = -3;

    /** The target follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;
    private static final int SETTLE_DURATION = 200;
    private static final int RETURN_DURATION = 300;
    private static final int INVALID_POINTER = -1;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;

    private int mState = STATE_RESET;
    /** Vertical offset of the target: above 0 the header shows, below 0 the footer. */
    private int mOffset;
    private float mDragOffset;

    private final int mTouchSlop;
    private boolean mDragging;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownY;
    private float mLastY;

    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mState == STATE_LOADING_MORE;
    }

    /**
     * true starts a refresh (when refresh is enabled and nothing else is going on): the header is
     * told onPrepare, shown (onMove), told onRefresh, then the OnRefreshListener is called.
     * false stops a running refresh: the header is told onComplete, slides back (onMove with
     * isComplete) and is told onReset.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            start(mRefreshEnabled, mHeaderView, STATE_SWIPING_TO_REFRESH, STATE_REFRESHING, refreshOffset());
            if (mState == STATE_REFRESHING) {
                startRefresh();
            }
        } else if (mState == STATE_REFRESHING) {
            stop(mHeaderView, STATE_REFRESH_COMPLETE);
        }
    }

    /**
     * true starts a load-more (when load-more is enabled and nothing else is going on): the footer
     * is told onPrepare, shown (onMove), told onLoadMore, then the OnLoadMoreListener is called.
     * false stops a running load-more: the footer is told onComplete, slides back (onMove with
     * isComplete) and is told onReset.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            start(mLoadMoreEnabled, mFooterView, STATE_SWIPING_TO_LOAD_MORE, STATE_LOADING_MORE, loadMoreOffset());
            if (mState == STATE_LOADING_MORE) {
                startLoadMore();
            }
        } else if (mState == STATE_LOADING_MORE) {
            stop(mFooterView, STATE_LOAD_MORE_COMPLETE);
        }
    }

    /** Shows the header or footer at its offset in the running state, unless it is off or busy. */
    private void start(boolean enabled, View trigger, int swiping, int running, int offset) {
        finishReturn();
        if (!enabled || mState != STATE_RESET) {
            return;
        }
        mState = swiping;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onPrepare();
        }
        mState = running;
        moveTo(offset);
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onMove(mOffset, false, true);
        }
    }

    /** Tells the header or footer it is complete, then slides it back and resets it. */
    private void stop(final View trigger, int complete) {
        cancelAnimation();
        mState = complete;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
        }
        animateTo(0, RETURN_DURATION, true, new Runnable() {
            @Override
            public void run() {
                reset(trigger);
            }
        });
    }

    private void startRefresh() {
        if (mHeaderView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mFooterView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void reset(View trigger) {
        mState = STATE_RESET;
        mDragOffset = 0;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
    }

    /** The header's height: the refresh position, and how far it must be pulled to start one. */
    private int refreshOffset() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    /** Minus the footer's height: the load-more position, and how far it must be pushed. */
    private int loadMoreOffset() {
        return mFooterView == null ? 0 : -mFooterView.getMeasuredHeight();
    }

    // ---------------------------------------------------------------- children and layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        mHeaderView = childWithIdName("swipe_refresh_header");
        mTargetView = childWithIdName("swipe_target");
        mFooterView = childWithIdName("swipe_load_more_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mTargetView || child == mFooterView) {
                continue;
            }
            if (mHeaderView == null && child instanceof SwipeRefreshTrigger) {
                mHeaderView = child;
            } else if (mFooterView == null && child instanceof SwipeLoadMoreTrigger) {
                mFooterView = child;
            } else if (mTargetView == null) {
                mTargetView = child;
            }
        }
    }

    private View childWithIdName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (mFooterView != null) {
            measureChildWithMargins(mFooterView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (mTargetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mTargetView.getLayoutParams();
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            mTargetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A running refresh or load-more keeps its header or footer shown at its full height.
        if (!mDragging && !isAnimating()) {
            if (mState == STATE_REFRESHING) {
                mOffset = refreshOffset();
            } else if (mState == STATE_LOADING_MORE) {
                mOffset = loadMoreOffset();
            }
        }
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int headerBottom = top + mOffset - lp.bottomMargin;
            mHeaderView.layout(left, headerBottom - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), headerBottom);
        }
        if (mTargetView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mTargetView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int targetTop = top + lp.topMargin + mOffset;
            mTargetView.layout(left, targetTop, left + mTargetView.getMeasuredWidth(),
                    targetTop + mTargetView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mFooterView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int footerTop = bottom + mOffset + lp.topMargin;
            mFooterView.layout(left, footerTop, left + mFooterView.getMeasuredWidth(),
                    footerTop + mFooterView.getMeasuredHeight());
        }
    }

    /** Moves the three children so that the target's offset becomes y; false if it already was. */
    private boolean moveTo(int y) {
        int delta = y - mOffset;
        mOffset = y;
        if (delta == 0) {
            return false;
        }
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mTargetView != null) {
            mTargetView.offsetTopAndBottom(delta);
        }
        if (mFooterView != null) {
            mFooterView.offsetTopAndBottom(delta);
        }
        invalidate();
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- animation

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    /** A slide back that is still running is brought to its end (and its onReset) at once. */
    private void finishReturn() {
        if (mAnimator != null && (mState == STATE_REFRESH_COMPLETE || mState == STATE_LOAD_MORE_COMPLETE
                || mState == STATE_SWIPING_TO_REFRESH || mState == STATE_SWIPING_TO_LOAD_MORE)) {
            mAnimator.end();
        }
    }

    /**
     * Slides the target to offset y, telling the header or footer that shows onMove on each step,
     * then runs end. With nothing to move, end runs at once.
     */
    private void animateTo(int y, int duration, final boolean isComplete, final Runnable end) {
        cancelAnimation();
        if (mOffset == y) {
            end.run();
            return;
        }
        final View trigger = (mOffset > 0 || y > 0) ? mHeaderView : mFooterView;
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, y);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator != animator) {
                    return;
                }
                if (moveTo((Integer) animation.getAnimatedValue()) && trigger instanceof SwipeTrigger) {
                    ((SwipeTrigger) trigger).onMove(mOffset, isComplete, true);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled || mAnimator != animator) {
                    return;
                }
                mAnimator = null;
                end.run();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No animation outlives the window: one still running jumps to its end.
        if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return mRefreshEnabled && mHeaderView != null && mTargetView != null
                && !mTargetView.canScrollVertically(-1);
    }

    private boolean canPushUp() {
        return mLoadMoreEnabled && mFooterView != null && mTargetView != null
                && !mTargetView.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that can swipe. */
    private boolean startDragIfMoved(float y) {
        if (mState != STATE_RESET || isAnimating()) {
            return false;
        }
        float dy = y - mInitialDownY;
        View trigger;
        if (dy > mTouchSlop && canPullDown()) {
            mState = STATE_SWIPING_TO_REFRESH;
            trigger = mHeaderView;
        } else if (dy < -mTouchSlop && canPushUp()) {
            mState = STATE_SWIPING_TO_LOAD_MORE;
            trigger = mFooterView;
        } else {
            return false;
        }
        mDragging = true;
        mLastY = y;
        mDragOffset = mOffset;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onPrepare();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                if (!mDragging) {
                    startDragIfMoved(ev.getY(index));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                if (!mDragging && !startDragIfMoved(y)) {
                    return true;
                }
                float dy = y - mLastY;
                mLastY = y;
                drag(dy * DRAG_RATE);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mActivePointerId = ev.getPointerId(index);
                mLastY = ev.getY(index);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER;
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            mLastY = ev.getY(newIndex);
        }
    }

    private void drag(float dy) {
        float max = getHeight();
        mDragOffset += dy;
        View trigger;
        if (mState == STATE_SWIPING_TO_REFRESH) {
            mDragOffset = Math.max(0, Math.min(mDragOffset, max));
            trigger = mHeaderView;
        } else {
            mDragOffset = Math.min(0, Math.max(mDragOffset, -max));
            trigger = mFooterView;
        }
        if (moveTo((int) mDragOffset) && trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onMove(mOffset, false, false);
        }
    }

    /**
     * Finger lifted: onRelease; past the header's (footer's) height the target settles at that
     * height and the refresh (load-more) starts, otherwise it slides back and onReset follows.
     */
    private void release() {
        if (mState == STATE_SWIPING_TO_REFRESH) {
            release(mHeaderView, STATE_REFRESHING);
        } else if (mState == STATE_SWIPING_TO_LOAD_MORE) {
            release(mFooterView, STATE_LOADING_MORE);
        }
    }

    private void release(final View trigger, final int running) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onRelease();
        }
        final boolean refresh = running == STATE_REFRESHING;
        int offset = refresh ? refreshOffset() : loadMoreOffset();
        if (refresh ? mOffset > 0 && mOffset >= offset : mOffset < 0 && mOffset <= offset) {
            mState = running;
            animateTo(offset, SETTLE_DURATION, false, new Runnable() {
                @Override
                public void run() {
                    if (mState == running) {
                        if (refresh) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                }
            });
        } else {
            animateTo(0, SETTLE_DURATION, false, new Runnable() {
                @Override
                public void run() {
                    reset(trigger);
                }
            });
        }
    }
}
