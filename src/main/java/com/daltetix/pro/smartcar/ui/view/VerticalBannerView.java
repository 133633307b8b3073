/*
 * Shows adapter items one at a time in two stacked child views. Every GAP ms both views slide up
 * by one content height, then swap roles, and the view that slid out is refilled with the next
 * item. setAdapter and adapter changes rebuild both views from item 0. start and stop post and
 * remove a self-repeating task on this view's handler.
 */
package com.daltetix.pro.smartcar.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daltetix.pro.smartcar.ui.adapter.BaseBannerAdapter;

/**
 * 竖向滚动的公告栏：一次显示一条，每隔一段时间向上滚出下一条，末条之后回到第一条
 */
public class VerticalBannerView extends ViewGroup implements BaseBannerAdapter.OnDataChangedListener {

    /**
     * 每条停留时间（毫秒）
     */
    private static final long GAP = 4000;
    /**
     * 滚动动画时长（毫秒）
     */
    private static final long ANIM_DURATION = 500;

    private BaseBannerAdapter mAdapter;
    private View mFirstView;
    private View mSecondView;
    /**
     * 当前显示（mFirstView 中）的数据下标
     */
    private int mPosition;
    private boolean mIsStarted;
    private boolean mIsAnimating;

    /**
     * Reposts itself every GAP even when it skips, so it keeps running until stop. It skips when
     * there are fewer than two items or while a slide is still running.
     */
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1 && !mIsAnimating) {
                performSwitch();
            }
            postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        // Detaching from the old adapter stops its data changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.setOnDataChangedListener(null);
        }
        mAdapter = adapter;
        // The adapter must not be null, since it is used directly here.
        mAdapter.setOnDataChangedListener(this);
        setupAdapter();
    }

    /**
     * 开始轮播（已开始时不重复）
     */
    public void start() {
        // Posting twice would run two task chains and double the switch rate.
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        postDelayed(mSwitchTask, GAP);
    }

    /**
     * 停止轮播
     */
    public void stop() {
        removeCallbacks(mSwitchTask);
        mIsStarted = false;
    }

    @Override
    public void onChanged() {
        setupAdapter();
    }

    @SuppressWarnings("unchecked")
    private void setupAdapter() {
        removeAllViews();
        mFirstView = null;
        mSecondView = null;
        mPosition = 0;
        // With no items there are no children and both views are null; onMeasure and onLayout
        // handle that.
        if (mAdapter.getCount() == 0) {
            return;
        }
        mFirstView = mAdapter.getView(this);
        mSecondView = mAdapter.getView(this);
        mAdapter.setItem(mFirstView, mAdapter.getItem(0));
        // 1 % count makes a single item fill both views; with three items the second view gets
        // item 1.
        mAdapter.setItem(mSecondView, mAdapter.getItem(1 % mAdapter.getCount()));
        addView(mFirstView);
        addView(mSecondView);
    }

    @SuppressWarnings("unchecked")
    private void performSwitch() {
        final View first = mFirstView;
        final View second = mSecondView;
        // For example, height 100 with padding 10 top and bottom gives 80, the child height when
        // the height is exact.
        float distance = getHeight() - getPaddingTop() - getPaddingBottom();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(first, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(second, "translationY", 0, -distance));
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                // 数据在动画期间被替换时，视图已重建，不再交换
                if (first != mFirstView || mAdapter.getCount() < 2) {
                    return;
                }
                first.setTranslationY(0);
                second.setTranslationY(0);
                // 滚上来的一条成为第一条，滚出去的视图放到下方并填入再下一条
                mFirstView = second;
                mSecondView = first;
                // With 3 items, position 2 becomes 0 and the lower view gets item 1.
                mPosition = (mPosition + 1) % mAdapter.getCount();
                mAdapter.setItem(mSecondView, mAdapter.getItem((mPosition + 1) % mAdapter.getCount()));
                requestLayout();
            }
        });
        // Set before start so mSwitchTask skips while the slide is running.
        mIsAnimating = true;
        set.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight;
        // An exact height gives children that height minus padding; otherwise they take the first
        // view's own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            childHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        } else if (mFirstView != null) {
            // 高度未定时取条目自身的高度
            mFirstView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childHeight = mFirstView.getMeasuredHeight();
        } else {
            childHeight = 0;
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        if (mFirstView != null) {
            mFirstView.measure(childWidthSpec, childHeightSpec);
            mSecondView.measure(childWidthSpec, childHeightSpec);
        }
        // resolveSize fits the padded height to the parent's spec.
        setMeasuredDimension(width, resolveSize(childHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFirstView == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = mFirstView.getMeasuredWidth();
        int height = mFirstView.getMeasuredHeight();
        // 第二条紧贴在第一条下方（超出部分被裁掉），滚动时一起上移
        mFirstView.layout(left, top, left + width, top + height);
        // Placed below the content area and drawn outside the bounds until the slide brings it in.
        mSecondView.layout(left, top + height, left + width, top + height * 2);
    }
}
