/*
 * Holds the list a vertical notice banner pages through and the one listener that banner
 * registers, so setData can tell the banner to start over. The subclass makes the item views and
 * fills them.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.View;

import com.daltetix.pro.smartcar.ui.view.VerticalBannerView;

import java.util.List;

/**
 * 竖向滚动公告栏的适配器：子类提供条目视图并把数据填入其中
 */
public abstract class BaseBannerAdapter<T> {

    private List<T> mDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public BaseBannerAdapter(List<T> datas) {
        // The list is kept, not copied. getCount and getItem read it directly, so it must not be
        // null.
        mDatas = datas;
    }

    /**
     * 替换数据，公告栏随之从第一条重新显示
     */
    public void setData(List<T> datas) {
        mDatas = datas;
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 新建一个条目视图（公告栏同时持有两个，轮流显示）
     */
    public abstract View getView(VerticalBannerView parent);

    /**
     * 把一条数据填入条目视图
     */
    public abstract void setItem(View view, T item);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
