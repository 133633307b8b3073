/*
 * Keeps its own row list. The subclass fills each row after the bind step records its position,
 * and each holder's click handler reads that position back to find the data. reset and clear
 * redraw every row, while add announces only the appended range.
 */
package com.daltetix.pro.smartcar.framework.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，绑定时把位置存进itemView的tag，再交给onSetupViewHolder填充；
 * 整行点击通过onItemClickListener回调位置和对应数据。
 *
 * @param <VH> 子类的ViewHolder
 * @param <T>  数据类型
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewAdapter<VH, T>.ViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    protected List<T> dataList;

    protected OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerViewAdapter() {
        this.dataList = new ArrayList<>();
    }

    /**
     * Copies the given list, so later changes to that list do not reach the adapter.
     */
    public BaseRecyclerViewAdapter(List<T> dataList) {
        this.dataList = new ArrayList<>(dataList);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The tag is set on every bind, so a click reports the position the row was last bound at.
        // A subclass that overrides this method must keep this step, or clicks stop working.
        holder.itemView.setTag(position);
        onSetupViewHolder(holder, position);
    }

    /**
     * 填充一行
     */
    public abstract void onSetupViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItemData(int position) {
        return dataList.get(position);
    }

    /**
     * 用新数据替换全部行
     */
    public void reset(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加一页数据
     */
    public void add(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(list);
        // Existing rows keep their positions, so only the new range is announced: 10 rows plus 5
        // more gives start 10 and count 5.
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * 整行点击：从itemView的tag取位置
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener is read at click time, so one set after the holders exist still takes
            // effect. With no listener set, a click does nothing.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    int position = (int) itemView.getTag();
                    onItemClickListener.onItemClick(position, dataList.get(position));
                }
            });
        }
    }
}
