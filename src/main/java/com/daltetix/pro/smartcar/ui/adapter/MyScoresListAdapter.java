/*
 * Shows a points history in a RecyclerView: each row has a remark, a timestamp and a signed point
 * value whose colour depends on its sign. setDataAdapterList appends a page, or clears everything
 * when given null, and then rebinds all rows. clear empties the list without notifying. Row taps
 * go to the optional listener with the position and bean from the last bind.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.PointsBean;

import java.util.ArrayList;
import java.util.List;

public class MyScoresListAdapter extends RecyclerView.Adapter<MyScoresListAdapter.ViewHolder> {
    private Context mContext;
    private List<PointsBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private int selectpos = -1;

    public MyScoresListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int pos, PointsBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * A null list clears all rows, while a non-null one is appended. An empty list adds nothing
     * but still triggers a full rebind.
     */
    public void setDataAdapterList(List<PointsBean> dataAdapterList) {
        if (dataAdapterList == null) {
            mList.clear();
        }else{
            mList.addAll(dataAdapterList);
        }
        notifyDataSetChanged();
    }

    public int getDataSIze() {
        return mList.size();
    }

    /**
     * Stores the position and rebinds every row.
     */
    public void setSelectpos(int selectpos){
        this.selectpos=selectpos;
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_scores_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return (null == mList ? 0 : mList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private TextView tips;
        private TextView time;
        private TextView point;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tips=mItemView.findViewById(R.id.tips);
            time=mItemView.findViewById(R.id.time);
            point=mItemView.findViewById(R.id.point);
        }

        public void build(final int position, final PointsBean optionBean) {
            tips.setText(optionBean.getRemark());
            // getAddTime() must be non-null or replace throws. A value of the form dateTtime is
            // shown as date time.
            time.setText(optionBean.getAddTime().replace("T"," "));
            // The sign picks the colour: -50 uses color_3FD176, while 0 and 20 both use
            // color_FF043A.
            if((optionBean.getPoint())<0){
                point.setTextColor(mContext.getResources().getColor(R.color.color_3FD176));
            }else{
                point.setTextColor(mContext.getResources().getColor(R.color.color_FF043A));
            }
            // String.valueOf keeps the minus sign, so -50 is shown as "-50".
            point.setText(String.valueOf(optionBean.getPoint()));
            // The listener is replaced on every bind, so the captured position and bean always
            // match the current item.
            mItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position, optionBean);
                    }
                }
            });
        }
    }

}
