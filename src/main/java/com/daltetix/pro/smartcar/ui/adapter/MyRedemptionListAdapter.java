/*
 * Lists exchanged goods in a RecyclerView. Each row is filled from the bean's goods item (a
 * picture loaded with Glide, score, name, text and amount) plus a remark that shows the express
 * number or a fixed not-yet-shipped message. setDataAdapterList appends and rebinds. clear empties
 * the list without a notify call, so rows on screen change only at the next notify, such as the
 * one in setDataAdapterList. A tap on a row goes to the optional listener with the position and
 * bean captured at bind time.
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
import com.daltetix.pro.smartcar.model.ExchangeBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyRedemptionListAdapter extends RecyclerView.Adapter<MyRedemptionListAdapter.ViewHolder> {
    private Context mContext;
    private List<ExchangeBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private int selectpos = -1;

    public MyRedemptionListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int pos, ExchangeBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends rather than replaces, so two calls with pages of 10 give 20 rows. A null argument
     * makes ArrayList.addAll throw NullPointerException.
     */
    public void setDataAdapterList(List<ExchangeBean> dataAdapterList) {
        mList.addAll(dataAdapterList);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mList.size();
    }

    /**
     * Stores the position and rebinds every row through notifyDataSetChanged.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_redemption_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is always below mList.size(), because getItemCount reports that size.
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return (null == mList ? 0 : mList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private ImageView productPicture;
        private TextView commodityPoints;
        private TextView productName;
        private TextView productDesciption;
        private TextView commodityPrice;
        private TextView commodityRemarks;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            productPicture = itemView.findViewById(R.id.productPicture);
            commodityPoints = mItemView.findViewById(R.id.commodityPoints);
            productName = mItemView.findViewById(R.id.productName);
            productDesciption = mItemView.findViewById(R.id.productDesciption);
            commodityPrice = mItemView.findViewById(R.id.commodityPrice);
            commodityRemarks = mItemView.findViewById(R.id.commodityRemarks);
        }

        /**
         * position and optionBean are final so the click listener below can capture them. A tap
         * therefore reports the values from the last bind of this holder.
         */
        public void build(final int position, final ExchangeBean optionBean) {
            RequestOptions options = new RequestOptions().fitCenter();
            // getGoodsItem() must be non-null. The tx_header image shows while the picture loads
            // and stays if the load fails, and fitCenter scales the picture to fit inside the
            // view.
            Glide.with(mContext).load(optionBean.getGoodsItem().getPic())
                    .error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header)
                    .apply(options).into(productPicture);
            commodityPoints.setText(String.valueOf(optionBean.getGoodsItem().getScore()));
            // String.valueOf renders a null name as the text "null" rather than leaving the view
            // empty.
            productName.setText(String.valueOf(optionBean.getGoodsItem().getGoodsName()));
            productDesciption.setText(optionBean.getGoodsItem().getContext());
            commodityPrice.setText(String.valueOf(optionBean.getGoodsItem().getAmount()));
            // isNotBlank treats null, empty and whitespace-only numbers alike, so an express
            // number of " " falls to the not-yet-shipped remark.
            if (StringUtils.isNotBlank(optionBean.getExpressNo())) {
                commodityRemarks.setText("备注：" + optionBean.getExpressNo());

            } else {
                commodityRemarks.setText("备注：暂未发货，等待系统发货");

            }

            // Each bind sets a new listener, replacing the one from the holder's previous item, so
            // a recycled row never reports an old item.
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
