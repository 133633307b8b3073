// Stand-in for the pull-to-refresh library, which no registry serves: a container that refreshes on pull-down and loads more on pull-up around one content view.
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one content view (the first child of the layout). Pulling down while the content is at its
 * top and letting go past the header's height starts a refresh; pulling up while it is at its end
 * (or, with auto load more, scrolling to its end) starts loading more. The header and footer stay
 * shown until stopRefresh / stopLoadMore. An optional empty view can take the content's place.
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {

        /** A refresh has started. */
        void onRefresh();

        /** A refresh has started; isPullDown tells whether the user pulled or the code started it. */
        void onRefresh(boolean isPullDown);

        /** Loading more has started; isSilence when it started by scrolling to the end, not by a pull. */
        void onLoadMore(boolean isSilence);

        /** The finger let go of a pull; direction is the pull's offset: positive down, negative up. */
        void onRelease(float direction);

        /** The header moved while pulling down: offsetY px, as a share of the header's height. */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener with empty methods, to override only those needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private static final int ANIMATION_DURATION = 200;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mBarHeight;
    private final int mTouchSlop;

    private View mContentView;
    private View mEmptyView;
    private boolean mEmptyViewEnabled;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore;
    private boolean mLoadComplete;
    private int mPinnedTime;
    private int mHeadMoveLargestDistance;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private XRefreshViewListener mListener;

    private float mLastDownY;
    /** 1 while the user pulls down, -1 while pulling up, 0 otherwise. */
    private int mPullDirection;
    private int mOffset;
    private ValueAnimator mAnimator;

    private final Runnable mHideBars = () -> {
        if (!mRefreshing && !mLoadingMore && mPullDirection == 0) {
            animateOffsetTo(0);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mHeadMoveLargestDistance = mBarHeight * 3;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = createBar(context, "下拉刷新");
        mFooterView = createBar(context, "上拉加载更多");
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight, Gravity.TOP));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight, Gravity.BOTTOM));
        applyOffset(0);
    }

    private static TextView createBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setTextColor(Color.parseColor("#999999"));
        bar.setText(text);
        return bar;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == mHeaderView || child == mFooterView || child == mEmptyView) {
            return;
        }
        if (mContentView == null) {
            mContentView = child;
            mContentView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Scrolling towards the end and reaching it loads more, when auto load more is on.
                if (scrollY > oldScrollY && mAutoLoadMore && canLoadMore() && !v.canScrollVertically(1)) {
                    startLoadMore(true);
                }
            });
        }
        child.setTranslationY(mOffset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drawn above the content, so they are never hidden by it.
        mHeaderView.bringToFront();
        mFooterView.bringToFront();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideBars);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** Load more on its own when the content is scrolled to its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** Start a refresh by itself (not a pull-down) as soon as the view can show it. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(() -> {
                if (!mRefreshing) {
                    startRefresh(false);
                }
            });
        }
    }

    /** How long (ms) the header stays shown after stopRefresh. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** The farthest (px) the content follows a pull. */
    public void setHeadMoveLargestDistence(int distance) {
        mHeadMoveLargestDistance = distance;
    }

    /** Ends a refresh: the header says so for the pinned time, then goes. */
    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeaderView.setText("刷新完成");
        removeCallbacks(mHideBars);
        postDelayed(mHideBars, mPinnedTime);
    }

    /** Ends loading more: the footer goes. */
    public void stopLoadMore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mFooterView.setText("上拉加载更多");
        animateOffsetTo(0);
    }

    /**
     * Marks that everything is loaded (true): the current loading ends, the footer says so for
     * the pinned time, and loading more stays off until false is set or a refresh starts.
     */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        if (complete) {
            mFooterView.setText("没有更多数据了");
            if (mLoadingMore) {
                mLoadingMore = false;
                removeCallbacks(mHideBars);
                postDelayed(mHideBars, mPinnedTime);
            }
        } else {
            mFooterView.setText("上拉加载更多");
        }
    }

    /** Sets the layout shown by enableEmptyView(true) in the content's place; it shows only from then on. */
    public void setEmptyView(int layoutId) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
        mEmptyView.setTranslationY(mOffset);
        mHeaderView.bringToFront();
        mFooterView.bringToFront();
    }

    /** Shows the empty view instead of the content (true), or the content again (false). */
    public void enableEmptyView(boolean enable) {
        mEmptyViewEnabled = enable;
        showEmptyView();
    }

    /** True while the empty view set last is the one shown. */
    public boolean isEmptyViewShowing() {
        return mEmptyView != null && mEmptyView.getVisibility() == VISIBLE;
    }

    private void showEmptyView() {
        boolean showing = mEmptyView != null && mEmptyViewEnabled;
        if (mEmptyView != null) {
            mEmptyView.setVisibility(showing ? VISIBLE : GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(showing ? GONE : VISIBLE);
        }
    }

    /** The view whose scroll position decides whether a pull may start. */
    private View scrollTarget() {
        return isEmptyViewShowing() ? mEmptyView : mContentView;
    }

    private boolean canRefresh() {
        View target = scrollTarget();
        return mPullRefreshEnable && !mRefreshing && !mLoadingMore
                && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canLoadMore() {
        return mPullLoadEnable && !mLoadComplete && !mLoadingMore && !mRefreshing && mPullDirection == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = ev.getY();
                mPullDirection = 0;
                super.dispatchTouchEvent(ev);
                // Keep the gesture even when no child takes it, to see a pull on empty content.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection != 0) {
                    onPull(ev.getY() - mLastDownY);
                    return true;
                }
                float dy = ev.getY() - mLastDownY;
                View target = scrollTarget();
                if (dy > mTouchSlop && canRefresh()) {
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && canLoadMore()
                        && (target == null || !target.canScrollVertically(1))) {
                    mPullDirection = -1;
                }
                if (mPullDirection == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                // The pull takes over the gesture: the children lose it.
                mLastDownY = ev.getY();
                removeCallbacks(mHideBars);
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDirection != 0) {
                    onPullReleased();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return mPullDirection != 0 || super.dispatchTouchEvent(ev);
        }
    }

    private void onPull(float distance) {
        // The content follows the finger at half its speed.
        int offset = (int) (distance / 2);
        if (mPullDirection > 0) {
            offset = Math.max(0, Math.min(offset, mHeadMoveLargestDistance));
            applyOffset(offset);
            mHeaderView.setText(offset >= threshold() ? "松开刷新" : "下拉刷新");
            if (mListener != null) {
                mListener.onHeaderMove(offset / (double) mBarHeight, offset);
            }
        } else {
            offset = Math.min(0, Math.max(offset, -mHeadMoveLargestDistance));
            applyOffset(offset);
            mFooterView.setText(-offset >= threshold() ? "松开加载更多" : "上拉加载更多");
        }
    }

    private void onPullReleased() {
        int direction = mPullDirection;
        int offset = mOffset;
        mPullDirection = 0;
        if (mListener != null) {
            mListener.onRelease(offset);
        }
        if (direction > 0 && offset >= threshold()) {
            startRefresh(true);
        } else if (direction < 0 && -offset >= threshold()) {
            startLoadMore(false);
        } else {
            animateOffsetTo(0);
        }
    }

    private int threshold() {
        return Math.min(mBarHeight, mHeadMoveLargestDistance);
    }

    private void startRefresh(boolean isPullDown) {
        mRefreshing = true;
        mLoadComplete = false;
        mHeaderView.setText("正在刷新...");
        mFooterView.setText("上拉加载更多");
        animateOffsetTo(mBarHeight);
        if (mListener != null) {
            mListener.onRefresh();
            mListener.onRefresh(isPullDown);
        }
    }

    private void startLoadMore(boolean isSilence) {
        mLoadingMore = true;
        mFooterView.setText("正在加载...");
        animateOffsetTo(-mBarHeight);
        if (mListener != null) {
            mListener.onLoadMore(isSilence);
        }
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> applyOffset((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    /** Moves the content by offset px (down when positive), with the header above it and the footer below. */
    private void applyOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                child.setTranslationY(offset - mBarHeight);
            } else if (child == mFooterView) {
                child.setTranslationY(offset + mBarHeight);
            } else {
                child.setTranslationY(offset);
            }
        }
    }
}
