/*
 * Shows goods in a RecyclerView, each row with a cover image, a points price, a name and a
 * description, and reports taps on a row's exchange button to a listener the caller sets. Items
 * only grow through setDataAdapterList, which appends and redraws. To replace the content, a
 * caller runs clear and then setDataAdapterList, because clear does not notify the view. Each row
 * is inflated from item_agent_points_small_list and filled in ViewHolder.build.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class AgentPointsSmallListAdapter extends RecyclerView.Adapter<AgentPointsSmallListAdapter.ViewHolder> {
    private Context mContext;
    private int selectpos = -1;
    private List<GoodsBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public AgentPointsSmallListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, GoodsBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends to the current items instead of replacing them, so paging calls can add one page
     * after another. Passing the same list twice shows its goods twice, since duplicates are not
     * checked.
     */
    public void setDataAdapterList(List<GoodsBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mList.size();
    }

    public void setSelectpos(int pos) {
        this.selectpos = pos;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged. The screen catches up at the next
     * notify, such as the one setDataAdapterList makes.
     */
    public void clear() {
        mList.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_points_small_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;

        private TextView mExchangeView;
        private ImageView productPicture;
        private TextView commodityPoints;
        private TextView commodityName;
        private TextView commodityIntroduction;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mExchangeView = mItemView.findViewById(R.id.exchange);
            productPicture = mItemView.findViewById(R.id.productPicture);
            commodityPoints = mItemView.findViewById(R.id.commodityPoints);
            commodityName = mItemView.findViewById(R.id.commodityName);
            commodityIntroduction = mItemView.findViewById(R.id.commodityIntroduction);
        }

        /**
         * Glide loads the cover scaled with fitCenter and shows the tx_header image while loading
         * and on failure. The points text is the score followed by the characters 积分, so a score
         * of 50 shows as 50积分.
         */
        public void build(int position, GoodsBean optionBean) {
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            Glide.with(mContext).load(optionBean.getCover()).error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header).apply(options).into(productPicture);
            commodityPoints.setText(optionBean.getScore()+"积分");
            commodityName.setText(optionBean.getGoodsName());
            commodityIntroduction.setText(optionBean.getContext());

            // The listener field is read at tap time, so a listener set after binding still gets
            // the call. The position passed is the one captured when the row was bound.
            mExchangeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position,optionBean);
                    }
                }
            });
        }
    }
}
