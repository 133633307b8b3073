/*
 * A ViewPager that ignores swipes and sets its own height from the current page's content. Callers
 * register each page's root with setObjectForPosition and call resetHeight when the page changes;
 * onMeasure then measures that root with no height limit and measures the pager again at exactly
 * that height.
 */
package com.daltetix.pro.smartcar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 不能左右滑动的 ViewPager（只能由代码或标签切换页面），高度随当前页内容变化
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * 各位置页面的根视图，用于按当前页测量高度
     */
    private final Map<Integer, View> objs = new HashMap<>();
    /**
     * Position whose registered view sets the height; it starts at 0.
     */
    private int current;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 记录某位置的页面视图
     */
    public void setObjectForPosition(View view, int position) {
        objs.put(position, view);
    }

    /**
     * 以 position 页的内容高度重新布局
     */
    public void resetHeight(int position) {
        current = position;
        // current still changes even when no view is registered, but no new layout is requested.
        if (objs.get(position) != null) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 第一次测量时 ViewPager 才创建页面，之后再按当前页内容的高度测量一次
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = objs.get(current);
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means children still receive their touches while swipes cannot turn
        // pages.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself are left unhandled.
        return false;
    }
}
