/*
 * Lists goods that can be exchanged for points in a RecyclerView. Each row shows a cover image
 * loaded with Glide, the score with a points suffix, the name, a description and the price with a
 * yuan suffix. setDataAdapterList appends and rebinds, while clear empties the list without
 * notifying. Only the row's exchange view reports taps to the optional listener, with the position
 * and goods bean from the last bind.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class PointsSmallListAdapter extends RecyclerView.Adapter<PointsSmallListAdapter.ViewHolder> {
    private Context mContext;
    private List<GoodsBean> mList;
    /**
     * May stay null; taps on the exchange view are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public PointsSmallListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int pos, GoodsBean item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends, so calling clear first and then this method replaces the content. A null argument
     * makes addAll throw NullPointerException.
     */
    public void setDataAdapterList(List<GoodsBean> dataAdapterList) {
        mList.addAll(dataAdapterList);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mList.size();
    }

    /**
     * No notify is called here, so the rows on screen stay until the next setDataAdapterList call
     * or another notify.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points_small_list, parent, false);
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
        private TextView mExchangeView;
        private ImageView productPicture;
        private TextView commodityPoints;
        private TextView commodityName;
        private TextView commodityIntroduction;
        private TextView commodityPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mExchangeView = itemView.findViewById(R.id.exchange);
            productPicture = itemView.findViewById(R.id.productPicture);
            commodityPoints = mItemView.findViewById(R.id.commodityPoints);
            commodityName = mItemView.findViewById(R.id.commodityName);
            commodityIntroduction = mItemView.findViewById(R.id.commodityIntroduction);
            commodityPrice = mItemView.findViewById(R.id.commodityPrice);
        }

        public void build(final int position, final GoodsBean optionBean) {
            // fitCenter scales the cover to fit inside the view, and tx_header is shown both while
            // loading and after a failed load.
            RequestOptions options = new RequestOptions().fitCenter();
            Glide.with(mContext).load(optionBean.getCover())
                    .error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header)
                    .apply(options).into(productPicture);
            // String concatenation appends the suffix, so a score of 100 is shown as "100积分".
            commodityPoints.setText(optionBean.getScore()+"积分");
            commodityName.setText(optionBean.getGoodsName());
            commodityIntroduction.setText(optionBean.getContext());
            // A price of 5 is shown as "5元".
            commodityPrice.setText(optionBean.getPrice()+"元");
            // Only the exchange view gets a listener, so tapping elsewhere on the row does nothing
            // in this adapter. The listener is replaced on every bind.
            mExchangeView.setOnClickListener(new View.OnClickListener() {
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
