/*
 * Shows FeibiDetail entries, each with a remark, a time and a signed fly-coin amount whose colour
 * depends on its sign. setDataAdapterList appends incoming data, and a null argument clears the
 * list. Taps on a row go to an optional OnItemClickListener, together with the row's position and
 * entry.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.FeibiDetail;

import java.util.ArrayList;
import java.util.List;

public class FeibiDetailListAdapter extends RecyclerView.Adapter<FeibiDetailListAdapter.ViewHolder> {

    private Context mContext;
    private List<FeibiDetail> mList;
    private int selectpos = -1; //索引-1 选中状态为-1 你也可以改其他数值进行设置选中位置

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onSelectOption(int index, FeibiDetail option);
    }

    /**
     * The context is kept so that colour resources can be resolved when rows are bound.
     */
    public FeibiDetailListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * A non-null list is appended rather than swapped in, so repeated calls add up, for example
     * page after page. Passing null clears everything. Both paths then redraw every row.
     */
    public void setDataAdapterList(List<FeibiDetail> mList) {
        if (mList == null) {
            this.mList.clear();
        } else {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    public int getDataSIze() {
        return mList.size();
    }

    /**
     * Stores the position and redraws every row.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        notifyDataSetChanged();
    }

    /**
     * Clears the data without notifying, so the caller must refresh the view.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_my_scores_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private TextView tips;
        private TextView time;
        private TextView point;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tips = mItemView.findViewById(R.id.tips);
            time = mItemView.findViewById(R.id.time);
            point = mItemView.findViewById(R.id.point);
        }

        public void build(int position, FeibiDetail optionBean) {
            tips.setText(optionBean.getRemark());
            time.setText(optionBean.getAddTime().replace("T", " "));
            // Negative amounts take color_3FD176, while zero and positive amounts take
            // color_FF043A. For example, -5 gets the first colour and 0 gets the second.
            if (optionBean.getFlyCoin() < 0) {
                point.setTextColor(mContext.getResources().getColor(R.color.color_3FD176));
            } else {
                point.setTextColor(mContext.getResources().getColor(R.color.color_FF043A));
            }
            point.setText(String.valueOf(optionBean.getFlyCoin()));
            //点击事件
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the click happens, so a listener set after binding
                    // still receives the event. The position is the one captured at bind time.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position, optionBean);
                    }
                }
            });
        }
    }
}
